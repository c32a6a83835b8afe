/*
 * Collects a pay card and a settlement card, asks the server whether the pay card is bound for the
 * payment channel named by the "from" extra, and then either runs an SMS-code card binding, places
 * a server order confirmed by SMS code, or hands off to another payment screen. Each card picker
 * returns through onActivityResult, which masks the number for display and calls judgeBindCard
 * with a channel-specific endpoint. The channel tag also decides what the get-code and pay clicks
 * do. Server replies are kept in fields that later requests read: contractId from the bind-init
 * reply, and orderNo and thpinfo from the order reply.
 */
package com.dalveRex.view.channe.Jiupai;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.example.woke.MybankblindActivity;
import com.example.woke.ReciverFActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.TradeTypeAdapter;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.channe.changjie.CjieKjzfActivity;
import com.dalveRex.view.channe.huicao.HuicRecordActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiupaiActivity extends BaseActivity implements View.OnClickListener {
	ImageView back;
	RelativeLayout zhifu_jpKjzf_rl;
	RelativeLayout jieshuan_jpKjzf_rl;
	TextView zfcard_jpKjzf;
	TextView jscard_jpKjzf;
	Button paybt;
	TextView money_jpKjzf_tv;
	/**
	 * Settlement card number, set only from a 4303 result; get-code and pay both refuse to proceed
	 * while it is null or empty.
	 */
	String card_no;
	/**
	 * Pay card number, taken from the launching Intent's payCardNo or from a 4301 result, and sent
	 * as bankaccount or credit_card by most requests.
	 */
	String pay_card_no;
	/**
	 * Full settlement card record from the picker, forwarded with payListdata to
	 * JiupaikjzfActivity on the plain pay path.
	 */
	Data_bindcarlist listdata;
	Data_bindcarlist payListdata;
	/**
	 * Amount to charge; initData falls back to 0.01 when the Intent has no "money" extra.
	 */
	float money;
	/**
	 * Loading dialog shared by all requests; it is created just before the pay-card check, and
	 * every response handler closes whatever dialog is stored here.
	 */
	Dialog dialog;
	String user_id;
	int vip_level;
	Intent intent;
	int way_id;
	private String from; // 那个支付渠道
	private String payCardNo;
	private TextView tvOrderRecord;
	/**
	 * Trade type picked in the list; the "tonglian" get-code path will not start an order until
	 * this is set.
	 */
	private String tradeType;
	private TextView tvTitle;
	private LinearLayout llTradeType;
	private RecyclerView rvTradeType;
	private TradeTypeAdapter adapter;
	/**
	 * Filled from the trade-type reply by appending, so the list only grows for the life of the
	 * activity.
	 */
	private List<String> tradeTypeList = new ArrayList<>();
	private String no;
	/**
	 * Returned by tiedCardInit and sent back by jiupaigGoBindCard, so a bind commit needs a
	 * get-code reply to have arrived first.
	 */
	private String contractId;
	/**
	 * orderNo and thpinfo come from the backPay reply to get-code and are both sent by
	 * tonglianPay, so the "tonglian" pay step depends on that earlier reply.
	 */
	private String orderNo;
	private String thpinfo;
	private RelativeLayout rlGetCode;
	private TextView tvGetCode;
	private EditText etCode;
	/**
	 * False when judgeBindCard is checking the pay card, so bankaccount is sent; true when it runs
	 * after a settlement-card pick, which omits bankaccount and, on status "0", registers the
	 * settlement card.
	 */
	private boolean tlFlag;
	/**
	 * Sixty-second countdown on the get-code label, cancelled in onDestroy.
	 */
	private CountDownTimer timer;


	UnionPayChannel unionPayChannel;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_jiuai);

	}

	@Override
	public void initView() {
		money_jpKjzf_tv = (TextView) myFindViewById(R.id.money_jpKjzf_tv);
		zhifu_jpKjzf_rl = (RelativeLayout) myFindViewById(R.id.zhifu_jpKjzf_rl);
		jieshuan_jpKjzf_rl = (RelativeLayout) myFindViewById(R.id.jieshuan_jpKjzf_rl);
		zfcard_jpKjzf = (TextView) myFindViewById(R.id.zfcard_jpKjzf);
		jscard_jpKjzf = (TextView) myFindViewById(R.id.jscard_jpKjzf);
		back = (ImageView) myFindViewById(R.id.back_jpKjzf_iv);
		paybt = (Button) myFindViewById(R.id.pay_jpKjzf_bt);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rlGetCode = (RelativeLayout) findViewById(R.id.rl_get_code);
		tvGetCode = (TextView) findViewById(R.id.tv_get_code);
		etCode = (EditText) findViewById(R.id.et_code);
		tvOrderRecord = (TextView) findViewById(R.id.tv_order_record);
		llTradeType = (LinearLayout) findViewById(R.id.ll_trade_type);
		rvTradeType = (RecyclerView) findViewById(R.id.rv_trade_type);
	}

	@Override
	public void initData() {
		intent = getIntent();
		// The 0.01 default means a missing extra still yields a non-zero amount.
		money = intent.getFloatExtra("money", (float) 0.01);
		way_id = intent.getIntExtra("way_id", 0);
		from = intent.getStringExtra("from");
		payCardNo = intent.getStringExtra("payCardNo");


		if (TextUtils.equals("ght", from)) {
		}
		// The label shows the first four and last three digits: "6222021234567890" becomes "6222
		// ***    ***    ***    890". The number must have at least four characters or substring
		// throws.
		if (!TextUtils.isEmpty(payCardNo)) {
			zfcard_jpKjzf.setText(payCardNo.substring(0, 4) + "    ***    ***    ***    "
					+ payCardNo.substring(payCardNo.length() - 3, payCardNo.length()));
			zfcard_jpKjzf.setEnabled(false);
			pay_card_no = payCardNo;

		}
		// user_id must be loaded before requestTradeType below, because that request posts it.
		user_id = ((MyApp) getApplication()).getDatas_load().getId();
		if (TextUtils.equals("tonglian", from)) {
			tvOrderRecord.setVisibility(View.VISIBLE);
			rlGetCode.setVisibility(View.VISIBLE);
			llTradeType.setVisibility(View.VISIBLE);
			// Only the "tonglian" channel shows the order-record link, the code row and the
			// trade-type list, and fetches the types.
			requestTradeType();

		}
		// parseInt throws NumberFormatException if the stored user type is not numeric text.
		vip_level = Integer.parseInt(((MyApp) getApplication()).getDatas_load().getUser_type());
		// The key "unionPayChanne" must match the sender's spelling exactly. The value is later
		// read by judgeBindCard for the CjieKjzfActivity hand-off, and the "tonglian" branch calls
		// getWay() on it.
		unionPayChannel = (UnionPayChannel) intent.getSerializableExtra("unionPayChanne");

	}

	/**
	 * Posts user_id and way, then fills the RecyclerView with the strings found in data.data. The
	 * adapter callback writes the chosen entry into tradeType, which the get-code click checks.
	 */
	private void requestTradeType() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		ahc.post("https://pay.example:8384/index.php?g=Api&m=Tonglian&a=payType", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);

				try {
					// Only HTTP 200 is parsed; any other success code leaves the list empty
					// without a message.
					if (i == 200) {
						String result = new String(bytes, "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("flag").equals("success")) {
								JSONArray mJSONArray = jsonObject.getJSONObject("data").getJSONArray("data");
								for (int i1 = 0; i1 < mJSONArray.length(); i1++) {
									// Each array element is cast to String, so the server must
									// send plain strings here.
									tradeTypeList.add((String) mJSONArray.get(i1));
								}
								adapter = new TradeTypeAdapter();
								adapter.setTradeTypeList(tradeTypeList);
								LinearLayoutManager mLinearLayoutMager = new LinearLayoutManager(JiupaiActivity.this);
								rvTradeType.setLayoutManager(mLinearLayoutMager);
								rvTradeType.setAdapter(adapter);
								adapter.setTradeTypeCallBack(new TradeTypeAdapter.TradeTypeCallBack() {
									@Override
									public void onChoose(String tt) {
										JiupaiActivity.this.tradeType = tt;

									}
								});

							} else {
								tishi(jsonObject.getString("info"));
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
				Util.closeDialog(dialog);
			}
		});
	}


	@Override
	public void initActivity() {

		zhifu_jpKjzf_rl.setOnClickListener(this);
		jieshuan_jpKjzf_rl.setOnClickListener(this);
		back.setOnClickListener(this);
		paybt.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);

		// The float is shown with its default string form, so 0.01 prints "￥0.01" and 100 prints
		// "￥100.0".
		money_jpKjzf_tv.setText("￥" + money);
		tvOrderRecord.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick from writing to tvGetCode after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_jpKjzf_iv:
				finish();
				break;
			// The record screen always gets from = "tonglian", since the link is only shown on
			// that channel.
			case R.id.tv_order_record:
				Intent inte = new Intent(this, HuicRecordActivity.class);
				inte.putExtra("way_id", way_id);
				inte.putExtra("from", "tonglian");
				startActivity(inte);
				break;
			case R.id.zhifu_jpKjzf_rl:
				Intent intent = new Intent(this, MybankblindActivity.class);
				intent.putExtra("czhiortxian", "zhifucard");
				// Request code 4300 is passed, but onActivityResult selects on the result code
				// (4301) that the picker sets.
				startActivityForResult(intent, 4300);
				break;
			case R.id.jieshuan_jpKjzf_rl:
				Intent intent2 = new Intent(this, MybankblindActivity.class);
				intent2.putExtra("czhiortxian", "zscard");
				intent2.putExtra("from", from);
				// The settlement picker also gets the channel tag and returns result code 4303.
				startActivityForResult(intent2, 4302);
				break;
			case R.id.tv_get_code:
				// Both cards must be chosen before a code can be requested, because every code
				// request sends both card numbers.
				if (pay_card_no == null || pay_card_no.equals("")) {
					Toast.makeText(this, "支付卡未选择", Toast.LENGTH_SHORT).show();
					break;
				}
				if (card_no == null || card_no.equals("")) {
					Toast.makeText(this, "结算卡未选择", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.equals("tonglian", from)) {
					if (TextUtils.isEmpty(tradeType)) {
						tishiToast("请先选择交易类型～");
						break;
					}
					// When yzmfastClick() returns true the click is dropped with return, before
					// any request or countdown starts.
					if (yzmfastClick()) {
						return;
					}
					// tonglianOrder creates the server order and triggers the SMS; its reply fills
					// orderNo and thpinfo asynchronously while the countdown runs.
					tonglianOrder();
					// Ticks every 1000 ms for 60000 ms; integer division shows whole seconds, for
					// example 59999 ms displays " 59秒 ".
					timer = new CountDownTimer(60000, 1000) {

						public void onTick(long millisUntilFinished) {
							tvGetCode.setText(" " + millisUntilFinished / 1000 + "秒 ");
						}

						public void onFinish() {
							tvGetCode.setText("获取验证码");
						}
					}.start();

					break;
				}
				if (yzmfastClick()) {
					return;
				}
				// For every other channel, the code click starts the card-binding flow, whose
				// reply supplies contractId.
				jiupaiBindGetCode();
				timer = new CountDownTimer(60000, 1000) {
					public void onTick(long millisUntilFinished) {
						tvGetCode.setText(" " + millisUntilFinished / 1000 + "秒 ");
					}

					public void onFinish() {
						tvGetCode.setText("获取验证码");
					}
				}.start();

				break;
			case R.id.pay_jpKjzf_bt:
				if (pay_card_no == null || pay_card_no.equals("")) {
					Toast.makeText(this, "支付卡未选择", Toast.LENGTH_SHORT).show();
					break;
				}
				if (card_no == null || card_no.equals("")) {
					Toast.makeText(this, "结算卡未选择", Toast.LENGTH_SHORT).show();
					break;
				}

				// 按钮在需要绑卡时显示“去绑卡”
				if (paybt.getText().equals("去绑定") || paybt.getText().equals("去绑卡")) {
					String mCode = etCode.getText().toString();
					if (TextUtils.isEmpty(mCode)) {
						tishiToast("请先输入验证码~");
						break;
					} else {
						// Commits the binding with the typed code and the contractId saved from
						// the earlier get-code reply.
						jiupaigGoBindCard(mCode);
					}
				} else {
					if (TextUtils.equals("tonglian", from)) {
						String mCode = etCode.getText().toString();
						if (TextUtils.isEmpty(mCode)) {
							tishiToast("请先输入验证码～");
							break;

						} else {
							// Confirms the order made at get-code time; without that earlier
							// reply, orderNo and thpinfo are still null.
							tonglianPay(mCode);
						}

					} else {
						// This reassigns the intent field, so the launching Intent is no longer
						// reachable through it afterwards.
						intent = new Intent(this, JiupaikjzfActivity.class);
						intent.putExtra("paylistdata", payListdata);
						intent.putExtra("listdata", listdata);
						intent.putExtra("money", money);
						intent.putExtra("way_id", way_id);
						intent.putExtra("from", from);
						intent.putExtra("payCardNo", payCardNo);
						startActivity(intent);
					}
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Posts contractId and the SMS code to tiedCardCommit. On success it hides the code row and
	 * sets the button back to "支付", so the next pay click takes the non-bind branch.
	 */
	private void jiupaigGoBindCard(String code) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("contractId", contractId);
		params.put("checkCode", code);
		ahc.post("https://pay.example:8384/index.php?g=Api&m=Jiupai&a=tiedCardCommit", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);

				try {
					if (i == 200) {
						String result = new String(bytes, "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("flag").equals("success")) {
								tishiToast("绑卡成功，请开始支付~");
								rlGetCode.setVisibility(View.GONE);
								paybt.setText("支付");
								tvTitle.setText("快捷支付");
							} else {
								tishi(jsonObject.getString("info"));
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
				Util.closeDialog(dialog);
			}
		});
	}


	/**
	 * Sends both card numbers to tiedCardInit; a successful reply stores contractId and no from
	 * data.data for the bind commit.
	 */
	private void jiupaiBindGetCode() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("receive_card", card_no);
		params.put("bankaccount", pay_card_no);
		ahc.post("https://pay.example:8384/index.php?g=Api&m=Jiupai&a=tiedCardInit", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);

				try {
					if (i == 200) {
						String result = new String(bytes, "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("flag").equals("success")) {
								JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");
								contractId = jsonObject1.getString("contractId");
								no = jsonObject1.getString("no");
							} else {
								tishi(jsonObject.getString("info"));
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
				Util.closeDialog(dialog);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4301 返回支付卡，4303 返回结算卡
		if (resultCode == 4301) {
			payListdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
			pay_card_no = payListdata.cardno;
			zfcard_jpKjzf.setText(pay_card_no.substring(0, 4) + "    ***    ***    ***    "
					+ pay_card_no.substring(pay_card_no.length() - 3, pay_card_no.length()));
			// The channel tag picks the bind-check endpoint; each branch creates the loading
			// dialog first so the response handler has one to close.
			if (TextUtils.equals("ght", from)) {
				dialog = Util.createLoadingDialog(this);

				judgeBindCard("https://pay.example:8384/index.php?g=Api&m=Gaohuitong&a=bindCardWhether");
			}
			if (TextUtils.equals("jiupai", from)) {
				dialog = Util.createLoadingDialog(this);

				judgeBindCard("https://pay.example:8384/index.php?g=Api&m=Jiupai&a=merchantWhether");

			}
			if (TextUtils.equals("tonglian", from)) {
				// Clearing tlFlag makes judgeBindCard send the pay card and treat the reply as a
				// pay-card check.
				tlFlag = false;
				dialog = Util.createLoadingDialog(this);

				judgeBindCard("https://pay.example:8384/index.php?g=Api&m=Tonglian&a=merchantWhether");

			}
		} else if (resultCode == 4303) {
			listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
			card_no = listdata.cardno;
			jscard_jpKjzf.setText(card_no.substring(0, 4) + "    ***    ***    ***    "
					+ card_no.substring(card_no.length() - 3, card_no.length()));

			if (TextUtils.equals("tonglian", from)) {
				// Here no new dialog is made; the handler closes whichever dialog is stored,
				// possibly one already closed.
				tlFlag = true;
				judgeBindCard("https://pay.example:8384/index.php?g=Api&m=Tonglian&a=merchantWhether");


			}
		}
	}

	/**
	 * Posts user_id, plus bankaccount when tlFlag is false, to the caller's URL, then acts on
	 * data.data.status according to from. tlFlag is read when the reply arrives, so it reflects
	 * the card picked most recently at that moment.
	 */
	private void judgeBindCard(String url) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		if (!tlFlag) {
			params.put("bankaccount", pay_card_no);
		}
		ahc.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);

				try {
					if (i == 200) {
						String result = new String(bytes, "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("flag").equals("success")) {
								JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");
								if (TextUtils.equals("ght", from)) {
									// For "ght", status "1" enables the pay button; any other
									// status hands the payment to CjieKjzfActivity with the
									// amount, pay card, user and way_id.
									if (jsonObject1.getString("status").equals("1")) {
										paybt.setEnabled(true);
									} else {
										Intent mIntent = new Intent();
										mIntent.setClass(JiupaiActivity.this, CjieKjzfActivity.class);
										mIntent.putExtra("money", money);
										mIntent.putExtra("cardNo", pay_card_no);
										mIntent.putExtra("userId", user_id);
										mIntent.putExtra("wayId", way_id);
										mIntent.putExtra("from", "ght");
										mIntent.putExtra("UnionPayChannel", unionPayChannel);
										startActivity(mIntent);
									}
								} else if (TextUtils.equals("jiupai", from)) {
									// For "jiupai", status 1 switches the screen into bind mode
									// and requests the bind SMS at once with a fresh countdown;
									// status 2 restores pay mode. Any other value leaves the
									// screen as it is. org.json getInt also accepts a numeric
									// string.
									if (jsonObject1.getInt("status") == 1) {

										paybt.setText("去绑卡");
										tishiToast("该支付卡未绑定，请先绑定~");
										tvTitle.setText("绑卡");
										if (!yzmfastClick()) {

											jiupaiBindGetCode();

											timer = new CountDownTimer(60000, 1000) {
												public void onTick(long millisUntilFinished) {
													tvGetCode.setText(" " + millisUntilFinished / 1000 + "秒 ");

												}

												public void onFinish() {
													tvGetCode.setText("获取验证码");

												}
											}.start();
										}


									} else if (jsonObject1.getInt("status") == 2) {
										rlGetCode.setVisibility(View.GONE);

										paybt.setText("支付");
										tvTitle.setText("快捷支付");
									}
								} else if (TextUtils.equals("tonglian", from)) {
									// For "tonglian", a settlement-card check with status "0"
									// registers that card through tonglianEnter. A pay-card check
									// with status "1" hands off to CjieKjzfActivity, taking wayId
									// from unionPayChannel rather than way_id.
									if (tlFlag) {
										if (jsonObject1.getString("status").equals("0")) {
											tonglianEnter();
										}
									} else {
										if (jsonObject1.getString("status").equals("1")) {
											String userid = MyApp.getInstance().getDatas_load().getId();
											Intent mIntent = new Intent();
											mIntent.setClass(JiupaiActivity.this, CjieKjzfActivity.class);
											mIntent.putExtra("UnionPayChannel", unionPayChannel);
											mIntent.putExtra("money", money);
											mIntent.putExtra("wayId", unionPayChannel.getWay());
											mIntent.putExtra("from", "tonglian");
											mIntent.putExtra("userId", userid);
											mIntent.putExtra("cardNo", pay_card_no);
											startActivity(mIntent);
										}

									}

								}
							} else {
								tishi(jsonObject.getString("info"));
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
			public void onFailure(int i, Header[] headers, byte[] bytes,
			                      Throwable throwable) {
				Util.closeDialog(dialog);
			}
		});
	}


	/**
	 * Posts both cards, the amount and the chosen trade type to backPay. On success it keeps
	 * order_no and thpinfo for tonglianPay; on failure it shows the server's info text and leaves
	 * the earlier values unchanged.
	 */
	private void tonglianOrder() {


		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("bankaccount", pay_card_no);
		params.put("receive_card", card_no);
		params.put("amount", money);
		params.put("pay_type", tradeType);
		ahc.post("https://pay.example:8384/index.php?g=Api&m=Tonglian&a=backPay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);

				try {
					if (i == 200) {
						String result = new String(bytes, "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("flag").equals("success")) {
								JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");
								orderNo = jsonObject1.getString("order_no");
								thpinfo = jsonObject1.getString("thpinfo");
							} else {
								tishiToast(jsonObject.getString("info"));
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
				Util.closeDialog(dialog);
			}
		});
	}


	/**
	 * Sends the pay card, thpinfo, order_no and the SMS code to confirmPay. On success it opens
	 * ReciverFActivity and finishes, so back navigation skips this screen.
	 */
	private void tonglianPay(String code) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("bankaccount", pay_card_no);
		params.put("thpinfo", thpinfo);
		params.put("order_no", orderNo);
		params.put("sms", code);
		ahc.post("https://pay.example:8384/index.php?g=Api&m=Tonglian&a=confirmPay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);

				try {
					if (i == 200) {
						String result = new String(bytes, "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("flag").equals("success")) {
								tishiToast("支付成功！");
								Intent mIntent = new Intent(JiupaiActivity.this, ReciverFActivity.class);
								startActivity(mIntent);
								finish();
							} else {
								tishiToast(jsonObject.getString("info"));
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
				Util.closeDialog(dialog);
			}
		});
	}

	/**
	 * Registers the settlement card (card_no sent as bankaccount); it shows the server's info only
	 * when the flag is not "success".
	 */
	private void tonglianEnter() {


		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("bankaccount", card_no);
		ahc.post("https://pay.example:8384/index.php?g=Api&m=Tonglian&a=reg", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);

				try {
					if (i == 200) {
						String result = new String(bytes, "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (!jsonObject.getString("flag").equals("success")) {
								tishiToast(jsonObject.getString("info"));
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
				Util.closeDialog(dialog);
			}
		});
	}


	/**
	 * Posts the settlement card to rpmUnbindCard. The reply is only logged and parsed; no field is
	 * read and no view changes.
	 */
	private void unBindCard() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("card_no", card_no);
		Log.e("九派银联绑卡(收款卡)params", params.toString());
		ahc.post("https://pay.example:8384/index.php?g=Api&m=Jiupai&a=rpmUnbindCard", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);
				if (i == 200) {
					try {
						String result = new String(bytes, "utf-8");
						Log.e("九派银联绑卡(收款卡)result", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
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

				Util.closeDialog(dialog);

			}
		});
	}

	/**
	 * Posts the settlement card to rpmBindCard; as with unBindCard, the reply is only logged and
	 * parsed.
	 */
	private void bindCard() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("card_no", card_no);
		Log.e("九派银联解绑(收款卡)params", params.toString());
		ahc.post("https://pay.example:8384/index.php?g=Api&m=Jiupai&a=rpmBindCard", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);
				if (i == 200) {
					try {
						String result = new String(bytes, "utf-8");
						Log.e("九派银联解绑(收款卡)result", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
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

				Util.closeDialog(dialog);

			}
		});
	}


	/**
	 * Sends the pay card as credit_card, the settlement card as debit_card and the amount to
	 * rpmQuickPayInit; the reply is only logged.
	 */
	private void yemXd() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("credit_card", pay_card_no);
		params.put("debit_card", card_no);
		params.put("amount", money);
		Log.e("九派短信验证下单params", params.toString());
		ahc.post("https://pay.example:8384/index.php?g=Api&m=Jiupai&a=rpmQuickPayInit", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);
				if (i == 200) {
					try {
						String result = new String(bytes, "utf-8");
						Log.e("九派短信验证下单result", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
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

				Util.closeDialog(dialog);

			}
		});
	}


	/**
	 * Same fields as yemXd, plus a fixed checkCode literal that is not read from etCode; posts to
	 * rpmQuickPayCommit and only logs the reply.
	 */
	private void jpZf() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("credit_card", pay_card_no);
		params.put("debit_card", card_no);
		params.put("amount", money);
		params.put("checkCode", "0000");
		Log.e("九派支付提交params", params.toString());
		ahc.post("https://pay.example:8384/index.php?g=Api&m=Jiupai&a=rpmQuickPayCommit", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);
				if (i == 200) {
					try {
						String result = new String(bytes, "utf-8");
						Log.e("九派支付提交result", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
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
				Util.closeDialog(dialog);
			}
		});
	}


}
