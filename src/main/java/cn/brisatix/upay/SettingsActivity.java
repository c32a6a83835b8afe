/*
 * Shows a settings screen that chooses a tablet or phone layout from padDevice and shows the store
 * name passed in the launching intent. It swaps one settings fragment at a time into a container.
 * initViews wires the radio group and back button to listener objects, then shows the POS fragment
 * first.
 */
package cn.brisatix.upay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brisatix.upay.setting.BaseSettingFragment;
import cn.brisatix.upay.setting.PosSettingFragment;
import cn.brisatix.upay.setting.SettingFragment;

public class SettingsActivity extends BaseActivity2 {

	private RadioGroup radioGroup;

	private void initViews() {
		// The label keeps its layout text unless the intent carries a non-empty "store_name"
		// extra.
		TextView tvStoreName = (TextView) findViewById(resourceHelper.getId("tvStoreName"));
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("store_name")) {
				String storeName = intent.getStringExtra("store_name");
				if (!TextUtils.isEmpty(storeName)) {
					tvStoreName.setText(storeName);
				}
			}
		}
		radioGroup = (RadioGroup) findViewById(resourceHelper.getId("radioGroup"));
		radioGroup.setOnCheckedChangeListener(new SettingsRadioListener(this));
		View btnBack = findViewById(resourceHelper.getId("btnBack"));
		btnBack.setOnClickListener(new SettingsCloseListener(this));
		// Shows the POS settings fragment as soon as the views are wired, before any radio change.
		showFragment(resourceHelper.getId("rbPos"));
	}

	/**
	 * Any id other than rbPos, including an unknown one, gets SettingFragment; replace drops
	 * whatever fragment the container held.
	 */
	void showFragment(int id) {
		BaseSettingFragment fragment = null;
		if (id == resourceHelper.getId("rbPos")) {
			fragment = new PosSettingFragment();
		} else {
			fragment = new SettingFragment();
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(resourceHelper.getId("rl_fragment_container"), fragment);
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run after setContentView, because findViewById needs the inflated layout.
		setContentView(resourceHelper.getLayout(padDevice ? "upay_activity_setting" : "upay_activity_setting_phone"));
		initViews();
	}

}
