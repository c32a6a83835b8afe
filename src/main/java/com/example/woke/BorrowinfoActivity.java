/*
 * Shows the details of one loan request, fetched by the "id" extra, and lets the user act on it.
 * What the user can do depends on the "badboy" extra and on a status code held by the application
 * object. onCreate reads the extras, then intview wires the views and buttons and starts
 * getdatainfo. The detail response fills the shared fields (money, orderid, quota_money, user_id,
 * avatar) and then chains getyuqidata, which sets info and yuqidatano. The action button runs a
 * series of checks and then opens CheckpaypswActivity with request 500; a result of 600 with
 * paypsw true runs backmoneytohim or borrowtothey. onStop broadcasts the outcome to listeners.
 */
package com.example.woke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.example.woke1.ImageShowActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.diyview.RoundProgressBar;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.dalveRex.view.turui.MyRealNameActivity;
import com.briverel.online.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowinfoActivity extends Activity implements OnClickListener{
	/**
	 * Icon view that shows the requester's avatar once the detail response arrives.
	 */
	private ImageView mIico;

	private TextView mTlili, mTdtime, mTlili1;

	private TextView mTorderno;

	private TextView mTstime;

	private TextView mTtotalli2;

	private TextView mTtotallili;

	private TextView mTforwhy;

	private TextView mTyuqi, mTtotalmoney;

	/**
	 * Action button; intview sets its label, background and clickability from isMyLoan and the
	 * application's status code.
	 */
	private TextView mTok;

	private TextView mTusername;

	private RoundProgressBar mBar;

	/**
	 * The launching intent. It is later reused with setClass for several navigations, so the
	 * original extras (id, badboy, currno) travel along to those targets.
	 */
	private Intent intent;

	/**
	 * Dialog that hosts the repayment-method layout; it is created only when that button is
	 * clicked, and onClick dismisses it.
	 */
	private Dialog dialog;

	/**
	 * Set from the "id" field of the detail response and sent as quota_id by borrowtothey; it
	 * stays empty until that response arrives.
	 */
	private String orderid = "";

	/**
	 * Text result of Intentnet.getTime for today's date; getcurrenttime fills this and the next
	 * two fields.
	 */
	private String timejls;

	private String strtime;

	/**
	 * Formatted repayment date from the detail response; it is shown in mTdtime and passed on in
	 * the success list.
	 */
	private String backtime;

	private int timejlss;

	/**
	 * Amount text from the detail response, shown in two labels and sent by borrowtothey; it is
	 * null before the response.
	 */
	private String money;

	/**
	 * Becomes true only after a successful lend in borrowtothey; onStop broadcasts it.
	 */
	private boolean sucessbor;

	private String id;

	private String creattime;

	/**
	 * True when the "badboy" extra marks this as the user's own request, which switches the button
	 * to the cancel and repay flows.
	 */
	private boolean isMyLoan;

	private AlertDialog alertDialog;

	private String interest;

	/**
	 * Comes from the "currno" extra (101 when absent) and is echoed back as "parent" in the onStop
	 * broadcast.
	 */
	private int currno;

	/**
	 * Owner id from the detail response; getyuqidata sends it, and the lend click compares it with
	 * the logged-in id. It is null until the response.
	 */
	private String user_id;

	private String avatar;

	private ImageLoader imageLoader;

	/**
	 * Image URLs in the order quota_pic, quota_pic1, quota_pic2, with empty ones skipped; the
	 * image viewer receives this whole list.
	 */
	private ArrayList<String> imgsUrl = new ArrayList<String>();

	private String quota_pic = "";

	private String quota_pic1 = "";

	private String quota_pic2 = "";

	/**
	 * mRelativ is the overlay shown while details load; mRelativ1 is shown during the cancel,
	 * repay and lend requests.
	 */
	private RelativeLayout mRelativ, mRelativ1;

	private ImageView mImap1;

	private ImageView mImap2;

	private ImageView mImap3;

	private MyApp application;

	/**
	 * Overdue count text from the overdue response, inserted into the popup message.
	 */
	private String yuqidatano;

	/**
	 * Message from the overdue response; it stays null until that request succeeds, and the popup
	 * relies on it.
	 */
	private String info;

	/**
	 * Amount passed to CheckpaypswActivity as "paymoney" and placed first in the success list.
	 */
	private String quota_money;
	/**
	 *详情的主方法
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrowinfo);
		// Holds the login data and the status code that decide the button's behaviour.
		application = (MyApp) getApplication();
		intent = getIntent();
		id = intent.getStringExtra("id");
		isMyLoan = intent.getBooleanExtra("badboy", false);
		currno = intent.getIntExtra("currno", 101);
		// The loader must exist before intview, because the detail callback uses it to show the
		// images and the avatar.
		imageLoader = new ImageLoader(this);
		intview();
	}

	protected void onStop() {
		super.onStop();
		// Runs on every stop, including when the payment-password screen opens, so receivers may
		// get sucessbor false before a later true.
		Intent intent = new Intent();
		intent.setAction("com.beltetra.personborrowinfoavtivity");
		intent.putExtra("sucessbor", sucessbor);
		intent.putExtra("parent", currno);
		sendBroadcast(intent);
	}

	protected void onDestroy() {
		// Both image caches are cleared before super.onDestroy.
		imageLoader.clearCache();
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}
	/**
	 * 初始化化控件，和增加一些响应事件
	 */
	private void intview() {

		// Fills strtime, timejls and timejlss; a NumberFormatException here would abort the rest
		// of setup.
		getcurrenttime();
		mRelativ = (RelativeLayout) findViewById(R.id.avboinfo_frame);
		mRelativ1 = (RelativeLayout) findViewById(R.id.avboinfo_frame1);
		mImap1 = (ImageView) findViewById(R.id.borrow_map1);
		mImap2 = (ImageView) findViewById(R.id.borrow_map2);
		mImap3 = (ImageView) findViewById(R.id.borrow_map3);

		// 还款方式的弹出窗
		final View layout_log = getLayoutInflater().inflate(
				R.layout.woke_arlalog, null);
		// Both buttons in the popup layout use the activity as listener, so the switch in onClick
		// handles them.
		View howView = layout_log.findViewById(R.id.arlog_text_how);
		View dismiss = layout_log
				.findViewById(R.id.arlog_text_dismiss);
		howView.setOnClickListener(this);
		dismiss.setOnClickListener(this);
		mBar = (RoundProgressBar) findViewById(R.id.avborrowinfo_bar_progerss);
		mTforwhy = (TextView) findViewById(R.id.avborrowinfo_text_forwhy);
		View ok = findViewById(R.id.avborrowinfo_text_howpayback);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The same inflated layout is reused each time; a view can have only one parent,
				// so it is detached from the previous dialog first or setContentView would throw.
				ViewGroup parent = (ViewGroup) layout_log.getParent();
				if (parent != null) {
					parent.removeAllViews();
				}

				dialog = new AlertDialog.Builder(BorrowinfoActivity.this)
						.create();
				dialog.show();
				// The content is set after show, because the dialog window is ready only at that
				// point.
				dialog.getWindow().setContentView(layout_log);
			}
		});
		mTlili = (TextView) findViewById(R.id.avborrowinfo_text_lili);
		mTlili1 = (TextView) findViewById(R.id.avborrowinfo_text_llili1);
		mTtotalli2 = (TextView) findViewById(R.id.avborrowinfo_text_totalli2);
		mTtotallili = (TextView) findViewById(R.id.avborrowinfo_text_totallili);
		mTorderno = (TextView) findViewById(R.id.avborrowinfo_text_orderno);
		mTstime = (TextView) findViewById(R.id.avborrowinfo_text_stime);
		mTdtime = (TextView) findViewById(R.id.avborrowinfo_text_dtime);
		mTtotalmoney = (TextView) findViewById(R.id.avborrowinfo_text_totalmoney);
		mTok = (TextView) findViewById(R.id.avborrowinfo_text_ok);
		mTusername = (TextView) findViewById(R.id.avborrowinfo_text_name);
		mIico = (ImageView) findViewById(R.id.avborrowinfo_image_icon);
		isMyLoan = intent.getBooleanExtra("badboy", false);
		if (isMyLoan) {
			// For the user's own request, codes "13", "12" and "10" each get a fixed label, and
			// "12" and "10" also get a grey, non-clickable look. Any other code gets the red
			// cancel label.
			if ("13".equals(application.gethavetopay())) {
				mTok.setText("还钱");
			} else if ("12".equals(application.gethavetopay())) {
				mTok.setText("订单完成");
				mTok.setClickable(false);
				mTok.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.rect_lightgray));
			} else if ("10".equals(application.gethavetopay())) {
				mTok.setText("等TA还钱");
				mTok.setClickable(false);
				mTok.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.rect_lightgray));
			} else {
				mTok.setText("不借了");
				mTok.setClickable(true);
				mTok.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.rect_lightred));
			}
		} else {
			mTok.setText("借给TA");
		}
		// setOnClickListener makes the view clickable again, which undoes the setClickable(false)
		// calls above; the block below re-applies them.
		mTok.setOnClickListener(new OnClickListener() {
			
			// 按钮是借给他还是取消、把钱还给他的实现
			@Override
			public void onClick(View v) {
				if (isMyLoan) {
					// Own request: not logged in shows a toast; an empty pay password offers
					// setup. Code "13" goes through password check to repayment, while "14"
					// cancels at once with no password. Other codes do nothing.
					if (application.getDatas_load() == null) {
						Toast.makeText(BorrowinfoActivity.this, "您还未登录！",
								Toast.LENGTH_SHORT).show();
					} else if (application.getDatas_load().getPay_pwd()
							.equals("")) {
						Toast.makeText(BorrowinfoActivity.this, "您还未设置支付密码！",
								Toast.LENGTH_SHORT).show();
						showPayPswDialog("还未设置支付密码", "前往设置？", 1);

					} else if (application.gethavetopay().equals("13")) {
						Intent intent = new Intent(BorrowinfoActivity.this,
								CheckpaypswActivity.class);
						intent.putExtra("paymoney", quota_money);
						startActivityForResult(intent, 500);

					}

					else if (application.gethavetopay().equals("14")) {
						bujiele(id);
					}

				} else {
					// Someone else's request: checks run in order, namely login, real-name status
					// "1" (offer verification) or "2" (toast and stop), pay password, and own
					// order. Only then does the password screen open.
					if (application.getDatas_load() == null) {
						showAlertDialog("还未登录", "前往登录？", 1);

					} else if (application.getDatas_load().getUser_no_status()
							.equals("1")) {
						showRealNameDialog("还未实名认证", "前往认证？", 3);

					} else if (application.getDatas_load().getUser_no_status()
							.equals("2")) {
						Toast.makeText(BorrowinfoActivity.this,
								"实名认证审核中，无操作权限", Toast.LENGTH_SHORT).show();
						return;
					} else if (application.getDatas_load().getPay_pwd()
							.equals("")) {
						Toast.makeText(BorrowinfoActivity.this, "您还未设置支付密码！",
								Toast.LENGTH_SHORT).show();
						showPayPswDialog("还未设置支付密码", "前往设置？", 1);
					} else if (application.getDatas_load().getId()
							.equals(user_id)) {
						Toast.makeText(BorrowinfoActivity.this, "自己的订单！",
								Toast.LENGTH_SHORT).show();
					} else {
						Log.e("借给他", "借给他");
						// Reuses the launching intent, so the password screen also receives the
						// original extras along with paymoney.
						intent.setClass(BorrowinfoActivity.this,
								CheckpaypswActivity.class);// 事件之后跳转到对应的activity
						intent.putExtra("paymoney", quota_money);
						startActivityForResult(intent, 500);
					}
				}

			}

		});
		// Re-disables the button after the listener was attached, for the same codes that looked
		// disabled above.
		if (isMyLoan && ("12".equals(application.gethavetopay())
				|| "10".equals(application.gethavetopay()))) {
			mTok.setClickable(false);
		}
		mTyuqi = (TextView) findViewById(R.id.avborrowinfo_text_yuqi);
		mTyuqi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes info as it is right now; if the overdue request has not finished, the
				// popup receives null.
				showPopupWindow(arg0, info);
			}
		});
		// The fetch is started last, after every view field is assigned, because its callbacks
		// write to them.
		getdatainfo(id);
		findViewById(R.id.avborrowinfo_image_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on request 500 with result 600; data is then read directly, so that result
		// must carry an intent.
		if (requestCode == 500 && resultCode == 600) {
			boolean paypsw = data.getBooleanExtra("paypsw", false);
			if (paypsw) {

				if (isMyLoan) {
					// 如果是自己的单
					if (application.gethavetopay().equals("13")) {
						// Repays only when the status code is still "13"; the code is read again
						// here, not taken from the time of the click.
						backmoneytohim(id);
					} else if (application.gethavetopay().equals("14")) {
					}

				} else {
					// 如果别人的单
					borrowtothey("payPerson");
				}
			}
		}
	}

	// 获取逾期数据的方法
	private void getyuqidata() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "quota");
		params.put("a", "getOverdue");
		// Reads user_id, which is set by the detail response just before this method is called.
		params.put("user_id", user_id);
		Log.e("user_id", user_id);
		ahc.get("https://api.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(BorrowinfoActivity.this, "数据失败！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("response", "语气" + response);
						try {
							String flag = response.getString("flag");
							// info is stored for showPopupWindow before the flag is checked, so it
							// is set even when the flag is not success.
							info = response.getString("info");

							if (flag.equals("success")) {

								JSONObject jsonObject = response
										.getJSONObject("data");
								// The count sits at data.data; the label turns red only when info
								// equals the exact overdue message.
								yuqidatano = jsonObject.getString("data");
								if (info.equals("用户有逾期记录！")) {
									mTyuqi.setText("有逾期");
									mTyuqi.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.rect_lightred));
								}

							} else if (flag.equals("unknow")) {
								Toast.makeText(BorrowinfoActivity.this, info,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Log.e("借给他是吧", "完成");
					}

				});
	}

	// 获取当前时间的方法
	public void getcurrenttime() {

		// Formats today with a fixed pattern, hands the text to Intentnet.getTime, and parses that
		// result as an int.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
		strtime = formatter.format(curDate);
		timejls = Intentnet.getTime(strtime);
		timejlss = Integer.parseInt(timejls);
	}

	private void showPayPswDialog(String info, String message, int type) {
		// Confirming opens PswchangeActivity with "name" 0 through the shared intent; cancelling
		// just dismisses the dialog.
		alertDialog = new AlertDialog.Builder(BorrowinfoActivity.this)
				.setTitle(info)
				.setMessage(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog1, int which) {
								intent.setClass(BorrowinfoActivity.this,
										PswchangeActivity.class);
								intent.putExtra("name", 0);
								startActivity(intent);
								alertDialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
							}
						}).create();
		alertDialog.show();
	}

	private void showRealNameDialog(String info, String message, int type) {
		// Confirming opens MyRealNameActivity through the shared intent, so the original extras go
		// with it.
		alertDialog = new AlertDialog.Builder(BorrowinfoActivity.this)
				.setTitle(info)
				.setMessage(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog1, int which) {
								intent.setClass(BorrowinfoActivity.this,
										MyRealNameActivity.class);
								startActivity(intent);
								alertDialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
							}
						}).create();
		alertDialog.show();
	}

	private void showAlertDialog(String info, String message, int type) {
		// Confirming opens LoadActivity through the shared intent; both buttons dismiss the dialog
		// stored in alertDialog.
		alertDialog = new AlertDialog.Builder(BorrowinfoActivity.this)
				.setTitle(info)
				.setMessage(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog1, int which) {
								intent.setClass(BorrowinfoActivity.this,
										LoadActivity.class);
								startActivity(intent);
								alertDialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
							}
						}).create();
		alertDialog.show();
	}

	private void showPopupWindow(View view, String info) {
		// 一个自定义的布局，作为显示的内容
		View contentView = getLayoutInflater().inflate(R.layout.pop_window,
				null);
		// The focusable flag, together with the interceptor below that returns false, lets an
		// outside tap dismiss the popup.
		PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		ImageView mIyuicon = (ImageView) contentView.findViewById(R.id.yuqi2);
		TextView mTyutext = (TextView) contentView.findViewById(R.id.yuqi1);
		// info 在逾期数据返回前可能为 null
		if ("用户有逾期记录！".equals(info)) {
			mIyuicon.setImageDrawable(getResources().getDrawable(
					R.drawable.avborrowinfo_image_yuqi));
			mTyutext.setText("用户有" + yuqidatano + "笔逾期记录");
			popupWindow
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.avborrowinfo_image_yuqi));
		} else {
			mIyuicon.setImageDrawable(getResources().getDrawable(
					R.drawable.avborrowinfo_image_noyuqi));
			mTyutext.setText(info);
			popupWindow
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.avborrowinfo_image_noyuqi));
		}

		// 设置好参数之后再show
		contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// The content is measured unconstrained so its size is known before it is placed.
		int popupWidth = contentView.getMeasuredWidth();
		int popupHeight = contentView.getMeasuredHeight();
		int[] location = new int[2];

		view.getLocationOnScreen(location);
		// Centres the popup over the anchor and puts its bottom at the anchor's top; for example,
		// anchor x=100, width 80, popup 120×60 and anchor y=500 give x=80 and y=440.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
				+ view.getWidth() / 2 - popupWidth / 2,
				location[1] - popupHeight);
	}

	// 不借了的请求
	private void bujiele(String id) {

		// Cancels the request by quota_id; on success it clears the status code and closes the
		// screen.
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "quota");
		params.put("a", "delPerson");
		params.put("quota_id", id);
		ahc.get("https://api.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(BorrowinfoActivity.this, "数据失败！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart() {
						super.onStart();
						// The overlay is shown at start and hidden in onFinish, which the library
						// calls after both success and failure.
						mRelativ1.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String flag = response.getString("flag");
							if (flag.equals("success")) {
								// The status code is cleared so the button logic does not reuse
								// the old code after this screen closes.
								application.sethavetopay("");
								Toast.makeText(BorrowinfoActivity.this, "取消成功！",
										Toast.LENGTH_SHORT).show();
								finish();
							} else if (flag.equals("unknow")) {
								String info = response.getString("info");
								Toast.makeText(BorrowinfoActivity.this, info,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mRelativ1.setVisibility(View.GONE);
					}

				});
	}

	// 把钱还给他的实现
	private void backmoneytohim(String id) {

		// Repays the request given by quota_id; the user id is sent only while a login exists.
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "quota");
		params.put("a", "repay");
		if (application.getDatas_load() != null) {
			params.put("user_id", application.getDatas_load().getId());
		}

		params.put("quota_id", id);
		ahc.get("https://api.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(BorrowinfoActivity.this, "数据失败！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart() {
						super.onStart();
						mRelativ1.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String flag = response.getString("flag");
							if (flag.equals("success")) {
								// Clears the status code and closes the screen, as in bujiele.
								application.sethavetopay("");
								Toast.makeText(BorrowinfoActivity.this, "还款成功！",
										Toast.LENGTH_SHORT).show();
								finish();
							} else if (flag.equals("unknow")) {
								String info = response.getString("info");
								Toast.makeText(BorrowinfoActivity.this, info,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mRelativ1.setVisibility(View.GONE);
					}

				});
	}

	// 别人的单借给他的实现
	private void borrowtothey(String action) {

		// Sends orderid from the detail response, not the id extra, together with the loaded
		// amount and a push payload addressed to the application's regid.
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "quota");
		params.put("a", action);
		params.put("quota_id", orderid);
		params.put("money", money);
		params.put("receiver_type", "5");
		params.put("title", "成功借款");
		params.put("content", "借款成功");
		// Concatenating with an empty string turns whatever getregid returns into text, so the
		// parameter is always present.
		params.put("receiver_value", application.getregid() + "");

		ahc.get("https://api.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(BorrowinfoActivity.this, "数据失败！",
								Toast.LENGTH_SHORT).show();
						Log.e("借给他是吧dd", "失败" + responseString);
					}

					@Override
					public void onStart() {
						super.onStart();
						mRelativ1.setVisibility(View.VISIBLE);

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("借给他是吧dd", "" + response);
						try {
							String flag = response.getString("flag");

							if (flag.equals("success")) {
								// Success handling runs only for someone else's request; for an
								// own request a success response does nothing here.
								if (!isMyLoan) {
									sucessbor = true;
									Toast.makeText(BorrowinfoActivity.this,
											"\ufffd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd\ufffd\ufffd",
											Toast.LENGTH_SHORT).show();
									application.sethavetopay("");
									// BorrowsucessActivity reads these nine values by position:
									// amount, rate, total, created, due, id, purpose, name and
									// avatar URL. Keep this order.
									ArrayList<String> listsuc = new ArrayList<String>();
									listsuc.add(quota_money);
									listsuc.add(mTlili1.getText().toString());
									listsuc.add(mTtotalli2.getText().toString());
									listsuc.add(creattime);
									listsuc.add(backtime);
									listsuc.add(id);
									listsuc.add(mTforwhy.getText().toString());
									listsuc.add(mTusername.getText().toString());
									listsuc.add("http://" + avatar);
									// Reuses the launching intent, so the success screen also
									// receives the original extras.
									intent.setClass(BorrowinfoActivity.this,
											BorrowsucessActivity.class);
									intent.putExtra("listsuc", listsuc);
									startActivity(intent);
									finish();
								}

							} else if (flag.equals("unknow")) {
								String info = response.getString("info");
								Toast.makeText(BorrowinfoActivity.this, info,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mRelativ1.setVisibility(View.GONE);
						Log.e("借给他是吧", "完成");
					}

				});
	}

	// 请求服务器获取详情数据
	private void getdatainfo(String id) {

		// Loads the request details by quota_id. The success handler fills the views and shared
		// fields, then chains the overdue lookup.
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "quota");
		params.put("a", "detailPerson");
		params.put("quota_id", id);
		ahc.get("https://api.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						mRelativ.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(BorrowinfoActivity.this, "数据失败！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mRelativ.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String flag = response.getString("flag");
							if (flag.equals("success")) {
								JSONObject jsonObject = response
										.getJSONObject("data");

								// The fields are nested under data.data; a missing key throws
								// JSONException, and the fields after it are left unset.
								JSONObject arra = jsonObject
										.getJSONObject("data");
								money = arra.getString("money");
								mTtotallili.setText(money + "元");
								mTtotalli2.setText(money + "元");
								String status = arra.getString("status");
								String total_date = arra.getString("total_date"); // 总天数
								// total_date is read as a float and is the divisor for the
								// progress value below.
								float total = Float.parseFloat(total_date);
								String repay_date = arra.getString("repay_date");
								backtime = Intentnet.getStrTime(repay_date);
								mTdtime.setText(backtime);
								String mark = arra.getString("mark");
								String type = arra.getString("type");
								quota_pic = arra.getString("quota_pic");
								quota_pic1 = arra.getString("quota_pic1");
								quota_pic2 = arra.getString("quota_pic2");
								// Each non-empty picture is appended to imgsUrl and loaded into
								// its slot. Because imgsUrl is never cleared, this relies on the
								// fetch running once per intview.
								if (!quota_pic.equals("")) {
									imgsUrl.add("http://" + quota_pic);
									imageLoader.DisplayImage("http://"
											+ quota_pic, mImap1, false, false,
											true, 0);
								}
								if (!quota_pic1.equals("")) {
									imgsUrl.add("http://" + quota_pic1);
									imageLoader.DisplayImage("http://"
											+ quota_pic1, mImap2, false, false,
											true, 0);
								}
								if (!quota_pic2.equals("")) {
									imgsUrl.add("http://" + quota_pic2);
									imageLoader.DisplayImage("http://"
											+ quota_pic2, mImap3, false, false,
											true, 0);
								}
								if (!quota_pic.equals("")) {
									// When quota_pic is non-empty it is the first URL added, so
									// index 0 is its URL.
									mImap1.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													BorrowinfoActivity.this,
													ImageShowActivity.class);
											intent.putExtra("index",
													imgsUrl.get(0));
											intent.putExtra("infos", imgsUrl);
											startActivity(intent);
										}
									});
								}
								if (!quota_pic1.equals("")) {
									mImap2.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													BorrowinfoActivity.this,
													ImageShowActivity.class);
											intent.putExtra("index",
													"http://" + quota_pic1);
											intent.putExtra("infos", imgsUrl);
											startActivity(intent);
										}
									});
								}
								if (!quota_pic2.equals("")) {
									mImap3.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													BorrowinfoActivity.this,
													ImageShowActivity.class);
											intent.putExtra("index",
													"http://" + quota_pic2);
											intent.putExtra("infos", imgsUrl);
											startActivity(intent);
										}
									});
								}
								String creat_date = arra.getString("creat_date");
								// The raw creat_date text is formatted by Intentnet.getStrTime and
								// then parsed as an int, which requires whole-number text.
								creattime = Intentnet.getStrTime(creat_date);
								int timei = Integer.parseInt(creat_date);
								mTstime.setText(creattime);
								orderid = arra.getString("id");
								mTorderno.setText(orderid);
								String services_fee = arra
										.getString("services_fee");
								avatar = arra.getString("avatar");
								imageLoader.DisplayImage("http://" + avatar,
										mIico, false, true, true, 0);
								String user_nicename = arra
										.getString("user_nicename");

								mTusername.setText(user_nicename);
								interest = arra.getString("interest");
								float li = Float.parseFloat(interest);
								// The rate fraction is scaled to a percent float; for example
								// "0.5" displays as "50.0%".
								mTlili.setText(li * 100 + "%");
								mTlili1.setText(li * 100 + "%");
								String quota_use = arra.getString("quota_use");
								mTforwhy.setText(quota_use);
								// user_id must be assigned before getyuqidata runs, because that
								// method sends it.
								user_id = arra.getString("user_id");
								getyuqidata();
								quota_money = arra.getString("quota_money");
								mTtotalmoney.setText("￥" + quota_money + "元");
								String exp_date = arra.getString("exp_date");
								float lasttiem = Float.parseFloat(exp_date);
								// Integer.valueOf needs whole-number text, while Float.parseFloat
								// also accepts decimals.
								int adays = Integer.valueOf(exp_date).intValue();
								// Progress is exp_date as a share of total_date in percent, with
								// the decimals cut off at the dot; for example 6 and 30 give 20.0,
								// then "20.0", then 20.
								float degree = (lasttiem / total) * 100;
								String baifenbi = degree + "";
								int indexOf = baifenbi.indexOf(".");
								String substring = baifenbi
										.substring(0, indexOf);
								int parseInt = Integer.parseInt(substring);
								Random random = new Random();
								// The bar receives the whole percent and the exp_date day count.
								mBar.setProgress(parseInt, adays);
								String friend = arra.getString("friend");
								String quota_type = arra.getString("quota_type");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Handles the two buttons in the repayment-method layout. dialog is non-null whenever they are
	 * clicked, because that layout appears only inside the dialog.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arlog_text_how:
			// YuqiActivity receives a list that holds one empty string.
			ArrayList<String> list = new ArrayList<String>();
			list.add("");
			Intent intent = new Intent(this, YuqiActivity.class);
			intent.putExtra("list", list);
			startActivity(intent);
			break;

		case R.id.arlog_text_dismiss:
			dialog.dismiss();
			break;
		default:
			break;
		}

	}
}
