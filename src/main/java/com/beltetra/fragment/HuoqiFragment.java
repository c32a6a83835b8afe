package com.beltetra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 我的理财-活期：转入、转出、收益三个记录页
 */
public class HuoqiFragment extends ViewPagerFragment {

	private String[] titles = { "转入记录", "转出记录", "收益记录" };

	private ArrayList<Fragment> data;
	private ViewPagerFragment.LocalPagerAdapter localPagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		data = new ArrayList<Fragment>();
		data.add(new Huoqi_inFragment());
		data.add(new Huoqi_outFragment());
		data.add(new Huoqi_shouyiFragment());
		localPagerAdapter = new ViewPagerFragment.LocalPagerAdapter(getChildFragmentManager(),
				data, titles);
		setViewPagerAdapter(localPagerAdapter);
	}

	@Override
	protected void onPageSelected(int position) {
	}
}
