/*
 * Runs a bank-card payment screen whose steps branch on the "from" intent extra ("jd", "sk",
 * "ght", "tonglian" or none). The user picks or is given a card, requests an SMS code, then either
 * binds the card or confirms a payment; each step is a form POST made with AsyncHttpClient. Screen
 * setup happens in the BaseActivity hooks, taps go through onClick, and the chosen card comes back
 * through onActivityResult. Steps share state through fields: identifiers saved from a code
 * request's reply are sent again by the matching confirm request, so the code request has to
 * succeed first. Response handlers close the shared loading dialog, read values from nested "data"
 * objects and report through toasts or tishi.
 */
package com.dalveRex.view.channe.changjie;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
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

import com.example.FenqiAdapter;
import com.example.woke.MybankblindActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.PassFlActivity;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.channe.Jiupai.JiupaiActivity;
import com.dalveRex.view.html.RhkjzfHtmlActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves every payment channel; the branch is chosen by the "from" extra and, for the
 * default flow, by way_id.
 */
public class CjieKjzfActivity extends BaseActivity implements View.OnClickListener {
	Button zhifu_cjiekjzf_bt;// 快捷支付
	EditText yzm_cjiekjzf_et;// 验证码
	TextView hqyzm_cjiekjzf_tv;// 获取验证码
	ImageView back_cjiekjzf_iv;
	RelativeLayout zfcard_cjiekjzf_rl;
	TextView khk_cjiekjzf_tv;
	String user_id;
	/**
	 * Read from the "money" extra only when a UnionPayChannel extra is present, with 0.01f if
	 * "money" is missing; otherwise it stays 0.
	 */
	float amount;
	/**
	 * Source of way_id and payWay; may be null, in which case both stay 0.
	 */
	UnionPayChannel unionPayChannel;
	String merchantName;// 商户名
	String merchantBillName;// 商户账单名
	String merchantPersonPhone;// 商户法人手机号
	String legalPersonID;// 商户法人身份证号
	/**
	 * Set only in onActivityResult from the picked card; while null or empty, the "sk" and default
	 * flows refuse to send a code or to pay.
	 */
	String pay_card_no;
	
	/**
	 * userId, cardNo and wayId come from intent extras and differ from user_id and way_id; orderNo
	 * holds the order number from whichever code request ran last; applyId is saved by the "sk"
	 * bind-code reply and sent by cardVerify.
	 */
	private String userId,cardNo,orderNo,from,applyId;
	/**
	 * A single loading-dialog slot shared by all requests; each handler that calls
	 * Util.closeDialog closes whatever dialog is stored here at that moment.
	 */
	Dialog dialog;
	/**
	 * orderId and payNo come from the default-flow hqYzm reply and are read by cjiZhifu;
	 * orderId_bind and smsCode_bind feed OpencjiekjzfSlv; msgCode is the trimmed SMS code taken on
	 * the pay tap.
	 */
	String orderId,payNo,orderId_bind,msgCode,smsCode_bind,useName,orderNum,bankCode;
	/**
	 * Taken from the "wayId" extra (default 0) and sent by skPaySendCode and bindCardByCode, and
	 * passed on to JiupaiActivity.
	 */
	private int wayId;
	/**
	 * way_id comes from the channel's getWay(); in the default flow, 77 or 78 picks how a newly
	 * chosen card is opened.
	 */
	int way_id,payWay;
	/**
	 * Stage counts from getSkfenqi; each successful reply appends to this list without clearing
	 * it.
	 */
	private List<Integer> arrayFenqi = new ArrayList<>();
	/**
	 * Holds only the most recently started countdown; onDestroy and a successful "sk" bind cancel
	 * it.
	 */
	private CountDownTimer timer;
	private RecyclerView rvFenqi;
	Data_bindcarlist listdata;
	/**
	 * Stage count sent as stage_num. It starts at 12, is replaced by the server's "default", and
	 * is then set by the adapter callback when the user picks a stage.
	 */
	private int defaultData = 12;
	private TextView tvFeilv,tvTip,tvtitle;
	private FenqiAdapter adapter;
	private LinearLayout llFenqi;
	/**
	 * Saved from the prePay reply and sent with the "sk" verifyPay request.
	 */
	private String payId;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_cjie_kjzf);

	}

	@Override
	public void initView() {
		// Looks up every view that the later hooks and handlers touch, so this must run before
		// initData and initActivity use them.
		back_cjiekjzf_iv = (ImageView) myFindViewById(R.id.back_cjiekjzf_iv);
		zfcard_cjiekjzf_rl = (RelativeLayout) myFindViewById(R.id.zfcard_cjiekjzf_rl);
		khk_cjiekjzf_tv = (TextView) myFindViewById(R.id.khk_cjiekjzf_tv);
		zhifu_cjiekjzf_bt = (Button) myFindViewById(R.id.zhifu_cjiekjzf_bt);
		yzm_cjiekjzf_et = (EditText) myFindViewById(R.id.yzm_cjiekjzf_et);
		hqyzm_cjiekjzf_tv = (TextView) myFindViewById(R.id.hqyzm_cjiekjzf_tv);
		tvTip = (TextView) myFindViewById(R.id.tv_tip);
		tvtitle = (TextView) myFindViewById(R.id.tv_title);
		llFenqi = (LinearLayout) myFindViewById(R.id.ll_fenqi);
		tvFeilv = (TextView) myFindViewById(R.id.tv_feilv);
		rvFenqi = (RecyclerView) myFindViewById(R.id.rv_fenqi);
		// Stage options are laid out in three columns; the adapter is created here but is attached
		// only after getSkfenqi gets a successful reply.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
		rvFenqi.setLayoutManager(gridLayoutManager);
		adapter = new FenqiAdapter();
	}

	@Override
	public void initData() {
		MyApp myApp = (MyApp) getApplication();
		Intent intent = getIntent();
		Datas_load datas_load = myApp.getDatas_load();
		// Session user id from the application's Datas_load; most requests send this, while the
		// bind and stage-payment requests send userId from the intent.
		user_id=datas_load.getId();
		from = getIntent().getStringExtra("from");
		wayId = getIntent().getIntExtra("wayId",0);
		userId = getIntent().getStringExtra("userId");
		cardNo = getIntent().getStringExtra("cardNo");
		// A card passed in by the caller is shown, and the card-picker row is disabled so it
		// cannot be changed.
		if (!TextUtils.isEmpty(cardNo)){
			khk_cjiekjzf_tv.setText(cardNo);
			zfcard_cjiekjzf_rl.setEnabled(false);
		}
		// The "tonglian" flow is a bind-only screen, so the title and button are relabelled.
		if (TextUtils.equals("tonglian",from)){
			tvtitle.setText("绑定支付卡");
			zhifu_cjiekjzf_bt.setText("去绑定");
		}
		// 获取银联各个道选好的通道信息
		unionPayChannel = (UnionPayChannel) intent.getSerializableExtra("UnionPayChannel");

		// way_id and payWay stay 0 when the channel extra is absent, which skips both card-opening
		// branches in onActivityResult.
		if (unionPayChannel != null) {
			amount = intent.getFloatExtra("money", 0.01f);
			Log.e("unionPayChannel", unionPayChannel.toString());
			way_id = unionPayChannel.getWay();
			payWay = unionPayChannel.getKind();
		}

		// Both "jd" and "sk" show a tip line; getJingdongTip picks the endpoint from "from".
		if (TextUtils.equals("jd",from) ||TextUtils.equals("sk",from)){
			getJingdongTip();
		}
		// Only "sk" loads stage counts and shows the stage list and fee link.
		if (TextUtils.equals("sk",from)){
			getSkfenqi();
			llFenqi.setVisibility(View.VISIBLE);
			tvFeilv.setVisibility(View.VISIBLE);

		}
		String name;
		// The company name is shown when it is non-empty; otherwise the nickname is used.
		if (!datas_load.getCom_name().equals("")) {
			name = datas_load.getCom_name();
		} else {
			name = datas_load.getUser_nicename();
		}
		useName= name;
		// Both product strings are built from the app-name resource and sent as productName and
		// productDesc by cjiZhifu.
		merchantName = getResources().getString(R.string.oem_app_name)+"的产品";
		merchantBillName = "购买"+getResources().getString(R.string.oem_app_name)+"的产品";
		// The user's id number and login are stored here; no request in this class sends them.
		legalPersonID = datas_load.getUser_no();
		merchantPersonPhone = datas_load.getUser_login();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks do not update views after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void initActivity() {
		// Every clickable view routes to the single onClick switch below.
		back_cjiekjzf_iv.setOnClickListener(this);
		zfcard_cjiekjzf_rl.setOnClickListener(this);
		zhifu_cjiekjzf_bt.setOnClickListener(this);
		hqyzm_cjiekjzf_tv.setOnClickListener(this);
		tvFeilv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_feilv:
			// The fee link opens PassFlActivity, always tagged "sk", because the link is shown
			// only in that flow.
			Intent mIntent = new Intent(this, PassFlActivity.class);
			mIntent.putExtra("from","sk");
			startActivity(mIntent);
			break;
		case R.id.back_cjiekjzf_iv:
			finish();
			break;
		case R.id.zfcard_cjiekjzf_rl:// 选择支付卡
			// The card list is started with request 4306; onActivityResult acts on result code
			// 4307, not on the request code.
			intent = new Intent(this, MybankblindActivity.class);
			intent.putExtra("czhiortxian", "rhkjzf");
			intent.putExtra("from",from);
			startActivityForResult(intent, 4306);
			break;
		case R.id.hqyzm_cjiekjzf_tv:// 获取验证码
			// "ght" and "tonglian" send a bind code for the card from the intent without checking
			// pay_card_no, then disable the link for 60 seconds.
			if (TextUtils.equals("ght",from) || TextUtils.equals("tonglian",from)){
				bindCardSendMsg();
				hqyzm_cjiekjzf_tv.setEnabled(false);
				timer = new CountDownTimer(60 * 1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						// Ticks once a second; the label shows whole seconds left, e.g. 59500 ms
						// gives 59.
						hqyzm_cjiekjzf_tv.setText(" " + millisUntilFinished / 1000 + "秒 ");
					}

					@Override
					public void onFinish() {
						// The link is re-enabled only when the full minute has run out.
						hqyzm_cjiekjzf_tv.setText("获取验证码");
						hqyzm_cjiekjzf_tv.setEnabled(true);
					}
				}.start();
				return;
			}
			// "sk" needs a picked card; the button label, which isBindCard or a successful bind
			// sets, decides between a bind code and a payment code.
			if (TextUtils.equals("sk",from)){
				if (pay_card_no == null || pay_card_no.equals("")) {
					Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// 未绑卡时先发绑卡验证码，否则发支付验证码
					if (zhifu_cjiekjzf_bt.getText().toString().equals("去绑卡")){
						bindCardSendMsg();
					}else{
						skPaySendCode();
					}
					hqyzm_cjiekjzf_tv.setEnabled(false);
					timer = new CountDownTimer(60 * 1000, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							hqyzm_cjiekjzf_tv.setText(" " + millisUntilFinished / 1000 + "秒 ");
						}

						@Override
						public void onFinish() {
							hqyzm_cjiekjzf_tv.setText("获取验证码");
							hqyzm_cjiekjzf_tv.setEnabled(true);
						}
					}.start();
					return;
				}
			}

			// Default and "jd" flows send the payment code only when yzmfastClick returns false;
			// unlike the branches above, this countdown leaves the link enabled.
			if (pay_card_no == null || pay_card_no.equals("")) {
				Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT).show();
			} else {
				if (!yzmfastClick()) {
					hqYzm();

					timer = new CountDownTimer(60 * 1000, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							hqyzm_cjiekjzf_tv.setText(" " + millisUntilFinished / 1000 + "秒 ");
						}

						@Override
						public void onFinish() {
							hqyzm_cjiekjzf_tv.setText("获取验证码");
						}
					}.start();
				}
			}
			break;
		case R.id.zhifu_cjiekjzf_bt:// 快捷支付
			// An empty code stops every flow here, so the later null or empty check on msgCode is
			// reached only with a non-empty code.
			msgCode = yzm_cjiekjzf_et.getText().toString().trim();
			if (TextUtils.isEmpty(msgCode)){
				tishiToast("请先输入短信验证码~");
				return;
			}
			// "ght" and "tonglian" always treat the tap as a bind confirmation, shown with a
			// loading dialog.
			if (TextUtils.equals("ght",from) || TextUtils.equals("tonglian",from)){
				dialog = Util.createLoadingDialog(this);
				bindCardByCode(msgCode);
				return;
			}
			// For "sk", the button label picks between confirming the bind and confirming the
			// stage payment through jdZhifu; no new loading dialog is created on this path.
			if (TextUtils.equals("sk",from)){
				if (zhifu_cjiekjzf_bt.getText().toString().equals("去绑卡")){
					bindCardByCode(msgCode);
				}else{
					jdZhifu();
				}
				return;
			}
			// Default and "jd" flows need a picked card, and they pay only when fastClick returns
			// false.
			if (pay_card_no == null || pay_card_no.equals("")) {
				Toast.makeText(this, "请选择支付卡", Toast.LENGTH_SHORT).show();
			} else if (msgCode == null || msgCode.equals("")) {
				Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
			} else {
				if (!fastClick()) {
					dialog = Util.createLoadingDialog(this);
					// "jd" confirms with the order number from its hqYzm reply; any other value of
					// "from" uses the orderId and payNo kept for cjiZhifu.
					if (TextUtils.equals("jd",from)){
						jdZhifu();
					}else{
						cjiZhifu();
					}
					
				}
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4307 comes back from the card list carrying a Data_bindcarlist; 4313 comes from the
		// code-entry screen started by hqBindCardYzm.
		if (resultCode == 4307) {
			listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
			// The picked card becomes the payment card for every later request and is shown in the
			// card row.
			pay_card_no = listdata.cardno;
			khk_cjiekjzf_tv.setText(pay_card_no);

			// "sk" asks the server whether the card is bound; other flows open the card based on
			// way_id, and any other way does nothing further.
			if(TextUtils.equals("sk",from)){
				isBindCard();
			}else{
				// 判断开通状态
				if (way_id == 77) {
					dialog = Util.createLoadingDialog(this);
					// 开通快捷支付
					Opencjiekjzf();
				} else if (way_id == 78) {
					// 商旅获取验证码弹窗
					hqBindCardYzm();
				}
			}

		} else if (resultCode == 4313) {
			// The code typed on the code screen is saved and sent together with orderId_bind to
			// finish opening the card.
			dialog = Util.createLoadingDialog(this);
			// 商旅开通绑卡验证码
			smsCode_bind = data.getStringExtra("smsCode_bind");
			OpencjiekjzfSlv();
		}
	}

	/*
	 * 京东/畅捷付款获取验证码
	 */
	public void hqYzm() {
		// Sends the session user, way_id, amount and card; "jd" names the card field
		// "bankaccount", and other flows name it "bankAccountNo".
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("amount", amount);
		if (TextUtils.equals("jd",from)){
			params.put("bankaccount", pay_card_no);
		}else{
			params.put("bankAccountNo", pay_card_no);
		}

		// The default endpoint serves the non-"jd" flows; "jd" replaces it.
		String mUrl = "https://server.example:8384/index.php?g=api&m=changjie&a=consumeSMS";
		if (TextUtils.equals("jd",from)){
			mUrl = "https://server.example:8384/index.php?g=Api&m=Jingdongjr&a=backPay";
		}
		ahc.post(mUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String result = null;
				try {
					result = new String(bytes, "utf-8");
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (TextUtils.equals("jd",from)){
							// A "jd" success saves data.data.order_no into orderNo for jdZhifu;
							// any other flag shows the failure toast.
							if (TextUtils.equals("success",jsonObject.getString("flag"))){
								tishiToast("获取验证码成功，请前往支付~");
								orderNo = jsonObject.getJSONObject("data").getJSONObject("data").getString("order_no");
								return;
							}
							tishiToast("获取验证码失败，请重试~");
							return;
						}
						// For other flows the result code sits at data.data.code, where "000000"
						// means success; orderid and payno are one level deeper at data.data.data,
						// and respmsg is shown in both cases.
						JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");

						if (jsonObject.getJSONObject("data").getJSONObject("data").getString("code").equals("000000")) {
							orderId = jsonObject1.getJSONObject("data").getString("orderid");
							payNo = jsonObject1.getJSONObject("data").getString("payno");
							Log.e("获取畅捷验证码", orderId + "//" + payNo);
							Toast.makeText(CjieKjzfActivity.this, jsonObject1.getString("respmsg"), Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(CjieKjzfActivity.this, jsonObject1.getString("respmsg"), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// A network failure only shows a retry toast; the countdown started by onClick
				// keeps running.
				tishiToast("获取验证码失败，请重试~");
			}
		});
	}

	private void getJingdongTip() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Sends the session user and way_id; "sk" uses the default endpoint and "jd" switches it.
		params.put("user_id",user_id);
		params.put("way",way_id);
		String mUrl = "https://server.example:8384/index.php?g=Api&m=Sikustaging&a=friendlyTips";
		if (TextUtils.equals("jd",from)){
			mUrl = "https://server.example:8384/index.php?g=Api&m=Jingdongjr&a=friendlyTips";
		}

		ahc.post(mUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);
				String result = null;
				try {
					result = new String(bytes, "utf-8");
					try {
						JSONObject jsonObject=new JSONObject(result);
						// On success the tip is the string at data.data and replaces the tip line
						// text.
						if (jsonObject.getString("flag").equals("success")){
							JSONObject jsonObject1 = jsonObject.getJSONObject("data");
							String tip = jsonObject1.getString("data");
							tvTip.setText(tip);
						}
					} catch (JSONException e) {
						e.printStackTrace();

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

	/*
	 * 绑卡获取验证码
	 */
	private void bindCardSendMsg(){
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Uses userId from the intent; the card field is "card_no" for "ght" and "bankaccount" for
		// the other two flows.
		params.put("user_id",userId);
		params.put("way",way_id);
		// Stays null for any other "from" value; onClick calls this only for "ght", "tonglian" and
		// "sk".
		String mUrl = null;
		if (TextUtils.equals("ght",from)){
			params.put("card_no",cardNo);//高汇通 卡号
			mUrl = "https://server.example:8384/index.php?g=Api&m=Gaohuitong&a=bindCard";
		}else if (TextUtils.equals("sk",from)) {
			params.put("bankaccount",pay_card_no);//分期银行卡
			mUrl = "https://server.example:8384/index.php?g=Api&m=Sikustaging&a=bindCard";
		}else if (TextUtils.equals("tonglian",from)){
			params.put("bankaccount",cardNo);//通联卡号
			mUrl = "https://server.example:8384/index.php?g=Api&m=Tonglian&a=bindCard";
		}

		ahc.post(mUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);
				String result = null;
				try {
					result = new String(bytes, "utf-8");
					try {
						JSONObject jsonObject=new JSONObject(result);
						// On success, "ght" keeps orderno and "sk" keeps apply_id for
						// bindCardByCode; "tonglian" keeps nothing, because its confirm step sends
						// only the card and the code.
						if (jsonObject.getString("flag").equals("success")){
							JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");
							tishiToast("验证码已发送～");
							if (TextUtils.equals("ght",from)){
								orderNo = jsonObject1.getString("orderno");
								return;
							}
							if (TextUtils.equals("sk",from)){
								applyId = jsonObject1.getString("apply_id");
							}
						}else{
							// On failure the server's "info" text is shown through tishi.
							tishi(jsonObject.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();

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
	 * 绑卡支付之前判断
	 */
	public void isBindCard(){
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Asks whether the picked card is already bound for the session user.
		params.put("user_id", user_id);
		params.put("bankaccount", pay_card_no);
		ahc.post("https://server.example:8384/index.php?g=Api&m=Sikustaging&a=bindCardWhether", params, new AsyncHttpResponseHandler() {


			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					Util.closeDialog(dialog);
					String result = new String(bytes, "utf-8");
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");

						// Status "1" leaves the screen in pay mode, status "0" switches the labels
						// to bind mode, which onClick then reads, and any other status shows the
						// reply's "info".
						if (jsonObject1.getString("status").equals("1")){
							tishiToast("该支付卡已绑定，请前往支付！");
							return;
						}
						if (jsonObject1.getString("status").equals("0")){
							tvtitle.setText("绑定支付卡");
							zhifu_cjiekjzf_bt.setText("去绑卡");
							return;
						}
						Toast.makeText(CjieKjzfActivity.this,jsonObject1.getString("info"),Toast.LENGTH_SHORT).show();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			// A failed request is silent and leaves the button label unchanged.
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}

	/*
	 * 获取分期数
	 */
	private void getSkfenqi() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The list of stage counts the user can pick for this way_id.
		params.put("user_id", user_id);
		params.put("way", way_id);
		ahc.post("https://server.example:8384/index.php?g=Api&m=Sikustaging&a=stagingNumber", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);
				String result = null;
				try {
					result = new String(bytes, "utf-8");
					try {
						JSONObject jsonObject=new JSONObject(result);
						if (jsonObject.getString("flag").equals("success")){
							JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");
							JSONArray tip = jsonObject1.getJSONArray("stage_num");
							// Each entry is cast straight to Integer, so the array is expected to
							// hold whole numbers; entries are appended to any already in
							// arrayFenqi.
							for (int j = 0; j < tip.length(); j++) {
								arrayFenqi.add((Integer) tip.get(j));
							}
							// The server's default stage becomes the value sent, and it is also
							// handed to the adapter before the list is attached.
							defaultData = jsonObject1.getInt("default");
							adapter.setDefaultDasta(defaultData);
							adapter.setFenqiarray(arrayFenqi);
							// The adapter reports the user's pick here, so the next skPaySendCode
							// sends that stage count.
							adapter.setDataCallBack(new FenqiAdapter.DataCallBack() {
								@Override
								public void onCallBack(int data) {
									defaultData = data;
								}
							});
							rvFenqi.setAdapter(adapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();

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
	 * 分期支付获取验证码
	 *
	 */
	private void skPaySendCode(){
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Requests the stage-payment code with the intent's userId and wayId; defaultData is sent
		// as a string, e.g. 12 becomes "12".
		params.put("user_id",userId);
		params.put("way",wayId);
		params.put("bankaccount",pay_card_no);
		params.put("amount",amount);
		params.put("stage_num",defaultData+"");
		ahc.post("https://server.example:8384/index.php?g=Api&m=Sikustaging&a=prePay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);
				String result = null;
				try {
					result = new String(bytes, "utf-8");
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Success keeps pay_id and order_no, which the "sk" branch of jdZhifu
						// sends back with the SMS code.
						if (jsonObject.getString("flag").equals("success")) {
							JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");
							payId = jsonObject1.getString("pay_id");
							orderNo = jsonObject1.getString("order_no");
						}else{
							tishi(jsonObject.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();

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
	 * 绑卡确认
	 * */
	private void bindCardByCode(String code){
		// Each flow sends different fields: "ght" sends the orderNo from its bind code, "sk" sends
		// the card and applyId, "tonglian" sends cardNo; all three send the code and the intent's
		// userId and wayId.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",userId);
		params.put("way",wayId);
		String mUrl = null;
		if (TextUtils.equals("ght",from)){
			params.put("orderNo",orderNo);
			params.put("smsCode",code);
			mUrl = "https://server.example:8384/index.php?g=Api&m=Gaohuitong&a=bindCardConfirm";
		}else if (TextUtils.equals("sk",from)){
			params.put("bankaccount",pay_card_no);
			params.put("apply_id",applyId);
			params.put("sms",code);
			mUrl = "https://server.example:8384/index.php?g=Api&m=Sikustaging&a=cardVerify";
		}else if (TextUtils.equals("tonglian",from)){
			params.put("bankaccount",cardNo);
			params.put("sms",code);
			mUrl = "https://server.example:8384/index.php?g=Api&m=Tonglian&a=bindCardConfirm";
		}

		ahc.post(mUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);
				String result = null;
				try {
					result = new String(bytes, "utf-8");
					try {
						JSONObject jsonObject=new JSONObject(result);
						// Success on "tonglian" ends the screen; on "ght" it depends on dealcode,
						// and only "sk" falls through to switch the screen to pay mode.
						if (jsonObject.getString("flag").equals("success")){
							//绑定成功
							if (TextUtils.equals("tonglian",from)) {
								tishiToast("绑卡成功！");
								finish();
								return;
							}
							JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");
							if (TextUtils.equals("ght",from)) {
								String code = jsonObject1.getString("dealcode");
								// Only dealcode "10000" counts as bound; the card, wayId and
								// amount are then passed to JiupaiActivity and this screen closes,
								// and any other code does nothing.
								if (TextUtils.equals("10000", code)) {
									tishiToast("绑卡成功！");
									// 跳转到九派支付界面
									Intent mIntent = new Intent(CjieKjzfActivity.this, JiupaiActivity.class);
									mIntent.putExtra("payCardNo", cardNo);
									mIntent.putExtra("way_id", wayId);
									mIntent.putExtra("money", amount);
									mIntent.putExtra("from","ght");
									startActivity(mIntent);
									finish();
								}
								return;
							}
							// For "sk", the title and button return to pay mode so the next pay
							// tap reaches jdZhifu; the countdown is stopped and the link and code
							// field are reset for the payment code.
							tvtitle.setText("快捷支付");
							zhifu_cjiekjzf_bt.setText("支付");
							timer.cancel();
							hqyzm_cjiekjzf_tv.setText("获取验证码");
							hqyzm_cjiekjzf_tv.setEnabled(true);
							yzm_cjiekjzf_et.setText("");
						}else{
							tishi(jsonObject.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Util.closeDialog(dialog);
				// Network failure leaves the bind mode unchanged so the user can retry.
				tishiToast("绑定支付卡失败,请重试~");
			}
		});
	}

	/*
	 * 京东支付 确认方式
	 */
	public void jdZhifu() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Shared by "jd" and "sk": both send the session user, the typed code and orderNo, which
		// comes from hqYzm for "jd" and from skPaySendCode for "sk".
		params.put("user_id", user_id);
		// 短信验证码
		params.put("sms", msgCode);
		params.put("order_no", orderNo);
		params.put("way", way_id);

		String mUrl = "https://server.example:8384/index.php?g=Api&m=Jingdongjr&a=confirmPay";
		// "sk" also sends payId and the card, and switches to its own confirm endpoint.
		if (TextUtils.equals("sk",from)){
			params.put("pay_id",payId);
			params.put("bankaccount",pay_card_no);
			mUrl = "https://server.example:8384/index.php?g=Api&m=Sikustaging&a=verifyPay";
		}

		ahc.post(mUrl, params, new AsyncHttpResponseHandler() {

			// 当请求成功时回调
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// called when response HTTP status is "200 OK"
				Util.closeDialog(dialog);

				String result = null;
				try {
					result = new String(bytes, "utf-8");
					try {
						JSONObject jsonObject = new JSONObject(result);
						// On success, the record request runs before the toast; the screen closes
						// only when that record request succeeds.
						if (jsonObject.getString("flag").equals("success")) {
							jdOrderRecord();
							Toast.makeText(CjieKjzfActivity.this, "支付成功", Toast.LENGTH_LONG).show();
						}else{
							tishi(jsonObject.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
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

	/*
	 * 京东确认支付后调用记录
	 */
	public void jdOrderRecord() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Records the finished payment with only the session user and way_id; the endpoint follows
		// "from" as in jdZhifu.
		params.put("user_id", user_id);
		params.put("way", way_id);

		String mUrl = "https://server.example:8384/index.php?g=Api&m=Jingdongjr&a=moneyLog";

		if (TextUtils.equals("sk",from)){
			mUrl = "https://server.example:8384/index.php?g=Api&m=Sikustaging&a=moneyLog";
		}

		ahc.post(mUrl, params, new AsyncHttpResponseHandler() {

			// 当请求成功时回调
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// called when response HTTP status is "200 OK"
				Util.closeDialog(dialog);

				String result = null;
				try {
					result = new String(bytes, "utf-8");
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Closing the screen depends on this record succeeding; on failure the
						// reply's info is shown and the screen stays open.
						if (jsonObject.getString("flag").equals("success")) {
							Toast.makeText(CjieKjzfActivity.this, "账单记录成功", Toast.LENGTH_LONG).show();
							finish();
						}else{
							tishi(jsonObject.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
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

	// 畅捷支付
	public void cjiZhifu() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Completes a default-flow payment with the orderId and payNo saved by hqYzm plus the
		// typed code, so hqYzm must have succeeded first.
		params.put("user_id", user_id);
		params.put("way", way_id);

		params.put("amount", amount);
		/** 银行帐号 */
		params.put("bankAccountNo", pay_card_no);// 支付卡号
		/** 请求业务流水号 */
		params.put("orderId", orderId);
		/** 唯一序列号 */
		params.put("payNo", payNo);
		/** 四要素发送验证码返回信息 */
		params.put("smsCode", msgCode);

		/** 商户名 **/
		params.put("productName", merchantName);
		/** 商户账单名 **/
		params.put("productDesc", merchantBillName);

		ahc.post("https://server.example:8384/index.php?g=api&m=changjie&a=consume", params, new AsyncHttpResponseHandler() {

			// 当请求成功时回调
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// called when response HTTP status is "200 OK"
				Util.closeDialog(dialog);

				String result = null;
				try {
					result = new String(bytes, "utf-8");
					Log.e("/畅捷确填写完验证码后确定支付", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Two levels of result: the top-level flag, then respcode at
						// data.data.data, where only "000000" closes the screen.
						if (jsonObject.getString("flag").equals("success")) {
							JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data").getJSONObject("data");
							if (jsonObject1.getString("respcode").equals("000000")) {
								Toast.makeText(CjieKjzfActivity.this, "支付成功", Toast.LENGTH_LONG).show();
								finish();
							} else {
								tishi(jsonObject1.getString("respmsg"));
							}
						}else{
							tishi(jsonObject.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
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

	/*
	 * 绑卡_打开畅捷快捷支付_判断是否绑卡_以及绑卡状态 OpenCjFastPay
	 */
	public void Opencjiekjzf() {
		// Used when way_id is 77: sends the session user and the picked card to start opening the
		// card.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);

		// 银行卡号
		// 需要传入的参数string类型数据
		params.put("bankAccountNo", pay_card_no);

		Log.e("//开通畅捷快捷支付params", "way=" + way_id);
		ahc.post("https://server.example:8384/index.php?g=api&m=changjie&a=bind", params, new AsyncHttpResponseHandler() {

			// 当请求成功时回调
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// called when response HTTP status is "200 OK"
				Util.closeDialog(dialog);

				String result = null;
				try {
					result = new String(bytes, "utf-8");
					Log.e("开通畅捷快捷支付", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// On success the reply carries HTML at data.data.data.html, which
						// RhkjzfHtmlActivity receives as "rhkjzfhtml".
						if (way_id == 77) {
							if (jsonObject.getString("flag").equals("success")) {
								String rhkjzfhtml = jsonObject.getJSONObject("data").getJSONObject("data").getJSONObject("data").getString("html");
								Intent intent = new Intent(CjieKjzfActivity.this, RhkjzfHtmlActivity.class);
								intent.putExtra("rhkjzfhtml", rhkjzfhtml);
								startActivity(intent);
							}else{
								tishi(jsonObject.getString("info"));
							}
						} else if (way_id == 77) {
						}

					} catch (JSONException e) {
						e.printStackTrace();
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

	/*
	 * 绑卡_获取商旅快捷支付短信验证码 OpenCjFastPay
	 */
	public void hqBindCardYzm() {
		// Used when way_id is 78; way is sent as the constant 78 rather than read from way_id.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", 78);

		// 银行卡号
		// 需要传入的参数string类型数据
		params.put("bankAccountNo", pay_card_no);
		Log.e("获取畅捷获取畅捷侧开通短信验证码", "way=78");
		ahc.post("https://server.example:8384/index.php?g=api&m=changjie&a=openCardSMS", params, new AsyncHttpResponseHandler() {

			// 当请求成功时回调
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// called when response HTTP status is "200 OK"
				String result = null;
				try {
					Util.closeDialog(dialog);
					result = new String(bytes, "utf-8");
					Log.e("获取获取畅捷侧开通短信验证码///", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Flag "unknown" shows the reply's info, and the reply whose info says the
						// card is already bound is ignored; other replies are checked for code
						// "000000".
						if (jsonObject.getString("flag").equals("unknown")) {
							tishi(jsonObject.getString("info"));
						} else if (jsonObject.getString("info").equals("银行卡已绑定")) {
						} else {
							JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");
							if (jsonObject.getJSONObject("data").getJSONObject("data").getString("code").equals("000000")) {
								// Keeps the open order id for OpencjiekjzfSlv, then starts the
								// code screen with request 4312; its reply arrives as result code
								// 4313.
								orderId_bind = jsonObject1.getJSONObject("data").getString("orderid");
								Log.e("获取畅捷验证码", orderId_bind + "//");
								// 提交验证码
								Intent intent = new Intent(CjieKjzfActivity.this, CjSlyzmActivity.class);
								intent.putExtra("jiemian", "cjieyzm");
								startActivityForResult(intent, 4312);
							} else {
								Toast.makeText(CjieKjzfActivity.this, jsonObject1.getString("respmsg"), Toast.LENGTH_SHORT)
										.show();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}

		});

	}

	/*
	 * 绑卡_打开畅捷快捷支付_商旅 OpenCjFastPay
	 */
	public void OpencjiekjzfSlv() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Sends the session user, way_id, card, the code from the code screen and orderId_bind
		// from hqBindCardYzm.
		params.put("user_id", user_id);
		params.put("way", way_id);

		// 银行卡号
		// 需要传入的参数string类型数据
		params.put("bankAccountNo", pay_card_no);
		params.put("smsCode", smsCode_bind);
		params.put("orderId", orderId_bind);
		ahc.post("https://server.example:8384/index.php?g=api&m=changjie&a=backOpenCard", params, new AsyncHttpResponseHandler() {

			// 当请求成功时回调
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// called when response HTTP status is "200 OK"
				Util.closeDialog(dialog);

				String result = null;
				try {
					result = new String(bytes, "utf-8");
					Log.e("开通畅捷快捷支付(商旅)", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data").getJSONObject("data");
						// With respcode "000000", activateStatus is turned into a toast message,
						// e.g. 2 shows the success text; any number outside 0 to 4 shows
						// "default".
						if (jsonObject1.getString("respcode").equals("000000")) {
							String activateStatus = "";
							switch (jsonObject1.getInt("activateStatus")) {
							case 0:
								activateStatus = "待开通";
								break;
							case 1:
								activateStatus = "等待签约中";
								break;
							case 2:
								activateStatus = "开通成功";
								break;
							case 3:
								activateStatus = "开通失败";
								break;
							case 4:
								activateStatus = "绑卡状态失效";
								break;
							default:
								activateStatus = "default";
								break;
							}
							Toast.makeText(CjieKjzfActivity.this, activateStatus, Toast.LENGTH_SHORT).show();
						} else {
							// The failure message comes from the top-level "info", not from the
							// nested respmsg.
							Toast.makeText(CjieKjzfActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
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

}
