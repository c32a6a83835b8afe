/*
 * Collects a six-digit payment password from an on-screen keypad and checks it against the hash
 * stored on the application's loaded user data. Each key click in onClick becomes a Message (what
 * 257 for a digit with the digit in arg1, 258 for the delete key) sent to a Handler that calls
 * back into handleMessage on the main thread, so every keystroke edits inputPsw and the six
 * display slots in order. Once all six slots are filled the hashed input is compared. A match
 * either returns RESULT_CODE_PAY_PASSWORD_IS_RIGHT with the boolean "paypsw" extra or sends one of
 * three broadcasts chosen by the "cxtong" extra. onStop also calls setResult with the literal 600,
 * so the boolean extra is what tells a match from a plain exit.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetra.method.Md5jarss;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

/**
 * 輸入密碼的頁面
 */
public class CheckpaypswActivity extends Activity implements Handler.Callback,
		View.OnClickListener {
	/**
	 * Used when the password matches and, as the literal 600, in onStop, so the result code alone
	 * does not show whether the password was right; the boolean "paypsw" extra does.
	 */
	public static final int RESULT_CODE_PAY_PASSWORD_IS_RIGHT = 600;
	private TextView mT1, mT2, mT3, mT4, mT5, mT6, mT7, mT8, mT9, mT11;
	private RelativeLayout mT12;
	private FrameLayout mFrLayout;
	private Handler mHandler;
	private String paymoneys;
	/**
	 * Digits typed so far, in order; its length selects which display slot a new digit or a delete
	 * acts on.
	 */
	private String inputPsw = "";
	private String psw1 = "";
	private String psw2 = "";
	private String psw3 = "";
	private String psw4 = "";
	private String psw5 = "";
	private String psw6 = "";
	/**
	 * The "cxtong" extra with "" appended, so a missing extra becomes the text "null" and the
	 * equals checks in handleMessage never see null.
	 */
	private String cxtong;
	/**
	 * Set true only after a match; onStop copies it into the "paypsw" extra.
	 */
	private boolean isright = false;
	private MyApp application;
	private TextView mTtext1, mTtext2, mTtext3, mTtext4, mTtext5, mTtext6;
	private View mBar;
	private String carno;
	private Intent intent;
	private int phonewid, phoneheigh;
	public static final String KEY_PAY_TYPE = "payType";
	/**
	 * With the value "chongzhi", a match returns the result at once instead of going through the
	 * cxtong handling.
	 */
	public String payType="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_checkpaypsw);
		// Kept in a field because onStop and the success paths put the "paypsw" extra on this same
		// Intent and hand it back through setResult.
		intent = getIntent();
		paymoneys = intent.getStringExtra("paymoney");
		cxtong = intent.getStringExtra("cxtong") + "";
		payType=intent.getStringExtra(KEY_PAY_TYPE);
		intview();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs whenever the activity stops, including when it is only sent to the background, and
		// then finishes it, so the screen does not stay open after leaving the foreground; isright
		// is still false here unless a match happened.
		intent.putExtra("paypsw", isright);
		setResult(600, intent);
		finish();
	}

	private void intview() {
		application = (MyApp) getApplication();
		phonewid = MyApp.screenWidth;
		phoneheigh = MyApp.screenHigth;
		// Built with this activity as its Callback, so messages posted from onClick reach
		// handleMessage on the thread that created the Handler.
		mHandler = new Handler(this);
		findViewById(R.id.avchhenckc_image_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mFrLayout = (FrameLayout) findViewById(R.id.avcheck_paypsw_frame);
		ViewGroup.LayoutParams parmas = mFrLayout.getLayoutParams();
		parmas.width = phonewid;
		// Two thirds of the screen height, with the integer division done first: for 1001 px, 1001
		// / 3 = 333, times 2 gives 666 rather than 667.
		parmas.height = phoneheigh / 3 * 2;
		mFrLayout.setLayoutParams(parmas);
		mBar = findViewById(R.id.avjiebangc_progress);
		mT1 = (TextView) findViewById(R.id.checkpsw_edit_1);
		mT2 = (TextView) findViewById(R.id.checkpsw_edit_2);
		mT3 = (TextView) findViewById(R.id.checkpsw_edit_3);
		mT4 = (TextView) findViewById(R.id.checkpsw_edit_4);
		mT5 = (TextView) findViewById(R.id.checkpsw_edit_5);
		mT6 = (TextView) findViewById(R.id.checkpsw_edit_6);
		mT7 = (TextView) findViewById(R.id.checkpsw_edit_7);
		mT8 = (TextView) findViewById(R.id.checkpsw_edit_8);
		mT9 = (TextView) findViewById(R.id.checkpsw_edit_9);
		mT11 = (TextView) findViewById(R.id.checkpsw_edit_11);
		mT12 = (RelativeLayout) findViewById(R.id.checkpsw_edit_12);
		mTtext1 = (TextView) findViewById(R.id.check_psw_1);
		mTtext2 = (TextView) findViewById(R.id.check_psw_2);
		mTtext3 = (TextView) findViewById(R.id.check_psw_3);
		mTtext4 = (TextView) findViewById(R.id.check_psw_4);
		mTtext5 = (TextView) findViewById(R.id.check_psw_5);
		mTtext6 = (TextView) findViewById(R.id.check_psw_6);
		mT1.setOnClickListener(this);
		mT2.setOnClickListener(this);
		mT3.setOnClickListener(this);
		mT4.setOnClickListener(this);
		mT5.setOnClickListener(this);
		mT6.setOnClickListener(this);
		mT7.setOnClickListener(this);
		mT8.setOnClickListener(this);
		mT9.setOnClickListener(this);
		mT11.setOnClickListener(this);
		mT12.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 0x101 is 257, the code onClick uses for digit keys; any other code, including 258 from
		// the delete key, falls to the delete branch below.
		if (msg.what == 0x101) { // 按下的普通键
			int n = msg.arg1;

			// Appending and then measuring the length picks the slot: after "37", pressing 5 gives
			// "375", length 3, so 5 is shown in mTtext3.
			inputPsw = inputPsw + n + "";
			inputPsw = inputPsw.trim();

			if (inputPsw.length() == 1) {
				psw1 = "" + n;
				mTtext1.setText(psw1);
			} else if (inputPsw.length() == 2) {
				psw2 = "" + n;
				mTtext2.setText(psw2);
			} else if (inputPsw.length() == 3) {
				psw3 = "" + n;
				mTtext3.setText(psw3);
			} else if (inputPsw.length() == 4) {
				psw4 = "" + n;
				mTtext4.setText(psw4);
			} else if (inputPsw.length() == 5) {
				psw5 = "" + n;
				mTtext5.setText(psw5);
			} else if (inputPsw.length() == 6) {
				psw6 = "" + n;
				mTtext6.setText(psw6);
			}
			// Completeness is judged from the slot TextViews rather than from inputPsw's length,
			// so a slot cleared by delete blocks the check until it is filled again.
			String text1 = mTtext1.getText().toString().trim();
			String text2 = mTtext2.getText().toString().trim();
			String text3 = mTtext3.getText().toString().trim();
			String text4 = mTtext4.getText().toString().trim();
			String text5 = mTtext5.getText().toString().trim();
			String text6 = mTtext6.getText().toString().trim();
			if (!text1.equals("") && !text2.equals("") && !text3.equals("")
					&& !text4.equals("") && !text5.equals("")
					&& !text6.equals("")) {

				// The expected stored value is the first 12 characters of the hash of the constant
				// "sp_", then the hash of the typed digits, then the last 4 characters of the
				// "sp_" hash; it must equal getPay_pwd() exactly.
				String keystr = "sp_";
				String springmd5 = Md5jarss.get32MD5(keystr);
				String textmd5 = Md5jarss.get32MD5(inputPsw);
				String md5 = springmd5.substring(0, 12)
						+ textmd5
						+ springmd5.substring(springmd5.length() - 4,
								springmd5.length());
				// If no user data is loaded, no comparison happens and nothing is shown.
				if (application.getDatas_load() != null) {
					if (!md5.equals(application.getDatas_load().getPay_pwd())) {

						// The entered digits stay in their slots; deleting clears them one at a
						// time from the end.
						Toast.makeText(CheckpaypswActivity.this, "支付密码不正确", Toast.LENGTH_SHORT)
								.show();

					} else if ("chongzhi".equals(payType)) {
						isright = true;
						intent.putExtra("paypsw", isright);
						setResult(RESULT_CODE_PAY_PASSWORD_IS_RIGHT, intent);
						finish();
					} else {
						isright = true;
						application.getDatas_load().getUser_money();

						// Each of the three cxtong values sends a broadcast with its own action
						// and a fixed "phoneno" extra, then finishes without calling setResult;
						// any other value, including "null", returns the result as the payType
						// path does.
						if(cxtong.equals("cxtong")){
							Log.e("cxtong", cxtong);
							Intent broadcast=new Intent();
							broadcast.setAction("com.beltetra.cxtongactivity");
							broadcast.putExtra("phoneno", "phoneno");
							sendBroadcast(broadcast);
							finish();
						}else if(cxtong.equals("liuliang")){
							 Intent broadcast=new Intent();
								broadcast.setAction("com.beltetra.cxtonglactivity");
								broadcast.putExtra("phoneno", "phoneno");
								sendBroadcast(broadcast);
								finish();
						}else if(cxtong.equals("wulianwang")){
							 Intent broadcast=new Intent();
								broadcast.setAction("com.beltetra.cxtongwuactivity");
								broadcast.putExtra("phoneno", "phoneno");
								sendBroadcast(broadcast);
								finish();
						}else{
							intent.putExtra("paypsw", isright);
							setResult(RESULT_CODE_PAY_PASSWORD_IS_RIGHT, intent);
							finish();	
						}

					}
					// Resets inputPsw to the six digits shown, so a later delete starts from
					// length 6 and clears mTtext6.
					inputPsw = text1 + text2 + text3 + text4 + text5 + text6;

				}

			}
		} else {
			Log.e("後退", "後退");
			// Shortens inputPsw by one and blanks the slot matching its old length, e.g. "1234"
			// becomes "123" and mTtext4 is cleared; with nothing typed it does nothing, and
			// lengths above 6 match no branch.
			if (!inputPsw.equals("")) {
				inputPsw = inputPsw.trim();
				if (inputPsw.length() == 1) {
					Log.e("1", "1");
					inputPsw = "";
					mTtext1.setText(inputPsw);
				} else if (inputPsw.length() == 2) {
					Log.e("2", "2");
					inputPsw = inputPsw.substring(0, 1);
					mTtext2.setText("");
				} else if (inputPsw.length() == 3) {
					inputPsw = inputPsw.substring(0, 2);
					Log.e("3", "3");
					mTtext3.setText("");
				} else if (inputPsw.length() == 4) {

					Log.e("4", "4");
					inputPsw = inputPsw.substring(0, 3);
					mTtext4.setText("");
				} else if (inputPsw.length() == 5) {
					Log.e("5", "5");
					inputPsw = inputPsw.substring(0, 4);
					mTtext5.setText("");
				} else if (inputPsw.length() == 6) {
					Log.e("6", "6");
					inputPsw = inputPsw.substring(0, 5);
					mTtext6.setText("");
				}

			}

		}
		// Returning false lets the Handler fall through to its own handleMessage, which this plain
		// Handler leaves empty.
		return false;
	}

	@Override
	public void onClick(View v) {
		// obtainMessage takes a pooled Message already targeted at mHandler; it is sent only for
		// the listed ids.
		Message msg = mHandler.obtainMessage();
		switch (v.getId()) {
		case R.id.checkpsw_edit_1:
			msg.what = 257;
			msg.arg1 = 1;
			mHandler.sendMessage(msg);
			break;
		case R.id.checkpsw_edit_2:
			msg.what = 257;
			msg.arg1 = 2;
			mHandler.sendMessage(msg);
			break;
		case R.id.checkpsw_edit_3:
			msg.what = 257;
			msg.arg1 = 3;
			mHandler.sendMessage(msg);
			break;
		case R.id.checkpsw_edit_4:
			msg.what = 257;
			msg.arg1 = 4;
			mHandler.sendMessage(msg);
			break;
		case R.id.checkpsw_edit_5:
			msg.what = 257;
			msg.arg1 = 5;
			mHandler.sendMessage(msg);
			break;
		case R.id.checkpsw_edit_6:
			msg.what = 257;
			msg.arg1 = 6;
			mHandler.sendMessage(msg);
			break;
		case R.id.checkpsw_edit_7:
			msg.what = 257;
			msg.arg1 = 7;
			mHandler.sendMessage(msg);
			break;
		case R.id.checkpsw_edit_8:
			msg.what = 257;
			msg.arg1 = 8;
			mHandler.sendMessage(msg);
			break;
		case R.id.checkpsw_edit_9:
			msg.what = 257;
			msg.arg1 = 9;
			mHandler.sendMessage(msg);
			break;
		case R.id.checkpsw_edit_11:
			msg.what = 257;
			// checkpsw_edit_11 is the zero key; no case uses an edit_10 id.
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
			break;
		case R.id.checkpsw_edit_12:
			// 258 is not 0x101, so handleMessage treats this message as a delete.
			msg.what = 258;
			mHandler.sendMessage(msg);
			break;
		}

	}

}
