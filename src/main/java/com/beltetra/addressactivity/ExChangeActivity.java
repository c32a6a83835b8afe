package com.beltetra.addressactivity;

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
 * 合作机构：信用卡机构（type 2）、贷款机构（type 1）两页。
 * 传入 sort=1 时先显示贷款机构。
 */
public class ExChangeActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private RadioButton mCreditRb, mLoanRb;
	private ExChangeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ex_change);
		findViewById(R.id.avexchange_image_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		intView();
	}

	private void intView() {
		int sort = getIntent().getIntExtra("sort", 0);
		mViewPager = (ViewPager) findViewById(R.id.avexchange_viewpager);
		mRadioGroup = (RadioGroup) findViewById(R.id.avexchange_radiogroup);
		mCreditRb = (RadioButton) findViewById(R.id.avexchange_radio_credit);
		mLoanRb = (RadioButton) findViewById(R.id.avexchange_radio_loan);
		mAdapter = new ExChangeAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		if (sort == 1) {
			mLoanRb.setChecked(true);
		} else {
			mCreditRb.setChecked(true);
		}
	}

	private class ExChangeAdapter extends FragmentPagerAdapter {
		public ExChangeAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			ExchangeFragment exchangeFragment = new ExchangeFragment();
			Bundle b = new Bundle();
			if (position == 0) {
				b.putInt("type", ExchangeFragment.TYPE_CREDIT);
			} else {
				b.putInt("type", ExchangeFragment.TYPE_LOAN);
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
		case R.id.avexchange_radio_credit:
			mViewPager.setCurrentItem(0, false);
			break;
		case R.id.avexchange_radio_loan:
			mViewPager.setCurrentItem(1, false);
			break;
		default:
			break;
		}
		mCreditRb.setTextColor(getResources().getColor(mCreditRb.isChecked() ? R.color.colorPrimary : R.color.date_graly));
		mLoanRb.setTextColor(getResources().getColor(mLoanRb.isChecked() ? R.color.colorPrimary : R.color.date_graly));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			mCreditRb.setChecked(true);
		} else {
			mLoanRb.setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
