/*
 * Shows the wallet balance, first from the "user_money" intent extra and then refreshed from the
 * server each time the screen resumes. onResume calls getmywallet, which needs the application's
 * Datas_load with a non-empty user login and subscribes mWalletObserver through HttpMethods. The
 * observer keeps a single Disposable, which onDestroy releases. Clicks open the recharge,
 * withdrawal and details screens, while getpayid creates an order over HTTP and passes its id and
 * platform to ChongzhiActivity.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.UserWallet;
import com.http.HttpMethods;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.CongziPassActivity;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**我的钱包界面
 */
public class MywalletonlvieActivity extends Activity implements View.OnClickListener{
	private TextView mTczhi,mTtixian,mTlist,mTmoney;
	private ProgressBar mBar;
	private String user_money,user_proceeds;
	private MyApp application;
	/**
	 * Subscription for the latest wallet request; onSubscribe replaces it so only the newest
	 * request stays live, and onDestroy disposes it.
	 */
	private Disposable mWalletDisposable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywalletonlvie);
		final Intent intent=getIntent();
		// These extras feed the balance text in intview right away, before the server refresh in
		// onResume has answered.
		user_money=intent.getStringExtra("user_money");
		user_proceeds=intent.getStringExtra("user_proceeds");
		application = (MyApp) getApplication();
		intview();//初始化界面

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate also refetches the balance when the user comes
		// back from the recharge or withdrawal screens.
		getmywallet();
	}
	@Override
	protected void onDestroy() {
		// Disposing before super.onDestroy stops a late wallet response from reaching the observer
		// and its views after the screen is gone.
		if (mWalletDisposable != null) {
			mWalletDisposable.dispose();
		}
		super.onDestroy();
	}
	/**初始化控件
	 */
	private void intview()
	{
		findViewById(R.id.avmywalletonlive_image_back).setOnClickListener(this);//返回
		mBar = (ProgressBar) findViewById(R.id.avmyonlive_progre_bar);
		mTmoney=(TextView)findViewById(R.id.avmywa_onlive_money);
		mTczhi=(TextView)findViewById(R.id.avmywa_onlive_chongzhi);
		mTtixian=(TextView)findViewById(R.id.avmywa_onlive_tixian);
		mTlist=(TextView)findViewById(R.id.avmywa_onlive_listlist);
		mTlist.setOnClickListener(this);
		mTczhi.setOnClickListener(this);
		mTtixian.setOnClickListener(this);
		mTmoney.setText("￥"+user_money);


	}
	/**
	 * Creates an order for a fixed amount "1" on the given platform. On flag "success" it reads
	 * data.data.order_id and platform and opens ChongzhiActivity with money 1. On "unknow" it
	 * toasts the server's info, and any other flag does nothing. No request is sent without
	 * Datas_load.
	 */
	private void getpayid(String  platform){
		Datas_load datas_load=application.getDatas_load();
		if (datas_load!=null){
			AsyncHttpClient ahc= new AsyncHttpClient();
			// The persistent store lets this request send the cookies saved by earlier requests.
			PersistentCookieStore myCookieStore=new PersistentCookieStore(MywalletonlvieActivity.this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params= new RequestParams();
			params.put("g", "api");
			params.put("m", "order");
			params.put("a", "createorder");
			params.put("user_id", application.getDatas_load().getId());
			params.put("money", "1");
			params.put("platform", platform);
			ahc.get("https://app.wallet.example:8384/index.php?", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						String flag = response.getString("flag");
						if (flag.equals("success")) {

							// The order fields sit two levels deep, under data and then data
							// again.
							JSONObject json = response.getJSONObject("data").getJSONObject("data");
							String order_id = json.getString("order_id");
							String playform = json.getString("platform");
							Intent intent = new Intent();
							intent.setClass(MywalletonlvieActivity.this, ChongzhiActivity.class);
							intent.putExtra("money", 1);
							intent.putExtra("order_id", order_id);
							intent.putExtra("playform",playform);
							startActivity(intent);
						}else if (flag.equals("unknow")){
							String info = response.getString("info");
							Toast.makeText(MywalletonlvieActivity.this, info, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						// A missing field, such as order_id, lands here and is only printed, with
						// no toast and no navigation.
						e.printStackTrace();

					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Toast.makeText(MywalletonlvieActivity.this, "数据失败！", Toast.LENGTH_SHORT).show();
					Log.e("借给他是吧dd", "失败"+responseString);
				}

				@Override
				public void onStart() {
					super.onStart();
					// onFinish follows both success and failure, so the bar is hidden again either
					// way.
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
	/*按钮监听
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()){
			case R.id.avmywalletonlive_image_back:
				finish();
				break;
			case R.id.avmywa_onlive_chongzhi://充值
				intent= new Intent(this, CongziPassActivity.class);
				startActivity(intent);
				break;
			case R.id.avmywa_onlive_tixian://提现
				intent= new Intent(this, TixianActivity.class);
				startActivity(intent);
				break;
			case R.id.avmywa_onlive_listlist://明细
				intent= new Intent(this, ZcailistActivity.class);
				startActivity(intent);
				break;
		}

	}

	/**
	 * Receives the wallet from HttpMethods, parses both amounts as doubles, shows the money and
	 * stores both formatted strings.
	 */
	private Observer<UserWallet> mWalletObserver = new Observer<UserWallet>() {
		@Override
		public void onSubscribe(Disposable d) {
			// A new subscription from a later onResume cancels the previous one.
			if (mWalletDisposable != null) {
				mWalletDisposable.dispose();
			}
			mWalletDisposable = d;

		}

		@Override
		public void onNext(UserWallet value) {
			if (value != null){
				double money;
				double proceeds;
				try {
					money = Double.valueOf(value.getUser_money());
					proceeds = Double.valueOf(value.getUser_proceeds());
				} catch (NumberFormatException e) {
					// If either amount fails to parse, the shown text and the stored fields keep
					// their previous values.
					Toast.makeText(MywalletonlvieActivity.this, "钱包余额获取失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// The label uses user_money_f, while the stored fields use user_money_f2, so the
				// two strings can be formatted differently.
				String format = getString(R.string.user_money_f);
				mTmoney.setText(String.format(format,money));
                format = getString(R.string.user_money_f2);
                user_money = String.format(format , money);
                user_proceeds = String.format(format,proceeds);
			}
		}

		@Override
		public void onError(Throwable e) {
			Toast.makeText(MywalletonlvieActivity.this, "钱包余额获取失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete() {

		}
	};

	/**
	 * Sends nothing when there is no Datas_load or the login is empty, and the balance from the
	 * extra then stays on screen.
	 */
	private void getmywallet(){
		Datas_load datas_load=application.getDatas_load();
		if (datas_load!=null) {
			final String userLogin = datas_load.getUser_login();
			if (!TextUtils.isEmpty(userLogin))
				HttpMethods.getInstance().userWallet(mWalletObserver,userLogin);
		}
	}
}
