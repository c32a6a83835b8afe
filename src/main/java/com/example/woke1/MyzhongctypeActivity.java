/*
 * Shows three choices whose taps each open MyfaqiActivity with an integer "zhongtype" extra of 1,
 * 2 or 3, while the back control closes this screen.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briverel.online.R;

public class MyzhongctypeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myzhongctype);
		intview();
	}

	/**
	 * Must run after setContentView, because before the layout is set findViewById returns null
	 * for these ids and setting a listener would throw.
	 */
	private void intview() {
		findViewById(R.id.myzhongcfa_image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The three listeners differ only in the "zhongtype" value they pass, so MyfaqiActivity is
		// told which choice was tapped by that number alone.
		findViewById(R.id.zhongctype_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyzhongctypeActivity.this,MyfaqiActivity.class);
				intent.putExtra("zhongtype", 1);
				startActivity(intent);
			}
		});
		findViewById(R.id.zhongctype_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyzhongctypeActivity.this,MyfaqiActivity.class);
				intent.putExtra("zhongtype", 2);
				startActivity(intent);
			}
		});
		findViewById(R.id.zhongctype_3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyzhongctypeActivity.this,MyfaqiActivity.class);
				intent.putExtra("zhongtype", 3);
				startActivity(intent);
			}
		});
	}


}
