/*
 * Runs the phone-and-password login screen. After local checks, loadphone posts the credentials
 * together with the JPush registration ID. On a "success" flag it parses the nested user record
 * with Gson into MyApp, posts a Datas_event2 on EventBus, saves the phone and password in the
 * "loaduser" preferences, and returns result 658 carrying the phone. The isresutlr flag records
 * that success; until it is set, every onStop posts a Datas_event2 with str1 "0". The registration
 * screen is started for a result, and the phone and password it returns prefill the input fields.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Datas_event2;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadActivity extends Activity {

	private TextView mTok;
	private EditText mEphone, mEpsw;
	private Intentnet net;
	private SharedPreferences sharep;
	private Intent intent;
	private MyApp application;

	/**
	 * isresutlr is set to true only in the login success path, just before finish, so the onStop
	 * that follows skips posting the "0" event.
	 */
	private boolean isresutlr=false;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		sharep = getSharedPreferences("loaduser", MODE_PRIVATE);
		application = (MyApp) getApplication();
		intent = getIntent();
		net = new Intentnet();
		intview();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// onStop also runs when this screen is covered, for example by registration or the
		// forgotten-password screen, so the "0" event can be posted several times before a login
		// succeeds.
		if (isresutlr==false) {
			Datas_event2 data=new Datas_event2();
			data.str1="0";
	        EventBus.getDefault().post(data);
		}
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// 659 is the request code used to start RegisterActivity. Its "result" list is read as the
    	// phone at index 0 and the password at index 1.
    	if (requestCode==659 && resultCode==656) {
    		ArrayList<String> result=data.getStringArrayListExtra("result");
			mEphone.setText(result.get(0));
			mEpsw.setText(result.get(1));
		}
    }
	private void intview() {
		// This local net shadows the field of the same name, and the click listener below uses the
		// local one.
		Intentnet net = new Intentnet();
		mEphone = (EditText) findViewById(R.id.avload_edit_phone);
		mEpsw = (EditText) findViewById(R.id.avload_edit_psw);
		mTok = (TextView) findViewById(R.id.avload_text_ok);
		// The phone number saved by the last successful login prefills the phone field; the saved
		// password is not prefilled.
		String name = sharep.getString("name", "");
		if (!name.equals("")) {
			mEphone.setText(name);
		}
		mTok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = mEphone.getText().toString().trim();
				String psw = mEpsw.getText().toString().trim();

				// The checks run in order: phone not empty, phone format valid, password not
				// empty, then network connected. loadphone is called only when all four checks
				// pass, and each failing check shows its own message.
				if (!phone.equals("") && phone != null) {
					if(net.isMobile(phone)==false){
						Toast.makeText(LoadActivity.this, "非法的手机号", Toast.LENGTH_SHORT)
						.show();
					}else if (net.isMobile(phone)==false) {
						Toast.makeText(LoadActivity.this, "非法的手机号码！",
								Toast.LENGTH_SHORT).show();
					} else if (!psw.equals("") && psw != null) {
						if (net.isNetworkConnected(LoadActivity.this))
							loadphone(phone, psw);
						else
							Toast.makeText(LoadActivity.this, "请检查您的网络！",
									Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(LoadActivity.this, "密码不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LoadActivity.this, "手机号码不能为空！",
							Toast.LENGTH_SHORT).show();

				}
			}
		});
		findViewById(R.id.avload_text_forget).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LoadActivity.this,
								ForgetpswActivity.class);
						startActivity(intent);
					}
				});

		findViewById(R.id.avload_image_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		findViewById(R.id.avload_text_toRegister).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent=new Intent(LoadActivity.this,RegisterActivity.class);
				 // Starting with request code 659 lets onActivityResult prefill the login fields
				 // from the registration result.
				 startActivityForResult(intent, 659);
			}
		});

	}

	/**
	 * 登陆
	 */
	private void loadphone(final String phone, final String psw) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		// The push registration ID is sent with the login as "registerid" and is logged here as
		// well.
		Log.e("login","---"+ JPushInterface.getRegistrationID(this));
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "login");
		params.put("username", phone);
		params.put("password", psw);
		params.put("registerid", JPushInterface.getRegistrationID(this));
		ahc.post("https://app.service.example:8384/index.php?g=api&m=user&a=login", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						Log.e("登录dd数据", "" + response);
						getCookieText();
						try {

							String flag = response.getString("flag");
							String info = response.getString("info");
							if (flag.equals("success")) {

								// The user record sits two levels deep: "data" is an object whose
								// own "data" field is a JSON string, which Gson then parses into
								// Datas_load.
								JSONObject data = response.getJSONObject("data");
								String da = data.getString("data");
								Gson gson = new Gson();
								Datas_load datas_load = gson.fromJson(da,
										Datas_load.class);
								application.setDatas_load(datas_load);
								Toast.makeText(LoadActivity.this, "登录成功！",
										Toast.LENGTH_SHORT).show();
								// This success event leaves str1 unset, unlike the "0" event
								// posted from onStop.
								Datas_event2 data2=new Datas_event2();
								EventBus.getDefault().post(data2);
								SharedPreferences.Editor edit = sharep.edit();
								edit.putString("name", phone);
								edit.putString("password", psw);
								edit.putString("load", "load");
								// commit writes the preferences synchronously, so the saved phone
								// number is available for prefilling as soon as this screen
								// closes.
								edit.commit();
								isresutlr=true;
								intent.putExtra("phone", phone);
								// The starting intent is returned with result code 658 and the
								// phone number added as the "phone" extra.
								setResult(658, intent);
								finish();

							}else {
								Toast.makeText(LoadActivity.this, "登录失败！"+info,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A missing "flag", "info" or "data" field makes getString or
							// getJSONObject throw, which is reported as a failed login.
							Toast.makeText(LoadActivity.this, "登录失败！",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(LoadActivity.this, "登录失败！服务器未响应",
								Toast.LENGTH_SHORT).show();
						Log.e("response", "失败" + responseString);
					}

					@Override
					public void onStart() {
						super.onStart();
						// The login button is greyed out and made unclickable for the length of
						// the request; onFinish restores it after either success or failure.
						mTok.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.rect_lightgray));
						mTok.setClickable(false);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Log.e("d", "d");
						mTok.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.rect_lightred));
						mTok.setClickable(true);
					}
				});

	}

	/**
	 * Builds a new persistent cookie store and returns the cookies it currently holds.
	 */
	private List<Cookie> getCookieText() {

		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);

		return myCookieStore.getCookies();
	}
}
