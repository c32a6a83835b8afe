/*
 * Shows a five-tab pager of records by status. onActivityCreated builds one child fragment per
 * tab, pairs each with its title by index and passes the adapter to ViewPagerFragment. While
 * alive, the instance is published in the static homeViewPagerFragment.
 */
package com.beltetra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MainFragment extends ViewPagerFragment {
    /**
     * Index order must match data: tab 0 "全部" shows All_ptFragment, tab 4 shows All_ptFragment4.
     */
    private String[] titles = new String[]{"全部", "已提交", "审核通过", "审核不通过", "已完成"};
    private ArrayList<Fragment> data;
    private LocalPagerAdapter localPagerAdapter;
    public static MainFragment homeViewPagerFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        data = new ArrayList<>();
        data.add(new All_ptFragment());
        data.add(new All_ptFragment1());
        data.add(new All_ptFragment2());
        data.add(new All_ptFragment3());
        data.add(new All_ptFragment4());
        // The child fragment manager is used because the pages are nested inside this fragment.
        localPagerAdapter = new LocalPagerAdapter(getChildFragmentManager(), data, titles);
        homeViewPagerFragment = this;
        setViewPagerAdapter(localPagerAdapter);

    }

    @Override
    protected void onPageSelected(int position) {

    }

    @Override
    public void onDestroy() {
        // Only this instance's own reference is cleared, so destroying an older instance does not
        // wipe a newer one.
        if (homeViewPagerFragment == this) {
            homeViewPagerFragment = null;
        }
        super.onDestroy();
    }

}
