/*
 * Shows the logged-in user's demand-savings balance, total proceeds and yesterday's proceeds,
 * fetched by one GET in getpersonhuoqi. The balance string is also kept for the transfer-out
 * button, which checks and parses it before opening the withdrawal screen. Transfer in and out
 * both start activities for result, and any result triggers a fresh fetch, so the figures update
 * after each transfer.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 存钱罐页面
 * */
public class ZhcaihuoqiActivity extends Activity implements View.OnClickListener{
	private TextView mTyesterday,mTtotl,mTmoney;
	private MyApp application;
	/**
	 * One intent reused for both transfers, so the "totalmoney" extra added for transfer-out stays
	 * on it for later transfer-in launches.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhcaihuoqi);
		application=(MyApp)getApplication();
		intent=new Intent();
		intview();
	}
	private void intview(){
		findViewById(R.id.avzhcaihuoqi_image_back).setOnClickListener(this);
		findViewById(R.id.avzhcaihuoqi_text_in).setOnClickListener(this);
		findViewById(R.id.avzhcaihuoqi_text_out).setOnClickListener(this);
		mTyesterday=(TextView)findViewById(R.id.avzhcaihuoqi_text_yesterday);
		mTtotl=(TextView)findViewById(R.id.avzhcaihuoqi_text_total);
		mTmoney=(TextView)findViewById(R.id.avzhcaihuoqi_text_money);
		getpersonhuoqi();
	}
	
	/*获取用户活期信息*/
	private void getpersonhuoqi(){
		// No request is sent without login data; the labels and totalmoney then stay unset.
		if(application.getDatas_load()!=null){
			final AsyncHttpClient ahc=new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
			ahc.setCookieStore(myCookieStore);  
			RequestParams params=new RequestParams();
			params.put("g", "api");
			params.put("m", "financial");
			params.put("a", "huoqiDetail");
			params.put("userid", application.getDatas_load().getId());
			Log.e("params", params.toString());
			ahc.get("https://app.finance.example:8384/index.php?", params, new JsonHttpResponseHandler(){
				public void onStart() {
					super.onStart();
				}

				public void onFinish() {
					super.onFinish();
				}

				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("定期","成功"+response);
					try {
						String flag=response.getString("flag");
						response.getString("info");
						if(flag.equals("success")){
							JSONObject jsonobj=response.getJSONObject("data");
							JSONObject json=jsonobj.getJSONObject("data");
							json.getString("id");
							json.getString("type");
							String money=json.getString("money");
							String total_proceeds=json.getString("total_proceeds");
							String yesterday=json.getString("yesterday");
							json.getString("finan_id");
							json.getString("userid");
							json.getString("createdate");
							String moneytext,proceedstext;
							// Decides trimming from the balance alone: "12.50" has length 5 and
							// the point at 2, 5-2=3>2, so it becomes "12"; "1.5" gives 2 and is
							// kept whole.
							if(money.contains(".")&&money.length()-money.indexOf(".")>2){
							  moneytext = money.substring(0, money.length()-3);
							  // When the balance is trimmed, the proceeds figures are each trimmed
							  // by their own test in withoutCents; in the else branch yesterday
							  // stays as received.
							  proceedstext = withoutCents(total_proceeds);
							  yesterday = withoutCents(yesterday);
							}else{
                              moneytext = money;
                              proceedstext = total_proceeds;
							}
							// Kept for the transfer-out check; totalmoney1 holds the shown
							// proceeds text.
							totalmoney=moneytext;
							totalmoney1=proceedstext;
							mTmoney.setText(moneytext);
							mTyesterday.setText(yesterday);
							mTtotl.setText(proceedstext);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				};

				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Toast.makeText(ZhcaihuoqiActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03b4\ufffd\ufffd\u04e6", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	/** The money text without its last three characters when its point has two or more characters after it. */
	private static String withoutCents(String money){
		// Example: "8.50" has the point at 1 and length 4, 4-1=3>2, so "8" is returned.
		return money.contains(".")&&money.length()-money.indexOf(".")>2 ? money.substring(0, money.length()-3) : money;
	}
	private String totalmoney;
	private String totalmoney1;

	/**
	 * Refreshes after any returning activity, whatever the request or result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getpersonhuoqi();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avzhcaihuoqi_image_back:
			finish();
			break;
		case R.id.avzhcaihuoqi_text_in://转入
			intent.setClass(this, ZhcailicaiinActivity.class);
			startActivityForResult(intent, 10);
			break;
		case R.id.avzhcaihuoqi_text_out://转出
			// totalmoney is null until a successful fetch, which leads to the toast below; the
			// pattern is checked before parseFloat.
			if(!TextUtils.isEmpty(totalmoney)&&totalmoney.matches("\\d*|\\d*.|^[1-9]\\d*.\\d*|0.\\d*[1-9]|0?.0+|0")){
				float f=Float.parseFloat(totalmoney);
				// A parsed balance of 0 is refused with a message instead of opening the
				// withdrawal screen.
				if(f>0){
				intent.setClass(this, ZhcailicaioutActivity.class);
				// Passed as a float extra, so the withdrawal screen receives the trimmed
				// whole-number balance.
				intent.putExtra("totalmoney", f);
				startActivityForResult(intent, 10);
				}else{
					Toast.makeText(this, "账户余额不足", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "收益金额"+totalmoney+"过小,暂不支持转出", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}
}
