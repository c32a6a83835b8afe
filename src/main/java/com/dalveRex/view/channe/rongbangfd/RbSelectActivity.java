/*
 * Runs a card payment flow against a remote Rongbang API: the user picks a paying card and a
 * settlement card, then the activity onboards the merchant, signs the paying card and submits the
 * order amount. At start, rbisRz asks the server whether this user is already onboarded and sets
 * the shared status field; status "1" also fills the settlement card from the reply and locks it.
 * The pay button runs rbJjian when status is "0", which chains into rbKtkj on success; otherwise
 * it goes straight to rbKtkj. rbKtkj and rbZf open RbKtzfActivity with server HTML, and a 4305
 * result triggers rbZf.
 */
package com.dalveRex.view.channe.rongbangfd;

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
import com.beltetra.method.MyApp;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RbSelectActivity extends BaseActivity implements View.OnClickListener{
	TextView money_rbselect_et;
	TextView zfcard_rbselect,jscard_rbselect;
	TextView rbselect_text_title;
	ImageView back;
	RelativeLayout zhifu_rbselect_rl,jieshuan_rbselect_rl;
	Button paybt;
	Intent intent;
	int way_id;
	/**
	 * Order amount from the launching intent, 0.01 when the extra is absent; shown with a 元 suffix
	 * and sent as amount by rbZf.
	 */
	float money;
	/**
	 * Paying card number chosen in MybankblindActivity; signCard and backPay send it as
	 * bankaccount.
	 */
	String pay_card_no;
	/**
	 * Settlement card number, set from the bank-card picker or from accno when the server reports
	 * the merchant onboarded; the merchant request sends it as bankaccount.
	 */
	String card_no;
	Data_bindcarlist payListdata;
	Data_bindcarlist listdata;
	String user_id;
	/**
	 * Onboarding state from merchantWhether: "0", the default until that reply arrives, routes the
	 * pay button through onboarding first, while any other value skips onboarding and locks the
	 * settlement card.
	 */
	String status="0";
	Double yueMoney;
	int vip_level;
	/**
	 * Loading dialog shared by the request callbacks; the pay button and the 4305 result replace
	 * it with a new one, and each callback closes whichever instance the field holds when it runs.
	 */
	Dialog mydialog;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_rb_select);
	}

	@Override
	public void initActivity() {
		zhifu_rbselect_rl.setOnClickListener(this);
		jieshuan_rbselect_rl.setOnClickListener(this);
		back.setOnClickListener(this);
		rbselect_text_title.setOnClickListener(this);
		paybt.setOnClickListener(this);
		// A float prints with a decimal, so 100f shows as "100.0 元".
		money_rbselect_et.setText(money+" 元");
		mydialog=Util.createLoadingDialog(this);
		// Starts the onboarding check at once so status and the settlement card are known before
		// pay is pressed; until it answers, status stays "0".
		rbisRz();
	}

	@Override
	public void initView() {
		money_rbselect_et=(TextView)myFindViewById(R.id.money_rbselect_et);
		rbselect_text_title=(TextView) myFindViewById(R.id.rbselect_text_title);
		zhifu_rbselect_rl=(RelativeLayout)myFindViewById(R.id.zhifu_rbselect_rl);
		jieshuan_rbselect_rl=(RelativeLayout)myFindViewById(R.id.jieshuan_rbselect_rl);
		zfcard_rbselect=(TextView)myFindViewById(R.id.zfcard_rbselect);
		jscard_rbselect=(TextView)myFindViewById(R.id.jscard_rbselect);
		back=(ImageView)myFindViewById(R.id.back_rbselect_iv);
		paybt=(Button)myFindViewById(R.id.pay_rbselect_bt);
	}

	@Override
	public void initData() {
		intent=getIntent();
		way_id=intent.getIntExtra("way_id", 0);
		money=intent.getFloatExtra("money", 0.01f);
		String flag=intent.getStringExtra("flag");
		yueMoney=0.0;
		user_id=((MyApp)getApplication()).getDatas_load().getId();
		// Integer.parseInt throws NumberFormatException if the stored user type is not a plain
		// integer string.
		vip_level=Integer.parseInt(((MyApp)getApplication()).getDatas_load().getUser_type());
		// A non-null flag extra submits the payment immediately instead of waiting for the pay
		// button.
		if (flag!=null) {
			rbZf();
		}
	}

	@Override
	public void onClick(View v) {
		Intent inte;
		switch (v.getId()) {
		case R.id.rbselect_text_title:
			inte=new Intent(this,RbRecordCreditActivity.class);
			inte.putExtra("way_id", way_id);
			inte.putExtra("rb", "rbfd");
			startActivity(inte);
			break;
		case R.id.back_rbselect_iv:
			finish();
			break;
		case R.id.zhifu_rbselect_rl:
			Intent intent = new Intent(RbSelectActivity.this,MybankblindActivity.class);
			intent.putExtra("czhiortxian", "zhifucard");
			startActivityForResult(intent, 4300);
			break;
		case R.id.jieshuan_rbselect_rl:
			// After the server reports the merchant onboarded, the settlement card can't be
			// reselected.
			if(status.equals("0")){
				Intent in = new Intent(RbSelectActivity.this,MybankblindActivity.class);
				in.putExtra("czhiortxian", "zscard");
				startActivityForResult(in, 4302);
			}else{
				tishi("此通道只能进件一次");
			}
			break;
		case R.id.pay_rbselect_bt:
			// The paying card is checked before the settlement card, so only the first missing one
			// is reported.
			if(pay_card_no == null||pay_card_no.equals("")){
				Toast.makeText(RbSelectActivity.this, "付款未选择", Toast.LENGTH_SHORT).show();
			}else if(card_no == null||card_no.equals("")){
				Toast.makeText(RbSelectActivity.this, "收款卡未选择", Toast.LENGTH_SHORT).show();
			}else{
				mydialog = Util.createLoadingDialog(this);
				// Onboarding (rbJjian) chains into card signing itself, so only a
				// not-yet-onboarded merchant needs it.
				if(status.equals("0")){
					rbJjian();
				}else{
					rbKtkj();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 进件
	 */
	private void rbJjian(){
		// Posts user_id, way and the settlement card to the merchant endpoint.
		AsyncHttpClient ahc=new AsyncHttpClient();
		final RequestParams params=new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("bankaccount", card_no);
		Log.e("荣邦进件url", "https://app.payapi.example:8384/index.php?g=Api&m=Rongbang&a=merchant");
		Log.e("荣邦进件params", "way=" + way_id);
		ahc.post("https://app.payapi.example:8384/index.php?g=Api&m=Rongbang&a=merchant", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Only status 200 is parsed, with the body decoded as UTF-8.
					if (statusCode==200) {
						String Result=new String(responseBody, "utf-8");
						Log.e("荣邦进件Result", Result);
						try {
							JSONObject jsonObject=new JSONObject(Result);
							// A flag of "success" is not enough: the nested data.data.ret must
							// also be "0" before card signing is chained.
							if (jsonObject.get("flag").equals("success")) {
								JSONObject jsonObject2 = jsonObject.getJSONObject("data").getJSONObject("data");
								if(jsonObject2.getString("ret").equals("0")){
									// The loading dialog stays open across the chained request;
									// rbKtkj closes it.
									rbKtkj();
								}else{
									Util.closeDialog(mydialog);
									String re = jsonObject2.getString("message");
									tishi(re);
								}
							}else {
								Util.closeDialog(mydialog);
								String info=jsonObject.getString("info");
								// When the reply carries data, the nested data.data.message
								// replaces the top-level info text.
								if (jsonObject.has("data")) {
									info = jsonObject.getJSONObject("data").getJSONObject("data").getString("message");
								}
								tishi(info);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.closeDialog(mydialog);
							tishi("数据解析失败");
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Util.closeDialog(mydialog);
				// the body is null when no response arrived
				String body = responseBody == null ? "" : new String(responseBody);
				Log.e("荣邦积分进件onFailure","i"+statusCode+"headers"+body+"bytes"+body);
				error.printStackTrace();
				Util.closeDialog(mydialog);
			}
		});
	}
	/**
	 * 开通快捷
	 */
	private void rbKtkj(){
		// Signs the paying card by posting pay_card_no with user_id and way.
		AsyncHttpClient ahc=new AsyncHttpClient();
		final RequestParams params=new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("bankaccount", pay_card_no);
		Log.e("荣邦开通快捷url", "https://app.payapi.example:8384/index.php?g=Api&m=Rongbang&a=signCard");
		Log.e("荣邦开通快捷params", "way=" + way_id);
		ahc.post("https://app.payapi.example:8384/index.php?g=Api&m=Rongbang&a=signCard", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (statusCode==200) {
						String Result=new String(responseBody, "utf-8");
						Log.e("荣邦开通快捷Result", Result);
						try {
							JSONObject json = new JSONObject(Result);
							if (json.get("flag").equals("success")) {
								Util.closeDialog(mydialog);
								// On success data.data is read as a string of HTML, while failure
								// replies hold an object with ret and message there.
								String html = json.getJSONObject("data").getString("data");
								Intent in = new Intent(RbSelectActivity.this,RbKtzfActivity.class);
								in.putExtra("html", html);
								// Opened for a result; onActivityResult checks only the result
								// code, and 4305 starts the payment.
								startActivityForResult(in, 4304);
							}else {
								String info=json.getString("info");
								if (json.has("data")) {
									info = json.getJSONObject("data").getJSONObject("data").getString("message");
									String ret = json.getJSONObject("data").getJSONObject("data").getString("ret");
									// ret "5041" skips the signing page and goes straight to rbZf,
									// leaving the dialog open for that request.
									if(ret.equals("5041")){
										rbZf();
									}else{
										Util.closeDialog(mydialog);
										tishi(info);
									}
								}else{
									Util.closeDialog(mydialog);
									tishi(info);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.closeDialog(mydialog);
							tishi("数据解析失败");
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Util.closeDialog(mydialog);
			}
		});
	}
	/**
	 * 荣邦判断商户是否入驻
	 */
	private void rbisRz() {
		// Posts only user_id; a failed or non-200 reply leaves status at "0", so the pay button
		// still takes the onboarding path.
		AsyncHttpClient ahc=new AsyncHttpClient();
		final RequestParams params=new RequestParams();
		params.put("user_id", user_id);
		Log.e("荣邦判断商户是否入驻url", "https://app.payapi.example:8384/index.php?g=Api&m=Rongbang&a=merchantWhether");
		Log.e("荣邦判断商户是否入驻params", "request");
		ahc.post("https://app.payapi.example:8384/index.php?g=Api&m=Rongbang&a=merchantWhether", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode==200) {
					try {
						String Result=new String(responseBody, "utf-8");
						Log.e("荣邦判断商户是否入驻Result", Result);
						try {
							JSONObject jsonObject=new JSONObject(Result);
							// The dialog closes once the reply parses as JSON, before flag is
							// checked.
							Util.closeDialog(mydialog);
							if (jsonObject.get("flag").equals("success")) {
								JSONObject jsonObject2 = jsonObject.getJSONObject("data").getJSONObject("data");
								status = jsonObject2.getString("status");
								// For status "1" the server's accno becomes the settlement card
								// and is shown masked through Util.bankCard.
								if(status.equals("1")){
									card_no = jsonObject2.getString("accno");
									jscard_rbselect.setText(Util.bankCard(card_no));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Util.closeDialog(mydialog);
			}
		});
	}
	/**
	 * 荣邦订单支付
	 */
	private void rbZf() {
		// Submits the order with user_id, way, the paying card and the float amount.
		AsyncHttpClient ahc=new AsyncHttpClient();
		final RequestParams params=new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("bankaccount", pay_card_no);
		params.put("amount", money);
		Log.e("荣邦订单支付url", "https://app.payapi.example:8384/index.php?g=Api&m=Rongbang&a=backPay");
		Log.e("荣邦订单支付params", "way=" + way_id + " amount=" + money);
		ahc.post("https://app.payapi.example:8384/index.php?g=Api&m=Rongbang&a=backPay", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (statusCode==200) {
						String Result=new String(responseBody, "utf-8");
						Log.e("荣邦订单支付Result", Result);
						try {
							JSONObject jsonObject=new JSONObject(Result);
							Util.closeDialog(mydialog);
							if (jsonObject.get("flag").equals("success")) {
								String html = jsonObject.getJSONObject("data").getString("data");
								Intent in = new Intent(RbSelectActivity.this,RbKtzfActivity.class);
								in.putExtra("html", html);
								// Started without a result, unlike the signing page, so nothing
								// more happens here after payment.
								startActivity(in);
							}else {
								Util.closeDialog(mydialog);
								String info=jsonObject.getString("info");
								if (jsonObject.has("data")) {
									// As in rbJjian, the nested channel message overrides info
									// when data is present.
									info = jsonObject.getJSONObject("data").getJSONObject("data").getString("message");
								}
								tishi(info);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Util.closeDialog(mydialog);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode: 4301 carries the paying card, 4303 the
		// settlement card, and 4305 starts the payment.
		if(resultCode == 4301){
			payListdata	= (Data_bindcarlist) data.getSerializableExtra("listdata");
			pay_card_no = payListdata.cardno;
			// Masks all but the first four and last three digits, e.g. "6222021234567890" becomes
			// "6222    ***    ***    ***    890"; a number shorter than four characters makes
			// substring throw.
			zfcard_rbselect.setText(pay_card_no.substring(0, 4)+"    ***    ***    ***    "+pay_card_no.substring(pay_card_no.length()-3, pay_card_no.length()));
		}else if(resultCode == 4303){
			listdata	= (Data_bindcarlist) data.getSerializableExtra("listdata");
			card_no = listdata.cardno;
			// Overrides any settlement card that rbisRz filled in, using the same four-and-three
			// masking.
			jscard_rbselect.setText(card_no.substring(0, 4)+"    ***    ***    ***    "+card_no.substring(card_no.length()-3, card_no.length()));
		}else if(resultCode == 4305){
			// A new dialog is created because the previous one was closed when the signing page
			// opened.
			mydialog = Util.createLoadingDialog(this);
			rbZf();
		}
	}
}
