/*
 * Shows the details of a card payment whose order already exists, then sends the typed
 * verification code to the server to confirm it. initData reads the logged-in user id from the
 * application object, and reads the card record, settlement card number, amount, way id and order
 * number from the launching intent. initActivity reads those fields to mask the numbers and fill
 * the screen, so it relies on running after initData. Tapping the pay button checks the code,
 * opens a loading dialog and calls rbZfQR. rbZfQR's response handler closes the dialog and then
 * either returns to MainActivity or shows the server's message.
 */
package com.dalveRex.view.channe.rongbangjf;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RbqdzfActivity extends BaseActivity implements View.OnClickListener{

	ImageView back_double_iv;//返回图片
	TextView fk_shoucarno_double;//结算卡卡号
	TextView fk_carno_double;//持卡人卡号
	TextView fk_carname_double;//持卡人姓名
	TextView fk_idcarno_double; //持卡人身份证号
	TextView money_double;//支付金额
	TextView yxq_double;//有效期
	TextView cvv_double;//CVV2
	TextView phone_double;//手机号
	EditText yzm_double_et;//验证码
	TextView hqyzm_double_tv;//获取验证码
	Button czhi_double_bt;//充值

	LinearLayout yxq_double_ll;
	LinearLayout cvv_double_ll;
	RelativeLayout yzm_double_rl;
	View line_double_view;
	View linetwo_double_view;


	int way_id;
	Dialog dialog;
	float money;//金额
	String user_id,jscardno,orderno,yzm;
	Data_bindcarlist paylistdata;
	Intent intent;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_html_double);
	}

	@Override
	public void initView() {
		fk_shoucarno_double = (TextView) myFindViewById(R.id.fk_shoucarno_double);
		fk_carno_double = (TextView) myFindViewById(R.id.fk_carno_double);
		fk_carname_double = (TextView) myFindViewById(R.id.fk_carname_double);
		fk_idcarno_double = (TextView) myFindViewById(R.id.fk_idcarno_double);
		money_double = (TextView) myFindViewById(R.id.money_double);
		cvv_double = (TextView) myFindViewById(R.id.cvv_double);
		yxq_double = (TextView) myFindViewById(R.id.yxq_double);
		phone_double = (TextView) myFindViewById(R.id.phone_double);
		yzm_double_et = (EditText) myFindViewById(R.id.yzm_double_et);
		hqyzm_double_tv =  (TextView) myFindViewById(R.id.hqyzm_double_tv);
		yxq_double_ll =  (LinearLayout) myFindViewById(R.id.yxq_double_ll);
		cvv_double_ll =  (LinearLayout) myFindViewById(R.id.cvv_double_ll);
		line_double_view = myFindViewById(R.id.line_double_view);
		linetwo_double_view = myFindViewById(R.id.linetwo_double_view);
		back_double_iv = (ImageView) myFindViewById(R.id.back_double_iv);
		czhi_double_bt =  (Button) myFindViewById(R.id.czhi_double_bt);
		yzm_double_rl = (RelativeLayout) myFindViewById(R.id.yzm_double_rl);
		back_double_iv.setOnClickListener(this);
		czhi_double_bt.setOnClickListener(this);
	}

	@Override
	public void initData() {
		MyApp myApp = (MyApp) getApplication();
		Datas_load datas_load=myApp.getDatas_load();
		user_id = datas_load.getId();
		intent = getIntent();
		paylistdata=(Data_bindcarlist) intent.getSerializableExtra("paylistdata");
		jscardno=intent.getStringExtra("jscardno");//结算卡卡号
		// When the launching intent carries no money extra, the amount falls back to 0.01 rather
		// than zero, and that value is what the screen shows.
		money=intent.getFloatExtra("money", 0.01f);//交易金额
		// Sent unchanged as the "way" request parameter; it defaults to 0 when the extra is
		// absent.
		way_id=intent.getIntExtra("way_id", 0);
		orderno = intent.getStringExtra("orderno");//订单号
		Log.e("initData2", money+"////"+way_id);
	}

	@Override
	public void initActivity() {
		// The get-code link is hidden, so the user must type a code they already have into
		// yzm_double_et.
		hqyzm_double_tv.setVisibility(View.GONE);
		// Keeps the first four and last three characters with a fixed mask between them, so
		// "6222123456789012" shows as "6222    ***    ***    ***    012". The card and ID numbers
		// below are masked the same way.
		fk_shoucarno_double.setText(jscardno.substring(0, 4)+"    ***    ***    ***    "+jscardno.substring(jscardno.length()-3, jscardno.length()));
		// Only card type "0" reveals the expiry and CVV rows and their divider lines; any other
		// type leaves them as the layout defines them.
		if(paylistdata.type.equals("0")){
			yxq_double_ll.setVisibility(View.VISIBLE);
			cvv_double_ll.setVisibility(View.VISIBLE);
			line_double_view.setVisibility(View.VISIBLE);
			linetwo_double_view.setVisibility(View.VISIBLE);
			cvv_double.setText(paylistdata.code);
			yxq_double.setText(paylistdata.validthru);
		}
		fk_carno_double.setText(paylistdata.cardno.substring(0, 4)+"    ***    ***    ***    "+paylistdata.cardno.substring(paylistdata.cardno.length()-3,paylistdata.cardno.length()));
		fk_carname_double.setText(paylistdata.name);
		fk_idcarno_double.setText(paylistdata.idcard.substring(0, 4)+"    ***    ***    ***    "+paylistdata.idcard.substring(paylistdata.idcard.length()-3, paylistdata.idcard.length()));
		money_double.setText(money+"");
		phone_double.setText(paylistdata.phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_double_iv:finish();break;
		case R.id.czhi_double_bt: 
			// Trimming first means a code of only spaces counts as empty and is rejected.
			yzm = yzm_double_et.getText().toString().trim();
			if(TextUtils.isEmpty(yzm)){
				tishi("请输入验证码");
			}else{
				// Kept in a field so the asynchronous callbacks in rbZfQR can close this same
				// dialog.
				dialog = Util.createLoadingDialog(RbqdzfActivity.this);
				rbZfQR();
			}
			break;
		}

	}

	/**
	 * Posts user_id, way, ordercode and authcode as form parameters, and handles the reply on the
	 * HTTP client's callback.
	 */
	private void rbZfQR(){
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("ordercode", orderno);
		params.put("authcode", yzm);
		Log.e("荣邦积分确认支付url", "https://app.payserver.example:8384/index.php?g=Api&m=RongbangJf&a=confirmPay");
		ahc.post("https://app.payserver.example:8384/index.php?g=Api&m=RongbangJf&a=confirmPay", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Only a 200 reply body is decoded and parsed.
					if(statusCode==200){
						String result = new String(responseBody,"utf-8");
						Log.e("荣邦积分确认支付Result", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							
							Util.closeDialog(dialog);
							// The top-level info is read before flag is checked, so a reply
							// without it goes to the parse-failure branch. Otherwise it is the
							// message shown when nothing more specific replaces it.
							String info = jsonObject.getString("info");
							// Success needs two levels: flag "success" at the top, and then ret
							// "0" inside data.data. For example, flag "success" with ret "1" shows
							// data.data.message instead of paying.
							if((jsonObject.get("flag")).equals("success")){
								//数据加载成功
								if(jsonObject.has("data")){
									String ret = jsonObject.getJSONObject("data").getJSONObject("data").getString("ret");
									info = jsonObject.getJSONObject("data").getJSONObject("data").getString("message");
									if(ret.equals("0")){
										Intent i = new Intent(RbqdzfActivity.this, MainActivity.class);
										// CLEAR_TOP removes the activities above an existing
										// MainActivity, so this screen and the ones that led to it
										// leave the back stack.
										i.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(i);
										Toast.makeText(RbqdzfActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
										finish();
									}else{
										tishi(info);
									}
								}
								
							}else{
								Util.closeDialog(dialog);
								// When the reply carries nested data, its dealmsg replaces the
								// top-level info as the shown error.
								if(jsonObject.has("data")){
									info = jsonObject.getJSONObject("data").getJSONObject("data").getString("dealmsg");
								}
								tishi(info);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							Util.closeDialog(dialog);
							tishi("数据解析失败，请稍后查询支付结果");
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Transport failures or non-success HTTP replies close the dialog and report that
				// the confirmation failed.
				Util.closeDialog(dialog);
				tishi("网络异常，支付确认失败");

				
			}
		});
		

	}
}
