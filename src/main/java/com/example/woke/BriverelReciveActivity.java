/*
 * Routes the "result" string that started this screen and, when it is a pay code, runs a two-step
 * payment. intview sends plain ids to FriendinfoActivity, opens any other non-pay-code text with a
 * VIEW intent, and splits a pay code ending in "ZC16" into order, money and payee id. For a pay
 * code, getusername fetches the payee's nickname into user_nicename while the amount is shown. The
 * confirm view checks the pay password through CheckpaypswActivity (request 700). A 600 result
 * with "paypsw" true triggers sendtolaowang, which settles the order and opens ZcaipayokActivity.
 * suborder, subuserid, money and user_nicename carry state between these steps.
 */
package com.example.woke;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke1.FriendinfoActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BriverelReciveActivity extends Activity {

	private MyApp application;
	private String result;
	private ArrayList<String> list = new ArrayList<String>();
	private String[] splits;
	private TextView mTsure;
	private TextView mTcancl;
	private RelativeLayout mLayout;
	/**
	 * Set only when result parses as a pay code; it gates the amount display and the nickname
	 * request at the end of intview.
	 */
	private boolean isPayCode;
	private String order;
	private String money;
	private String userid;
	private TextView mTlaowang;
	
	/**
	 * suborder and subuserid are filled from order and userid and are the ids sent by both network
	 * requests; subuserid is the payee, not the logged-in user.
	 */
	private String suborder;
	private String subuserid;
	/**
	 * Filled only by a successful getusername response and forwarded to ZcaipayokActivity after
	 * payment.
	 */
	private String user_nicename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_briverel_recive);
		
		application = (MyApp) getApplication();
		// Every routing decision in intview depends on this extra.
		result = getIntent().getStringExtra("result");
		intview();
		
	}

		private void sendtolaowang() {
			
			// Without logged-in user data no request is sent and nothing is shown.
			if (application.getDatas_load()!=null) {
				AsyncHttpClient ahc = new AsyncHttpClient();
				// A persistent cookie store is used so that cookies kept from earlier requests go
				// out with this call.
				PersistentCookieStore myCookieStore = new PersistentCookieStore(
						this);
				ahc.setCookieStore(myCookieStore);
				RequestParams params = new RequestParams();
				params.put("g", "api");
				params.put("m", "order");
				params.put("a", "getzcsm");

				params.put("order_id", suborder);
				// Here user_id is the payer, the logged-in user; getusername sends the payee's id
				// under the same key instead.
				params.put("user_id", application.getDatas_load().getId());
				
				ahc.get("https://service.example:8384/index.php?", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									String flag = response.getString("flag");
									String info = response.getString("info");

									if (flag.equals("success")) {
										Toast.makeText(BriverelReciveActivity.this, "付款成功！", Toast.LENGTH_SHORT).show();
										// The nickname comes from getusername and the money from
										// the split pay code, so both must have been set before
										// payment succeeds.
										Intent intent =new Intent(BriverelReciveActivity.this,ZcaipayokActivity.class);
										intent.putExtra("user_nicename", user_nicename);
										intent.putExtra("money", money);
										startActivity(intent);
										finish();
										
									
									}else {
										
										Toast.makeText(BriverelReciveActivity.this, ""+info, Toast.LENGTH_SHORT).show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(BriverelReciveActivity.this, "付款失败！", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onStart() {

								super.onStart();

							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers,
										responseString, throwable);
								Toast.makeText(BriverelReciveActivity.this, "付款失败！", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFinish() {
								super.onFinish();

							}

						});
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode,
				int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// 700 matches the request started by the confirm button; the call proceeds only on
			// result code 600 with a true "paypsw" extra.
			if (requestCode == 700 && resultCode == 600 && data.getBooleanExtra("paypsw", false)) {

				
				sendtolaowang();
			}
		}
		
		
		
	private TextView mTmoney;
	private void intview() {

		mTlaowang = (TextView) findViewById(R.id.avzhongcai_text_laowang);
		// Progress overlay shown while the nickname request runs and hidden when it finishes.
		mLayout = (RelativeLayout) findViewById(R.id.frame_zcreciver_pro);
		mTcancl = (TextView) findViewById(R.id.avzhongcai_text_cancel);
		mTcancl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		findViewById(R.id.avzhongcai_image_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		mTsure = (TextView) findViewById(R.id.avzhongcai_text_ok);
		mTsure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A missing user-data object does nothing; present data with a null id sends the
				// user to LoadActivity instead.
				if (application.getDatas_load()!=null) {
					
					if (application.getDatas_load().getId()!=null) {
						// The pay code's payee id is compared with the logged-in id so a user
						// cannot pay their own code.
						if (subuserid.equals(application.getDatas_load().getId())) {
							Toast.makeText(BriverelReciveActivity.this, "不能向自己支付", Toast.LENGTH_SHORT).show();
						}else {
							Intent intent1 =new Intent(BriverelReciveActivity.this,CheckpaypswActivity.class);
							intent1.putExtra("paymoney", money);
							// The amount from the pay code is handed over so the password screen
							// can show it; the result arrives in onActivityResult.
							startActivityForResult(intent1, 700);
						}
					
					} else {
						Intent intent =new Intent(BriverelReciveActivity.this,LoadActivity.class);
						startActivity(intent);
					}	
				}
			}
		});
		
		
		// A non-empty string that contains neither "ZC16" nor "http" is treated as a user id, e.g.
		// "1024" opens that friend's profile and this screen closes.
		if (result.length()>0&&!result.contains("ZC16")&&!result.contains("http")) {
			
			Intent intent = new Intent(this, FriendinfoActivity.class);

			intent.putExtra("userid", result);
			intent.putExtra("closed", 1);
			startActivity(intent);
			finish();
			
		}else if(result.length()>5&&result.substring(result.length()-4,result.length()).equals("ZC16")) {
			splits = result.split(",");
			// With fewer than three comma parts, e.g. "ABZC16", the raw text is shown and the
			// screen closes; return skips the pay-code setup below.
			if (splits.length < 3) {
				Toast.makeText(this, ""+result, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			order = splits[0];
			money = splits[1];
			userid = splits[2];
			isPayCode=true;

		} else {
			{
				Intent intent = new Intent();
		         intent.setAction("android.intent.action.VIEW"); 
		         Uri content_url = Uri.parse(result);   
		         intent.setData(content_url);
		         // If no app can handle the URI the exception is only logged; the toast and finish
		         // still run.
		         try {
		         	startActivity(intent);
		         } catch (ActivityNotFoundException e) {
		         	e.printStackTrace();
		         }
		         Toast.makeText(this, ""+result, Toast.LENGTH_SHORT).show();
		         finish();
		         Log.e("ds","ds");
		         }
			}
		
		
	// Only the pay-code branch reaches this block; the other branches already called finish() but
	// the method keeps running to here.
	if (isPayCode) {
		// substring over the full length yields the whole string, so suborder and subuserid equal
		// order and userid.
		suborder=order.substring(0, order.length());
		subuserid=userid.substring(0, userid.length());
		
		Log.e("ordsuborderer", suborder+"   "+money+"  "+subuserid);
		mTmoney = (TextView) findViewById(R.id.avzhongcai_text_money);
		if (isPayCode) {
			mTmoney.setText("￥"+money);
		}
		
		getusername();
	}
		
	}
	/**
	 * 获取收款方的昵称
	 */
	private void getusername() {

		AsyncHttpClient ahc = new AsyncHttpClient();

		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "order");
		params.put("a", "getzcsk");

		// The order id and the payee id identify whose nickname is returned.
		params.put("order_id", suborder);
		
		params.put("user_id", subuserid);
		
		ahc.get("https://service.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("sdf 2112", ""+response);
						try {
							String flag = response.getString("flag");
							String info = response.getString("info");

							if (flag.equals("success")) {
								 // The nickname sits two levels deep, under
								 // data.data.user_nicename.
								 JSONObject jsonObject = response.getJSONObject("data"); 
								 JSONObject jsonObject2 = jsonObject.getJSONObject("data"); 
								
								 user_nicename = jsonObject2.getString("user_nicename");
								mTlaowang.setText(user_nicename+"向你收取");
								
							
							}else {
								// A non-success flag or malformed JSON closes the screen, so the
								// user cannot pay without a resolved payee.
								finish();
								Toast.makeText(BriverelReciveActivity.this, ""+info, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							finish();
							Toast.makeText(BriverelReciveActivity.this, "付款失败！", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onStart() {

						super.onStart();
						mLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers,
								responseString, throwable);
						// An HTTP failure only shows a toast and leaves the screen open, unlike
						// the non-success and parse-error paths.
						Toast.makeText(BriverelReciveActivity.this, "付款失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mLayout.setVisibility(View.GONE);
					}

				});
	
	}
	
	
}
