package com.beltetra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 财信通：话费充值、流量充值、物联网卡充值三个页面
 */
public class CxtongFragment extends ViewPagerFragment {

	private String[] titles = { "话费充值", "流量充值", "物联网卡" };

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
		data.add(new Caixtong1Fragment());
		data.add(new Caixtong2Fragment());
		data.add(new Caixtong3Fragment());
		localPagerAdapter = new ViewPagerFragment.LocalPagerAdapter(getChildFragmentManager(),
				data, titles);
		setViewPagerAdapter(localPagerAdapter);
	}

	@Override
	protected void onPageSelected(int position) {
	}
}
