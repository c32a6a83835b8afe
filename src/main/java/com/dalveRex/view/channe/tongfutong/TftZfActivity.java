/*
 * Runs a quick payment of an amount taken from the intent, from a paying card to a receiving card
 * the user picks. Tapping either card row opens MybankblindActivity for a result, and
 * onActivityResult stores the chosen number and shows it masked. The pay button requires both
 * cards, shows a loading dialog and calls tftZf, which posts user, way, amount and both cards,
 * then turns the reply into a prompt. The title link opens RcTftActivity with the same way_id.
 * fixFl posts a fee change for this user and way.
 */
package com.dalveRex.view.channe.tongfutong;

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
import com.dalveRex.view.DetailDhActivity;
import com.dalveRex.view.RecordCreditActivity;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TftZfActivity extends BaseActivity implements View.OnClickListener {

	TextView jscard_tftzf_text_title, zfcard_tftzf, jscard_tftzf,
			money_tftzf_et;
	/**
	 * pay_card_no is the paying card and card_no the receiving card. Both start null, are set only
	 * in onActivityResult, and gate the pay button.
	 */
	String pay_card_no, card_no,cvv,expired_date,smsCode_bind;
	RelativeLayout zhifu_tftzf_rl, jieshuan_tftzf_rl;
	ImageView back;
	Double yueMoney;
	String user_id;
	int way_id;
	Dialog mydialog;
	float money;
	Data_bindcarlist listdata, payListdata;
	UnionPayChannel unionPayChannel;
	Button paybt;
	Intent intent;
	String phone;
	int vip_level;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_tft_zf);
	}

	@Override
	public void initActivity() {

		zhifu_tftzf_rl.setOnClickListener(this);
		jieshuan_tftzf_rl.setOnClickListener(this);
		back.setOnClickListener(this);
		jscard_tftzf_text_title.setOnClickListener(this);
		paybt.setOnClickListener(this);
		money_tftzf_et.setText(money + " 元");
	}

	@Override
	public void initView() {
		money_tftzf_et = (TextView) myFindViewById(R.id.money_tftzf_et);
		jscard_tftzf_text_title = (TextView) myFindViewById(R.id.jscard_tftzf_text_title);
		zhifu_tftzf_rl = (RelativeLayout) myFindViewById(R.id.zhifu_tftzf_rl);
		jieshuan_tftzf_rl = (RelativeLayout) myFindViewById(R.id.jieshuan_tftzf_rl);
		zfcard_tftzf = (TextView) myFindViewById(R.id.zfcard_tftzf);
		jscard_tftzf = (TextView) myFindViewById(R.id.jscard_tftzf);
		back = (ImageView) myFindViewById(R.id.back_tftzf_iv);
		paybt = (Button) myFindViewById(R.id.pay_tftzf_bt);

	}

	@Override
	public void initData() {

		intent = getIntent();
		way_id = intent.getIntExtra("way_id", 0);
		// A missing money extra defaults to 0.01, and this value is sent unchanged as the amount.
		money = intent.getFloatExtra("money", 0.01f);
		yueMoney = 0.00;
		user_id = (((MyApp) getApplication()).getDatas_load().getId());
		// user_type must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException.
		vip_level = Integer.parseInt(((MyApp) getApplication()).getDatas_load()
				.getUser_type());

	}

	@Override
	public void onClick(View v) {
		Intent inte;

		switch (v.getId()) {

		case R.id.dhjl_tv:
			inte = new Intent(this, RecordCreditActivity.class);
			startActivity(inte);
			break;
		case R.id.detail_tv:
			inte = new Intent(this, DetailDhActivity.class);
			startActivity(inte);
			break;
		case R.id.jscard_tftzf_text_title:
			inte = new Intent(this, RcTftActivity.class);
			inte.putExtra("way_id", way_id);
			startActivity(inte);
			break;
		case R.id.back_tftzf_iv:
			finish();

			break;
		case R.id.zhifu_tftzf_rl:
			inte = new Intent(this, MybankblindActivity.class);
			inte.putExtra("czhiortxian", "zhifucard");
			// The request codes 4300 and 4302 are not checked on return. onActivityResult tells
			// the pickers apart by the result codes 4301 and 4303.
			startActivityForResult(inte, 4300);
			break;
		case R.id.jieshuan_tftzf_rl:
			inte = new Intent(this, MybankblindActivity.class);
			inte.putExtra("czhiortxian", "zscard");
			startActivityForResult(inte, 4302);
			break;
		case R.id.pay_tftzf_bt:
			// The paying card is checked first, so with neither card chosen only the paying-card
			// prompt appears and no request is sent.
			if (pay_card_no == null || pay_card_no.equals("")) {
				Toast.makeText(TftZfActivity.this, "付款未选择", Toast.LENGTH_SHORT)
						.show();
			} else if (card_no == null || card_no.equals("")) {
				Toast.makeText(TftZfActivity.this, "收款卡未选择",
						Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is created before the request so that both callbacks can close it.
				mydialog = Util.createLoadingDialogTft(TftZfActivity.this);
				tftZf();
			}
			break;
		default:
			break;
		}

	}

	// 腾付通快捷支付
	private void tftZf() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("amount", money);
		params.put("credit_card", pay_card_no);
		params.put("debit_card", card_no);
		// The timeout is 120000 ms, or two minutes, for this call only.
		ahc.setTimeout(120000);
		// Only way and amount are logged, not the card numbers placed in params.
		Log.e("腾付通快捷支付接口params", "way=" + way_id + ", amount=" + money);
		ahc.post("https://app.example:8384/index.php?g=Api&m=Tft&a=payment", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Util.closeDialog(mydialog);
						String result;
						try {
							if (statusCode == 200) {

								result = new String(responseBody, "utf-8");
								Log.e("腾付通快捷支付接口Result", result);
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// On success with data present, data.data.ordersts replaces
									// info: "S" credited, "F" processing, "W" failed, and any
									// other code asks the user to check the records. Without data,
									// the top-level info is shown.
									if (jsonObject.get("flag").equals("success")) {
										String info = jsonObject
												.getString("info");
										if (jsonObject.has("data")) {
											String tip = null;
											JSONObject jsonObject2 = jsonObject
													.getJSONObject("data")
													.getJSONObject("data");
											// message is not shown, but if data.data lacks it,
											// getString throws and the catch reports an unknown
											// result.
											String message = jsonObject2
													.getString("message");
											String ordersts = jsonObject.getJSONObject(
													"data").getJSONObject(
													"data").getString(
													"ordersts");
											switch (ordersts) {
											case "S":
												tip = "到账成功";
												break;
											case "F":
												tip = "处理中";
												break;
											case "W":
												tip = "交易失败";
												break;
											default:
												tip = "交易状态未知，请查询交易记录";
												break;
											}
											info = tip;
										}
										tishi(info);
									} else {
										String info = jsonObject
												.getString("info");
										// On a non-success flag, data.data.message replaces info
										// when data exists. A data object without that nested
										// message lands in the catch.
										if (jsonObject.has("data")) {
											info = jsonObject.getJSONObject(
													"data").getJSONObject(
													"data").getString("message");
										}
										tishi(info);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Any parse problem is reported as an unknown payment result
									// that points the user to the records, because the payment may
									// still have gone through.
									tishi("支付结果未知，请查询交易记录");
								}

							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure also leaves the outcome unknown, so the longer toast
						// asks the user to confirm in the records.
						Util.closeDialog(mydialog);
						Toast.makeText(TftZfActivity.this,
								"网络请求失败，请查询交易记录确认支付结果",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	// 修改费率
	private void fixFl() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("type", "00");// 是这个固定为00
		params.put("way", way_id);

		Log.e("腾付通修改费率接口params", params.toString());
		ahc.post("https://app.example:8384/index.php?g=Api&m=Tft&a=mercFee", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Util.closeDialog(mydialog);
						String result;
						try {
							if (statusCode == 200) {

								result = new String(responseBody, "utf-8");
								Log.e("腾付通修改费率接口Result", result);
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// Only a non-success reply is shown, using its info text; a
									// success is silent.
									if (!jsonObject.get("flag").equals(
											"success")) {
										Toast.makeText(TftZfActivity.this,
												jsonObject.getString("info"),
												Toast.LENGTH_LONG).show();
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Util.closeDialog(mydialog);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4301 carries the paying card and 4303 the receiving card, each as a Data_bindcarlist
		// under "listdata". Other codes, such as a cancelled picker, keep the previous choices.
		if (resultCode == 4301) {
			payListdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
			pay_card_no = payListdata.cardno;
			// The number is masked to its first four and last three characters, so it needs at
			// least four characters.
			zfcard_tftzf.setText(pay_card_no.substring(0, 4)
					+ "    ***    ***    ***    "
					+ pay_card_no.substring(pay_card_no.length() - 3, pay_card_no.length()));

		} else if (resultCode == 4303) {
			listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
			card_no = listdata.cardno;
			// The same masking is applied to the receiving card.
			jscard_tftzf.setText(card_no.substring(0, 4)
					+ "    ***    ***    ***    "
					+ card_no.substring(card_no.length() - 3, card_no.length()));

		}

	}
}
