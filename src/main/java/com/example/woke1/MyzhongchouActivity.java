/*
 * Shows the signed-in user's login name and avatar above three fragments picked by a radio group,
 * and opens MyzhongctypeActivity from the zhongc_text_ok button. intview builds the header and a
 * FragmentTabHost with its tab bar hidden, and onCheckedChanged maps each radio button to one
 * fragment tag. The avatar is drawn first by ImageLoader in intview and again by Glide on every
 * onResume, and ImageLoader's caches are emptied in onDestroy.
 */
package com.example.woke1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.xl.xxl.imagecache.ImageLoader;

import com.netease.nim.uikit.GlideApp;
import com.beltetra.fragment.Myzhong1Fragment;
import com.beltetra.fragment.Myzhong2Fragment;
import com.beltetra.fragment.Myzhong3Fragment;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

public class MyzhongchouActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private ImageView mIcon;
	private RadioGroup radioGroup;
	/**
	 * Created in intview, which onCreate runs, and cleared in onDestroy.
	 */
	private ImageLoader imageLoader;
	private FragmentTabHost mTabHost;
	private MyApp application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myzhongchou);
		intview();
	}

	@Override
	protected void onDestroy() {
		// Both ImageLoader caches are cleared before the activity is torn down.
		imageLoader.clearCache();
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (application.getDatas_load() != null
				&& application.getDatas_load().getAvatar() != null
				&& !application.getDatas_load().getAvatar().equals("")) {
			GlideApp.with(MyzhongchouActivity.this)
					.load("http://" + application.getDatas_load().getAvatar())
					.placeholder(R.mipmap.icn__launch_oem)
					.error(R.mipmap.icn__launch_oem)
					.into(mIcon);
		}
	}

	private void intview() {
		imageLoader = new ImageLoader(this);
		application = (MyApp) getApplication();
		findViewById(R.id.myzhongchou_image_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.zhongc_text_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyzhongchouActivity.this,
								MyzhongctypeActivity.class);
						startActivity(intent);
					}
				});
		TextView mTname = (TextView) findViewById(R.id.myzhongchou_text_phone);
		mIcon = (ImageView) findViewById(R.id.myzhongchou_icon);
		// Without a user record the name and icon stay as in the layout.
		if (application != null) {
			if (application.getDatas_load() != null) {
				mTname.setText(application.getDatas_load().getUser_login());
				imageLoader.DisplayImage(
						"http://" + application.getDatas_load().getAvatar(),
						mIcon, false, true, true, 0);
			}
		}
		mTabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
		mTabHost.setHorizontalScrollBarEnabled(false);
		mTabHost.setVerticalScrollBarEnabled(false);
		// 实例化TabHost
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.avrealtabcontent);
		mTabHost.getTabWidget().setVisibility(View.GONE);
		// Tag and fragment pairs are avindex with Myzhong1Fragment, avinout with Myzhong3Fragment
		// and avmonitor with Myzhong2Fragment; onCheckedChanged casts by these same pairs, so a
		// mismatch would throw ClassCastException.
		mTabHost.addTab(mTabHost.newTabSpec("avindex").setIndicator("avHome"),
				Myzhong1Fragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("avinout").setIndicator("avOut"),
				Myzhong3Fragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("avmonitor").setIndicator("avMessage"),
				Myzhong2Fragment.class, null);
		mTabHost.setCurrentTabByTag("avindex");
		RadioButton riob1 = (RadioButton) findViewById(R.id.avradio_index);
		// Checked before the listener is set, so onCheckedChanged is not triggered during setup.
		riob1.setChecked(true);
		radioGroup = (RadioGroup) findViewById(R.id.avradiogroup);
		radioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Detaches every existing tagged fragment, then reattaches or first adds the one for checkedId
	 * and selects the same tag in the tab host.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		FragmentManager fm = getSupportFragmentManager();
		// 先判断是否存在
		Myzhong1Fragment avindex = (Myzhong1Fragment) fm
				.findFragmentByTag("avindex");
		Myzhong3Fragment avinout = (Myzhong3Fragment) fm
				.findFragmentByTag("avinout");
		Myzhong2Fragment avmonitor = (Myzhong2Fragment) fm
				.findFragmentByTag("avmonitor");

		FragmentTransaction ft = fm.beginTransaction();

		/***
		 * 已存在的先detach，显示的時候再attach；不存在的時候就直接add起来
		 */

		if (avindex != null) {
			ft.detach(avindex);
		}
		if (avinout != null) {
			ft.detach(avinout);
		}
		if (avmonitor != null) {
			ft.detach(avmonitor);
		}

		switch (checkedId) {
		case R.id.avradio_index:
			if (avindex == null) {
				ft.add(R.id.avrealtabcontent,
						new Myzhong1Fragment(), "avindex");
			} else {
				ft.attach(avindex);
			}
			mTabHost.setCurrentTabByTag("avindex");
			break;
		// The monotor button maps to avmonitor (Myzhong2Fragment) and the out button to avinout
		// (Myzhong3Fragment), which differs from the order the tabs were added.
		case R.id.avradio_monotor:
			if (avmonitor == null) {
				ft.add(R.id.avrealtabcontent,
						new Myzhong2Fragment(), "avmonitor");
			} else {
				ft.attach(avmonitor);
			}
			mTabHost.setCurrentTabByTag("avmonitor");
			break;
		case R.id.avradio_out:
			if (avinout == null) {
				ft.add(R.id.avrealtabcontent,
						new Myzhong3Fragment(), "avinout");
			} else {
				ft.attach(avinout);
			}
			mTabHost.setCurrentTabByTag("avinout");
			break;

		}
	}
}
