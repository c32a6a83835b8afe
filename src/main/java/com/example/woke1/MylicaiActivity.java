/*
 * Shows three amounts for the signed-in user (freeze_money as the total, money and d_money on the
 * two radio buttons) and switches between HuoqiFragment and DingqiFragment. intview hosts both
 * fragments in a FragmentTabHost whose tab bar is hidden, so the radio group acts as the tab bar
 * through onCheckedChanged. getmylicaiinfo fetches the amounts once when the screen is built.
 */
package com.example.woke1;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.fragment.DingqiFragment;
import com.beltetra.fragment.HuoqiFragment;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MylicaiActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;
	private FragmentTabHost mTabHost;
	private RadioButton mRiobhuoqi;
	private RadioButton mRiobdingqi;
	private TextView mThuoording;
	private MyApp application;
	private TextView mTtotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylicai);
		intview();
	}

	private void intview() {
		application = (MyApp) getApplication();
		findViewById(R.id.avmylicai_image_back).setOnClickListener(this);
		mThuoording = (TextView) this.findViewById(R.id.avlicai_text_huoording);
		mTabHost = (FragmentTabHost) this
				.findViewById(android.R.id.tabhost);
		mTabHost.setHorizontalScrollBarEnabled(false);
		mTabHost.setVerticalScrollBarEnabled(false);
		// 实例化TabHost
		mTabHost.setup(this,getSupportFragmentManager(),R.id.avrealtabcontent);
		// The built-in tab widget is hidden and the radio group below takes its place.
		mTabHost.getTabWidget().setVisibility(View.GONE);
		// Tags "avindex3" and "avmonitor3" are the keys onCheckedChanged looks up with
		// findFragmentByTag and casts by type, so tag and fragment class must stay paired.
		mTabHost.addTab(mTabHost.newTabSpec("avindex3").setIndicator("avHome3"), HuoqiFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("avmonitor3").setIndicator("avMessage3"), DingqiFragment.class, null);
		mTabHost.setCurrentTabByTag("avindex3");
		mTtotal = (TextView) findViewById(R.id.avmylicai_text_money);
		mRiobhuoqi = (RadioButton) findViewById(R.id.avradio_index3);
		// Checked before the listener is registered, so no onCheckedChanged runs during setup; the
		// first tab was already selected above.
		mRiobhuoqi.setChecked(true);
		mRiobdingqi = (RadioButton) findViewById(R.id.avradio_monotor3);
		radioGroup = (RadioGroup) findViewById(R.id.avradiogroup3);
		radioGroup.setOnCheckedChangeListener(this);
		getmylicaiinfo();
	}

	/**
	 * Runs only when a logged-in user record exists, otherwise the labels keep their layout text.
	 * The GET carries the route parameters g, m and a plus the user id, and the persistent cookie
	 * store sends any saved session cookies.
	 */
	private void getmylicaiinfo() {
		if (application.getDatas_load() != null) {
			AsyncHttpClient ahc = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "user");
			params.put("a", "myFinancial");
			params.put("userid", application.getDatas_load().getId());
			Log.e("params", params.toString());
			ahc.get("https://app.example:8384/index.php?", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								String flag = response.getString("flag");
								String info = response.getString("info");
								// Any flag other than "success" leaves all three views unchanged.
								if (flag.equals("success")) {
									JSONObject jso = response.getJSONObject(
											"data").getJSONObject("data");
									String freeze_money = ""
											+ jso.getString("freeze_money");
									String money = "" + jso.getString("money");
									String d_money = ""
											+ jso.getString("d_money");
									// Empty or "0" shows 0.00; any other value loses its last
									// three characters, e.g. "25.50000" becomes "25.50".
									if (freeze_money.equals("")
											|| freeze_money.equals("0")) {
										mTtotal.setText("￥" + "0.00" + "元");
									} else {
										String freeze_money1 = freeze_money
												.substring(0, freeze_money
														.length() - 3);
										mTtotal.setText("￥" + freeze_money1
												+ "元");
									}
									// Same rule for money, shown on the first radio button.
									if (money.equals("") || money.equals("0")) {
										mRiobhuoqi.setText("活期： " + "0.00"
												+ "元");
									} else {
										String money1 = money.substring(0,
												money.length() - 3);
										mRiobhuoqi
												.setText("活期： " + money1 + "元");
									}
									// Same rule for d_money, shown on the second radio button.
									if (d_money.equals("")
											|| d_money.equals("0")) {
										mRiobdingqi.setText("定期： " + "0.00"
												+ "元");
									} else {
										String d_money1 = d_money.substring(0,
												d_money.length() - 3);
										mRiobdingqi.setText("定期： " + d_money1
												+ "元");
									}
								}
							} catch (JSONException e) {
								// A missing key or a non-object "data" lands here and shows a
								// load-failure toast.
								e.printStackTrace();
								Toast.makeText(MylicaiActivity.this, "数据加载失败",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onStart() {
							super.onStart();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avmylicai_image_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Detaches whichever of the two tagged fragments already exist, then attaches the chosen one
	 * or adds it the first time, updates the header label and points the tab host at the same tag.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentManager fm = getSupportFragmentManager();
		 // 先判断是否存在
		     HuoqiFragment avindex3 = (HuoqiFragment) fm.findFragmentByTag("avindex3");
		     DingqiFragment avmonitor3 = (DingqiFragment) fm.findFragmentByTag("avmonitor3");

		     FragmentTransaction ft = fm.beginTransaction();

		     /***
		      *  已存在的先detach，显示的時候再attach
		      * 不存在的時候就直接add起来
		      */

		     if(avindex3 !=null){
		         ft.detach(avindex3);
		     }
		     if(avmonitor3 !=null){
		         ft.detach(avmonitor3);
		     }
		     switch(checkedId){

		     case R.id.avradio_index3:
		     	mThuoording.setText("账单");
		     	 if(avindex3 == null){
		              ft.add(R.id.avrealtabcontent3, new HuoqiFragment(), "avindex3");
		          }else{
		              ft.attach(avindex3);
		          }
			       mTabHost.setCurrentTabByTag("avindex3");
		         break;

		     case R.id.avradio_monotor3:
		     	mThuoording.setText("投资记录");
		     	 if(avmonitor3 == null){
		              ft.add(R.id.avrealtabcontent3, new DingqiFragment(), "avmonitor3");
		          }else{
		              ft.attach(avmonitor3);
		          }
			       mTabHost.setCurrentTabByTag("avmonitor3");
		         break;

		      }
	}
}
