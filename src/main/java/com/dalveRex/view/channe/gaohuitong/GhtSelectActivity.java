/*
 * Lets the user choose a paying card and a receiving card, then places a pre-order for the amount
 * passed in by the caller. Each card row opens MybankblindActivity for a result, with a different
 * "czhiortxian" extra. onActivityResult tells the two picks apart by result code (4301 for the
 * paying card, 4303 for the receiving card), stores the chosen Data_bindcarlist and shows a masked
 * number. The pay button requires both cards, then yOrder posts the order. When the server asks
 * for SMS, the order number, both cards, the amount and the way are forwarded to GhtZfActivity.
 * initActivity uses the views set up in initView and the amount from initData, so both must run
 * before it.
 */
package com.dalveRex.view.channe.gaohuitong;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.MybankblindActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.dalveRex.view.RecordCreditActivity;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高汇通
	支付卡，结算卡选择
 */
public class GhtSelectActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout zhifu_ghtselect_rl,jieshuan_ghtselect_rl;
	TextView zfcard_ghtselect,jscard_ghtselect,money_ghtselect_et,ghtselect_text_title;
	ImageView back;
	Button paybt;
	
	Intent intent;
	/**
	 * Card number of the paying card, set only when a 4301 result arrives; null until then.
	 */
	String pay_card_no;
	/**
	 * Card number of the receiving card, set only when a 4303 result arrives.
	 */
	String card_no;
	
	
	String user_id;
	/**
	 * Order amount from the launching intent; it is sent as the amount and forwarded to the
	 * payment screen.
	 */
	float money;
	int way_id;
	String smsCode_bind;
	UnionPayChannel unionPayChannel;
	/**
	 * Full records of the chosen cards, kept so they can be forwarded as extras to GhtZfActivity.
	 */
	Data_bindcarlist payListdata;
	Data_bindcarlist listdata;
	Double yueMoney;
	String cvv;

	String expired_date;
	String card;
	String phone;
	int vip_level;
	Dialog mydialog;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_ght_select);
	}

	@Override
	public void initActivity() {
		zhifu_ghtselect_rl.setOnClickListener(this);
		jieshuan_ghtselect_rl.setOnClickListener(this);
		back.setOnClickListener(this);
		ghtselect_text_title.setOnClickListener(this);
		paybt.setOnClickListener(this);
		// Float concatenation decides the display, for example the default 0.01 shows as "0.01 元"
		// and 100 shows as "100.0 元".
		money_ghtselect_et.setText(money+" 元");
		
	}

	@Override
	public void initView() {
		
		money_ghtselect_et=(TextView) myFindViewById(R.id.money_ghtselect_et);
		ghtselect_text_title=(TextView) myFindViewById(R.id.ghtselect_text_title);
		
		zhifu_ghtselect_rl=(RelativeLayout) myFindViewById(R.id.zhifu_ghtselect_rl);
		jieshuan_ghtselect_rl=(RelativeLayout) myFindViewById(R.id.jieshuan_ghtselect_rl);
		
		zfcard_ghtselect=(TextView) myFindViewById(R.id.zfcard_ghtselect);
		jscard_ghtselect=(TextView) myFindViewById(R.id.jscard_ghtselect);
		
		back=(ImageView) myFindViewById(R.id.back_ghtselect_iv);
		paybt=(Button) myFindViewById(R.id.pay_ghtselect_bt);
	}

	@Override
	public void initData() {
		intent=getIntent();
		way_id=intent.getIntExtra("way_id", 0);
		// If the caller passes no amount, 0.01 is used.
		money=intent.getFloatExtra("money", (float) 0.01);
		yueMoney=0.0;
		user_id=((MyApp) getApplication()).getDatas_load().getId();
		// The membership level is parsed from the logged-in user's type string.
		vip_level=Integer.parseInt(((MyApp) getApplication()).getDatas_load().getUser_type());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ghtselect_text_title://记录
			Intent inte=new Intent(GhtSelectActivity.this,RecordCreditActivity.class);
			inte.putExtra("way_id", way_id);
			startActivity(inte);
			break;
		case R.id.back_ghtselect_iv:
			finish();
			break;
		case R.id.zhifu_ghtselect_rl:
			//跳转到MybankblindActivity
			Intent intent=new Intent(GhtSelectActivity.this,MybankblindActivity.class);
			intent.putExtra("czhiortxian", "zhifucard");
			// The request codes differ per row, but the returned pick is routed by result code in
			// onActivityResult.
			startActivityForResult(intent, 4300);
			break;
		case R.id.jieshuan_ghtselect_rl:
			//跳转到MybankblindActivity
			Intent intent2=new Intent(GhtSelectActivity.this,MybankblindActivity.class);
			intent2.putExtra("czhiortxian", "wu");
			startActivityForResult(intent2, 4302);
			break;
		case R.id.pay_ghtselect_bt:	
			// The paying card is checked first, so when both cards are missing only the
			// paying-card prompt appears.
			if(pay_card_no==null || pay_card_no.equals("")){
				Toast.makeText(this, "付款未选择", Toast.LENGTH_SHORT).show();
			}else{
				if(card_no==null||card_no.equals("")){
					Toast.makeText(this, "收款卡未选择", Toast.LENGTH_SHORT).show();
				}else{
					mydialog=Util.createLoadingDialog(this);
					yOrder();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 下单
	 */
	private void yOrder(){
		AsyncHttpClient ahc=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("user_id", user_id);
		params.put("card_no", pay_card_no);
		params.put("way", way_id);
		// The amount is sent as a Float, so it keeps the same form as the displayed value.
		params.put("amount", Float.valueOf(money));
		params.put("other_card_no", card_no);
		Log.e("高汇通快捷支付预下单url", "https://app.example:8384/index.php?g=Api&m=Chuangxin&a=quickPayApply");
		Log.e("高汇通快捷支付预下单params", "way=" + way_id + ", amount=" + money);
		ahc.post("https://app.example:8384/index.php?g=Api&m=Chuangxin&a=quickPayApply", params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (statusCode==200) {
						String result=new String(responseBody,"utf-8");
						Log.e("高汇通快捷支付预下单Result", result);
						try {
							JSONObject jsonObject=new JSONObject(result);
							// The order is accepted only when flag is "success" and the nested
							// dealcode is "10000". needsms "0" means the channel does not support
							// this card. needsms "1" moves on to the SMS payment screen. Any other
							// needsms value only closes the dialog.
							if(jsonObject.get("flag").equals("success")){
								JSONObject jsonObject_data=jsonObject.getJSONObject("data");
								JSONObject jsonObject_data_data=jsonObject_data.getJSONObject("data");
								String dealcode=jsonObject_data_data.getString("dealcode");
								if(dealcode.equals("10000")){
									String orderno=jsonObject_data_data.getString("orderno");//高汇通的订单号
									String needsms=jsonObject_data_data.getString("needsms");//是否需要短信		 0否 1短信
									Util.closeDialog(mydialog);
									if(needsms.equals("0")){
										tishi("抱歉，该通道暂不支持该银行卡");
									}else if(needsms.equals("1")){
										Intent intent=new Intent(GhtSelectActivity.this,GhtZfActivity.class);
										intent.putExtra("paylistdata", payListdata);
										intent.putExtra("listdata", listdata);
										intent.putExtra("money", money);
										intent.putExtra("way_id", way_id);
										intent.putExtra("orderno", orderno);
										startActivity(intent);
									}
								}else{
									Util.closeDialog(mydialog);
									tishi(jsonObject_data_data.getString("dealmsg"));
								}
							}else{
								// For a non-success flag, the top-level info message is shown
								// unless a nested data.data.dealmsg exists, which then takes its
								// place.
								Util.closeDialog(mydialog);
								String info=jsonObject.getString("info");
								if (jsonObject.has("data")) {
									JSONObject jsonObject2 = jsonObject.getJSONObject("data");
									JSONObject jsonObject3 = jsonObject2.getJSONObject("data");
									info=jsonObject3.getString("dealmsg");	
								}
								tishi(info);
							}
						} catch (JSONException e) {
							// On a JSON parse error the dialog is closed, but no message is shown.
							Util.closeDialog(mydialog);
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				Util.closeDialog(mydialog);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// The request code is ignored; only the result code identifies which card was picked.
			// A result with any other code leaves both cards unchanged.
			if(resultCode==4301){
				payListdata=(Data_bindcarlist) data.getSerializableExtra("listdata");
				pay_card_no=payListdata.cardno;
				// Masking keeps the first four and the last three digits. For example,
				// 1234567890123456 is shown as "1234    ***    ***    ***    456".
				zfcard_ghtselect.setText(pay_card_no.substring(0,4)+"    ***    ***    ***    "+pay_card_no.substring(pay_card_no.length()-3, pay_card_no.length()));
			}else if (resultCode==4303) {
				listdata=(Data_bindcarlist) data.getSerializableExtra("listdata");
				card_no=listdata.cardno;
				jscard_ghtselect.setText(card_no.substring(0,4)+"    ***    ***    ***    "+card_no.substring(card_no.length()-3, card_no.length()));
			}
	}
	
	/**
	 * 支付
	 */
	public void zf(String orderno){
		// Posts a payment confirmation for an existing order number with an empty SMS code, using
		// the stored user, way and paying card. The dialog is closed first.
		AsyncHttpClient ahc=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("card_no", pay_card_no);
		params.put("orderNo", orderno);
		params.put("smsCode", "");
		Log.e("高汇通确认支付url", "https://app.example:8384/index.php?g=Api&m=Chuangxin&a=quickPayConfirm");
		Log.e("高汇通确认支付params", params.toString());
		ahc.post("https://app.example:8384/index.php?g=Api&m=Chuangxin&a=quickPayConfirm", params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeLoadDial(mydialog);
				try {
					String result=new String(responseBody,"utf-8");
					Log.e("高汇通确认支付result", result);
					try {
						JSONObject jsonObject=new JSONObject(result);
						String info=jsonObject.getString("info");
						// Both branches show the same thing: the nested dealmsg if data is
						// present, otherwise the top-level info. The flag does not change what the
						// user sees.
						if(jsonObject.get("flag").equals("success")){
							if (jsonObject.has("data")) {
								JSONObject jsonObject2 = jsonObject.getJSONObject("data");
								JSONObject jsonObject3 = jsonObject2.getJSONObject("data");
								info=jsonObject3.getString("dealmsg");								
							}
							tishi(info);
						}else{
							if (jsonObject.has("data")) {
								JSONObject jsonObject2 = jsonObject.getJSONObject("data");
								JSONObject jsonObject3 = jsonObject2.getJSONObject("data");
								info=jsonObject3.getString("dealmsg");								
							}
							tishi(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// On failure only the loading dialog is closed; no message is shown.
				closeLoadDial(mydialog);
			}
		});
	}
}
