/*
 * Drives a payment confirmation screen for one order, moving money from a payer card to a payee
 * card. initData reads the logged-in user id and the card, amount, way and order extras from the
 * launching Intent. initActivity depends on those fields, so it must run after initData; it shows
 * masked card and ID numbers and reveals expiry and CVV rows only for payer cards of type "0".
 * Clicking the code link asks the server to send a verification code for the order and starts a
 * 60-second countdown. Clicking pay posts the entered code to the server, and a success result
 * returns to MainActivity.
 */
package com.dalveRex.view.channe.gaohuitong;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.woke.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.base.BaseActivity;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高汇通支付页面
 */
public class GhtZfActivity extends BaseActivity implements View.OnClickListener{
	//收款银行卡号
	TextView fk_shoucarno_double;
	//付款银行卡号
	TextView fk_carno_double;
	//持卡人姓名
	TextView fk_carname_double;
	//持卡人身份证号
	TextView fk_idcarno_double;
	//金额
	TextView money_double;
	//CVV
	TextView cvv_double;
	//有效期
	TextView yxq_double;
	/**
	 * Shows the payer card's phone number, taken from paylistdata in initActivity.
	 */
	TextView phone_double;
	//输入的验证码
	EditText yzm_double_et;
	//获取验证码
	TextView hqyzm_double_tv;
	//支付
	Button czhi_double_bt;
	/**
	 * Launching Intent, kept from initData; zf declares its own local Intent for navigation rather
	 * than reusing this one.
	 */
	Intent intent;
	//用户的ID
	String user_id;
	//验证码
	String yzm;
	/**
	 * Loading dialog created when pay is clicked and closed in both callbacks of zf, so it must be
	 * assigned before zf is called.
	 */
	Dialog dialog;
	//获取验证码成功后返回的订单id
	String kspayorderid;
	//传过来的付款卡的数据
	Data_bindcarlist paylistdata;
	//传过来的收款卡的数据
	Data_bindcarlist listdata;
	//金额
	float money;
	/**
	 * Sent to the confirm request as the "way" parameter; it is 0 when the extra is missing.
	 */
	int way_id;
	//订单号
	String orderno;
	//有效期和CVV的父布局，付款卡为信用卡时显示
	LinearLayout yxq_double_ll,cvv_double_ll;
	//分割线，付款卡为信用卡时显示
	View line_double_view,linetwo_double_view;
	//返回
	ImageView back_double_iv;
	//另一种输入验证码的样式
	RelativeLayout yzm_double_rl;
	//验证码倒计时
	CountDownTimer yzm_timer;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_html_double);
	}
	@Override
	public void initView() {
		fk_shoucarno_double=(TextView) myFindViewById(R.id.fk_shoucarno_double);
		fk_carno_double=(TextView) myFindViewById(R.id.fk_carno_double);
		fk_carname_double=(TextView) myFindViewById(R.id.fk_carname_double);
		fk_idcarno_double=(TextView) myFindViewById(R.id.fk_idcarno_double);
		money_double=(TextView) myFindViewById(R.id.money_double);
		cvv_double=(TextView) myFindViewById(R.id.cvv_double);
		yxq_double=(TextView) myFindViewById(R.id.yxq_double);
		phone_double=(TextView) myFindViewById(R.id.phone_double);
		yzm_double_et=(EditText) myFindViewById(R.id.yzm_double_et);
		hqyzm_double_tv=(TextView) myFindViewById(R.id.hqyzm_double_tv);
		yxq_double_ll=(LinearLayout) myFindViewById(R.id.yxq_double_ll);
		cvv_double_ll=(LinearLayout) myFindViewById(R.id.cvv_double_ll);
		line_double_view=myFindViewById(R.id.line_double_view);
		linetwo_double_view=myFindViewById(R.id.linetwo_double_view);
		back_double_iv=(ImageView) myFindViewById(R.id.back_double_iv);
		czhi_double_bt=(Button) myFindViewById(R.id.czhi_double_bt);
		yzm_double_rl=(RelativeLayout) myFindViewById(R.id.yzm_double_rl);
		// Hides the alternative code-entry layout, so the code is read only from yzm_double_et.
		yzm_double_rl.setVisibility(View.GONE);
		hqyzm_double_tv.setOnClickListener(this);
		back_double_iv.setOnClickListener(this);
		czhi_double_bt.setOnClickListener(this);
	}

	@Override
	public void initData() {
		MyApp myapp = (MyApp) this.getApplication();
		Datas_load datas_load=myapp.getDatas_load();
		user_id=datas_load.getId();
		intent=this.getIntent();
		paylistdata=(Data_bindcarlist) intent.getSerializableExtra("paylistdata");
		listdata=(Data_bindcarlist) intent.getSerializableExtra("listdata");
		// Falls back to 0.01 when the launching Intent carries no "money" extra.
		money=intent.getFloatExtra("money", (float) 0.01);
		way_id=intent.getIntExtra("way_id", 0);
		orderno=intent.getStringExtra("orderno");
		Log.e("initData2", money+"////"+way_id);
	}

	@Override
	public void initActivity() {
		// Masking keeps the first 4 and last 3 characters: "6222021234567890123" becomes "6222
		// ***    ***    ***    123". A number shorter than 4 characters makes substring throw
		// StringIndexOutOfBoundsException, and a null field throws NullPointerException.
		String shou_card_no=listdata.cardno;
		fk_shoucarno_double.setText(shou_card_no.substring(0, 4)+"    ***    ***    ***    "+
				shou_card_no.substring(shou_card_no.length()-3, shou_card_no.length()));
		//判断卡的类型
		if (paylistdata.type.equals("0")) {
			//如果为信用卡则设置有效期及CVV显示
			yxq_double_ll.setVisibility(View.VISIBLE);
			cvv_double_ll.setVisibility(View.VISIBLE);
			line_double_view.setVisibility(View.VISIBLE);
			linetwo_double_view.setVisibility(View.VISIBLE);
			//设置传过来的有效期及CVV
			cvv_double.setText(paylistdata.code);
			yxq_double.setText(paylistdata.validthru);
		}
		String pay_card_no=paylistdata.cardno;
		fk_carno_double.setText(pay_card_no.substring(0, 4)+"    ***    ***    ***    "+
				pay_card_no.substring(pay_card_no.length()-3, pay_card_no.length()));
		fk_carname_double.setText(paylistdata.name);

		// Reuses pay_card_no to hold the ID card number, which gets the same first-4/last-3 mask.
		pay_card_no=paylistdata.idcard;
		fk_idcarno_double.setText(pay_card_no.substring(0, 4)+"    ***    ***    ***    "+
				pay_card_no.substring(pay_card_no.length()-3, pay_card_no.length()));
		// Concatenating a float prints its default form, so 0.01 shows as "0.01" and 100 shows as
		// "100.0".
		money_double.setText(money+"");
		phone_double.setText(paylistdata.phone);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.back_double_iv:
			finish();
			break;
		//获取验证码
		case R.id.hqyzm_double_tv:
			//防疯狂点击
			if (!yzmfastClick()) {
				//发送验证码
				hqYzm();
				//60秒倒计时显示
				yzm_timer = new CountDownTimer(60000, 1000) {

					public void onTick(long millisUntilFinished) {
						// Integer division truncates, so 59500 ms left displays as " 59秒 ".
						hqyzm_double_tv.setText(" "+millisUntilFinished / 1000+"秒 ");
					}

					public void onFinish() {
						hqyzm_double_tv.setText("获取验证码");
					}
				}.start();
			}

			break;
		//支付
		case R.id.czhi_double_bt:
			//防疯狂点击
			if (!fastClick()) {
				// Creating the dialog before the request starts means it is already on screen when
				// either callback closes it.
				dialog=createLoadDial();
				//支付
				zf();		
			}

			break;

		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from writing to the code link after the activity is
		// destroyed.
		if (yzm_timer != null) {
			yzm_timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 获取验证码
	 */
	public void hqYzm(){
		// Sends only the order number; the server is expected to send the SMS code for that order.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("orderNo",orderno);
		Log.e("获取高汇通验证码params", params.toString());
		ahc.post("https://app.example:8384/index.php?g=Api&m=Chuangxin&a=quickPayReSendVfCode", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The UTF-8 decoding exception is caught and only printed, so no message is
					// shown in that case.
					String str = new String(responseBody, "utf-8");
					Log.e("获取高汇通验证码result",str);
					JSONObject jsonres;
					try {
						jsonres = new JSONObject(str);
						String flag=jsonres.getString("flag");
						if (flag.equals("success")) {
							JSONObject jsonobdata = jsonres.getJSONObject("data");
							// Success payloads nest the result twice, as data.data. Status "00"
							// stores the returned order id; any other status shows refmsg.
							JSONObject data=jsonobdata.getJSONObject("data");
							String status=data.getString("status");
							if (status.equals("00")) {
								kspayorderid=data.getString("kspayorderid");
							}else {
								tishi(data.getString("refmsg"));
							}

						} else {
							// When flag is not "success", the server's info text is shown.
							tishi(jsonres.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed or incomplete JSON reply is reported as a generic
						// code-request failure.
						tishi("获取验证码失败");
					}	
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				tishi("获取验证码失败");
			}
		});
	}
	
	/**
	 * 支付
	 */
	public void zf(){
		// Builds the confirm request from the user id, way, payer card number, order number and
		// the entered code.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",user_id);//用户的ID
		params.put("way", way_id);//支付的ID
		params.put("card_no", paylistdata.cardno);//付款用的卡
		params.put("orderNo", orderno);//订单号
		// Whitespace is trimmed; if nothing was typed, an empty code is sent.
		params.put("smsCode", yzm_double_et.getText().toString().trim());//验证码
		Log.e("高汇通确认支付params", "orderNo=" + orderno);
		ahc.post("https://app.example:8384/index.php?g=Api&m=Chuangxin&a=quickPayConfirm",
				params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Closing the dialog before parsing ensures it closes on every success path,
				// including parse errors.
				closeLoadDial(dialog);
				try {
					String str = new String(responseBody, "utf-8");
					Log.e("高汇通确认支付result",str);
					JSONObject jsonres;
					try {
						jsonres = new JSONObject(str);
						// get(...).toString() accepts a non-string flag value, where getString
						// would be stricter.
						String flag=jsonres.get("flag").toString();
						if (flag.equals("success")) {
							String str_error=jsonres.getString("info");
							if (jsonres.has("data")) {
								JSONObject jsonobdata = 	jsonres.getJSONObject("data");
								JSONObject data=jsonobdata.getJSONObject("data");
								String dealmsg=data.getString("dealmsg");
								str_error=dealmsg;
								String dealcodedata=data.getString("dealcode");
								// Both dealcode 10000 and 10001 count as success. CLEAR_TOP
								// removes activities above an existing MainActivity, and finish
								// closes this screen.
								if(dealcodedata.equals("10000")||dealcodedata.equals("10001")){
									Intent intent = new Intent(GhtZfActivity.this,MainActivity.class);
									// 设置flag
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
										tishiToast("支付成功");
									}else {
										//其他异常情况
										tishi(str_error);
									}
							}else {
								//其他异常情况
								tishi(str_error);
							}


						}else{
							//支付失败
							String str_error=jsonres.getString("info");

							// On a failed payment, dealmsg from data.data replaces the info text
							// whenever a data field is present.
							if (jsonres.has("data")) {
								JSONObject jsonobdata = 	jsonres.getJSONObject("data");
								JSONObject data=jsonobdata.getJSONObject("data");
								str_error = data.getString("dealmsg");
							}
							tishi(str_error);
						}	
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that cannot be parsed leaves the outcome unknown, so the user is
						// told to check the order status later.
						tishi("支付结果未知，请稍后查询订单状态");
					}	
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A transport failure only closes the dialog and shows no message.
				closeLoadDial(dialog);
			}
		});
	}
}
