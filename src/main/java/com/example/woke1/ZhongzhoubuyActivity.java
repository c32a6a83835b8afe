/*
 * Shows one crowdfunding item from the launching intent's extras and submits a purchase for it.
 * The user first picks a recipient on the address screen, whose result fills the name, phone,
 * address and code fields. Confirming then opens the pay-password screen. When that screen reports
 * a pass, getchilddata sends the purchase. A success reply closes the activity; any other reply
 * keeps it open so the user can retry.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.AddadressActivity;
import com.example.woke.CheckpaypswActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.diyview.Alertdialogall;
import com.beltetra.method.Checkpaypsw;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 众筹支付界面
 */
public class ZhongzhoubuyActivity extends Activity implements View.OnClickListener {
	/**
	 * The launching intent, kept and reused in onClick. Because setClass only changes the target,
	 * the address and password screens also receive every extra this activity was started with,
	 * plus the ones added there.
	 */
	private Intent intent;
	private TextView mTname, mTminmax, mTmoney, mTdescrice, mTnamephone, mTadress, mTok;

	private CheckBox mCheckBox;

	private Checkpaypsw check;
	private Alertdialogall zidingy;
	private MyApp application;
	/**
	 * These start as empty strings, not null, so the equals("") check on confirm works before an
	 * address is picked. Only the address result in onActivityResult fills them, and they are then
	 * sent unchanged in the request.
	 */
	private String name = "", phone = "", address = "", code = "";
	/**
	 * Read once in intview. id is sent as crowdid, childid as itemid, and money is both shown and
	 * sent; each is null if its extra was absent.
	 */
	private String id, money, childid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongzhoubuy);
		check = new Checkpaypsw();
		zidingy = new Alertdialogall();
		intview();
	}

	/**
	 * Must run after setContentView, or every findViewById here returns null.
	 */
	private void intview() {
		// Holds the logged-in user's data; getchilddata reads the user id from it and sends
		// nothing while it is null.
		application = (MyApp) getApplication();
		this.intent = getIntent();
		findViewById(R.id.zhongchoubuy_image_back).setOnClickListener(this);
		mTname = (TextView) findViewById(R.id.zhongchoubuy_text_name);
		mTminmax = (TextView) findViewById(R.id.zhongchoubuy_text_minmax);
		mTmoney = (TextView) findViewById(R.id.zhongchoubuy_text_money);
		mTdescrice = (TextView) findViewById(R.id.zhongchoubuy_text_descrice);
		mTnamephone = (TextView) findViewById(R.id.zhongchoubuy_text_namephone);
		mTadress = (TextView) findViewById(R.id.zhongchoubuy_text_adress);
		mTok = (TextView) findViewById(R.id.zhongchoubuy_text_ok);

		mTnamephone.setOnClickListener(this);
		mTadress.setOnClickListener(this);
		mTok.setOnClickListener(this);

		mCheckBox = (CheckBox) findViewById(R.id.zhongchoubuy_check_box);
		intent.getStringExtra("img");
		String title = intent.getStringExtra("title");
		money = intent.getStringExtra("money");
		String content = intent.getStringExtra("content");
		id = this.intent.getStringExtra("id");
		childid = this.intent.getStringExtra("childid");

		mTname.setText("  " + title);// 标题
		// The amount is shown with a currency suffix, so an extra of "100" displays as "100元".
		mTmoney.setText(money + "元");// 金额
		mTdescrice.setText(content);// 描述
		mTname.setText("  " + title);
	}

	/**
	 * 提交众筹购买请求
	 */
	private void getchilddata() {

		// Without login data the method returns silently, and the user sees no message after a
		// passed password check.
		if (application.getDatas_load() != null) {

			AsyncHttpClient ahc = new AsyncHttpClient();

			RequestParams params = new RequestParams();
			// g, m and a choose the server module and action, in the same style as the paths in
			// ApiInterface.
			params.put("g", "api");

			params.put("m", "crowd");

			params.put("a", "buyCrowd");

			params.put("crowdid", id);

			params.put("user_id", application.getDatas_load().getId());

			params.put("itemid", childid);

			params.put("num", "");

			params.put("money", money);

			params.put("phone", phone);

			params.put("name", name);

			params.put("code", code);

			params.put("address", address);

			ahc.get("https://shop.example:8384/index.php?", params, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("发布", response + "");
					try {

						// getString throws if either key is missing; the catch below only logs
						// that, so the user sees nothing.
						String flag = response.getString("flag");
						String info = response.getString("info");

						// Both branches show the server's info text, but only "success" closes the
						// screen.
						if (flag.equals("success")) {

							Toast.makeText(ZhongzhoubuyActivity.this, info, Toast.LENGTH_SHORT).show();
							ZhongzhoubuyActivity.this.finish();
						} else {
							Toast.makeText(ZhongzhoubuyActivity.this, info, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					// Both failure overloads show the same message; which one runs depends on
					// whether the error body parses as JSON.
					Toast.makeText(ZhongzhoubuyActivity.this, "购买失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Toast.makeText(ZhongzhoubuyActivity.this, "购买失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择地址页面返回状态
		if (requestCode == 21 && resultCode == 20) {
			ArrayList<String> dalist = data.getStringArrayListExtra("result");
			name = dalist.get(0);
			phone = dalist.get(1);
			address = dalist.get(2);
			code = dalist.get(3);
			mTnamephone.setText("收货人地址：" + name + " " + phone);
			mTadress.setText(address);
		}
		// 支付密码验证通过后提交购买
		else if (requestCode == 700 && resultCode == 600 && data.getBooleanExtra("paypsw", false)) {

			getchilddata();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.zhongchoubuy_image_back:
			this.finish();
			break;

		// 点击选择地址
		case R.id.zhongchoubuy_text_namephone:
			// Both recipient views open the same picker with "frome" set to 1 and request code 21.
			intent.setClass(this, AddadressActivity.class);
			intent.putExtra("frome", 1);
			startActivityForResult(intent, 21);
			break;

		// 点击选择地址
		case R.id.zhongchoubuy_text_adress:
			intent.setClass(this, AddadressActivity.class);
			intent.putExtra("frome", 1);
			startActivityForResult(intent, 21);
			break;

		// 确定
		case R.id.zhongchoubuy_text_ok:
			// Only name and phone are checked; address and code may still be empty when the
			// request is sent.
			if (name.equals("") || phone.equals("")) {
				Toast.makeText(this, "请选择收货人信息", Toast.LENGTH_SHORT).show();
			} else {
				// When check.check returns true, a dialog is shown instead of opening the password
				// screen.
				if (check.check(application)) {
					zidingy.showAlertDialog(this, "还未设置支付密码", "前往设置？");
				} else {
					intent.setClass(this, CheckpaypswActivity.class);
					// The amount travels as paymoney next to the original extras, and 700 is the
					// request code onActivityResult waits for.
					intent.putExtra("paymoney", money);
					startActivityForResult(intent, 700);
				}

			}
			break;
		}

	}
}
