/*
 * Runs a card-payment flow on one Android screen. The user picks a paying card and a settlement
 * card, and the screen posts form requests with AsyncHttpClient to fixed endpoints. On start,
 * rbisRz asks whether the merchant is already registered; its reply fills the shared status field
 * and may preset card_no. Pressing pay runs rbJjian and then rbyuZf when status is "0", or rbyuZf
 * alone otherwise; a successful rbyuZf opens RbqrHtmlActivity with the returned HTML. rbKtxy,
 * onActivityResult and rbQdxy_Two pass treatycode, smsseq and authcode along, and most outcomes of
 * each request close the shared loading dialog mydialog.
 */
package com.dalveRex.view.channe.rongbangjf;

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
import com.dalveRex.view.channe.rongbangfd.RbRecordCreditActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RbjfSelectActivity extends BaseActivity implements View.OnClickListener {
	TextView money_rbselect_et, rbselect_text_title, zfcard_rbselect,jscard_rbselect;
	Dialog mydialog;
	Button paybt;
	ImageView back;
	RelativeLayout zhifu_rbselect_rl,jieshuan_rbselect_rl;

	Double yueMoney;
	float money;
	/**
	 * status holds the reply from rbisRz and stays "0" until that reply arrives. It decides
	 * whether the settlement card can still be picked, and whether pay registers before it orders.
	 */
	String user_id, status = "0"; //结算卡 是否入驻 0没有 1有
	Intent intent;
	int way_id, vip_level;
	/**
	 * pay_card_no and card_no are filled by onActivityResult, and card_no also by rbisRz; both
	 * must be non-empty before pay sends anything. treatycode and smsseq are kept from rbKtxy so
	 * that rbQdxy_Two can send them back.
	 */
	String pay_card_no, card_no, ordercode,treatycode, smsseq;
	/**
	 * payListdata is the whole paying-card record, which rbKtxy forwards to RbjfKtxyActivity.
	 */
	Data_bindcarlist listdata, payListdata;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_rb_select);
	}
	@Override
	public void initActivity() {
		// This uses views bound in initView, and money and user_id set in initData, so both of
		// those must have run first.
		zhifu_rbselect_rl.setOnClickListener(this);
		jieshuan_rbselect_rl.setOnClickListener(this);
		back.setOnClickListener(this);
		rbselect_text_title.setOnClickListener(this);
		paybt.setOnClickListener(this);
		// A float concatenates in its default form, so the 0.01 fallback from initData shows as
		// "0.01 元".
		money_rbselect_et.setText(money + " 元");
		// rbisRz's callback closes this dialog.
		mydialog = Util.createLoadingDialog(this);
		//判断商户是否进驻
		rbisRz();
	}

	@Override
	public void initView() {
		money_rbselect_et = (TextView) myFindViewById(R.id.money_rbselect_et);
		rbselect_text_title = (TextView) myFindViewById(R.id.rbselect_text_title);
		zhifu_rbselect_rl = (RelativeLayout) myFindViewById(R.id.zhifu_rbselect_rl);
		jieshuan_rbselect_rl = (RelativeLayout) myFindViewById(R.id.jieshuan_rbselect_rl);
		zfcard_rbselect = (TextView) myFindViewById(R.id.zfcard_rbselect);//支付卡名
		jscard_rbselect = (TextView) myFindViewById(R.id.jscard_rbselect);//结算卡名
		back = (ImageView) myFindViewById(R.id.back_rbselect_iv);
		paybt = (Button) myFindViewById(R.id.pay_rbselect_bt);
	}

	@Override
	public void initData() {
		intent = getIntent();
		way_id = intent.getIntExtra("way_id", 0);
		// If the launching Intent has no "money" extra, the amount falls back to 0.01; a missing
		// way_id falls back to 0.
		money = intent.getFloatExtra("money", (float) 0.01);
		yueMoney = 0.00;
		// user_id is sent with every request on this screen.
		user_id = ((MyApp) getApplication()).getDatas_load().getId();
		// parseInt throws NumberFormatException when the user type is not a decimal integer, and
		// that would abort setup.
		vip_level = Integer.parseInt(((MyApp) getApplication()).getDatas_load()
				.getUser_type());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rbselect_text_title:
				Intent inte = new Intent(this, RbRecordCreditActivity.class);
				//rb等于rbjf进入积分记录
				inte.putExtra("way_id", way_id);
				inte.putExtra("rb", "rbjf");
				startActivity(inte);
				break;
			case R.id.back_rbselect_iv:
				finish();
				break;
			case R.id.zhifu_rbselect_rl://付款卡
				Intent intent = new Intent(this, MybankblindActivity.class);
				intent.putExtra("czhiortxian", "zhifucard");//付款卡
				// onActivityResult looks for result code 0x10CD from the picker; it never checks
				// this request code.
				startActivityForResult(intent, 0x10CC);
				break;
			case R.id.jieshuan_rbselect_rl://结算卡
				// Once rbisRz has reported "1", the settlement card comes from the server and
				// cannot be re-picked here.
				if (status.equals("0")) {
					Intent intent2 = new Intent(this, MybankblindActivity.class);
					intent2.putExtra("czhiortxian", "zscard");//结算卡
					startActivityForResult(intent2, 0x10CE);
				} else {
					tishi("此通道只能进件一次");
				}
				break;
			case R.id.pay_rbselect_bt:// 支付
				// The checks run in order, paying card first and settlement card second. Only when
				// both are set is a dialog created and a request sent.
				if (pay_card_no == null||pay_card_no.equals("")) {
					Toast.makeText(this, "付款未选择", Toast.LENGTH_SHORT).show();
				} else {
					if (card_no == null||card_no.equals("")) {
						Toast.makeText(this, "收款卡未选择", Toast.LENGTH_SHORT).show();
					} else {
						// This replaces the dialog reference, so the callbacks that follow close
						// this new dialog.
						mydialog = Util.createLoadingDialog(this);
						if(status.equals("0")){
							//进件再支付
							rbJjian();
						}else{
							//下单支付
							rbyuZf();
						}
					}
				}

				break;
			default:
				break;
		}
	}

	// 进件
	private void rbJjian() {

		// rbJjian sends the settlement card with user_id and way. The answer sits under data.data,
		// and only ret "0" there goes on to rbyuZf, which keeps the dialog open across both
		// requests.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("bankaccount", card_no);//结算卡
		Log.e("荣邦积分进件url", "https://api.example:8384/index.php?g=Api&m=RongbangJf&a=merchant");
		Log.e("荣邦积分进件params", "way=" + way_id);
		ahc.post("https://api.example:8384/index.php?g=Api&m=RongbangJf&a=merchant", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Log.e("荣邦积分进件i", i + "");
				try {
					// Only status 200 is parsed; any other success status leaves the dialog as it
					// is and shows nothing.
					if (i == 200) {
						String mResult = new String(bytes, "utf-8");
						Log.e("荣邦积分进件Result", mResult);
						try {
							Log.e("荣邦积分进件Result1", mResult);
							JSONObject jsonObject = new JSONObject(mResult);
							Log.e("荣邦积分进件Result2", mResult);
							// get throws JSONException when flag is absent, which reaches the
							// catch below and shows the generic reopen message.
							if (jsonObject.get("flag").equals("success")) {

								JSONObject jsonObject1 = jsonObject.getJSONObject("data")
										.getJSONObject("data");

								String ret = jsonObject1.getString("ret");
								if(ret.equals("0")){
									//成功
									//去下单
									rbyuZf();
								}else{
									//失败
									Util.closeDialog(mydialog);

									String message = jsonObject1.getString("message");

									tishi(message);
								}

							}else{
								Util.closeDialog(mydialog);
								// The top-level info is the fallback text; when data exists,
								// data.data.message replaces it.
								String messagerl = jsonObject.getString("info");//失败信息
								if(jsonObject.has("data")){
									messagerl = jsonObject.getJSONObject("data").getJSONObject("data").getString("message");
								}
								tishi(messagerl);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Closing the dialog here keeps a parse error from leaving the screen
							// blocked.
							Util.closeDialog(mydialog);
							tishi("请关闭本页面，从新进入");
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Log.e("荣邦积分进件onFailure", i + "headers" + (bytes == null ? "" : new String(bytes)) + "bytes"
						+ (bytes == null ? "" : new String(bytes)));
				// Every transport or HTTP failure ends with the same reopen message after the
				// dialog is closed.
				String message = "请关闭本页面，从新进入";
				throwable.printStackTrace();
				Util.closeDialog(mydialog);
				tishi(message);
			}
		});
	}

	/*判断商户是否已经入驻*/
	private void rbisRz() {
		// rbisRz sends only user_id. It overwrites status with data.data.status whatever that
		// value is, and only "1" also loads accno as the settlement card.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		Log.e("荣邦积分判断商户是否入驻url", "https://api.example:8384/index.php?g=Api&m=RongbangJf&a=merchantWhether");
		Log.e("荣邦积分判断商户是否入驻params", params.toString());
		ahc.post("https://api.example:8384/index.php?g=Api&m=RongbangJf&a=merchantWhether", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				if (i == 200) {
					try {
						String mResult = new String(bytes, "utf-8");
						Log.e("荣邦积分判断商户是否入驻Result", mResult);
						try {
							JSONObject jsonObject = new JSONObject(mResult);
							// The dialog from initActivity is closed before flag is checked. A
							// non-success flag therefore ends silently, with status still "0".
							Util.closeDialog(mydialog);
							if (jsonObject.get("flag").equals("success")) {

								JSONObject jsonObject1 = jsonObject.getJSONObject("data")
										.getJSONObject("data");

								status = jsonObject1.getString("status");
								if(status.equals("1")){
									card_no = jsonObject1.getString("accno");

									// This text goes through Util.bankCard, not the mask that
									// onActivityResult uses.
									jscard_rbselect.setText( Util.bankCard(card_no));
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
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Util.closeDialog(mydialog);


			}
		});
	}

	//  荣邦下单支付
	private void rbyuZf() {

		// rbyuZf orders money on the paying card. On success the data.data value is read as a
		// string and passed as "html" to RbqrHtmlActivity. With no data, the only effect is the
		// closed dialog.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("bankaccount", pay_card_no);//付款卡
		params.put("amount", money);//下单金额
		Log.e("荣邦积分订单支付url", "https://api.example:8384/index.php?g=Api&m=RongbangJf&a=backPay");
		Log.e("荣邦积分订单支付params", "user_id=" + user_id + ", way=" + way_id);
		ahc.post("https://api.example:8384/index.php?g=Api&m=RongbangJf&a=backPay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					if (i == 200) {
						String mResult = new String(bytes, "utf-8");
						Log.e("荣邦积分订单支付Result", mResult);
						try {
							// The dialog closes before parsing, so every parsed outcome leaves it
							// closed, and a JSONException here only logs.
							Util.closeDialog(mydialog);
							JSONObject jsonObject = new JSONObject(mResult);
							// getString throws when info is missing, which skips both branches
							// below.
							String messagerl = jsonObject.getString("info");//失败信息
							if (jsonObject.get("flag").equals("success")) {
								if(jsonObject.has("data")){
									String data_cjr = jsonObject.getJSONObject("data")
											.getString("data");
									Intent intent = new Intent(RbjfSelectActivity.this, RbqrHtmlActivity.class);
									intent.putExtra("html", data_cjr);
									startActivity(intent);
								}
							} else {
								Util.closeDialog(mydialog);
								if(jsonObject.has("data")){
									messagerl = jsonObject.getJSONObject("data").getJSONObject("data").getString("message");
								}
								tishi(messagerl);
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
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Util.closeDialog(mydialog);

			}
		});
	}

	//  荣邦开通代扣协议
	private void rbKtxy() {

		// rbKtxy asks for an agreement on the paying card, and data.data.ishtml picks the next
		// step. "1" opens RbjfktxyHtmlActivity with data.data as HTML. "2" stores treatycode and
		// smsseq and opens RbjfKtxyActivity to collect a code. Any other value shows the message.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("bankaccount", pay_card_no);//付款卡
		Log.e("荣邦开通代扣协议url", "https://api.example:8384/index.php?g=Api&m=RongbangJf&a=openApply");
		Log.e("荣邦开通代扣协议params", "way=" + way_id);
		ahc.post("https://api.example:8384/index.php?g=Api&m=RongbangJf&a=openApply", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {

					if (i == 200) {
						String mResult = new String(bytes, "utf-8");
						Log.e("荣邦开通代扣协议Result", mResult);
						try {
							JSONObject jsonObject = new JSONObject(mResult);
							String messagerl = jsonObject.getString("info");
							if (jsonObject.get("flag").equals("success")) {
								Util.closeDialog(mydialog);
								messagerl =  jsonObject.getJSONObject("data").getJSONObject("data")
										.getString("message");

								String ishtml =  jsonObject.getJSONObject("data").getJSONObject("data")
										.getString("ishtml");

								if(ishtml.equals("1")){

									// getString reads data.data here, so the nested value is
									// passed on as text.
									String html = jsonObject.getJSONObject("data").getString("data");

									Intent intent = new Intent(RbjfSelectActivity.this, RbjfktxyHtmlActivity.class);

									intent.putExtra("html", html);

									// RbjfktxyHtmlActivity finishes with result 0x10D1 when a page
									// whose address contains /cbFront starts loading.
									startActivityForResult(intent,0x10D2);

								}else if(ishtml.equals("2")){

									// These are stored in fields because rbQdxy_Two sends them
									// back after the code screen returns.
									treatycode =  jsonObject.getJSONObject("data").getJSONObject("data")
											.getString("treatycode");

									smsseq =  jsonObject.getJSONObject("data").getJSONObject("data")
											.getString("smsseq");
									//验证码界面
									Intent intent = new Intent(RbjfSelectActivity.this, RbjfKtxyActivity.class);
									intent.putExtra("listdata", payListdata);
									intent.putExtra("money", money);
									intent.putExtra("way_id", way_id);
									startActivityForResult(intent,0x10D0);
								}else{
									Util.closeDialog(mydialog);
									tishi(messagerl);
								}
							}else{
								if(jsonObject.has("data")){
									messagerl = jsonObject.getJSONObject("data").getJSONObject("data").getString("message");


									String ret =   jsonObject.getJSONObject("data").getJSONObject("data").getString("ret");
									// On a failed flag, ret "506" skips the message and goes
									// straight to rbyuZf, leaving the dialog open for it.
									if(ret.equals("506")){
										rbyuZf();
									}else{
										Util.closeDialog(mydialog);
										tishi(messagerl);
									}

								}else{
									Util.closeDialog(mydialog);
									tishi(messagerl);

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.closeDialog(mydialog);
							tishi("请关闭本页面，从新进入");
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Util.closeDialog(mydialog);

			}
		});
	}

	//  荣邦确认代扣协议
	private void rbQdxy_Two() {

		// rbQdxy_Two sends treatycode and smsseq from rbKtxy and authcode from onActivityResult,
		// so it has to run after both. On success, ret "0" moves on to rbyuZf without closing the
		// dialog.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("treatycode",treatycode);
		params.put("smsseq",smsseq);
		params.put("authcode",authcode);
		Log.e("荣邦（ishtml 2)确认代扣协议url", "https://api.example:8384/index.php?g=Api&m=RongbangJf&a=openConfirm");
		ahc.post("https://api.example:8384/index.php?g=Api&m=RongbangJf&a=openConfirm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {

					if (i == 200) {
						String mResult = new String(bytes, "utf-8");
						Log.e("荣邦ishtml2确认代扣协议Result", mResult);
						try {
							JSONObject jsonObject = new JSONObject(mResult);
							String messagerl = jsonObject.getString("info");
							if (jsonObject.get("flag").equals("success")) {
								if(jsonObject.has("data")){
									String ret =   jsonObject.getJSONObject("data").getJSONObject("data").getString("ret");

									if(ret.equals("0")){
										//协议开通成功
										//自动下单支付
										rbyuZf();

									}else{
										//协议开通失败
										Util.closeDialog(mydialog);

										String data =   jsonObject.getJSONObject("data").getJSONObject("data").getString("message");

										tishi(data);
									}

								}else{
									Util.closeDialog(mydialog);

									tishi(messagerl);

								}

							}else{
								Util.closeDialog(mydialog);
								if(jsonObject.has("data")){
									messagerl = jsonObject.getJSONObject("data").getJSONObject("data").getString("message");


									String ret =   jsonObject.getJSONObject("data").getJSONObject("data").getString("ret");

									// A failed flag with ret "506" closes the dialog but shows
									// nothing.
									if(ret.equals("506")){
										// 506 不提示
									}else{
										tishi(messagerl);
									}
								}else{
									//没有data 可直接接到提示信息
									tishi(messagerl);
								}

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
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Util.closeDialog(mydialog);

			}
		});
	}

	/*
	 * resultCode 4301 选择付款卡, 4303 选择收款卡, 4305 验证码返回, 4307 协议开通后下单
	 */
	String authcode;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This branches on resultCode only, so any screen that returns one of these codes takes
		// the matching branch, whatever request code started it. In these branches data is read
		// without a null check.
		if (resultCode == 0x10CD) {
			payListdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
			pay_card_no = payListdata.cardno;
			// The mask keeps the first four and last three characters, so "6222021234567890123"
			// shows as "6222    ***    ***    ***    123". A number shorter than four characters
			// makes substring throw.
			zfcard_rbselect.setText(pay_card_no.substring(0,4)+"    ***    ***    ***    "+pay_card_no.substring(pay_card_no.length()-3, pay_card_no.length()));
		}else if (resultCode == 0x10CF) {
			listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
			card_no = listdata.cardno;
			jscard_rbselect.setText(card_no.substring(0,4)+"    ***    ***    ***    "+card_no.substring(card_no.length()-3, card_no.length()));
		}else if( resultCode == 0x10D1){

			// The code arrives under the "yzm" extra and is stored in a field that rbQdxy_Two
			// reads when it builds its request.
			authcode = data.getStringExtra("yzm");
			//进行确认协议
			mydialog = Util.createLoadingDialog(this);
			rbQdxy_Two();

		}else if(resultCode == 0x10D3 ){//代扣协议自动下单
			// A new dialog is created first because rbyuZf's callback closes whatever mydialog
			// refers to.
			mydialog = Util.createLoadingDialog(this);
			rbyuZf();
		}
	}
}
