package com.beltetra.addressactivity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.GlideApp;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.example.woke.ChangephoneActivity;
import com.dalveRex.view.view.RoundImageView;
import com.briverel.online.R;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：头像、昵称、手机号、实名认证状态、会员等级。
 * 点击头像从相册选图上传，成功后返回 659 通知“我的”页面刷新头像。
 */
public class UserinfoActivity extends Activity implements View.OnClickListener {
	private static final int REQUEST_PICK = 1;
	private static final int RESULT_AVATAR = 659;

	private MyApp application;
	private RoundImageView mIhead;
	private TextView mTnicename, mTphone, mTrealname, mTvip;
	private View mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		application = (MyApp) getApplication();
		intview();
	}

	private void intview() {
		findViewById(R.id.avuserinfo_image_back).setOnClickListener(this);
		findViewById(R.id.avuserinfo_relative_head).setOnClickListener(this);
		mIhead = (RoundImageView) findViewById(R.id.avuserinfo_image_head);
		mTnicename = (TextView) findViewById(R.id.avuserinfo_text_nicename);
		mTphone = (TextView) findViewById(R.id.avuserinfo_text_phone);
		mTphone.setOnClickListener(this);
		mTrealname = (TextView) findViewById(R.id.avuserinfo_text_realname);
		mTvip = (TextView) findViewById(R.id.avuserinfo_text_vip);
		mProgress = findViewById(R.id.avuserinfo_progress);
		showinfo();
	}

	private void showinfo() {
		Datas_load loaded = application.getDatas_load();
		if (loaded == null) {
			return;
		}
		if (!TextUtils.isEmpty(loaded.getCom_name())) {
			mTnicename.setText(loaded.getCom_name());
		} else if (!"0".equals(loaded.getUser_nicename())) {
			mTnicename.setText(loaded.getUser_nicename());
		}
		String phone = loaded.getUser_login();
		if (phone != null && phone.length() == 11) {
			mTphone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
		} else {
			mTphone.setText(phone);
		}
		if ("1".equals(loaded.getUser_no_status())) {
			mTrealname.setText("未认证");
		} else if ("2".equals(loaded.getUser_no_status())) {
			mTrealname.setText("认证审核中");
		} else {
			mTrealname.setText("已认证");
		}
		mTvip.setText(loaded.vipdescribe);
		showavatar(loaded.getAvatar());
	}

	private void showavatar(String avatar) {
		if (!TextUtils.isEmpty(avatar)) {
			if (!avatar.startsWith("http")) {
				avatar = "http://" + avatar;
			}
			GlideApp.with(this).load(avatar).placeholder(R.mipmap.icn__launch_oem).error(R.mipmap.icn__launch_oem).into(mIhead);
		} else {
			mIhead.setImageResource(R.mipmap.icn__launch_oem);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avuserinfo_image_back:
			finish();
			break;
		case R.id.avuserinfo_relative_head:
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, REQUEST_PICK);
			break;
		case R.id.avuserinfo_text_phone://修改手机号
			startActivity(new Intent(this, ChangephoneActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = getpath(data.getData());
			if (path != null) {
				uploadavatar(path);
			} else {
				Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String getpath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = null;
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		}
		cursor.close();
		return path;
	}

	//上传头像
	private void uploadavatar(String path) {
		final Datas_load loaded = application.getDatas_load();
		if (loaded == null) {
			return;
		}
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("userid", loaded.getId());
		try {
			params.put("avatar", new File(path));
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ahc.post("https://app.example:8384/index.php?g=api&m=user&a=uploadAvatar", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				mProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mProgress.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("上传头像", "" + response);
				try {
					if (response.getString("flag").equals("success")) {
						String avatar = response.getJSONObject("data").getString("data");
						loaded.setAvatar(avatar);
						application.setDatas_load(loaded);
						showavatar(avatar);
						setResult(RESULT_AVATAR);
						Toast.makeText(UserinfoActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(UserinfoActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(UserinfoActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
