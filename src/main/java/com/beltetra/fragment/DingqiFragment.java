/*
 * Builds a four-tab pager of fixed-term investment lists (bidding, repaying, repaid, all) by
 * handing child fragments and titles to the parent's adapter through the child fragment manager. A
 * static field exposes the live instance, cleared on destroy.
 */
package com.beltetra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class DingqiFragment extends ViewPagerFragment {

	/**
	 * Titles must follow the same order as the fragments added to data.
	 */
	private String[] titles = { "投标中", " 回款中 ", " 回款完 ", " 全部 " };

	private ArrayList<Fragment> data;
	private ViewPagerFragment.LocalPagerAdapter localPagerAdapter;
	public static DingqiFragment homeViewPagerFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		data = new ArrayList<Fragment>();
		data.add(new Dingqi_ingFragment());
		data.add(new Dingqi_backFragment());
		data.add(new Dingqi_backedFragment());
		data.add(new Dingqi_allFragment());
		localPagerAdapter = new ViewPagerFragment.LocalPagerAdapter(getChildFragmentManager(),
				data, titles);
		homeViewPagerFragment = this;
		setViewPagerAdapter(localPagerAdapter);
	}

	@Override
	protected void onPageSelected(int position) {
	}

	@Override
	public void onDestroy() {
		// Cleared only when it still points at this instance, so a newer instance's reference
		// survives.
		if (homeViewPagerFragment == this) {
			homeViewPagerFragment = null;
		}
		super.onDestroy();
	}
}
