/*
 * Drives a screen that changes either the six-digit payment password or the account password,
 * chosen by the int extra "name" (0 means payment). A payment change is authorized by an SMS code.
 * yzm requests that code using the picture captcha that imageYzm loads, and the captcha token
 * stored in registrationID. An account change sends the old and new passwords instead. runnableRef
 * and mHandler share jtime to lock the send-code button during a 60-second countdown. After a
 * successful payment change, a derived hash of the new password is written into the cached login
 * data.
 */
package com.example.woke;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.GlideApp;
import com.beltetra.method.Md5jarss;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PswchangeActivity extends Activity {

	private RelativeLayout mBar;
	private EditText mEphone;
	private EditText mEold;
	private EditText mEnew;
	private EditText mEnewa;
	/**
	 * Set from the intent in onCreate: 0 selects payment-password mode, and any other value
	 * selects account-password mode.
	 */
	private int pswType;
	/**
	 * Copied from the cached login data at creation, and left null when no login data exists.
	 */
	private String paypsw;
	private MyApp application;
	private TextView mTok;
	private RelativeLayout mRepaysw;
	private AlertView mAlertView;//警告提示框
	/**
	 * Seconds left on the send-code countdown. The runnable decrements it, and message 911 resets
	 * it to 60.
	 */
	private int jtime=60;
	private TextView mTgetcode;
	/**
	 * Each run either decrements jtime, posts 109 to refresh the label and reschedules itself one
	 * second later, or at zero posts 911 to end the countdown. Starting from 60, it takes 60 ticks
	 * to reach 0, and the next run ends it.
	 */
	private Runnable runnableRef = new Runnable() {//发送验证码倒计时
		@Override
		public void run() {
			if (jtime==0) {
				Message msg=new Message();
				msg.what=911;
				mHandler.sendMessage(msg);
				mHandler.removeCallbacks(runnableRef);
			}else {
				jtime--;
				Message msg=new Message();
				msg.what=109;
				mHandler.sendMessage(msg);
				mHandler.postDelayed(runnableRef, 1000);
			}
		}
	};
	
	/**
	 * Created during activity construction on the main thread, so these view updates run there.
	 * 911 ends the countdown, 109 shows the remaining seconds, and 1/2 show or hide the progress
	 * bar.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what==911) {
				mTgetcode.setText("点击发送验证码");
				mHandler.removeCallbacks(runnableRef);
				// Restores the starting value so the next countdown again runs from 60.
				jtime=60;
				mTgetcode.setClickable(true);
				mTgetcode.setBackgroundResource(R.drawable.rect_lightred);
			}else if (msg.what==109) {
				// After the first tick from 60 this reads "(59)" followed by the resend text.
				mTgetcode.setText("("+jtime+")"+"秒后重新发送");
				mTgetcode.setBackgroundResource(R.drawable.rect_lightgray);
				mTgetcode.setClickable(false);
			}else if (msg.what==1) {
				mBar.setVisibility(View.VISIBLE);
			}else if (msg.what==2) {
				mBar.setVisibility(View.GONE);
			}
		};
	};
	 Dialog mydialog;//短信验证码获取加载框
	 /**
	  * Time of the last accepted click, shared by the captcha refresh and the send-code button, so
	  * one throttle covers both.
	  */
	 long lastClick=0;
	 ImageView imageCode;
	 private EditText editimageCode;
	 /**
	  * Holds the captcha token sent by yzm. The push ID assigned in onCreate is replaced at once
	  * by imageYzm.
	  */
	 String registrationID;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pswchange);
		//极光推送获取ID
		registrationID = JPushInterface.getRegistrationID(this);
		// A missing extra yields 0, which means payment-password mode.
		pswType = getIntent().getIntExtra("name", 0);
		application =(MyApp) getApplication();
		 if (application.getDatas_load()!=null) {
			 
			 paypsw=application.getDatas_load().getPay_pwd();
		}
		// Must run before imageYzm, because imageYzm loads into imageCode, which intview assigns.
		intview();
		//第一次进页面 更新图形验证码
		imageYzm();
	}
	private void intview() {
		findViewById(R.id.avpsw_image_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mBar=(RelativeLayout) findViewById(R.id.avpsw_progre_bar);
		mRepaysw=(RelativeLayout) findViewById(R.id.avpsw_relative_paypsw);
		mEphone=(EditText) findViewById(R.id.avpsw_edit_phonecode);
		mTgetcode=(TextView) findViewById(R.id.avpsw_text_getcode);
		mTgetcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without login data the click does nothing. The login field of the cached data is
				// sent as the mobile number.
				if (application.getDatas_load()!=null) {
                    //获取图形验证码
                    String trim = editimageCode.getText().toString().trim();
                    //判断图形验证码是否为空
                    if (TextUtils.isEmpty(trim)) {
                        Toast.makeText(PswchangeActivity.this, "请输入图形验证码！", Toast.LENGTH_SHORT).show();
                    }
                    //判断点击速度是否过快
                    else if (!fastClick()) {
                        //打开短信验证码加载框
                        mydialog = Util.createLoadingDialog(PswchangeActivity.this);
                        //接口控制 获取短信验证码
                        yzm(application.getDatas_load().getUser_login(), trim);
                    }

                }
			}
		});
		//Activity标题
		TextView mTtielt=(TextView) findViewById(R.id.avpsw_text_title);
		//提示文字
		TextView mTatten=(TextView) findViewById(R.id.avpsw_text_attention);
		mEnew=(EditText) findViewById(R.id.avpsw_edit_new);
		mEnewa=(EditText) findViewById(R.id.avpsw_edit_newagain);
		//图形验证码
		imageCode = (ImageView) findViewById(R.id.pay_image_code);
		// Each refresh replaces registrationID, which yzm later sends as the token, so the typed
		// captcha should match the image currently shown.
		imageCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//防止点速过快
				if (!fastClick()) {
					//刷新图形验证码
					imageYzm();
				}
			}
		});

		//图形验证码输入框
		editimageCode = (EditText) findViewById(R.id.pay_edit_img);
		//提示内容不同
		if (pswType==0) {
			mTtielt.setText("修改支付密码");
			mTatten.setText("支付密码为0-9任意6位数");
			//输入类型数字密码
			int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
			mEnew.setInputType(inputType);
			mEnewa.setInputType(inputType);
			//输入框限制长度 6
			mEnew.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			mEnewa.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		}else {
			mTtielt.setText("修改账户密码");
			mTatten.setText("账户密码为6-20位字母或数字");
			mRepaysw.setVisibility(View.GONE);
		}
		//判断 是否显示原支付密码或账户密码
		mEold=(EditText) findViewById(R.id.avpsw_edit_old);
		// Payment mode hides the old-password field because that change is authorized by the SMS
		// code instead.
		if (pswType==0) {
			mEold.setVisibility(View.GONE);
		}
		
		mTok=(TextView) findViewById(R.id.avpsw_text_ok);
		mTok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断是支付密码还是密码
				if (pswType==0) {
					//获取短信验证码
				String authcode = mEphone.getText().toString().trim();
					//获取密码输入
				String newm = mEnew.getText().toString().trim();
				String newa = mEnewa.getText().toString().trim();
					//判断是否为空
				if (TextUtils.isEmpty(authcode)) {
						Toast.makeText(PswchangeActivity.this, "短信验证码不能为空！", Toast.LENGTH_SHORT).show();
					}else if (TextUtils.isEmpty(newm)) {
						Toast.makeText(PswchangeActivity.this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
					}else if (TextUtils.isEmpty(newa)) {
						Toast.makeText(PswchangeActivity.this, "确认密码不能为空！", Toast.LENGTH_SHORT).show();
					}else if (!newm.equals(newa)) {
						Toast.makeText(PswchangeActivity.this, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
					}else {
						//提交修改
					gettextandsend("", newm,authcode);

				}
		}else {
			//获取旧密码
		String oldPwd = mEold.getText().toString().trim();
				//获取密码输入
		String newm = mEnew.getText().toString().trim();
		String newa = mEnewa.getText().toString().trim();
				//判断是否为空
		if (TextUtils.isEmpty(oldPwd)) {
					Toast.makeText(PswchangeActivity.this, "原始密码不能为空！", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(newm)) {
					Toast.makeText(PswchangeActivity.this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(newa)) {
					Toast.makeText(PswchangeActivity.this, "确认密码不能为空！", Toast.LENGTH_SHORT).show();
		}else if (!newm.equals(newa)) {
					Toast.makeText(PswchangeActivity.this, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
		}else {
			//提交修改
		gettextandsend(oldPwd, newm,"");
		}
		}
					
			}
		});
	}

	


	/**
	 * Requests an SMS code for the given username through the sendCode action, and starts the
	 * countdown on a success flag. onFinish re-enables the button whatever the outcome.
	 */
	private void getdatacode(String phone) {
		//验证码发送成功后，发送请求
		AsyncHttpClient ahc=new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "Public");
		params.put("a", "sendCode");
		params.put("username", phone);
		ahc.get("https://app.shop.example:8384/index.php?",params,new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("response", "response"+response);
				try {
					String string = response.getString("flag");
					if (string.equals("success")) {
						//验证码发送成功后提示
						Toast.makeText(PswchangeActivity.this, "验证码已发送！", Toast.LENGTH_SHORT).show();
						//验证码倒计时启动 
                        Thread thread=new Thread(runnableRef);
                        thread.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				mBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				//验证码发送完成后可再次获取
				mTgetcode.setClickable(true);
				//请求结束把加载条隐藏
				mBar.setVisibility(View.GONE);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("response", "失败"+responseString);
			}
		});
	}

	/**
	 * trim carries the SMS code. Nothing is sent unless login data exists and its id parses to a
	 * positive int: "0", "-3" or "abc" all return silently.
	 */
	private void gettextandsend(String old, final String newm, String trim) {
		if (application.getDatas_load()!=null) {
			int intID=0;
			//判定用户Id是否存在
			try {				
				 intID = Integer.parseInt(application.getDatas_load().getId());
					if (intID<=0) {
						return;
					}
				} catch (Exception e) {
					return;
				}
			
			Log.e("Pswchange", "用户id=="+application.getDatas_load().getId());
		 AsyncHttpClient ahc=new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params=new RequestParams();
			params.put("g", "api");
			params.put("m", "user");
			// Payment mode sends updataPaypw with the new password, phone and code. Account mode
			// sends updatapw with the new and old passwords.
			if (pswType==0) {
				
				params.put("a", "updataPaypw");
				params.put("user_id", application.getDatas_load().getId());
				params.put("pay_pwd", newm);
				params.put("phone", application.getDatas_load().getUser_login());
				//调用程序时trim就是验证码
				params.put("code", trim);
			}else {
				
				params.put("a", "updatapw");
				params.put("user_id", application.getDatas_load().getId());
				params.put("user_pass", newm);
				params.put("user_oldpass", old);
			}
			// The action is also repeated in the query string alongside the form parameters.
			ahc.post("https://app.shop.example:8384/index.php?g=api&m=user&a=" + (pswType == 0 ? "updataPaypw" : "updatapw"),params,new JsonHttpResponseHandler(){
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("修改密码response", response.toString());
					try {
						String flg = response.getString("flag");
						String info = response.getString("info");
						if (flg.equals("success")) {
							Toast.makeText(PswchangeActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
							
							// Builds the stored hash as the first 12 characters of MD5("sp_"),
							// then the full MD5 of the new password, then the last 4 of
							// MD5("sp_"). With 32-character digests that gives 12+32+4 = 48
							// characters.
							String get32md5 = Md5jarss.get32MD5("sp_");
							//输入的密码32位加密
							String get32md52 = Md5jarss.get32MD5(newm);
							//从关键码32位md5值的开头截取12位
							String sp1=get32md5.substring(0, 12);
							//从32位md5值的末尾开始截取4位
							String sp11=get32md5.substring(get32md5.length()-4, get32md5.length());
							//输入的密码32位加密的中间部分拼接
							String payPwdHash=sp1+get32md52+sp11;
							//获取用户登录详细信息对象
							if (pswType==0 && application.getDatas_load()!=null) {

							Datas_load datas_load = application.getDatas_load();
							//修改赋值
							datas_load.setPay_pwd(payPwdHash);
								
							}
							
							finish();
						}else {
					    // A non-success flag shows the server's info text. The back key dismisses
					    // this alert through onKeyDown.
					    mAlertView = new AlertView("提示", info, null, new String[]{"确定"}, null,
								PswchangeActivity.this, AlertView.Style.Alert, null);
						       mAlertView.show();
						       
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}
				// The OK button is disabled for the whole request so a change cannot be submitted
				// twice while one is pending.
				@Override
				public void onStart() {
					super.onStart();
					//提交修改时 禁止点击确定按钮
					mBar.setVisibility(View.VISIBLE);
					mTok.setBackgroundResource(R.drawable.rect_lightgray);
					mTok.setClickable(false);
				}
				// Runs after success or failure alike, so OK becomes usable again either way.
				@Override
				public void onFinish() {
					super.onFinish();
					//请求结束后可再次提交
					mBar.setVisibility(View.GONE);
					mTok.setBackgroundResource(R.drawable.rect_lightred);
					mTok.setClickable(true);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Log.e("responseString", "responseString"+responseString);
					Toast.makeText(PswchangeActivity.this, "修改失败！", Toast.LENGTH_SHORT).show();
				}
				
			});
			
		}
		
	}

	//加载图形验证码
	private void imageYzm() {
		// The current time in milliseconds becomes the token, and the same value is embedded in
		// the captcha URL.
		registrationID = String.valueOf(System.currentTimeMillis());
		String url="https://app.shop.example:8384/index.php?s=/Api/Public/captcha/token/"+registrationID;
		Log.e("imageYzm", url);
		// Shows the launcher icon both while loading and when the load fails.
		GlideApp.with(this)
				.load(url)
				.placeholder(R.mipmap.icn__launch_oem)
				.error(R.mipmap.icn__launch_oem)
				.into(imageCode);
	}

	//提交图形验证码并获取短信验证码
	private void yzm(final String mobile, String imcode) {
		// Posts the mobile number, typed captcha and token. The loading dialog is closed in both
		// the success and failure callbacks.
		AsyncHttpClient ahc=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		//用户登录手机号
		params.put("mobile", mobile);
		params.put("code", imcode);
		params.put("token", registrationID);
		Log.e("图形验证码后短信验证码arams", params.toString());
		ahc.post("https://app.shop.example:8384/index.php?s=/Api/Public/fetchSingleSms", params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Util.closeDialog(mydialog);
				try {
					// Only a 200 response body is decoded as UTF-8 and parsed.
					if (statusCode==200) {
						String result = new String(responseBody, "utf-8");
						Log.e("图形验证码后短信验证码Result", result);
						//检测返回的验证码是否发送成功
						try {
							JSONObject jsonObject = new JSONObject(result);
							String flag = jsonObject.getString("flag");
							if (flag.equals("success")) {
								Toast.makeText(PswchangeActivity.this, "验证码已发送！", Toast.LENGTH_SHORT).show();
								//验证码倒计时启动
								Thread thread=new Thread(runnableRef);
								thread.start();
							} else {
								// The message comes from data.data. If that path is absent, the
								// JSONException is caught and only logged, so no alert appears.
								mAlertView = new AlertView("提示",jsonObject.getJSONObject("data").getString("data") , null, new String[]{"确定"}, null,
										PswchangeActivity.this, AlertView.Style.Alert, null);
								mAlertView.show();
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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Util.closeDialog(mydialog);
			}
		});
	}

	//点速判定
	public boolean fastClick() {
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastClick < 1000) {
			Toast.makeText(this,"不要点击过快！",Toast.LENGTH_SHORT).show();
			return true;
		}
		lastClick = nowTime;
		return false;
	}
	//返回键关闭提示框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With an open alert, the first back press only dismisses it and returns false without
		// finishing. Otherwise the default back handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			//提示框关闭
			if(null != mAlertView &&mAlertView.isShowing()){
				mAlertView.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
