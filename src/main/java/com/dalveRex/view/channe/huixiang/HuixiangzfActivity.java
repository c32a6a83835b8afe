/*
 * Runs a quick card payment for a channel handed in by the caller. initData reads the channel, the
 * amount and the user profile. The user picks a card through MybankblindActivity, and the pay
 * button posts the order to the server. A successful reply passes the returned page content to
 * RhkjzfHtmlActivity for display. A reply with code 999999 stores the payee bank details it
 * carries and offers a retry that posts them as a merchant update through hxchangeFl. The loading
 * dialog in dialog is opened before the payment request and closed in each network callback.
 */
package com.dalveRex.view.channe.huixiang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.html.RhkjzfHtmlActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HuixiangzfActivity extends BaseActivity implements View.OnClickListener {
	ImageView back_huixzf_iv;
	RelativeLayout zfcard_huixzf_rl, name_huixzf_rl;
	TextView khk_huixzf_tv, name_huixzf_tv;
	Button zhifu_huixzf_bt;
	Data_bindcarlist listdata;
	/**
	 * Most of these are filled by initData. pay_card_no comes from the card picker, and
	 * shou_card_no, payee_branch_code and payee_bank_name are set only by a 999999 payment reply.
	 * hxchangeFl sends whatever they hold at the moment it runs.
	 */
	String pay_card_no, user_id, useName, merchantBillName, merchantName, legalPersonID, merchantPersonPhone, shou_card_no, payee_branch_code, payee_bank_name, controller;
	float amount;
	Dialog dialog;
	String thirdPayment;
	int way_id,payWay;
	UnionPayChannel unionPayChannel;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_huixian_zf);

	}

	@Override
	public void initActivity() {
		// The view fields are null until initView assigns them, so initView has to run before this
		// method.
		back_huixzf_iv.setOnClickListener(this);
		zfcard_huixzf_rl.setOnClickListener(this);
		name_huixzf_rl.setOnClickListener(this);
		zhifu_huixzf_bt.setOnClickListener(this);
	}

	@Override
	public void initView() {
		back_huixzf_iv = (ImageView) myFindViewById(R.id.back_huixzf_iv);
		zfcard_huixzf_rl = (RelativeLayout) myFindViewById(R.id.zfcard_huixzf_rl);
		khk_huixzf_tv = (TextView) myFindViewById(R.id.khk_huixzf_tv);
		name_huixzf_rl = (RelativeLayout) myFindViewById(R.id.name_huixzf_rl);
		name_huixzf_tv = (TextView) myFindViewById(R.id.name_huixzf_tv);
		zhifu_huixzf_bt = (Button) myFindViewById(R.id.zhifu_huixzf_bt);
	}

	@Override
	public void initData() {
		MyApp myApp = (MyApp) getApplication();
		Intent intent = getIntent();
		Datas_load datas_load = myApp.getDatas_load();
		user_id = datas_load.getId();
		unionPayChannel = (UnionPayChannel) intent.getSerializableExtra("UnionPayChannel");
		// Falls back to 0.01 when the caller put no "money" extra, so a missing amount still
		// produces a request.
		amount = intent.getFloatExtra("money", 0.01f);
		// The intent must carry a "UnionPayChannel" extra; without it this toString call throws a
		// NullPointerException before any field below is set.
		Log.e("unionPayChannel", unionPayChannel.toString());
		//快捷支付参数
		way_id = unionPayChannel.getWay();
		thirdPayment=unionPayChannel.getThirdPayment();
		payWay=unionPayChannel.getKind();
		controller=unionPayChannel.getController();
		String name;
		// The company name wins when it is non-empty, otherwise the nickname is used. For example,
		// com_name "" with nickname "Lin" gives useName "Lin" and merchantName "Lin的商户".
		if (!datas_load.getCom_name().equals("")) {
			name = datas_load.getCom_name();
		} else {
			name = datas_load.getUser_nicename();
		}
		useName=name;
		merchantName = name + "的商户";
		merchantBillName = name + "的商户";
		legalPersonID = datas_load.getUser_no();//身份证号
		merchantPersonPhone = datas_load.getUser_login();//用户电话号码
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_huixzf_iv:
			finish();
			break;
		case R.id.zfcard_huixzf_rl:
			Intent intent = new Intent(HuixiangzfActivity.this,MybankblindActivity.class);
			intent.putExtra("czhiortxian", "huixzf");
			// The picker's answer comes back through onActivityResult, which reacts only to result
			// code 4311.
			startActivityForResult(intent, 4310);
			break;
		case R.id.zhifu_huixzf_bt:
			// Without a chosen card no request is sent and no loading dialog is opened.
			if (pay_card_no == null || pay_card_no.equals("")) {
				Toast.makeText(this, "请选择支付卡", Toast.LENGTH_SHORT).show();
				return;
			}
			if (fastClick()) {
				return;
			}
			// The dialog is created before the request so that both callbacks in huixiangZhifu can
			// close it.
			dialog = Util.createLoadingDialog(this);
			huixiangZhifu();
			break;

		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult", "requestCode" + requestCode + "resultCode" + resultCode);
		// Only resultCode is checked, not requestCode. With 4311 the Intent is expected to hold a
		// "listdata" card, whose number becomes the paying card and is shown in khk_huixzf_tv.
		if (resultCode ==4311) {
			listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
			pay_card_no = listdata.cardno;
			khk_huixzf_tv.setText(pay_card_no);
		}
	}

	AlertDialog alertDialog;

	/**
	 * Posts user, channel way, card, controller, amount and ID number. It reads the reply as flag
	 * plus a nested data.data object whose resp_code selects the outcome. For example, amount
	 * 100.5f is sent as the Float 100.5 in trans_amount.
	 */
	public void huixiangZhifu() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("card_no", pay_card_no);
		params.put("controller", controller);
		params.put("trans_amount", Float.valueOf(amount));
		params.put("id_card", legalPersonID);
		Log.e("汇享快捷支付params", "user_id=" + user_id + " way=" + way_id);
		ahc.post("https://app.example:8384/index.php?g=Api&m=Huixiang&a=pull", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);
				try {

					// The body is decoded as UTF-8 before JSON parsing. A missing key anywhere
					// below throws JSONException, which ends in the parse-failure toast.
					String result = new String(bytes, "utf-8");
					Log.e("汇享快捷支付", result);
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getString("flag").equals("success")) {
							JSONObject data = obj.getJSONObject("data");
							JSONObject data1 = data.getJSONObject("data");

							// "000000" is the only code that opens the payment page; any other
							// code shows the server's resp_msg instead.
							if (data1.getString("resp_code").equals("000000")) {
								String page_content = data1.getString("page_content");
								Intent intent = new Intent(HuixiangzfActivity.this,RhkjzfHtmlActivity.class);
								intent.putExtra("rhkjzfhtml", page_content);
								startActivity(intent);
							} else {
								Toast.makeText(HuixiangzfActivity.this, data1.getString("resp_msg"), Toast.LENGTH_SHORT).show();
							}
						} else {
							// The failure toast is shown first, then the nested reply is still
							// read to decide on a follow-up. If "data" is absent, the
							// parse-failure toast follows it.
							Toast.makeText(HuixiangzfActivity.this,"支付未成功",Toast.LENGTH_SHORT).show();
							JSONObject data = obj.getJSONObject("data");
							JSONObject data1 = data.getJSONObject("data");
							if(data1.getString("resp_code").equals("999999")){
								// data2 reads the same nested object as data1, and the payee
								// fields stored from it are the ones hxchangeFl later sends.
								JSONObject data2 = data.getJSONObject("data");

								payee_branch_code=data2.getString("payee_branch_code");
								payee_bank_name=data2.getString("payee_bank_name");
								shou_card_no=data2.getString("payee_bank_no");
								showAlertDialog("提示",data2.getString("resp_msg"));
							}else{
								Toast.makeText(HuixiangzfActivity.this, obj.getString("info"), Toast.LENGTH_SHORT).show();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(HuixiangzfActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
					}

				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// Any transport or HTTP error closes the dialog and reports that the payment did
				// not complete.
				Util.closeDialog(dialog);
				Toast.makeText(HuixiangzfActivity.this, "网络异常，支付未完成", Toast.LENGTH_SHORT).show();
			}
		});
	}
	//汇享更改商户信息及费率
	public void hxchangeFl() {

		// Sends the payee card, bank name and branch code saved from the last 999999 reply,
		// together with the user's ID number, phone and merchant name, so it only carries those
		// details after such a reply. The province, city and address are fixed values, and the
		// bank name fills both payee_bank_name and payee_branch_name.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("id_card",legalPersonID);
		params.put("payee_bank_no",shou_card_no);
		params.put("merchant_name",merchantName);
		params.put("merchant_province","福建省");
		params.put("merchant_city","厦门市");
		params.put("merchant_address","福建省厦门市示例区示例路1号");
		params.put("mobile",merchantPersonPhone);
		params.put("payee_bank_name",payee_bank_name);
		params.put("payee_branch_name",payee_bank_name);
		params.put("payee_branch_code",payee_branch_code);
		params.put("payee_bank_province","福建省");
		params.put("payee_bank_city","厦门市");
		Log.e("汇享更改费率params", "user_id=" + user_id + " way=" + way_id);
		ahc.post("https://app.example:8384/index.php?g=api&m=huixiang&a=update_merchant", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// This closes the same dialog field opened for the payment. The reply is logged
				// and parsed, but no result is shown to the user.
				Util.closeDialog(dialog);
				try {

					String result = new String(bytes, "utf-8");
					Log.e("汇享更改费率", result);
					try {
						JSONObject obj = new JSONObject(result);


					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Util.closeDialog(dialog);
			}
		});
	}


	private void showAlertDialog(String info,String message) {

		// The positive button reruns hxchangeFl with the stored payee details, and the negative
		// one dismisses the dialog. The dialog is kept in alertDialog so the negative listener can
		// reach it.
		alertDialog = new AlertDialog.Builder(this).setTitle(info).setMessage(message).setPositiveButton("重新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				hxchangeFl();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();

			}
		}).create();
		alertDialog.show();
	}

}
