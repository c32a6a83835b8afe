/*
 * Runs a six-digit PIN pad that confirms unbinding a bank card. Each key tap is posted as a
 * message to a Handler bound to this activity. handleMessage builds the entry in inputPsw and
 * mirrors each digit into one of six display slots. Once every slot shows a digit, it hashes the
 * entry and compares it with the pay password hash of the user held in MyApp. On a match,
 * getbanklist sends an unbind request for the card number from the "carno" extra, and a "success"
 * flag from the server returns result code 11 and closes the screen.
 */
package com.example.woke;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.Md5jarss;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JiebangcarActivity extends Activity implements View.OnClickListener,
		Handler.Callback {
	/**
	 * mT1 to mT9 are the keys for digits 1 to 9, mT11 is the key for 0, and mT12 is the delete
	 * key. mTtext1 to mTtext6 are the display slots.
	 */
	private TextView mT1, mT2, mT3, mT4, mT5, mT6, mT7, mT8, mT9, mT11;
	private RelativeLayout  mT12,mBar;
	private Handler mHandler;
	/**
	 * inputPsw holds the digits typed so far, capped at six; its length decides which slot the
	 * next digit fills or which slot delete clears. carno is read once in onCreate and sent as the
	 * cardno parameter.
	 */
	private String inputPsw = "",carno;
	private TextView mTtext1, mTtext2, mTtext3, mTtext4, mTtext5, mTtext6;
	/**
	 * psw1 to psw6 hold the digit last written to each slot; the completeness check reads the slot
	 * texts, not these fields.
	 */
	private String psw1 = "", psw2 = "", psw3 = "", psw4 = "", psw5 = "",
			psw6 = "";
	private MyApp application;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiebangcar);
		carno=getIntent().getStringExtra("carno");
		intview();

	}

	private void intview() {
		application=(MyApp)getApplication();
		// The Handler is created on the UI thread with this activity as its callback, so key taps
		// reach handleMessage one at a time and in order on that thread.
		mHandler = new Handler(this);
		mBar=(RelativeLayout) findViewById(R.id.avjiebangc_progress);
		mT1 = (TextView) findViewById(R.id.jiebang_edit_1);
		mT2 = (TextView) findViewById(R.id.jiebang_edit_2);
		mT3 = (TextView) findViewById(R.id.jiebang_edit_3);
		mT4 = (TextView) findViewById(R.id.jiebang_edit_4);
		mT5 = (TextView) findViewById(R.id.jiebang_edit_5);
		mT6 = (TextView) findViewById(R.id.jiebang_edit_6);
		mT7 = (TextView) findViewById(R.id.jiebang_edit_7);
		mT8 = (TextView) findViewById(R.id.jiebang_edit_8);
		mT9 = (TextView) findViewById(R.id.jiebang_edit_9);
		mT11 = (TextView) findViewById(R.id.jiebang_edit_11);
		mT12 = (RelativeLayout) findViewById(R.id.jiebang_edit_12);
		mTtext1 = (TextView) findViewById(R.id.jiebang_text_1);
		mTtext2 = (TextView) findViewById(R.id.jiebang_text_2);
		mTtext3 = (TextView) findViewById(R.id.jiebang_text_3);
		mTtext4 = (TextView) findViewById(R.id.jiebang_text_4);
		mTtext5 = (TextView) findViewById(R.id.jiebang_text_5);
		mTtext6 = (TextView) findViewById(R.id.jiebang_text_6);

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
		findViewById(R.id.avjiebangc_image_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The key id is mapped to a message: what 0x101 means a digit, with the digit in arg1 (the
		// jiebang_edit_11 key sends 0), and what 0x102 means delete.
		Message msg = mHandler.obtainMessage();
		switch (v.getId()) {
		case R.id.jiebang_edit_1:
			msg.what = 0x101;
			msg.arg1 = 1;
			mHandler.sendMessage(msg);
			break;
		case R.id.jiebang_edit_2:
			msg.what = 0x101;
			msg.arg1 = 2;
			mHandler.sendMessage(msg);
			break;
		case R.id.jiebang_edit_3:
			msg.what = 0x101;
			msg.arg1 = 3;
			mHandler.sendMessage(msg);
			break;
		case R.id.jiebang_edit_4:
			msg.what = 0x101;
			msg.arg1 = 4;
			mHandler.sendMessage(msg);
			break;
		case R.id.jiebang_edit_5:
			msg.what = 0x101;
			msg.arg1 = 5;
			mHandler.sendMessage(msg);
			break;
		case R.id.jiebang_edit_6:
			msg.what = 0x101;
			msg.arg1 = 6;
			mHandler.sendMessage(msg);
			break;
		case R.id.jiebang_edit_7:
			msg.what = 0x101;
			msg.arg1 = 7;
			mHandler.sendMessage(msg);
			break;
		case R.id.jiebang_edit_8:
			msg.what = 0x101;
			msg.arg1 = 8;
			mHandler.sendMessage(msg);
			break;
		case R.id.jiebang_edit_9:
			msg.what = 0x101;
			msg.arg1 = 9;
			mHandler.sendMessage(msg);
			break;
		case R.id.jiebang_edit_11:
			msg.what = 0x101;
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
			break;
		case R.id.jiebang_edit_12:
			msg.what = 0x102;
			mHandler.sendMessage(msg);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0x101) {
			int arg1 = msg.arg1;
			// The slot is picked by the length after appending; for example, typing 4 and then 7
			// gives "47", whose length is 2, so 7 is shown in the second slot.
			if (inputPsw.length() < 6) inputPsw = inputPsw + arg1;
			inputPsw = inputPsw.trim();
			if (inputPsw.length() == 1) {
				psw1 = "" + arg1;
				mTtext1.setText(psw1);
			} else if (inputPsw.length() == 2) {
				psw2 = "" + arg1;
				mTtext2.setText(psw2);
			} else if (inputPsw.length() == 3) {
				psw3 = "" + arg1;
				mTtext3.setText(psw3);
			} else if (inputPsw.length() == 4) {
				psw4 = "" + arg1;
				mTtext4.setText(psw4);
			} else if (inputPsw.length() == 5) {
				psw5 = "" + arg1;
				mTtext5.setText(psw5);
			} else if (inputPsw.length() == 6) {
				psw6 = "" + arg1;
				mTtext6.setText(psw6);
			}

			// The check reads back the slot texts, so it fires only once all six slots show a
			// digit, which first happens on the sixth key press.
			String trim1 = mTtext1.getText().toString().trim();
			String trim2 = mTtext2.getText().toString().trim();
			String trim3 = mTtext3.getText().toString().trim();
			String trim4 = mTtext4.getText().toString().trim();
			String trim5 = mTtext5.getText().toString().trim();
			String trim6 = mTtext6.getText().toString().trim();
			if (!trim1.equals("") && !trim2.equals("") && !trim3.equals("")
					&& !trim4.equals("") && !trim5.equals("")
					&& !trim6.equals("")) {
				// The compared hash is built from three parts: the first 12 characters of the MD5
				// of "sp_", then the MD5 of the entered digits, then the last 4 characters of the
				// MD5 of "sp_".
				String get32md5 = Md5jarss.get32MD5("sp_");
				String get32md52 = Md5jarss.get32MD5(inputPsw);
				String sp1 = get32md5.substring(0, 12);
				String sp11 = get32md5.substring(get32md5.length() - 4,
						get32md5.length());
				String payPwdHash = sp1 + get32md52 + sp11;
				// With no logged-in user data, nothing is compared and no message is shown;
				// inputPsw is only rebuilt below.
				if(application.getDatas_load()!=null)
				{
					// On a mismatch the six digits stay on screen, so the user has to delete
					// digits before entering a different PIN.
					if (!payPwdHash.equals(application.getDatas_load().getPay_pwd())) {
						Log.e("application.getDatas_", "pay password mismatch");
						Toast.makeText(this, "支付密码不正确", Toast.LENGTH_SHORT).show();
					}else {
						getbanklist();
					}
				}
				// inputPsw is rebuilt from the visible slots so that later deletes and length
				// checks match what the user sees.
				inputPsw = trim1 + trim2 + trim3 + trim4 + trim5 + trim6;
			}
		} else if (msg.what == 0x102) {
			// Delete removes the last digit and clears the slot at its position; for example,
			// "123" becomes "12" and the third slot is emptied. An empty entry is ignored, and
			// psw1 to psw6 are left unchanged.
			if (!inputPsw.equals("")) {
				inputPsw = inputPsw.trim();
				if (inputPsw.length() == 1) {
					inputPsw = "";
					mTtext1.setText(inputPsw);
				} else if (inputPsw.length() == 2) {
					inputPsw = inputPsw.substring(0, inputPsw.length() - 1);
					mTtext2.setText("");
				} else if (inputPsw.length() == 3) {
					inputPsw = inputPsw.substring(0, inputPsw.length() - 1);
					mTtext3.setText("");
				} else if (inputPsw.length() == 4) {
					inputPsw = inputPsw.substring(0, inputPsw.length() - 1);
					mTtext4.setText("");
				} else if (inputPsw.length() == 5) {
					inputPsw = inputPsw.substring(0, inputPsw.length() - 1);
					mTtext5.setText("");
				} else if (inputPsw.length() == 6) {
					inputPsw = inputPsw.substring(0, inputPsw.length() - 1);
					mTtext6.setText("");
				}
			}
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	/**
	 * 解除绑定银行卡
	 */
	private void getbanklist() {
		if (application.getDatas_load() != null) {
			AsyncHttpClient ahc = new AsyncHttpClient();
			// The persistent cookie store sends the cookies saved by earlier requests, such as the
			// login, along with the unbind call.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "bankList");
			params.put("a", "unBind");
			params.put("user_id", application.getDatas_load().getId());
			params.put("cardno", carno);
			Log.e("getbanklist", "user_id" + application.getDatas_load().getId()+"carno"+carno);
			// The action (g/m/a), user_id and cardno are all sent as query parameters of a GET
			// request.
			ahc.get("https://app.service.example:8384/index.php?",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								// If "flag" or "info" is missing, getString throws; the exception
								// is only printed, and the screen stays open with no message.
								String flag=response.getString("flag");
								String info=response.getString("info");
								if (flag.equals("success")) {
									Toast.makeText(JiebangcarActivity.this, ""+info, Toast.LENGTH_SHORT).show();
									// Result code 11 tells the calling activity that the card was
									// unbound.
									setResult(11);
									finish();
								}else {
									Toast.makeText(JiebangcarActivity.this, info, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							// On a network or HTTP failure the screen closes without calling
							// setResult, so the caller receives the default cancelled result.
							Toast.makeText(JiebangcarActivity.this, "解綁失败！", Toast.LENGTH_SHORT).show();
							finish();
						}
						@Override
						public void onStart() {
							super.onStart();
							// The progress overlay is shown from onStart until onFinish, which
							// runs after either success or failure.
							mBar.setVisibility(View.VISIBLE);
						}
						@Override
						public void onFinish() {
							super.onFinish();
							mBar.setVisibility(View.GONE);
						}
					});
		}
	}
}
