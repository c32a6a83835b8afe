/*
 * Lets the user pick a paying card and a settlement card from MybankblindActivity for an amount
 * handed in by the caller, showing each card masked to its first four and last three digits.
 * Choosing a settlement card at once posts it as a merchant sign-up through klRz, and klbj posts a
 * title to a second endpoint. Both read the nested reply the same way and pass the chosen message
 * to tishi. The loading dialog in mydialog is opened before each request and closed in both
 * callbacks.
 */
package com.dalveRex.view.channe.kalian;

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

public class KlSelectActivity extends BaseActivity implements View.OnClickListener {
	TextView money_klselect_et, klselect_text_title, zfcard_klselect, jscard_klselect;
	RelativeLayout zhifu_klselect_rl, jieshuan_klselect_rl;
	ImageView back, select_image;
	/**
	 * card_no holds the settlement card and pay_card_no the paying card; each is set only from
	 * onActivityResult.
	 */
	String user_id, card, card_no, pay_card_no, smsCode_bind, phone, cvv, expired_date;
	float money;
	Double yueMoney;
	Dialog mydialog;
	Button paybt;
	int way_id, vip_level;
	Data_bindcarlist listdata, payListdata;
	UnionPayChannel unionPayChannel;
	Intent intent;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_kl_select);
	}

	@Override
	public void initActivity() {
		zhifu_klselect_rl.setOnClickListener(this);
		jieshuan_klselect_rl.setOnClickListener(this);
		back.setOnClickListener(this);
		klselect_text_title.setOnClickListener(this);
		paybt.setOnClickListener(this);
		// Shows the amount read by initData, for example 12.5f becomes "12.5 元". If initData has
		// not run yet, money is still 0 and this shows "0.0 元".
		money_klselect_et.setText(money+" 元");
	}


	@Override
	public void initView() {
		money_klselect_et = (TextView) myFindViewById(R.id.money_klselect_et);
		klselect_text_title = (TextView) myFindViewById(R.id.klselect_text_title);
		zhifu_klselect_rl = (RelativeLayout) myFindViewById(R.id.zhifu_klselect_rl);
		jieshuan_klselect_rl = (RelativeLayout) myFindViewById(R.id.jieshuan_klselect_rl);
		zfcard_klselect = (TextView) myFindViewById(R.id.zfcard_klselect);
		jscard_klselect = (TextView) myFindViewById(R.id.jscard_klselect);
		back = (ImageView) myFindViewById(R.id.back_klselect_iv);
		paybt = (Button) myFindViewById(R.id.pay_klselect_bt);
		select_image = (ImageView) myFindViewById(R.id.select_image);
	}

	@Override
	public void initData() {
		intent = getIntent();
		// A missing "way_id" extra sends way 0, and a missing "money" extra gives 0.01.
		way_id = intent.getIntExtra("way_id",0);
		money = intent.getFloatExtra("money", 0.01f);
		yueMoney = 0d;
		user_id = ((MyApp) getApplication()).getDatas_load().getId();
		// user_type must be a plain integer string; otherwise parseInt throws
		// NumberFormatException here.
		vip_level = Integer.parseInt(((MyApp) getApplication()).getDatas_load().getUser_type());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title opens the record list for the same channel way.
		case R.id.klselect_text_title:
			Intent inte = new Intent(this, RecordCreditActivity.class);
			inte.putExtra("way_id", way_id);
			startActivity(inte);
			break;
		case R.id.back_klselect_iv:
			finish();
			break;
		case R.id.zhifu_klselect_rl:
			Intent intent = new Intent(KlSelectActivity.this, MybankblindActivity.class);
			intent.putExtra("czhiortxian", "zhifucard");
			// Request 4300 is expected back as result 4301 for the paying card, and request 4302
			// as result 4303 for the settlement card.
			startActivityForResult(intent, 4300);
			break;
		case R.id.jieshuan_klselect_rl:
			Intent intent2 = new Intent(KlSelectActivity.this, MybankblindActivity.class);
			intent2.putExtra("czhiortxian", "zscard");
			startActivityForResult(intent2, 4302);
			break;
		case R.id.pay_klselect_bt:
			// Both cards must be chosen before the loading dialog is shown.
			if (pay_card_no == null || pay_card_no.equals("")) {
				Toast.makeText(this, "付款未选择", Toast.LENGTH_SHORT).show();
				return;
			}
			if (card_no == null || card_no.equals("")) {
				Toast.makeText(this, "收款卡未选择", Toast.LENGTH_SHORT).show();
				return;
			}
			mydialog = Util.createLoadingDialog(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code alone decides which card was picked; requestCode is not checked.
		if (resultCode == 4301) {
			payListdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
			pay_card_no = payListdata.cardno;
			// For example, "6222021234567890123" is shown as "6222    ***    ***    ***    123".
			// The card number needs at least four characters, or substring throws.
			zfcard_klselect.setText(pay_card_no.substring(0, 4) + "    ***    ***    ***    " + pay_card_no.substring(pay_card_no.length() - 3, pay_card_no.length()));
		} else if (resultCode == 4303) {
			listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
			card_no =	listdata.cardno;
			jscard_klselect.setText(card_no.substring(0, 4) + "    ***    ***    ***    " + card_no.substring(card_no.length() - 3, card_no.length()));
			// The dialog is opened before klRz so its callbacks can close it. The sign-up starts
			// as soon as the settlement card is known, without waiting for the pay button.
			mydialog = Util.createLoadingDialog(this);
			klRz();
		}

	}
	/**
	 * Posts the user, the channel way and the settlement card as accountNo. The reply is read as
	 * flag, info and an optional nested data.data carrying respcd and respmsg.
	 */
	public void klRz() {

		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("accountNo", card_no);
		Log.e("卡联商户入驻url", "https://app.example:8384/index.php?g=Api&m=Kalianfd&a=signUp");
		Log.e("卡联商户入驻params", "way=" + way_id);
		ahc.post("https://app.example:8384/index.php?g=Api&m=Kalianfd&a=signUp", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				closeLoadDial(mydialog);
				try {

					String result = new String(bytes, "utf-8");
					Log.e("卡联商户入驻result", result);

					try {
						JSONObject obj = new JSONObject(result);
						// The top-level info is the default message. If info is missing, getString
						// throws JSONException, and nothing is shown beyond the stack trace.
						String tishi = obj.getString("info");
						// get returns the raw value, so this matches only when flag is the JSON
						// string "success".
						if (obj.get("flag").equals("success")) {
							if ( obj.has("data")) {
								JSONObject jsonObject = obj.getJSONObject("data");
								JSONObject jsonObject1 = jsonObject.getJSONObject("data");
								// "0000" replaces the message with a fixed sign-up success text;
								// any other respcd shows the server's respmsg.
								if (jsonObject1.getString("respcd").equals("0000")) {
									tishi = "入驻成功";
								} else {
									tishi = jsonObject1.getString("respmsg");
								}
							}
							tishi(tishi);
						} else {
							// On a failed flag, the nested respmsg, when present, overrides info.
							if (obj.has("data")) {
								JSONObject jsonObject = obj.getJSONObject("data");
								JSONObject jsonObject1 = jsonObject.getJSONObject("data");
								tishi = jsonObject1.getString("respmsg");
							}
							tishi(tishi);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				closeLoadDial(mydialog);
			}
		});
	}
	/**
	 * Posts the user, way and the given title to the image-upload endpoint. The reply is handled
	 * exactly as in klRz, including the same fixed success text for respcd "0000".
	 */
	public void klbj(String title) {

		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("title", title);
		Log.e("卡联商户补件url", "https://app.example:8384/index.php?g=Api&m=Kalianfd&a=imageUpload");
		Log.e("卡联商户补件params", params.toString());
		ahc.post("https://app.example:8384/index.php?g=Api&m=Kalianfd&a=imageUpload", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				closeLoadDial(mydialog);
				try {

					String result = new String(bytes, "utf-8");
					Log.e("卡联商户补件result", result);

					try {
						JSONObject obj = new JSONObject(result);
						String tishi = obj.getString("info");
						if (obj.get("flag").equals("success")) {
							if ( obj.has("data")) {
								JSONObject jsonObject = obj.getJSONObject("data");
								JSONObject jsonObject1 = jsonObject.getJSONObject("data");
								if (jsonObject1.getString("respcd").equals("0000")) {
									tishi = "入驻成功";
								} else {
									tishi = jsonObject1.getString("respmsg");
								}
							}
							tishi(tishi);
						} else {
							if (obj.has("data")) {
								JSONObject jsonObject = obj.getJSONObject("data");
								JSONObject jsonObject1 = jsonObject.getJSONObject("data");
								tishi = jsonObject1.getString("respmsg");
							}
							tishi(tishi);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				closeLoadDial(mydialog);
			}
		});
	}
}
