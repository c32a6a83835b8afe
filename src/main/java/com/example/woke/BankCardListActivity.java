/*
 * Shows bank cards in three tabs, each tab paired with one ViewPager page that hosts a
 * BankCardListFragment given its tab index as the "type" argument. The activity listens to both
 * widgets so they stay in step: swiping a page moves the tab indicator and selects the matching
 * tab, and tapping a tab jumps the pager to that page. Tabs are added before initToolbarBg runs,
 * because it styles only the tabs that exist at that moment.
 */
package com.example.woke;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beltetra.fragment.BankCardListFragment;
import com.briverel.online.R;

public class BankCardListActivity extends AppCompatActivity implements
        ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private int mSort;
    private BankCardNoPagerAdapter mPromoteAdapter;
    /**
     * Latest pager scroll state. Together with mPreviousScrollState it lets onPageScrolled tell a
     * user drag, and the settle that follows one, apart from a page change made in code.
     */
    private int mScrollState;
    private int mPreviousScrollState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_tablayout_viewpager);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabLayout.addOnTabSelectedListener(this);

        initTabLayoutAndViewPager();
    }

    private void initTabLayoutAndViewPager() {
        // Tab order must match pager positions 0, 1 and 2, which are also the "type" values the
        // fragments receive: all cards, recharge cards, then receiving cards.
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabItemCustonView("全部")));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabItemCustonView("充值卡")));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabItemCustonView("到账卡")));
        // Runs after the three tabs exist, so the first tab gets the left background, the second
        // the middle one and the third the right one.
        initToolbarBg();

        mPromoteAdapter = new BankCardNoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPromoteAdapter);
        // setOnPageChangeListener replaces any listener set earlier rather than adding another.
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Keeps one step of history so onPageScrolled can check whether a settle came straight
        // after a drag.
        mPreviousScrollState = mScrollState;
        mScrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        if (mTabLayout != null) {
            // Selected tab text updates only while the user drags, or while the pager settles
            // right after a drag. A settle started by setCurrentItem moves the indicator without
            // changing the selected text mid-way.
            final boolean updateText = mScrollState == ViewPager.SCROLL_STATE_DRAGGING
                    || (mScrollState == ViewPager.SCROLL_STATE_SETTLING && mPreviousScrollState == ViewPager.SCROLL_STATE_DRAGGING);
            mTabLayout.setScrollPosition(position, positionOffset, updateText);
        }
    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Selecting the tab calls onTabSelected, which asks the pager for the page it already
            // shows, so the two listeners do not loop.
            mTabLayout.getTabAt(position).select();
        } catch (Exception e) {
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Passing false jumps straight to the page with no smooth-scroll animation.
        mViewPager.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Supplies one fragment per tab position. FragmentPagerAdapter keeps created fragments in the
     * manager and reuses them.
     */
    private class BankCardNoPagerAdapter extends FragmentPagerAdapter {
        public BankCardNoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the manager holds no fragment for this position. Position 2, for
            // example, produces a fragment whose "type" is 2.
            BankCardListFragment f = new BankCardListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", position);
            f.setArguments(bundle);
            return f;
        }

        @Override
        public int getCount() {
            // Must equal the number of tabs added in initTabLayoutAndViewPager, or pages and tabs
            // fall out of step.
            return 3;
        }
    }

    private View getTabItemCustonView(String title) {
        // Inflated without a parent, so the TabLayout later decides how the label is sized.
        View mView = LayoutInflater.from(this).inflate(R.layout.tablayout_tv, null);
        TextView tv = (TextView) mView.findViewById(R.id.tab_tv);
        // Sets 14 sp, so the label scales with the user's font-size setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setText(title);
        return mView;
    }

    /**
     * Gives the tabs a segmented look. With three tabs, i=0 gets the left background, i=1 the
     * middle one and i=2 the right one. A single tab gets the whole background, and zero tabs get
     * none.
     */
    private void initToolbarBg() {
        if (mTabLayout != null) {
            int tabCount = mTabLayout.getTabCount();
            try {
                if (tabCount > 1) {
                    for (int i = 0; i < tabCount; i++) {
                        // The custom view's parent is the tab's own cell, so the background covers
                        // the whole tab rather than just the label.
                        View view = (View) mTabLayout.getTabAt(i).getCustomView().getParent();
                        if (i == 0)
                            view.setBackgroundResource(R.drawable.zjs_tab_left_selector);
                        else if (i == tabCount - 1)
                            view.setBackgroundResource(R.drawable.zjs_tab_right_selector);
                        else
                            view.setBackgroundResource(R.drawable.zjs_tab_middle_selector);
                    }
                } else if (tabCount == 1) {
                    View view = (View) mTabLayout.getTabAt(0).getCustomView().getParent();
                    view.setBackgroundResource(R.drawable.zjs_tab_whole_selector);
                }
            } catch (Exception e) {
            }
        }
    }

}
