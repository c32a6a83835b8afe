/*
 * Shows two ExchangeFragment pages in a ViewPager and keeps them in step with a two-button
 * RadioGroup. Page 0 gets "type" 2 and pairs with mCreditRb; page 1 gets "type" 1 and pairs with
 * mLoanRb. Checking a button jumps the pager without animation, and swiping to a page checks its
 * button, so either control drives the other. The screen opens on page 1 with the loan button
 * checked.
 */
package com.example.woke;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beltetra.fragment.ExchangeFragment;
import com.briverel.online.R;

/**
 * 
 * @Desc:中金所活动
 * @Package:com.example.woke
 */
public class ZhongjinsuoActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{
	private ViewPager mViewPager;
	private static final String TAG = ZhongjinsuoActivity.class.getSimpleName();
	private RadioGroup mRadioGroup;
	private RadioButton mLoanRb, mCreditRb;
	private ChangePromoteAdapter mPromoteAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongjinsuo);
		
		findViewById(R.id.avmywalletnocard_image_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		intView();
	}

	private void intView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mRadioGroup = (RadioGroup) findViewById(R.id.changeRg);
		mLoanRb = (RadioButton) findViewById(R.id.loanRb);
		mCreditRb = (RadioButton) findViewById(R.id.creditRb);
		mRadioGroup.setOnCheckedChangeListener(this);
		// The listener is attached first, so this check already runs onCheckedChanged. The
		// starting page is still set explicitly at the end, once the adapter is attached.
		mLoanRb.setChecked(true);
		mPromoteAdapter = new ChangePromoteAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPromoteAdapter);

		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(1);
	}

	/**
	 * Builds a new ExchangeFragment per position, and only "type" in its arguments tells the two
	 * pages apart.
	 */
	private class ChangePromoteAdapter extends FragmentPagerAdapter {
		public ChangePromoteAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			ExchangeFragment exchangeFragment = new ExchangeFragment();
			Bundle b = new Bundle();
			// Position 0 gets type 2; any other position, which can only be 1 since getCount
			// returns 2, gets type 1.
			if (arg0 == 0) {
				b.putInt("type", 2);
			} else {
				b.putInt("type", 1);
			}
			exchangeFragment.setArguments(b);
			return exchangeFragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.loanRb:
			// The loan button maps to page 1 and the credit button to page 0, the reverse of their
			// layout ids' apparent order.
			mViewPager.setCurrentItem(1, false);
			break;

		case R.id.creditRb:
			mViewPager.setCurrentItem(0, false);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Checking a button here triggers onCheckedChanged, which asks for the page that is
		// already selected.
		if (arg0 == 0) {
			mCreditRb.setChecked(true);
			mLoanRb.setChecked(false);
		} else {
			mCreditRb.setChecked(false);
			mLoanRb.setChecked(true);
		}
	}
}
