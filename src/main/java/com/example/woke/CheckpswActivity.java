/*
 * Shows a six-slot password keypad with a progress bar. Clicks on the ten digit keys and on the
 * psw_jian key become Messages that carry 0–9, or 10 for psw_jian, in arg1. These are sent to an
 * inner Handler, which runs them on the main thread and reads the slot TextViews. check6psw joins
 * the six stored parts with one more character and shows the progress bar when the result is
 * exactly six characters long. The psw_p slots are looked up but get no click listener.
 */
package com.example.woke;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briverel.online.R;

public class CheckpswActivity extends Activity implements View.OnClickListener {
	private String psw1 = "";
	private String psw2 = "";
	private String psw3 = "";
	private String psw4 = "";
	private String psw5 = "";
	private String psw6 = "";
	/**
	 * Joined password that check6psw builds from psw1 to psw6 plus the new character.
	 */
	private String psw_all = "";
	private ProgressBar mBar;
	private TextView mTget0, mTget1, mTget2, mTget3, mTget4, mTget5, mTget6,
			mTget7, mTget8, mTget9, mTjian, mTset1, mTset2, mTset3, mTset4,
			mTset5, mTset6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_paypsw_zdy);
		intview();
	}

	private void intview() {
		findViewById(R.id.psw_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBar = (ProgressBar) findViewById(R.id.psw_bar);
		mTget0 = (TextView) findViewById(R.id.psw_0);
		mTget1 = (TextView) findViewById(R.id.psw_1);
		mTget2 = (TextView) findViewById(R.id.psw_2);
		mTget3 = (TextView) findViewById(R.id.psw_3);
		mTget4 = (TextView) findViewById(R.id.psw_4);
		mTget5 = (TextView) findViewById(R.id.psw_5);
		mTget6 = (TextView) findViewById(R.id.psw_6);
		mTget7 = (TextView) findViewById(R.id.psw_7);
		mTget8 = (TextView) findViewById(R.id.psw_8);
		mTget9 = (TextView) findViewById(R.id.psw_9);
		mTjian = (TextView) findViewById(R.id.psw_jian);
		mTset1 = (TextView) findViewById(R.id.psw_p1);
		mTset2 = (TextView) findViewById(R.id.psw_p2);
		mTset3 = (TextView) findViewById(R.id.psw_p3);
		mTset4 = (TextView) findViewById(R.id.psw_p4);
		mTset5 = (TextView) findViewById(R.id.psw_p5);
		mTset6 = (TextView) findViewById(R.id.psw_p6);
		mTget0.setOnClickListener(this);
		mTget1.setOnClickListener(this);
		mTget2.setOnClickListener(this);
		mTget3.setOnClickListener(this);
		mTget4.setOnClickListener(this);
		mTget5.setOnClickListener(this);
		mTget6.setOnClickListener(this);
		mTget7.setOnClickListener(this);
		mTget8.setOnClickListener(this);
		mTget9.setOnClickListener(this);
		mTjian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new Message has what 0, so the handler can tell keys apart only by arg1.
		Message msgMessage = new Message();
		switch (v.getId()) {
		case R.id.psw_1:
			msgMessage.arg1 = 1;
			handler.sendMessage(msgMessage);
			break;
		case R.id.psw_2:
			msgMessage.arg1 = 2;
			handler.sendMessage(msgMessage);
			break;
		case R.id.psw_3:
			msgMessage.arg1 = 3;
			handler.sendMessage(msgMessage);
			break;
		case R.id.psw_4:
			msgMessage.arg1 = 4;
			handler.sendMessage(msgMessage);
			break;
		case R.id.psw_5:
			msgMessage.arg1 = 5;
			handler.sendMessage(msgMessage);
			break;
		case R.id.psw_6:
			msgMessage.arg1 = 6;
			handler.sendMessage(msgMessage);
			break;
		case R.id.psw_7:
			msgMessage.arg1 = 7;
			handler.sendMessage(msgMessage);
			break;
		case R.id.psw_8:
			msgMessage.arg1 = 8;
			handler.sendMessage(msgMessage);
			break;
		case R.id.psw_9:
			msgMessage.arg1 = 9;
			handler.sendMessage(msgMessage);
			break;
		case R.id.psw_0:
			msgMessage.arg1 = 0;
			handler.sendMessage(msgMessage);
			break;
		case R.id.psw_jian:
			// 10 lies outside the digit range 0–9, which sets psw_jian apart from the digit keys.
			msgMessage.arg1 = 10;
			handler.sendMessage(msgMessage);
			break;
		default:
			break;
		}

	}

	/**
	 * Handler() without a Looper binds to the thread that creates the activity, the main thread,
	 * so handleMessage may touch the views; clicks arrive only after onCreate has found them.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String r_1 = mTset1.getText().toString().trim();
			mTset2.getText().toString().trim();
			mTset3.getText().toString().trim();
			mTset4.getText().toString().trim();
			mTset5.getText().toString().trim();
			mTset5.getText().toString().trim();
			if(r_1.equals("")){
				
			}
			switch(msg.arg1){
			case 0: 
				break;
			}
			 
		}
	};

	/**
	 * Appends ss to whatever psw1 to psw6 hold: with five one-character parts and ss "7" the
	 * length is 6 and the bar becomes visible; any other length leaves the bar as it is.
	 */
	private void check6psw(String ss) {
		psw_all = psw1 + psw2 + psw3 + psw4 + psw5 + psw6;
		psw_all = psw_all + ss;

		if (psw_all.length() == 6) {
			// 开始检查密码
			mBar.setVisibility(View.VISIBLE);
		}

	}
}
