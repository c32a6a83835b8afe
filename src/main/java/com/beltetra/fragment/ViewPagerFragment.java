/*
 * Abstract base for a fragment that shows a ViewPager with a PagerSlidingTabStripNative tab strip.
 * Page-change events are registered on the tab strip and forwarded to overridable hooks, and
 * subclasses must implement onPageSelected. A subclass builds a LocalPagerAdapter and passes it to
 * setViewPagerAdapter once onCreateView has created the pager. onDestroyView clears mViewPager, so
 * the methods that use the pager directly need a live view.
 */
package com.beltetra.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briverel.online.R;

import java.util.ArrayList;

public abstract class ViewPagerFragment extends Fragment {
    PagerAdapter mAdapter;
    PagerSlidingTabStripNative tabStrip;
    ViewPager mViewPager;
    private final Handler mHandler = new Handler();
    /**
     * Registered on the tab strip rather than the pager, and forwards each callback to this
     * fragment's protected hooks.
     */
    private final ViewPager.OnPageChangeListener mOnPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            ViewPagerFragment.this.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            ViewPagerFragment.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            ViewPagerFragment.this.onPageSelected(position);
        }
    };
    private final Runnable mRequestFocus = new Runnable() {
        @Override
        public void run() {
            mViewPager.focusableViewAvailable(mViewPager);
        }
    };

    /**
     * 记录 页面滑动变化 .
     */
    protected void onPageScrollStateChanged(int ignored) {

    }

    /**
     * 记录页面滑动 到 其他页面 .
     */
    protected void onPageScrolled(int ignored1, float ignored0, int ignored2) {

    }

    /*
    页面切换 更详细方法 .
     */
    protected abstract void onPageSelected(int position);

    /**
     * @return Tab 选择的 cursor.
     */
    public int getSelectedItemPosition() {
        return mViewPager.getCurrentItem();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * 获取 adapter.
     */
    public PagerAdapter getViewPagerAdapter() {
        return mAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.viewpagerfragmentlay, null);
        mViewPager = (ViewPager) localView.findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStripNative) localView.findViewById(R.id.tabs);
        tabStrip.setOnPageChangeListener(mOnPagerChangeListener);
        return localView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any pending mRequestFocus post is dropped before mViewPager is cleared, since that
        // runnable dereferences the pager.
        mHandler.removeCallbacks(mRequestFocus);
        mViewPager = null;
    }

    public void setOffscreenPageLimit(int paramInt) {
        // Values of 1 or less are ignored and leave the pager's current limit unchanged.
        if (paramInt > 1)
            mViewPager.setOffscreenPageLimit(paramInt);
    }

    /**
     * 设置 页面 cursor.
     */
    public void setSelection(int item) {
        mViewPager.setCurrentItem(item);
    }

    public void setViewPagerAdapter(LocalPagerAdapter adapter) {
        mAdapter = adapter;
        // If the view does not exist yet, the adapter is only stored. Setting the offscreen limit
        // to the page count keeps every page alive, so 4 fragments give a limit of 4.
        // onPageSelected(0) is called explicitly for the first page, which is shown without the
        // user choosing it.
        if (mViewPager != null) {
            mViewPager.setAdapter(adapter);
            mViewPager.setOffscreenPageLimit(mAdapter.getCount());
            tabStrip.setViewPager(mViewPager);
            ViewPagerFragment.this.onPageSelected(0);
        }
    }

    public class LocalPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> mdatas;
        private String[] mtitles;

        public LocalPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> datas, String[] titles) {
            super(fragmentManager);
            mdatas = datas;
            mtitles = titles;
        }

        public int getCount() {
            // A null list counts as zero pages, and getItem then returns null.
            return this.mdatas == null ? 0 : this.mdatas.size();
        }

        public Fragment getItem(int position) {
            return this.mdatas == null ? null : this.mdatas.get(position);
        }

        public CharSequence getPageTitle(int position) {
            // Titles are indexed by page position, so the titles array must have at least as many
            // entries as the fragment list.
            return this.mtitles[position];
        }
    }
}
