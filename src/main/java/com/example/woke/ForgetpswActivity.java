package com.example.woke;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.Intentnet;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：手机号 + 图形验证码 + 短信验证码，重设登录密码
 */
public class ForgetpswActivity extends Activity {

	private RelativeLayout mBar;
	private EditText mEphone;
	private EditText mEimgcode;
	private EditText mEcode;
	private EditText mEnew;
	private EditText mEnewa;
	private TextView mTgetcode;
	private TextView mTok;
	private ImageView imageCode;
	private String registrationID;
	private Dialog mydialog;
	private long lastClick = 0;
	private int jtime = 60;
	private Runnable runnableRef = new Runnable() {//发送验证码倒计时
		@Override
		public void run() {
			if (jtime == 0) {
				mHandler.sendEmptyMessage(911);
				mHandler.removeCallbacks(runnableRef);
			} else {
				jtime--;
				mHandler.sendEmptyMessage(109);
				mHandler.postDelayed(runnableRef, 1000);
			}
		}
	};

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 911) {
				mTgetcode.setText("点击发送验证码");
				jtime = 60;
				mTgetcode.setClickable(true);
				mTgetcode.setBackgroundResource(R.drawable.rect_lightred);
			} else if (msg.what == 109) {
				mTgetcode.setText("(" + jtime + ")" + "秒后重新发送");
				mTgetcode.setBackgroundResource(R.drawable.rect_lightgray);
				mTgetcode.setClickable(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpsw);
		intview();
		imageYzm();
	}

	private void intview() {
		findViewById(R.id.avforget_image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBar = (RelativeLayout) findViewById(R.id.avforget_progress_bar);
		mEphone = (EditText) findViewById(R.id.avforget_edit_phone);
		mEimgcode = (EditText) findViewById(R.id.avforget_edit_imgcode);
		mEcode = (EditText) findViewById(R.id.avforget_edit_code);
		mEnew = (EditText) findViewById(R.id.avforget_edit_new);
		mEnewa = (EditText) findViewById(R.id.avforget_edit_newagain);
		imageCode = (ImageView) findViewById(R.id.avforget_image_code);
		imageCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!fastClick()) {
					imageYzm();
				}
			}
		});
		mTgetcode = (TextView) findViewById(R.id.avforget_text_getcode);
		mTgetcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = mEphone.getText().toString().trim();
				String imgcode = mEimgcode.getText().toString().trim();
				if (!new Intentnet().isMobile(phone)) {
					Toast.makeText(ForgetpswActivity.this, "非法的手机号码！", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(imgcode)) {
					Toast.makeText(ForgetpswActivity.this, "请输入图形验证码！", Toast.LENGTH_SHORT).show();
				} else if (!fastClick()) {
					mydialog = Util.createLoadingDialog(ForgetpswActivity.this);
					yzm(phone, imgcode);
				}
			}
		});
		mTok = (TextView) findViewById(R.id.avforget_text_ok);
		mTok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = mEphone.getText().toString().trim();
				String code = mEcode.getText().toString().trim();
				String newm = mEnew.getText().toString().trim();
				String newa = mEnewa.getText().toString().trim();
				if (!new Intentnet().isMobile(phone)) {
					Toast.makeText(ForgetpswActivity.this, "非法的手机号码！", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(code)) {
					Toast.makeText(ForgetpswActivity.this, "短信验证码不能为空！", Toast.LENGTH_SHORT).show();
				} else if (newm.length() < 6 || newm.length() > 20) {
					Toast.makeText(ForgetpswActivity.this, "账户密码为6-20位字母或数字", Toast.LENGTH_SHORT).show();
				} else if (!newm.equals(newa)) {
					Toast.makeText(ForgetpswActivity.this, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
				} else {
					sendnewpsw(phone, code, newm);
				}
			}
		});
	}

	// 提交新密码
	private void sendnewpsw(String phone, String code, String newm) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "forgetpw");
		params.put("username", phone);
		params.put("code", code);
		params.put("user_pass", newm);
		ahc.post("https://app.server.example:8384/index.php?g=api&m=user&a=forgetpw", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("忘记密码response", "" + response);
				try {
					String flag = response.getString("flag");
					String info = response.getString("info");
					if (flag.equals("success")) {
						Toast.makeText(ForgetpswActivity.this, "密码重置成功！", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(ForgetpswActivity.this, "" + info, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				mBar.setVisibility(View.VISIBLE);
				mTok.setClickable(false);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mBar.setVisibility(View.GONE);
				mTok.setClickable(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(ForgetpswActivity.this, "重置失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	//加载图形验证码
	private void imageYzm() {
		registrationID = String.valueOf(System.currentTimeMillis());
		String url = "https://app.server.example:8384/index.php?s=/Api/Public/captcha/token/" + registrationID;
		Glide.with(this).load(url).into(imageCode);
	}

	//提交图形验证码并获取短信验证码
	private void yzm(String mobile, String imcode) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("code", imcode);
		params.put("token", registrationID);
		ahc.post("https://app.server.example:8384/index.php?s=/Api/Public/fetchSingleSms", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Util.closeDialog(mydialog);
				try {
					String result = new String(responseBody, "utf-8");
					Log.e("忘记密码短信验证码Result", result);
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("flag").equals("success")) {
						Toast.makeText(ForgetpswActivity.this, "验证码已发送！", Toast.LENGTH_SHORT).show();
						mHandler.post(runnableRef);
					} else {
						Toast.makeText(ForgetpswActivity.this, jsonObject.getJSONObject("data").getString("data"), Toast.LENGTH_SHORT).show();
						imageYzm();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Util.closeDialog(mydialog);
				Toast.makeText(ForgetpswActivity.this, "验证码获取失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	//点速判定
	public boolean fastClick() {
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastClick < 1000) {
			Toast.makeText(this, "不要点击过快！", Toast.LENGTH_SHORT).show();
			return true;
		}
		lastClick = nowTime;
		return false;
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(runnableRef);
		super.onDestroy();
	}
}
