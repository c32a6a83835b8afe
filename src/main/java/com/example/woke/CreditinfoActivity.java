/*
 * Loads one credit listing by its id from the quota API and fills the amount, date, term and
 * purpose views. It gates the poster's contact (user_login) behind login, a payment-password check
 * and, when issee is "2", a fee of services_fee. onCreate reads the id and user_id extras, and
 * intview wires the views and starts getcreditdatainfo. A tap on the contact row goes through
 * showAlertDialog: type 1 opens login for request 660, type 2 opens the password check for request
 * 661, and type 3 shows the contact. onActivityResult reloads the details after login, or calls
 * getcredit after a passed password check; the network callbacks and click handlers share
 * user_login, issee, services_fee and list.
 */
package com.example.woke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class CreditinfoActivity extends Activity implements View.OnClickListener {
	/**
	 * The launching Intent, kept because showAlertDialog retargets it with setClass, so its id and
	 * user_id extras travel on to LoadActivity and CheckpaypswActivity.
	 */
	private Intent intent;
	private TextView mTmoney, mTdate, mTdiedate, mTphone, mTforwhy;
	private RelativeLayout mBar, mRelativ, mBar1;
	private String user_id;
	private String user_login;
	private String id = "";
	/**
	 * Only the value "2" makes a tap show the fee prompt; any other value, null included, shows
	 * user_login directly, and getcredit sets it to "1" after a successful check.
	 */
	private String issee;
	private MyApp application;
	private AlertDialog alertDialog;
	private Alertdialogall zidingy;
	/**
	 * Read from the detail response, then shown in the fee prompt, passed as the paymoney extra
	 * and sent to checkCredit; it stays null until the details have loaded.
	 */
	private String services_fee;
	/**
	 * Gains three picture values on each detail response; the map button only tests whether it is
	 * empty.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditlist);
		intent = getIntent();
		id = intent.getStringExtra("id");
		user_id = intent.getStringExtra("user_id");
		application = (MyApp) getApplication();
		zidingy = new Alertdialogall();
		intview();
	}

	private void intview() {
		findViewById(R.id.avcreditl_image_back).setOnClickListener(this);
		mTmoney = (TextView) findViewById(R.id.avcreditl_text_money);
		mTdate = (TextView) findViewById(R.id.avcreditl_text_date);
		mTdiedate = (TextView) findViewById(R.id.avcreditl_text_diedate);
		mTforwhy = (TextView) findViewById(R.id.avcreditl_text_forwhy);
		mTphone = (TextView) findViewById(R.id.avcreditl_text_phoneno);
		mBar = (RelativeLayout) findViewById(R.id.avcreditlist_frmae);
		mBar1 = (RelativeLayout) findViewById(R.id.avcreditlist_frmae1);
		mRelativ = (RelativeLayout) findViewById(R.id.avcred_info_tel);
		mRelativ.setOnClickListener(this);
		findViewById(R.id.avcredit_relative_map).setOnClickListener(this);
		getcreditdatainfo(id);
	}

	private void getcreditdatainfo(String id) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "quota");
		params.put("a", "detailCredit");
		params.put("quota_id", id);
		params.put("userid", user_id);
		// currentid is always sent, as an empty string when no login data exists.
		if (application.getDatas_load() == null) {
			params.put("currentid", "");
		} else {
			params.put("currentid", application.getDatas_load().getId());
		}
		ahc.get("https://api.loans.example:8384/index.php?", params, new JsonHttpResponseHandler() {
			// Handler fields rather than locals, so the appends after the try still run when
			// parsing stops early; an unassigned slot is appended as the text "null".
			private String quota_pic;
			private String quota_pic1;
			private String quota_pic2;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JSONObject jsonObject = null;
				try {
					String flag = response.getString("flag");
					if (flag.equals("success")) {
						jsonObject = response.getJSONObject("data");
						// The listing sits two levels deep, under data.data.
						JSONObject arra = jsonObject.getJSONObject("data");
						user_login = arra.getString("user_login");
						// These unused getString calls still throw JSONException if the key is
						// absent, which stops every view update that follows.
						arra.getString("status");
						issee = arra.getString("issee");
						Log.e("issee", issee + "看的");
						String repay_date = arra.getString("repay_date");
						mTdate.setText(repay_date + "年");
						arra.getString("mark");
						arra.getString("type");
						quota_pic2 = arra.getString("quota_pic2");
						arra.getString("creat_date");
						quota_pic1 = arra.getString("quota_pic1");
						arra.getString("id");
						arra.getString("flag");
						quota_pic = arra.getString("quota_pic");
						services_fee = arra.getString("services_fee");
						arra.getString("interest");
						String quota_use = arra.getString("quota_use");
						mTforwhy.setText(quota_use);
						arra.getString("user_id");
						arra.getString("publish");
						String quota_money = arra.getString("quota_money");
						mTmoney.setText(quota_money + "元");
						String exp_date = arra.getString("exp_date");
						mTdiedate.setText(exp_date + "天");
						arra.getString("friend");
						arra.getString("quota_type");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// This is outside the try and the flag test, so any JSON success callback appends
				// three entries; a reload through request 660 grows the list from three to six.
				list.add("" + quota_pic);
				list.add("" + quota_pic1);
				list.add("" + quota_pic2);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(CreditinfoActivity.this, "数据失败！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
				super.onStart();
				// The contact row stays unclickable until onFinish, so a tap cannot act on issee
				// or services_fee before this response has set them.
				mRelativ.setClickable(false);
				mBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mRelativ.setClickable(true);
				mBar.setVisibility(View.GONE);
				Log.e("response", "完成");
			}
		});
	}

	private void getcredit(String id) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "quota");
		params.put("a", "checkCredit");
		params.put("userid", user_id);
		// Unlike the detail request, currentid is omitted entirely when nobody is logged in.
		if (application.getDatas_load() != null) {
			params.put("currentid", application.getDatas_load().getId());
		}

		params.put("quotaid", id);
		params.put("services_fee", services_fee);
		ahc.get("https://api.loans.example:8384/index.php?", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("查看", "" + response);
				try {
					String flag = response.getString("flag");
					response.getString("info");
					if (flag.equals("success")) {
						// Marking the contact as seen makes later taps skip the fee prompt and
						// show user_login straight away.
						issee = "1";
						showAlertDialog("借款人电话", "" + user_login, 3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(CreditinfoActivity.this, "数据失败！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
				super.onStart();
				mBar1.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mBar1.setVisibility(View.GONE);
				Log.e("response", "完成");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches need login data; 660 (back from login) reloads only when the login id is
		// non-empty, while 661 needs resultCode 600 and a true paypsw extra before it pays through
		// getcredit.
		if (application.getDatas_load() != null) {
			if (application.getDatas_load().getId() != null
					&& !application.getDatas_load().getId().equals("")
					&& requestCode == 660) {
				getcreditdatainfo(id);
			} else if (requestCode == 661) {
				if (resultCode == 600) {
					boolean paypsw = data.getBooleanExtra("paypsw", false);
					if (paypsw) {
						getcredit(id);
					}
				}

			}
		}
	}

	/**
	 * type 1 sends the user to login, type 2 to the payment-password screen with the fee, and any
	 * other value (3 here) only closes the dialog.
	 */
	private void showAlertDialog(String info, String message, final int type) {
		alertDialog = new AlertDialog.Builder(this).setTitle(info)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (type == 1) {
							intent.setClass(CreditinfoActivity.this,
									LoadActivity.class);
							startActivityForResult(intent, 660);
							alertDialog.dismiss();
						} else if (type == 2) {
							// The same intent is reused, so CheckpaypswActivity receives id and
							// user_id along with paymoney.
							intent.setClass(CreditinfoActivity.this,
									CheckpaypswActivity.class);
							intent.putExtra("paymoney", services_fee);
							startActivityForResult(intent, 661);
							alertDialog.dismiss();
						} else {
							alertDialog.dismiss();
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avcreditl_image_back:
			finish();
			break;
		case R.id.avcred_info_tel:
			Checkpaypsw check = new Checkpaypsw();
			if (application.getDatas_load() == null) {
				showAlertDialog("还未登录", "前往登录？", 1);
			} else {
				// A true result means the prompt to set a payment password is shown instead, and
				// the contact is not revealed.
				if (check.check(application)) {
					zidingy.showAlertDialog(this, "还未设置支付密码", "前往设置？");
				} else {
					// Posters viewing their own listing get a toast rather than the fee or contact
					// dialogs.
					if (application.getDatas_load().getId().equals(user_id)) {
						Toast.makeText(CreditinfoActivity.this, "这是您自己发布的订单",
								Toast.LENGTH_SHORT).show();
					} else {
						if ("2".equals(issee)) {// 需要付钱
							showAlertDialog("查看联系方式将产生费用￥" + services_fee, "确定查看？",
									2);
						} else {
							showAlertDialog("借款人电话", "" + user_login, 3);
						}
					}
				}
			}
			break;
		case R.id.avcredit_relative_map:
			if (application.getDatas_load() == null) {
				showAlertDialog("还未登录", "前往登录？", 1);
			} else {
				// The list stays empty until the detail request's success callback has run; a
				// failed request never fills it.
				if (list.isEmpty()) {
					Toast.makeText(this, "用户未提交申请资料", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Only the id is forwarded; CreditmapActivity fetches the images itself, and
					// list is just logged.
					Intent intent = new Intent(this, CreditmapActivity.class);
					intent.putExtra("id", id);
					Log.e("list", list + "");
					startActivity(intent);
				}
			}

			break;
		default:
			break;
		}

	}
}
