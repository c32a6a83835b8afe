package com.example.woke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
 * 收货地址详情：修改或删除，返回 112（arg2 为删除的位置，-1 为需要刷新）
 */
public class AdressinfoActivity extends Activity {
	private MyApp application;
	private Intent intent;
	private EditText mEname, mEphone, mEaddress, mEcode;
	private CheckBox mCmoren;
	private View mBar;
	private String id;
	private int arg2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adressinfo);
		application = (MyApp) getApplication();
		intview();
	}

	private void intview() {
		intent = getIntent();
		id = intent.getStringExtra("id");
		arg2 = intent.getIntExtra("arg2", -1);
		findViewById(R.id.addressinfo_image_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mEname = (EditText) findViewById(R.id.addressinfo_edit_name);
		mEphone = (EditText) findViewById(R.id.addressinfo_edit_phone);
		mEaddress = (EditText) findViewById(R.id.addressinfo_edit_address);
		mEcode = (EditText) findViewById(R.id.addressinfo_edit_code);
		mCmoren = (CheckBox) findViewById(R.id.addressinfo_check_moren);
		mBar = findViewById(R.id.addressinfo_progress_bar);
		mEname.setText(intent.getStringExtra("name"));
		mEphone.setText(intent.getStringExtra("phone"));
		mEaddress.setText(intent.getStringExtra("address"));
		mEcode.setText(intent.getStringExtra("code"));
		mCmoren.setChecked(!"0".equals(intent.getStringExtra("is_defalut")));

		findViewById(R.id.addressinfo_text_save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = mEname.getText().toString().trim();
						String phone = mEphone.getText().toString().trim();
						String address = mEaddress.getText().toString().trim();
						if (TextUtils.isEmpty(name)) {
							Toast.makeText(AdressinfoActivity.this, "收货人不能为空！", Toast.LENGTH_SHORT).show();
						} else if (!new Intentnet().isMobile(phone)) {
							Toast.makeText(AdressinfoActivity.this, "非法的手机号码！", Toast.LENGTH_SHORT).show();
						} else if (TextUtils.isEmpty(address)) {
							Toast.makeText(AdressinfoActivity.this, "详细地址不能为空！", Toast.LENGTH_SHORT).show();
						} else {
							sendaddress("editAddress");
						}
					}
				});
		findViewById(R.id.addressinfo_text_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(AdressinfoActivity.this)
								.setMessage("确定删除该地址？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										sendaddress("delAddress");
									}
								}).setNegativeButton("取消", null).create().show();
					}
				});
	}

	// 修改（editAddress）或删除（delAddress）地址
	private void sendaddress(final String action) {
		if (application.getDatas_load() == null) {
			return;
		}
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", action);
		params.put("userid", application.getDatas_load().getId());
		params.put("id", id);
		if (action.equals("editAddress")) {
			params.put("name", mEname.getText().toString().trim());
			params.put("phone", mEphone.getText().toString().trim());
			params.put("address", mEaddress.getText().toString().trim());
			params.put("code", mEcode.getText().toString().trim());
			params.put("is_defalut", mCmoren.isChecked() ? "1" : "0");
		}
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
								if (action.equals("delAddress")) {
									Toast.makeText(AdressinfoActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
									intent.putExtra("arg2", arg2);
								} else {
									Toast.makeText(AdressinfoActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
									intent.putExtra("arg2", -1);
								}
								setResult(112, intent);
								finish();
							} else {
								Toast.makeText(AdressinfoActivity.this, "" + info, Toast.LENGTH_SHORT).show();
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
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(AdressinfoActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Toast.makeText(AdressinfoActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mBar.setVisibility(View.GONE);
					}
				});
	}
}
