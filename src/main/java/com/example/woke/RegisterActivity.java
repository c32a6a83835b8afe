/*
 * Drives a sign-up screen for either a personal or an enterprise account: it validates the form,
 * requests an SMS code gated by an image captcha, and posts the registration to the server with
 * android-async-http. Glide fetches the captcha image under a timestamp token kept in
 * registrationID, and yzm sends that same token with the SMS request, so refreshing the image
 * changes which token is sent. A successful SMS request starts runnableRef, which ticks once a
 * second through mHandler to show a 60-second countdown on the send button. qiyeornot, toggled by
 * the two tab views, selects both the fields validated and the parameters sent. On success the
 * phone and password go back to the caller with result code 656 and the screen finishes.
 */
package com.example.woke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.dalveRex.view.model.Constant;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every view wired in intview; onClick dispatches on the view id.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText mEphone, mEokcode, mEpsw, mEqiyename, mEzhizhao,
			mEbankno, mEkaihuhang, mEyaoqing, mEdoublepsw, mEnamesd;
	private ImageView imageCode;
	private EditText editimageCode;
	private TextView mTcode, mTok, mT1, mT2;
	private ImageView mIg1, mIg2;
	private RelativeLayout mRel_gren, mRel_qiye,mRelativ;
	private View mLinear, showview, showview1;
	private Intentnet net;
	/**
	 * False selects personal registration (identity_type 1) and true selects enterprise
	 * (identity_type 2); it starts false, so the form is personal until the enterprise tab is
	 * tapped.
	 */
	private boolean qiyeornot;
	private MyApp myapp;
	/**
	 * Time in ms of the last click accepted by fastClick; starting at 0 means the first click
	 * always passes.
	 */
	long lastClick = 0;
	/**
	 * Replaced in intview by the value from Constant.USER_FROM; any value other than 1 makes the
	 * inviter phone mandatory, and it is sent with both the SMS and registration requests.
	 */
	int user_from=1;
	private AlertView mAlertView;
	AlertDialog alertDialog;
	/**
	 * Starts as the JPush registration ID, but imageYzm replaces it with a millisecond timestamp
	 * used as the captcha token, which yzm then sends.
	 */
	String registrationID;
	/**
	 * Receives the phone and then the password on a successful registration and is returned to the
	 * caller under the extra key result.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	Dialog mydialog;
	private String user_nicename;
    private String qiyename;
	private String zhizhao;
	private String bnkno;
	private String kaihuhang;
	private String yaoqing;
	private String getregid;
	private String yaoqingphone;
	/**
	 * Seconds left in the SMS resend countdown; the 911 branch of mHandler resets it to 60.
	 */
	private int jtime = 60;
	/**
	 * The first run happens on a new Thread started after a successful SMS request; later runs are
	 * posted through mHandler. While jtime is above zero each run decrements it and reschedules
	 * itself 1000 ms later, so starting from 60 there are 60 ticks showing 59 down to 0, then one
	 * more run sends 911 to restore the button, about 60 seconds in all.
	 */
	private Runnable runnableRef = new Runnable() {
		public void run() {
			if (jtime == 0) {
				Message msg = new Message();
				msg.what = 911;
				mHandler.sendMessage(msg);
				mHandler.removeCallbacks(runnableRef);
			} else {
				jtime--;
				Message msg = new Message();
				msg.what = 109;
				mHandler.sendMessage(msg);
				mHandler.postDelayed(runnableRef, 1000);
			}
		}
	};
	/**
	 * Created as an Activity field, so it binds to the looper of the thread that builds the
	 * activity and the countdown's view updates run there. Message 911 ends the countdown, 109
	 * shows the remaining seconds, and 1 and 2 show or hide the mRelativ overlay.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 911) {
				mTcode.setText("点击发送验证码");
				mHandler.removeCallbacks(runnableRef);
				// Reset here so the next successful SMS request starts a fresh 60-second count.
				jtime = 60;
				mTcode.setClickable(true);
				mTcode.setBackgroundResource(R.drawable.rect_lightred);
			} else if (msg.what == 109) {
				mTcode.setText("(" + jtime + ")秒后重新发送");
				mTcode.setBackgroundResource(R.drawable.rect_lightgray);
				// Keeps the send button disabled on every tick so no further SMS request can start
				// until 911 arrives.
				mTcode.setClickable(false);
			}else if(msg.what==1){
				mRelativ.setVisibility(View.VISIBLE);
			}else if(msg.what==2){
				mRelativ.setVisibility(View.GONE);
			}
		}; 
	}; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// 极光推送ID
		registrationID = JPushInterface.getRegistrationID(this);
		myapp = (MyApp) this.getApplication();
		getregid=myapp.getregid();
		net = new Intentnet();
		intview();
		// Loads the first captcha image and sets the token before the user can ask for an SMS
		// code.
		imageYzm();

	}

	private void intview() {
		findViewById(R.id.avregister_image_back).setOnClickListener(this);
		findViewById(R.id.avregister_text_backload).setOnClickListener(this);
		mEphone = (EditText) findViewById(R.id.avregister_edit_phone);
		mTcode = (TextView) findViewById(R.id.avregister_text_code);
		mTok = (TextView) findViewById(R.id.avregister_text_ok);
		mT1 = (TextView) findViewById(R.id.register_text1);
		mT2 = (TextView) findViewById(R.id.register_text2);
		mIg1 = (ImageView) findViewById(R.id.register_icon1);
		mIg2 = (ImageView) findViewById(R.id.register_icon2);
		showview = findViewById(R.id.register_geren_show);
		showview1 = findViewById(R.id.register_geren_show1);
		mRel_qiye = (RelativeLayout) findViewById(R.id.reageister_relative_qiye);
		mRel_gren = (RelativeLayout) findViewById(R.id.reageister_relative_geren);
		mRel_qiye.setOnClickListener(this);
		mRel_gren.setOnClickListener(this);
		mTok.setOnClickListener(this);
		mEnamesd = (EditText) findViewById(R.id.avregister_edit_namesd);
		mRelativ=(RelativeLayout) findViewById(R.id.avregister_frame);
		mEokcode = (EditText) findViewById(R.id.avregister_edit_code);
		mEpsw = (EditText) findViewById(R.id.avregister_edit_newpsw);
		mEdoublepsw = (EditText) findViewById(R.id.avregister_edit_doublepsw);
		mLinear = findViewById(R.id.avregister_linear_qiye);
		mTcode.setOnClickListener(this);
		mEyaoqing = (EditText) findViewById(R.id.avregister_edit_yaoqing);
		mEbankno = (EditText) findViewById(R.id.avregister_edit_bankno);
		mEkaihuhang = (EditText) findViewById(R.id.avregister_edit_kaihuhang);
		mEqiyename = (EditText) findViewById(R.id.avregister_edit_qiyename);
		mEzhizhao = (EditText) findViewById(R.id.avregister_edit_zhizhao);
		imageCode = (ImageView)findViewById(R.id.avregister_image_code);
		editimageCode = (EditText) findViewById(R.id.avregister_edit_img);
		
		String appname=getResources().getString(R.string.oem_app_name);
		// The app name string resource is the lookup key, and the value found decides whether the
		// inviter phone is required.
		user_from=Constant.USER_FROM.get(appname);
		// For any app name other than the one tested here, both inviter fields get a required
		// hint.
		if(!appname.equals("中交所")){
			mEyaoqing.setHint("邀请人手机号（必填）");
			mEdoublepsw.setHint("邀请人手机号（必填）");
		}
		imageCode.setOnClickListener(this);
	}

	// 获取验证码
	private void getdatacode(final String phone) {
		// Requests an SMS code without the captcha step, using a persistent cookie store; on a
		// success flag it toasts and starts the countdown.
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				RegisterActivity.this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "Public");
		params.put("a", "sendCode");
		params.put("username", phone);
		ahc.get("https://app.server.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode,
							org.apache.http.Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("短信", "的" + response);
						try {
							if (response.getString("flag").equals("success")) {
								Toast.makeText(RegisterActivity.this,
										"验证码已发送！", Toast.LENGTH_SHORT).show();
								
								// Starts the countdown; after this first run runnableRef
								// reschedules itself through mHandler.
								Thread thread = new Thread(runnableRef);
								thread.start();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
 
					public void onFailure(int statusCode,
							org.apache.http.Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Log.e("response", "失败" + responseString);
					}
 
					public void onStart() {
						super.onStart();
						mRelativ.setVisibility(View.VISIBLE);
					}
 
					public void onFinish() {
						// Runs after both success and failure, so the overlay shown in onStart is
						// always hidden again.
						super.onFinish();
						mTcode.setClickable(true);
						mRelativ.setVisibility(View.GONE);
						Log.e("短信", "的");
					}
				});
	}

	// 注册
	private void registerphone(final String number, final String code,
			final String psw) {
		// The PersistentCookieStore makes cookies saved from earlier requests on this context go
		// out with the registration.
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				RegisterActivity.this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "register");
		params.put("username", number);
		params.put("code", code);
		params.put("password", psw);
		// Reads the push registration ID directly from JPush because the registrationID field now
		// holds the captcha token.
		params.put("registerid", JPushInterface.getRegistrationID(this));
		params.put("user_from", user_from);
		// Personal accounts send the name field as nickname and the inviter from mEdoublepsw;
		// enterprise accounts send the company name as nickname, plus licence and bank fields, and
		// the inviter from mEyaoqing.
		if (!qiyeornot) {
			params.put("identity_type", "1");
			params.put("key", yaoqingphone);
			params.put("user_nicename", user_nicename);
		} else {
			params.put("identity_type", "2");
			params.put("user_nicename", qiyename);
			params.put("bus_licence", zhizhao);
			params.put("bank_name", kaihuhang);
			params.put("card_no", bnkno);
			params.put("key", yaoqing);
		}
		ahc.post("https://app.server.example:8384/index.php?g=api&m=user&a=register", params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("response", "" + response);
				try {
					String flag = response.getString("flag");
					// Only the success and unknow flags are handled; any other flag leaves the
					// screen unchanged and shows no message.
					if (flag.equals("success")) {
						list.add(number);
						list.add(psw);
						Toast.makeText(RegisterActivity.this, "注册成功！",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this,
								LoadActivity.class);
						intent.putStringArrayListExtra("result", list);
						// Result code 656 with the phone and password list hands the credentials
						// back to the activity that started this one for a result.
						setResult(656, intent);
						finish();
					} else if (flag.equals("unknow")) {
						String string = response.getString("info");
						Toast.makeText(RegisterActivity.this, "" + string,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onStart() {
				super.onStart();
				// Greys out and disables the register button while the request is in flight so
				// repeated taps cannot post duplicate registrations; onFinish restores it after
				// success or failure.
				mTok.setBackgroundDrawable(RegisterActivity.this.getResources()
						.getDrawable(R.drawable.rect_lightgray));
				mTok.setClickable(false);
				mRelativ.setVisibility(View.VISIBLE);
			}

			public void onFailure(int statusCode,
					org.apache.http.Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("response", "失败" + responseString);
				Toast.makeText(RegisterActivity.this, "注册失败！",
						Toast.LENGTH_SHORT).show();
			}

			public void onFinish() {
				super.onFinish();
				mTok.setBackgroundDrawable(RegisterActivity.this.getResources()
						.getDrawable(R.drawable.rect_lightred));
				mTok.setClickable(true);
				mRelativ.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avregister_image_back:
			finish();
			break;
		case R.id.avregister_text_backload:
			finish();
			break;
		// Personal tab: hides the enterprise fields, shows the personal-only views and highlights
		// this tab.
		case R.id.reageister_relative_geren:
			mLinear.setVisibility(View.GONE);
			showview.setVisibility(View.VISIBLE);
			showview1.setVisibility(View.VISIBLE);
			mRel_gren.setBackgroundColor(getResources().getColor(
					R.color.lightred));
			mRel_qiye.setBackgroundColor(getResources().getColor(R.color.white));
			mIg1.setImageDrawable(getResources().getDrawable(
					R.drawable.avload_image_geren1));
			mT1.setTextColor(getResources().getColor(R.color.white));
			mIg2.setImageDrawable(getResources().getDrawable(
					R.drawable.avload_image_qiye));
			mT2.setTextColor(getResources().getColor(R.color.fmuserline));
			qiyeornot = false;
			break;
		// Enterprise tab: shows the enterprise fields, hides the personal-only views and swaps the
		// highlight.
		case R.id.reageister_relative_qiye:
			mLinear.setVisibility(View.VISIBLE);
			showview.setVisibility(View.GONE);
			showview1.setVisibility(View.GONE);
			mRel_gren.setBackgroundColor(getResources().getColor(R.color.white));
			mRel_qiye
					.setBackgroundColor(getResources().getColor(R.color.lightred));
			mIg1.setImageDrawable(getResources().getDrawable(
					R.drawable.avload_image_geren));
			mT1.setTextColor(getResources().getColor(R.color.fmuserline));
			mIg2.setImageDrawable(getResources().getDrawable(
					R.drawable.avload_image_qiye1));
			mT2.setTextColor(getResources().getColor(R.color.white));
			qiyeornot = true;
			break;
		case R.id.avregister_image_code:
			// Throttled so quick repeated taps do not keep replacing the captcha token.
			if (!fastClick()) {
				imageYzm();
			}
			break;
		case R.id.avregister_text_code:
			// Checks run in this order: phone not empty, phone passes isMobile, captcha text not
			// empty; only then is the throttled SMS request made.
			String phone = mEphone.getText().toString().trim();
			String imageCode=editimageCode.getText().toString().trim();
			Intentnet intentnet = new Intentnet();
			if (phone.equals("")||phone==null) {
				Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			} else if (!intentnet.isMobile(phone)) {
				Toast.makeText(this, "手机号码不正确！", Toast.LENGTH_SHORT).show();
				return;
			}
			//验证图片验证码不能为空
			if(TextUtils.isEmpty(imageCode)){
				Toast.makeText(this, "请输入图形验证码！", Toast.LENGTH_SHORT).show();
				return;
			}
			Log.e("图形验证码11", "图形验证码11");
			if (!fastClick()) {
				// Both yzm callbacks close this loading dialog.
				mydialog=Util.createLoadingDialog(RegisterActivity.this);
				yzm(phone,imageCode);
			}
			
			break;
		case R.id.avregister_text_ok:
			// 注册信息
			String number = mEphone.getText().toString().trim();
			String code = mEokcode.getText().toString().trim();
			String psw = mEpsw.getText().toString().trim().toString().trim();
			// For personal accounts the inviter phone is read from mEdoublepsw, while the
			// enterprise branch reads it from mEyaoqing.
			yaoqingphone = "" + mEdoublepsw.getText().toString().trim();
			yaoqing=mEyaoqing.getText().toString().trim();
			bnkno=mEbankno.getText().toString().trim();
			kaihuhang=mEkaihuhang.getText().toString().trim();
			qiyename=mEqiyename.getText().toString().trim();
			zhizhao=mEzhizhao.getText().toString().trim();
			user_nicename=mEnamesd.getText().toString().trim();
			// Fields are checked in order and the first failure toasts and returns, so each tap
			// shows at most one message.
			if (!qiyeornot) {
				if (number.equals("")||number==null) {
					Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (!net.isMobile(number)) {
					Toast.makeText(this, "非法的手机号", Toast.LENGTH_SHORT).show();
					return;
				} else if (code.equals("")||code==null) {
					Toast.makeText(this, "请输入手机验证码！", Toast.LENGTH_SHORT).show();
					return;
				} else if (psw.equals("")||psw==null) {
					Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}else if (user_nicename.equals("")||user_nicename==null) {
					Toast.makeText(this, "名字不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (!psw.equals("")&&psw.length()<6) {
					Toast.makeText(this, "密码数必须大于6位！", Toast.LENGTH_SHORT).show();
					return;
				}
				// When user_from is 1 the inviter phone is optional and is sent as typed, which
				// may be empty.
				if(user_from!=1){
					if (yaoqingphone.equals("")||yaoqingphone==null) {
						Toast.makeText(this, "邀请人手机号码不能为空！", Toast.LENGTH_SHORT).show();
						return;
					} else if (!yaoqingphone.equals("") &&!net.isMobile(yaoqingphone)) {
						Toast.makeText(this, "邀请人手机号码不合法！", Toast.LENGTH_SHORT).show();
						return;
					}
					
					Log.e("registerphone", "registerphone1111");
					registerphone(number, code, psw);
				}else{
					Log.e("registerphone", "registerphone3333");
					registerphone(number, code, psw);
				}

			} else {
				if (number.equals("")||number==null) {
					Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (!net.isMobile(number)) {
					Toast.makeText(this, "非法的手机号", Toast.LENGTH_SHORT).show();
					return;
				} else if (code.equals("")||code==null) {
					Toast.makeText(this, "请输入手机验证码！", Toast.LENGTH_SHORT).show();		
					return;
				} else if (psw.equals("")||psw==null) {
					Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if( qiyename.equals("")){
					Toast.makeText(this, "企业名称不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}else if(zhizhao.equals("")){
					Toast.makeText(this, "请输入营业执照！", Toast.LENGTH_SHORT).show();
					return;
				}else if(kaihuhang.equals("")){
					Toast.makeText(this, "请输入开户行", Toast.LENGTH_SHORT).show();
					return;
				}else if(bnkno.equals("")){
					Toast.makeText(this, "请输入银行账号！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Same inviter rule as the personal branch, but read from mEyaoqing; the
				// enterprise branch checks no minimum password length.
				if(user_from!=1){
					if (yaoqing.equals("") || yaoqing==null) {
						Toast.makeText(this, "邀请人手机号码不能为空！", Toast.LENGTH_SHORT).show();
						return;
					}  else if (!yaoqing.equals("") &&!net.isMobile(yaoqing)) {
						Toast.makeText(this, "邀请人手机号码不合法！", Toast.LENGTH_SHORT).show();
						return;
					}
					
					Log.e("registerphone", "registerphone44444");
					registerphone(number, code, psw);
				}else{
					Log.e("registerphone", "registerphone22222");
					registerphone(number, code, psw);
				}
			
			}
			break;
		}
	}
	//图片验证码

	private void imageYzm(){
		// The timestamp is embedded in the image URL and later sent by yzm, so the typed code is
		// always paired with the token of the most recently requested image.
		registrationID=String.valueOf(System.currentTimeMillis());
		String url="https://app.server.example:8384/index.php?s=/Api/Public/captcha/token/"+registrationID;
		Log.e("imageYzm",url);
		Glide.with(this).load(url).into(imageCode);
	}

	//图形验证码后的手机验证码
	private void yzm(String mobile,String imcode){
		// Unlike registration, this request sets no cookie store; it ties the captcha to the
		// request only through the token parameter.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile",mobile);
		params.put("code",imcode);
		params.put("token",registrationID);
		params.put("user_from",user_from);
		Log.e("图形验证码后短信验证码arams",params.toString());
		Log.e("图形验证码后短信验证码url","https://app.server.example:8384/index.php?s=/Api/Public/fetchSingleSms");
		ahc.post("https://app.server.example:8384/index.php?s=/Api/Public/fetchSingleSms",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(mydialog);
				try {
					// Only HTTP 200 is parsed; any other success code closes the dialog and does
					// nothing more.
					if(i==200){
						String  result= new String(bytes,"utf-8");
						Log.e("图形验证码后短信验证码Result",result);
						try {
							JSONObject jsonObject=new JSONObject(result);
							if(jsonObject.getString("flag").equals("success")){
								Toast.makeText(RegisterActivity.this, "验证码已发送！", Toast.LENGTH_SHORT).show();
								Thread thread = new Thread(runnableRef);
								thread.start();
							}else{
								// On a failure flag the server message is read from data.data and
								// shown in an AlertView; a missing data object throws a
								// JSONException, which is only printed.
								if(jsonObject.getJSONObject("data").length()!=0){
									mAlertView = new AlertView("提示",
											jsonObject.getJSONObject("data").getString("data"), null,
											new String[] {"确定"}, null,
											RegisterActivity.this, AlertView.Style.Alert, null);
									mAlertView.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// A network failure only closes the loading dialog, with no message to the user.
				Util.closeDialog(mydialog);
			}
		});

	}

	//防止连点
	public  boolean fastClick() {
		// Returns true and toasts when less than 1000 ms have passed since the last accepted
		// click; only accepted clicks move lastClick. For example, a click accepted at 5000 ms
		// makes a tap at 5600 fail and a tap at 6100 pass. The captcha image and the send-code
		// button share this timer.
		boolean flag=false;
		if (System.currentTimeMillis() - lastClick < 1000) {
			flag=true;
			Toast.makeText(this,"不要点击过快！",Toast.LENGTH_SHORT).show();
		} else {
			lastClick = System.currentTimeMillis();
			flag=false;
		}
		return flag;
	}
	//返回键先关闭弹窗
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press while the AlertView is showing only dismisses it and skips super, so
		// the activity stays open; in every other case the default handling applies.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(mAlertView!=null){
				if(mAlertView.isShowing()){
					mAlertView.dismiss();
					flag = false;
				}else{
					flag = super.onKeyDown(keyCode, event);
				}
			}else{
				flag = super.onKeyDown(keyCode, event);
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
