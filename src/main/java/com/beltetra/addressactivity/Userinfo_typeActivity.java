/*
 * Lets the user buy a higher membership level. The user type held in the shared login data decides
 * which rows are shown and which are greyed out. Tapping a row first requires a pay password: if
 * none is set, a dialog offers the password setup screen; otherwise the password check is launched
 * with an amount and a request code. A passed check triggers paymoney, which asks the server for
 * the upgrade. On success it updates both user_type and the shared login data, posts an event
 * carrying the new level's label, and redraws the rows.
 */
package com.beltetra.addressactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.CheckpaypswActivity;
import com.example.woke.PswchangeActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Datas_usertypoe;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Userinfo_typeActivity extends Activity implements View.OnClickListener {
	private MyApp application;
	private AlertDialog alertDialog;
	private TextView mTypeText1, mTypeText2, mTypeText3;
	/**
	 * Membership level as a string code. "2", "3" and "4" change the layout in makechange, and
	 * null leaves the layout as inflated.
	 */
	private String user_type;
	private View line1, line2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_userinfo_type);
		application = (MyApp) this.getApplication();
		if (application.getDatas_load() != null) {
			user_type = application.getDatas_load().getUser_type();
		}
		intview();
	}

	private void intview() {
		findViewById(R.id.user_type_back).setOnClickListener(this);
		mTypeText1 = (TextView) findViewById(R.id.user_type_text1);
		mTypeText2 = (TextView) findViewById(R.id.user_type_text2);
		mTypeText3 = (TextView) findViewById(R.id.user_type_text3);
		line1 = findViewById(R.id.user_type_liner2);
		line2 = findViewById(R.id.user_type_liner3);
		mTypeText1.setOnClickListener(this);
		mTypeText2.setOnClickListener(this);
		mTypeText3.setOnClickListener(this);
		makechange();
	}

	/**
	 * 执行变化
	 */
	private void makechange() {
		// Without login data, user_type stays null and the rows keep their default look.
		if (user_type == null) {
			return;
		}
		// With "2", only line2 is hidden. With "3", line2 is shown, line1 is hidden and the first
		// text is greyed. With "4", every text is greyed and visibility is left as it was, so
		// after moving from "2" to "4", line2 stays hidden.
		if (user_type.equals("2")) {
			line2.setVisibility(View.GONE);
		} else if (user_type.equals("3")) {
			line2.setVisibility(View.VISIBLE);
			line1.setVisibility(View.GONE);
			mTypeText1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
		} else if (user_type.equals("4")) {
			mTypeText1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
			mTypeText2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
			mTypeText3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
		}
	}

	private void showPayPswDialog(String info, String message, final int type) {
		alertDialog = new AlertDialog.Builder(this).setTitle(info).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(Userinfo_typeActivity.this, PswchangeActivity.class);
						intent.putExtra("name", 0);
						startActivity(intent);
						alertDialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();

					}
				}).create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 600 counts as a passed check. Request codes 700, 701 and 702 come from
		// the three rows in onClick and map to upgrade types 1, 2 and 3; any other pairing is
		// ignored.
		if (requestCode == 700 && resultCode == 600) {
			paymoney(1);
		} else if (requestCode == 701 && resultCode == 600) {
			paymoney(2);
		} else if (requestCode == 702 && resultCode == 600) {
			paymoney(3);
		}
	}

	/**
	 * Sends the memberUp request for type i with the current user id; nothing is sent when there
	 * is no login data. The server's flag decides success, and its info text is toasted in both
	 * cases.
	 */
	private void paymoney(final int i) {
		if (application.getDatas_load() != null) {
			AsyncHttpClient ahc = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "user");
			params.put("a", "memberUp");
			params.put("userid", application.getDatas_load().getId());
			params.put("type", i);// 1 银牌，2金牌，3升级金牌
			ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("shengji", "成功"+response);
					try {
						String flag = response.getString("flag");
						final String info = response.getString("info");
						
						if (flag.equals("success")) {
							Toast.makeText(Userinfo_typeActivity.this, info, Toast.LENGTH_SHORT).show();
							Datas_usertypoe event = new Datas_usertypoe();
							// Type 1 sets the level to "3", and types 2 and 3 both set it to "4".
							// The event label follows the same split, so type 3 posts the same
							// label as type 2.
							if (i == 1) {
								user_type = "3";
								application.getDatas_load().setUser_type("3");
								event.ssss = "银牌";
								EventBus.getDefault().post(event);
							}
							if (i == 2) {
								user_type = "4";
								application.getDatas_load().setUser_type("4");
								event.ssss = "金牌";
								EventBus.getDefault().post(event);
							}
							if (i == 3) {
								user_type = "4";
								application.getDatas_load().setUser_type("4");
								event.ssss = "金牌";
								EventBus.getDefault().post(event);
							}
							
							// Redraws the rows for the new level. For example, type 1 taken from
							// level "2" gives "3", which shows line2, hides line1 and greys the
							// first text.
							makechange();
						} else {
							Userinfo_typeActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(Userinfo_typeActivity.this, info, Toast.LENGTH_SHORT).show();
									
								}
							});
							
							
						}
						
					} catch (JSONException e) {
						// A reply without flag or info is only printed, and no toast appears.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					// Both failure overloads show the same network error toast: this one for
					// bodies that are not JSON, the next one for JSON error bodies.
					Toast.makeText(Userinfo_typeActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Toast.makeText(Userinfo_typeActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is prepared for whichever row is tapped. It is started only when the row
		// passes both the password check and the level check.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.user_type_back:
			finish();
			break;
		case R.id.user_type_text1:
			// Only the first row first checks that login data exists. Every row then stops on a
			// missing or empty pay password, and next on the current level.
			if (application.getDatas_load() != null) {
				if (application.getDatas_load().getPay_pwd() == null
						|| application.getDatas_load().getPay_pwd().equals("")) {
					Toast.makeText(this, "请设置支付密码", Toast.LENGTH_SHORT).show();
					showPayPswDialog("还未设置支付密码", "前往设置？", 1);
				} else {
					// The first row is refused at level "3" or "4". Otherwise the check opens with
					// amount "100" and request code 700.
					if (user_type.equals("3")) {
						Toast.makeText(this, "您已经是银牌会员了", Toast.LENGTH_SHORT).show();
					} else if (user_type.equals("4")) {
						Toast.makeText(this, "您已经是金牌会员了", Toast.LENGTH_SHORT).show();
					} else {
						intent.setClass(this, CheckpaypswActivity.class);
						intent.putExtra("paymoney", "100");
						this.startActivityForResult(intent, 700);
					}
				}

			}
			break;
		case R.id.user_type_text2:
			if (application.getDatas_load().getPay_pwd() == null
					|| application.getDatas_load().getPay_pwd().equals("")) {
				Toast.makeText(this, "请设置支付密码", Toast.LENGTH_SHORT).show();
				showPayPswDialog("还未设置支付密码", "前往设置？", 1);
			} else {
				// The second row is refused only at level "4". It asks for "200" under request
				// code 701.
				if (user_type.equals("4")) {
					Toast.makeText(this, "您已经是金牌会员了", Toast.LENGTH_SHORT).show();
				} else {
					intent.setClass(this, CheckpaypswActivity.class);
					intent.putExtra("paymoney", "200");
					this.startActivityForResult(intent, 701);
				}
			}
			break;
		case R.id.user_type_text3:
			if (application.getDatas_load().getPay_pwd() == null
					|| application.getDatas_load().getPay_pwd().equals("")) {
				Toast.makeText(this, "请设置支付密码", Toast.LENGTH_SHORT).show();
				showPayPswDialog("还未设置支付密码", "前往设置？", 1);
			} else {
				// The third row is also refused only at level "4". It asks for "100" under request
				// code 702, which onActivityResult turns into upgrade type 3.
				if (user_type.equals("4")) {
					Toast.makeText(this, "您已经是金牌会员了", Toast.LENGTH_SHORT).show();
				} else {
					intent.setClass(this, CheckpaypswActivity.class);
					intent.putExtra("paymoney", "100");
					this.startActivityForResult(intent, 702);
				}
			}
			break;
		default:
			break;
		}
	}
}
