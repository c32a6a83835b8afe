package com.example.woke;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增收货地址，成功后返回 113
 */
public class DddressmoreActivity extends Activity {
	private MyApp application;
	private EditText mEname, mEphone, mEaddress, mEcode;
	private CheckBox mCmoren;
	private View mBar;
	private View mTsave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dddressmore);
		application = (MyApp) getApplication();
		intview();
	}

	private void intview() {
		// 没有地址时新增的地址为默认地址
		int moren = getIntent().getIntExtra("moren", 0);
		findViewById(R.id.addressmore_image_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mEname = (EditText) findViewById(R.id.addressmore_edit_name);
		mEphone = (EditText) findViewById(R.id.addressmore_edit_phone);
		mEaddress = (EditText) findViewById(R.id.addressmore_edit_address);
		mEcode = (EditText) findViewById(R.id.addressmore_edit_code);
		mCmoren = (CheckBox) findViewById(R.id.addressmore_check_moren);
		mCmoren.setChecked(moren == 1);
		mBar = findViewById(R.id.addressmore_progress_bar);
		mTsave = findViewById(R.id.addressmore_text_save);
		mTsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mEname.getText().toString().trim();
				String phone = mEphone.getText().toString().trim();
				String address = mEaddress.getText().toString().trim();
				String code = mEcode.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(DddressmoreActivity.this, "收货人不能为空！", Toast.LENGTH_SHORT).show();
				} else if (!new Intentnet().isMobile(phone)) {
					Toast.makeText(DddressmoreActivity.this, "非法的手机号码！", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(address)) {
					Toast.makeText(DddressmoreActivity.this, "详细地址不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					sendaddress(name, phone, address, code);
				}
			}
		});
	}

	private void sendaddress(String name, String phone, String address, String code) {
		if (application.getDatas_load() == null) {
			return;
		}
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "addAddress");
		params.put("userid", application.getDatas_load().getId());
		params.put("name", name);
		params.put("phone", phone);
		params.put("address", address);
		params.put("code", code);
		params.put("is_defalut", mCmoren.isChecked() ? "1" : "0");
		ahc.get("https://app.shop.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("response", "" + response);
						try {
							String flag = response.getString("flag");
							String info = response.getString("info");
							if (flag.equals("success")) {
								Toast.makeText(DddressmoreActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
								setResult(113);
								finish();
							} else {
								Toast.makeText(DddressmoreActivity.this, "" + info, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						mBar.setVisibility(View.VISIBLE);
						mTsave.setClickable(false);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(DddressmoreActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mBar.setVisibility(View.GONE);
						mTsave.setClickable(true);
					}
				});
	}
}
