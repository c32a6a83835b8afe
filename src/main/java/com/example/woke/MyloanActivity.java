/*
 * Shows the loan screen with two fragment pages, driven by a bottom RadioGroup instead of the tab
 * host's own tab strip. initTab builds a FragmentTabHost with two tagged tabs, hides its tab
 * widget, selects the first tab and its radio button, and only then registers the change listener.
 * On each radio change, onCheckedChanged detaches whichever tagged fragments exist, attaches or
 * adds the chosen one in the real content container, and moves the tab host to the matching tag.
 */
package com.example.woke;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.beltetra.fragment.Myloan1Fragment;
import com.beltetra.fragment.Myloan2Fragment;
import com.briverel.online.R;

/**
 * 我的贷款Activity
 */
public class MyloanActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Keeps the tab host so the radio listener can switch its current tab after initTab has run.
	 */
	private FragmentTabHost mTabHost;
	private RelativeLayout mLayout;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myloan);

		initTab();

	}

	private void initTab() {
		findViewById(R.id.avmyloan_image_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
					}
				});
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mLayout = (RelativeLayout) findViewById(R.id.avlayout_bottom);
		mTabHost.setHorizontalScrollBarEnabled(false);
		mTabHost.setVerticalScrollBarEnabled(false);
		// Fragments for both tabs are placed in the avrealtabcontent container, which
		// onCheckedChanged also uses when it adds fragments itself.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.avrealtabcontent);

		// 标签栏隐藏，由底部RadioGroup切换
		mTabHost.getTabWidget().setVisibility(View.GONE);

		// The tags "avindex" and "avmonitor" must match the tags used in onCheckedChanged for
		// findFragmentByTag and setCurrentTabByTag.
		mTabHost.addTab(mTabHost.newTabSpec("avindex").setIndicator("avHome"),
				Myloan1Fragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("avmonitor").setIndicator(
				"avMessage"), Myloan2Fragment.class, null);

		// The first radio button is checked before the listener is set, so this initial selection
		// does not start a fragment transaction.
		mTabHost.setCurrentTabByTag("avindex");
		((RadioButton) findViewById(R.id.avradio_index)).setChecked(true);

		radioGroup = (RadioGroup) findViewById(R.id.avradiogroup);
		// From here on, every checked change runs onCheckedChanged.
		radioGroup.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentManager fm = getSupportFragmentManager();
		Myloan1Fragment avindex = (Myloan1Fragment) fm
				.findFragmentByTag("avindex");
		Myloan2Fragment avmonitor = (Myloan2Fragment) fm
				.findFragmentByTag("avmonitor");

		// Both existing fragments are detached first, so only the selected one is attached once
		// the transaction is committed.
		FragmentTransaction ft = fm.beginTransaction();
		if (avindex != null)
			ft.detach(avindex);
		if (avmonitor != null)
			ft.detach(avmonitor);
		switch (checkedId) {
		case R.id.avradio_index:
			// A fragment not yet created under its tag is added new; an existing one is
			// reattached, which keeps its instance.
			if (avindex == null) {
				ft.add(R.id.avrealtabcontent, new Myloan1Fragment(), "avindex");
			} else {
				ft.attach(avindex);
			}
			mTabHost.setCurrentTabByTag("avindex");
			break;
		// Any checked id other than these two cases leaves both fragments detached.
		case R.id.avradio_monotor:
			if (avmonitor == null) {
				ft.add(R.id.avrealtabcontent, new Myloan2Fragment(),
						"avmonitor");
			} else {
				ft.attach(avmonitor);
			}
			mTabHost.setCurrentTabByTag("avmonitor");
			break;

		}
	}
}
