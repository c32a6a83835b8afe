/*
 * Shows a transfer recipient passed in through the launching intent's extras, collects an amount
 * and a note, and sends a money transfer once the pay password has been confirmed. Tapping the
 * confirm text checks the amount, then either starts CheckpaypswActivity with request code 700 or,
 * when no pay password exists, offers to open PswchangeActivity. onActivityResult then calls
 * paymoney, which sends the transfer request and, on success, opens ZcaipayokActivity and closes
 * this screen. The money and note fields written by the click handler are the values paymoney
 * later sends, and the intent field is reused as the base for later navigation.
 */
package com.example.woke1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.example.woke.CheckpaypswActivity;
import com.example.woke.PswchangeActivity;
import com.example.woke.ZcaipayokActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PaytofriendActivity extends Activity {
	private Intent intent;
	private EditText mEmoney, mEinfo;
	private TextView mTok, mTname, mTphone;
	private ImageView mIView;
	private RelativeLayout mBar;
	/**
	 * Recipient details come from the launching intent; money and note hold the values captured on
	 * the last confirm tap and are what paymoney sends.
	 */
	private String userid, avatar, user_login, user_nicename, money, note;
	private ImageLoader imageLoader;
	private AlertDialog alertDialog;
	private MyApp application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paytofriend);
		application = (MyApp) getApplication();
		intent = getIntent();
		userid = intent.getStringExtra("userid");
		avatar = intent.getStringExtra("avatar");
		user_login = intent.getStringExtra("user_login");
		user_nicename = intent.getStringExtra("user_nicename");

		imageLoader = new ImageLoader(this);
		intview();
	}

	@Override
	protected void onDestroy() {
		// Clears both the loader's stored and in-memory image caches when the screen is destroyed.
		imageLoader.clearCache();
		imageLoader.clearMemoryCache();

		super.onDestroy();
	}

	private void intview() {
		findViewById(R.id.avpayfriend_image_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mBar = (RelativeLayout) findViewById(R.id.avpaysure_progress_bar);
		mEmoney = (EditText) findViewById(R.id.avpaytofriend_edit_money);
		mEinfo = (EditText) findViewById(R.id.avpaytofriend_edit_info);

		mIView = (ImageView) findViewById(R.id.avpaytofriend_image_inco);
		mTname = (TextView) findViewById(R.id.avpaytofriend_text_name);
		mTphone = (TextView) findViewById(R.id.avpaytofriend_text_phone);
		mTphone.setText(user_login);
		mTname.setText(user_nicename);
		imageLoader.DisplayImage("http://" + avatar, mIView, false, true, true,
				0);

		mTok = (TextView) findViewById(R.id.avpaytofriend_text_ok);
		mTok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are captured here because paymoney runs later, from
				// onActivityResult, and must send what was on screen at confirm time.
				money = "" + mEmoney.getText().toString().trim();
				note = "" + mEinfo.getText().toString().trim();
				// more than two digits after the decimal point is rejected
				boolean moneyOverTwoDecimals = false;
				int pos = mEmoney.getText().toString().trim().indexOf('.');
				int length = mEmoney.getText().toString().trim().length();
				// Counts the characters after the first dot: for 12.345, pos is 2 and length is 6,
				// giving 3 decimals and a rejection; 12.5 gives 1 and 12. gives 0, and both are
				// accepted.
				if (pos > -1) {
					if ((length - pos - 1) > 2) {
						moneyOverTwoDecimals = true;
					}
				}

				// Without loaded user data the tap does nothing; with it, a non-empty pay password
				// is required before the amount is checked.
				if (application.getDatas_load() != null) {
					if (application.getDatas_load().getPay_pwd() != null
							&& !application.getDatas_load().getPay_pwd()
							.equals("")) {
						money = "" + mEmoney.getText().toString().trim();
						if (money.equals("")) {
							Toast.makeText(PaytofriendActivity.this, "请输入金额",
									Toast.LENGTH_SHORT).show();
						} else if (moneyOverTwoDecimals) {
							Toast.makeText(PaytofriendActivity.this,
									"金额小数点后最多2位", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(
									PaytofriendActivity.this,
									CheckpaypswActivity.class);
							intent.putExtra("paymoney", money);
							// Request code 700 is matched in onActivityResult; the amount goes
							// along as the paymoney extra.
							startActivityForResult(intent, 700);
						}
					} else {
						Toast.makeText(PaytofriendActivity.this,
								"请设置支付密码", Toast.LENGTH_SHORT).show();
						showPayPswDialog("还未设置支付密码", "前往设置？", 1);
					}
				}

			}
		});
	}

	private void showPayPswDialog(String title, String message, final int mode) {
		alertDialog = new AlertDialog.Builder(PaytofriendActivity.this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Reuses the launching intent, so its recipient extras travel to
						// PswchangeActivity together with name set to 0.
						intent.setClass(PaytofriendActivity.this,
								PswchangeActivity.class);
						intent.putExtra("name", 0);
						startActivity(intent);
						alertDialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A transfer is sent only when the request code is 700, the result code is 600 and the
		// returned paypsw flag is true; any other result leaves the screen unchanged.
		if (requestCode == 700 && resultCode == 600 && data.getBooleanExtra("paypsw", false)) {
			paymoney();
		}

	}

	private void paymoney() {
		if (application.getDatas_load() != null) {
			AsyncHttpClient ahc = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					PaytofriendActivity.this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "order");
			params.put("a", "transfer");
			// The sender id comes from the logged-in user data and the receiver from the userid
			// extra; g, m and a select the server's transfer action.
			params.put("userid", application.getDatas_load().getId());
			params.put("touserid", userid);
			params.put("money", money);
			params.put("note", note);
			Log.e("params", params.toString());
			ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("\u05ea转账", "" + "成功" + response);
					String flag, info;
					try {
						flag = response.getString("flag");
						info = response.getString("info");
						// A flag of success shows the server's info, opens the confirmation screen
						// and finishes; any other flag only shows info. A response without flag or
						// info throws JSONException, which is printed and no message is shown.
						if (flag.equals("success")) {
							Toast.makeText(PaytofriendActivity.this, info,
									Toast.LENGTH_SHORT).show();
							// The reused intent keeps the original extras and gets a new target;
							// user_nicename and money are added for the confirmation screen.
							intent.setClass(PaytofriendActivity.this,
									ZcaipayokActivity.class);
							intent.putExtra("user_nicename", user_nicename);
							intent.putExtra("money", money);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(PaytofriendActivity.this, info,
									Toast.LENGTH_SHORT).show();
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
					// Both failure overloads show the same retry message, covering plain-text and
					// JSON error bodies.
					Toast.makeText(PaytofriendActivity.this, "转账失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					Toast.makeText(PaytofriendActivity.this, "转账失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
					super.onStart();
					// The progress overlay stays visible from request start until onFinish, which
					// runs after success or failure.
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
