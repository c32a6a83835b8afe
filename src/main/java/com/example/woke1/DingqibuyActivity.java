/*
 * Purchase screen for a fixed-term product whose terms arrive as string extras on the launching
 * intent. Setup starts a wallet request that fills in the user's available balance, shows the
 * terms, and attaches a watcher that greys out and disables the buy button when the typed amount
 * is below the minimum or above the loaded balance. Tapping buy checks that the amount is a whole
 * multiple of the minimum, then sends the same intent, redirected, to CheckpaypswActivity. A
 * verified result triggers payintozhcai, which submits the order and, on success, opens
 * ZhcailicaisuecssActivity.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.CheckpaypswActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定期购买界面
 * 
 * @ClassName: DingqibuyActivity
 */
public class DingqibuyActivity extends Activity implements View.OnClickListener {

	/**
	 * The launching intent, reused for the password screen and the success screen, so its original
	 * extras travel along.
	 */
	private Intent intent;
	private MyApp application;
	/**
	 * Balance string from the wallet response; it stays null until that response arrives, and the
	 * watcher relies on that.
	 */
	private String user_money;
	private String product_title;
	private TextView mTsefmoney;
	private TextView mTok;
	private View mProgress;
	/**
	 * Minimum amount truncated to int for the multiple check in onClick; mEmoneys keeps it as a
	 * float for the watcher.
	 */
	private int min_moneys;
	private EditText mEmoney;
	private float mEmoneys;
	private String id;// 理财id
	/**
	 * Amount captured in onClick and read later by payintozhcai.
	 */
	private String money; // 金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingqibuy);
		intent = getIntent();
		application = (MyApp) getApplication();
		intview();
	}

	/**
	 * Starts the wallet request first; its callback runs on the main thread after this method
	 * returns, by which time mTsefmoney is set.
	 */
	private void intview() {
		// 加载数据
		getmywallet();

		String interest = intent.getStringExtra("interest");

		product_title = intent.getStringExtra("product_title");
		String min_money = intent.getStringExtra("min_money");
		// For min_money 100.00, min_moneys becomes 100 and mEmoneys 100.0. min_money must be
		// present and numeric, or parseFloat throws.
		min_moneys = (int) Float.parseFloat(min_money);

		id = intent.getStringExtra("id");
		mEmoneys = Float.parseFloat(min_money);
		String exp_money = intent.getStringExtra("exp_money");
		String date = intent.getStringExtra("date");

		TextView mTlilv = (TextView) findViewById(R.id.avdingqi_text_zhlilv);
		mTlilv.setText("年化收益： " + interest + "%");
		TextView mTdate = (TextView) findViewById(R.id.avdingqi_text_zhdate);
		mTdate.setText("投资期限： " + date + "天");
		TextView mTqitou = (TextView) findViewById(R.id.avdingqi_text_zhqitou);
		mTqitou.setText("起投金额： " + min_money + "元");
		TextView mTlast = (TextView) findViewById(R.id.avdingqi_text_last);
		mTlast.setText("剩余金额： " + exp_money + "元");

		findViewById(R.id.avdingqi_image_back).setOnClickListener(this);
		mTok = (TextView) findViewById(R.id.avdingqibuy_text_buy);
		mTok.setOnClickListener(this);
		mProgress = findViewById(R.id.avdingqibuy_progress);
		mTsefmoney = (TextView) findViewById(R.id.avdingqi_text_selfmoney);
		TextView mTtitle = (TextView) findViewById(R.id.avdingqi_text_title);
		mTtitle.setText(product_title);
		mEmoney = (EditText) findViewById(R.id.avdingqibuy_edit_money);

		mEmoney.addTextChangedListener(watcher);
		mEmoney.setHint("最低起投金额" + min_money + "元");

	}

	/**
	 * Requests the user's wallet by login name with the persisted cookies; nothing is sent without
	 * a loaded user.
	 */
	private void getmywallet() {
		if (application.getDatas_load() != null) {
			AsyncHttpClient ahc = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "user");
			params.put("a", "wallet");
			params.put("username", application.getDatas_load().getUser_login());
			ahc.get("https://service.example:8384/index.php?", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.e("钱包", "" + response);
							try {
								String flag = response.getString("flag");
								if (flag.equals("success")) {
									// The balance sits two levels down, under
									// data.data.user_money.
									JSONObject jsi = response
											.getJSONObject("data").getJSONObject(
													"data");
									user_money = jsi.getString("user_money");
									// Drops the last three characters of the balance for display,
									// so 1200.00 shows as 1200.
									mTsefmoney
											.setText("可用剩余"
													+ user_money.subSequence(
															0,
															user_money
																	.length() - 3)
													+ "元");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							Log.e("response", "失败！" + responseString);
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							Log.e("response", "完成");
						}
					});
		}
	}

	// 监听金额
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Runs after each edit; an empty field leaves the button as it was.
		@Override
		public void afterTextChanged(Editable s) {
			String inputText = "" + mEmoney.getText().toString().trim();
			if (!inputText.equals("")) {
				float inputMoney = Float.parseFloat(inputText);
				// Below the minimum, for example 50 against 100, the button turns grey and stops
				// responding to taps.
				if (mEmoneys > inputMoney) {
					mTok.setTextColor(getResources().getColor(R.color.fmuserline));
					mTok.setClickable(false);
				} else if (user_money != null && Float.parseFloat(user_money) < inputMoney) {
					mTok.setTextColor(getResources().getColor(R.color.fmuserline));
					mTok.setClickable(false);
				} else {

					mTok.setTextColor(getResources().getColor(R.color.lightred));
					mTok.setClickable(true);
				}
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 700 is the request code from onClick; 600 with paypsw true means the password was
		// verified, and only then is the order placed.
		if (requestCode == 700 && resultCode == 600 && data.getBooleanExtra("paypsw", false)) {
			payintozhcai();
		}
	}
	/**
	 * 参与定期
	 */
	private void payintozhcai() {
		// 参与定期
		if (application.getDatas_load() != null) {
			AsyncHttpClient ahc = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "financial");
			params.put("a", "addDingqi");
			// Sends the user id, the amount from onClick and the product id read from the
			// launching intent.
			params.put("userid", application.getDatas_load().getId());
			params.put("money", money);
			params.put("finanid", id);
			Log.e("params", params.toString());
			ahc.get("https://service.example:8384/index.php?", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.e("购买定期", "成功" + response);
							try {
								String flag = response.getString("flag");
								String info = response.getString("info");
								if (flag.equals("success")) {
									// On success the reused intent is pointed at the success
									// screen, with the amount, a buy type and the product title
									// added.
									intent.setClass(DingqibuyActivity.this,
											ZhcailicaisuecssActivity.class);
									intent.putExtra("money", money);
									intent.putExtra("type", "buy");
									intent.putExtra("product_title", product_title);
									startActivity(intent);

								} else {
									Toast.makeText(DingqibuyActivity.this, "买入失败，"+info, Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								// A body without flag or info leaves the outcome unknown, so the
								// user is told to check later rather than that it failed.
								e.printStackTrace();
								Toast.makeText(DingqibuyActivity.this, "买入结果未知，请稍后查看", Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							Toast.makeText(DingqibuyActivity.this, "服务器未响应", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onStart() {
							// The progress view is shown at onStart and hidden again at onFinish.
							super.onStart();
							mProgress.setVisibility(View.VISIBLE);
						}
						@Override
						public void onFinish() {
							super.onFinish();
							mProgress.setVisibility(View.GONE);
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avdingqi_image_back:
			finish();
			break;
		case R.id.avdingqibuy_text_buy:// 确定买入
			money = "" + mEmoney.getText().toString().trim();
			if(money.equals("")){
				Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
			}else{
				
				// The amount must parse as a whole number. For a minimum of 100, 250 fails because
				// 250 % 100 is 50, and 300 passes.
				int parseInt = Integer.parseInt(money);
				if(parseInt<min_moneys){
					Toast.makeText(this, "起投金额需大于"+min_moneys+"元,且为"+min_moneys+"的倍数", Toast.LENGTH_SHORT).show();
				}else if(parseInt%min_moneys>0){
					Toast.makeText(this, "起投金额需大于"+min_moneys+"元,且为"+min_moneys+"的倍数", Toast.LENGTH_SHORT).show();
				}else{//判断是否有密码了，如果有，判断密码是否正确。
					// The password screen gets the amount as paymoney and answers through
					// onActivityResult.
					intent.setClass(this, CheckpaypswActivity.class);
					intent.putExtra("paymoney", money);
					startActivityForResult(intent,700);
					
				}
			}
			
			break;
		default:
			break;
		}
	}

}
