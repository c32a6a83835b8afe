/*
 * Shows the user's promotion code on two pages, each a PromoteCodeFragment with its own type
 * argument, and shares a link built from the logged-in user's id. The radio buttons and the
 * ViewPager drive each other, so switching tabs or swiping keeps both on the same page: the credit
 * button matches page 0 (type "2") and the loan button matches page 1 (type "1"). The share button
 * builds the link with the type of the checked button and opens a share sheet that includes a
 * custom entry for copying the link to the clipboard.
 */
package com.beltetra.addressactivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.jakewharton.rxbinding2.view.RxView;
import com.beltetra.fragment.PromoteCodeFragment;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 我的推广码
 */
public class UserpromoteActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	/**
	 * Fetched at the end of onCreate and used only by the copy-link entry of the share sheet.
	 */
	private ClipboardManager myClipboard;
	private ClipData myClip;

	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private RadioButton mLoanRb;
	private RadioButton mCreditRb;
	/**
	 * Supplies the two fragment pages; its index-to-type mapping must stay in step with the radio
	 * handling below.
	 */
	private ChangePromoteAdapter mPromoteAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userpromote);

		findViewById(R.id.avmywalletnocard_image_back).setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mRadioGroup = (RadioGroup) findViewById(R.id.changeRg);
		mLoanRb = (RadioButton) findViewById(R.id.loanRb);
		mCreditRb = (RadioButton) findViewById(R.id.creditRb);
		mRadioGroup.setOnCheckedChangeListener(this);

		// Loan is the initial tab, which matches selecting page 1 a few lines further on.
		mLoanRb.setChecked(true);
		mPromoteAdapter = new ChangePromoteAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPromoteAdapter);
		mViewPager.setOnPageChangeListener(this);
		// Page 1 is the loan page, so the pager opens on the same tab that the radio group has
		// checked.
		mViewPager.setCurrentItem(1);

		TextView mShareTv = (TextView) findViewById(R.id.share_tv);
		// throttleFirst lets only the first click in any two-second window through, so a quick
		// double tap opens a single share sheet.
		RxView.clicks(mShareTv)
				.throttleFirst(2, TimeUnit.SECONDS)
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						MyApp application = (MyApp) getApplication();
						// If no user data is loaded, the click does nothing, because the link
						// needs the user id.
						if (application.getDatas_load() != null){
							String userid = application.getDatas_load().getId();
							// Uses the same type values as the adapter's pages: "2" while credit
							// is checked, otherwise "1".
							String type = mCreditRb.isChecked() ? "2" : "1";
							String url = "https://app.promo-host.example:8384/index.php?g=Api&m=User&a=promocode_share&userId=" + userid + "&type=" + type;
							showShare(url);
						}
					}
				});
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.avmywalletnocard_image_back:
				finish();
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		switch (checkedId) {
			case R.id.loanRb:
				// The false argument switches pages without a scroll animation.
				mViewPager.setCurrentItem(1, false);
				mCreditRb.setChecked(false);
				break;

			case R.id.creditRb:
				mLoanRb.setChecked(false);
				mViewPager.setCurrentItem(0, false);
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Reverse direction of the sync: a swipe to page 0 checks credit, and any other page checks
	 * loan.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			mLoanRb.setChecked(false);
			mCreditRb.setChecked(true);
		} else {
			mLoanRb.setChecked(true);
			mCreditRb.setChecked(false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}


	private class ChangePromoteAdapter extends FragmentPagerAdapter {

		public ChangePromoteAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			PromoteCodeFragment promoteCodeFragment = new PromoteCodeFragment();
			Bundle args = new Bundle();

			switch (index){
				case 0:
					args.putString("type", "2");
					break;
				case 1:
					args.putString("type", "1");
					break;
			}
			promoteCodeFragment.setArguments(args);
			return promoteCodeFragment;
		}

		@Override
		public int getCount() {
			// Must stay 2, because the switch above only fills in the type for indexes 0 and 1.
			return 2;
		}
	}

	private void showShare(final String url) {
		MyApp.getInstance().initShare();
		OnekeyShare oks = new OnekeyShare();
		final Bitmap shareLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ssdk_oks_logo_fuzhi);
		final String FUZHI = "复制链接";
		// The url captured here is the one built at click time, so the copied text is the same
		// link the sheet shares.
		View.OnClickListener onClickListenerFuzhi = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myClip = ClipData.newPlainText("text", url);
				myClipboard.setPrimaryClip(myClip);
				Toast.makeText(getApplicationContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
			}
		};
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.disableSSOWhenAuthorize();

		oks.setCustomerLogo(shareLogo, FUZHI, onClickListenerFuzhi);
		//自定义menu图标和自定义点击事件

		oks.setTitle(getResources().getString(R.string.oem_title_tuijian_share));
		oks.setTitleUrl(url);
		oks.setText(getResources().getString(R.string.share_content));
		oks.setImageUrl(getResources().getString(R.string.oem_url_tuijian_share));
		oks.setUrl(url);
		oks.setComment(getResources().getString(net.bither.util.R.string.app_name));
		oks.setSite(getResources().getString(R.string.oem_title_tuijian_share));
		oks.setSiteUrl(url);
		oks.setVenueName(getResources().getString(net.bither.util.R.string.app_name));
		// 启动分享GUI
		oks.show(this);
	}
}
