package cn.brisatix.upay.mobile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.brisatix.upay.BaseActivity2;
import cn.brisatix.upay.PayMethod;
import cn.brisatix.upay.bean.AlipayPayDetail;
import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.bean.OrderResult;
import cn.brisatix.upay.bean.Store;
import cn.brisatix.upay.network.ApiClient;
import cn.brisatix.upay.util.CommonUtils2;
import cn.brisatix.upay.util.PayXmlParser;

/**
 * 支付宝收款（扫顾客付款码）和撤销。结果以 setResult 交回收银台：收款 2、撤销 1、用户退出 5
 */
public class AlipayActivity extends BaseActivity2 implements View.OnClickListener {

	private static final long WAIT_TIMEOUT = 65000L;

	protected Store store;
	private MsgInfo.Category category;
	protected String linkOrderId;
	private String orderSn;
	protected String subject;
	protected String operId;
	protected String remark;
	protected String flag;
	protected String position;
	protected long amount;

	private TextView noticeText;
	private EditText dynamicIdText;
	private Button payButton;
	private View progressBar;

	private Handler handler = new Handler();
	private long startTime;
	private boolean finished = false;

	protected PayMethod getPayMethod() {
		return PayMethod.UPAY_ALIPAY;
	}

	protected String getTitleText() {
		return "支付宝收款";
	}

	protected int getCheckoutResultCode() {
		return MsgInfo.ALIPAY_RESULT_CODE_CHECKOUT;
	}

	protected int getRevokeResultCode() {
		return MsgInfo.ALIPAY_RESULT_CODE_REVOKE;
	}

	protected HttpResult requestPay(String dynamicId) {
		return ApiClient.alipay(store.getBrisatix_store_id(), store.getBrisatix_appid(), store.getBrisatix_appkey(), amount,
				dynamicId, TextUtils.isEmpty(subject) ? "默认商品" : subject, linkOrderId,
				TextUtils.isEmpty(operId) ? "-" : operId, TextUtils.isEmpty(remark) ? "-" : remark, flag, position);
	}

	/**
	 * 付款账号：支付宝从 order_pay_detail 的XML里读买家账号
	 */
	protected String getAccount(OrderResult result) {
		AlipayPayDetail detail = PayXmlParser.parse(result.getOrder_pay_detail());
		return detail == null || detail.getBuyer_logon_id() == null ? "" : detail.getBuyer_logon_id();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resourceHelper.getLayout("upay_activity_mobile"));
		readIntent();
		((TextView) findViewById(resourceHelper.getId("tvTitle"))).setText(getTitleText());
		((TextView) findViewById(resourceHelper.getId("tvAmount"))).setText(CommonUtils2.centToString(amount));
		noticeText = (TextView) findViewById(resourceHelper.getId("tvNotice"));
		dynamicIdText = (EditText) findViewById(resourceHelper.getId("etDynamicId"));
		payButton = (Button) findViewById(resourceHelper.getId("btnPay"));
		progressBar = findViewById(resourceHelper.getId("progressBar"));
		payButton.setOnClickListener(this);
		findViewById(resourceHelper.getId("btnCancel")).setOnClickListener(this);

		if (store == null) {
			showNotice("商户信息获取失败...", false);
			payButton.setEnabled(false);
			return;
		}
		if (category == MsgInfo.Category.revoke) {
			dynamicIdText.setVisibility(View.GONE);
			payButton.setVisibility(View.GONE);
			if (TextUtils.isEmpty(orderSn)) {
				showNotice("订单号为空", false);
				return;
			}
			showNotice("正在撤销...", true);
			new RevokeTask().execute();
		} else {
			showNotice("请扫描顾客的付款码", false);
		}
	}

	private void readIntent() {
		Intent i = getIntent();
		if (i.hasExtra(MsgInfo.ARG_STORE)) {
			store = (Store) i.getSerializableExtra(MsgInfo.ARG_STORE);
		}
		String categoryName = i.getStringExtra(MsgInfo.ARG_CATEGORY);
		category = MsgInfo.Category.revoke.name().equals(categoryName) ? MsgInfo.Category.revoke : MsgInfo.Category.checkout;
		linkOrderId = i.getStringExtra(MsgInfo.ARG_LINK_ORDER_ID);
		orderSn = i.getStringExtra(MsgInfo.ARG_ORDER_ID);
		subject = i.getStringExtra(MsgInfo.ARG_SUBJECT);
		operId = i.getStringExtra(MsgInfo.ARG_OPERATOR);
		remark = i.getStringExtra(MsgInfo.ARG_REMARK);
		flag = i.hasExtra(MsgInfo.ARG_FLAG) ? i.getStringExtra(MsgInfo.ARG_FLAG) : "SDK";
		position = i.hasExtra(MsgInfo.ARG_POSITION) ? i.getStringExtra(MsgInfo.ARG_POSITION) : "0,0";
		amount = i.getLongExtra(MsgInfo.ARG_AMOUNT, 0);
	}

	private void showNotice(String msg, boolean busy) {
		noticeText.setText(msg);
		progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == resourceHelper.getId("btnPay")) {
			String dynamicId = dynamicIdText.getText().toString().trim();
			if (TextUtils.isEmpty(dynamicId)) {
				showNotice("请扫描顾客的付款码", false);
				return;
			}
			payButton.setEnabled(false);
			showNotice("正在支付...", true);
			new PayTask().execute(dynamicId);
		} else if (v.getId() == resourceHelper.getId("btnCancel")) {
			cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		finished = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void cancel() {
		finished = true;
		setResult(MsgInfo.UPAY_CANCELED_BY_USER);
		finish();
	}

	/**
	 * 以订单结果结束：errCode 为订单状态（1 已支付、2 已撤销、404 已关闭）
	 */
	private void finishWithOrder(OrderResult result, int resultCode) {
		finished = true;
		Intent data = new Intent();
		data.putExtra(MsgInfo.ARG_ORDER_ID, TextUtils.isEmpty(result.getStore_owner_order_sn()) ? linkOrderId : result.getStore_owner_order_sn());
		data.putExtra(MsgInfo.ARG_TRANSACTIONID, result.getOrder_sn());
		data.putExtra(MsgInfo.ARG_AMOUNT, result.getTotal_fee() == null ? amount : result.getTotal_fee());
		data.putExtra(MsgInfo.ARG_ACCOUNT, getAccount(result));
		data.putExtra(MsgInfo.ARG_TIME, result.getCtime());
		data.putExtra(MsgInfo.ARG_ERROR_CODE, result.getStatus());
		data.putExtra(MsgInfo.ARG_BATCH_NO, "");
		data.putExtra(MsgInfo.ARG_VOUCHER_NO, "");
		data.putExtra(MsgInfo.ARG_OPERATOR, result.getOperator());
		data.putExtra(MsgInfo.ARG_PAY_METHOD, getPayMethod().name());
		data.putExtra(MsgInfo.ARG_REMARK, result.getRemark());
		setResult(resultCode, data);
		finish();
	}

	/**
	 * 以错误结束：errCode 为服务器返回码或 PayResultCode
	 */
	private void finishWithError(String msg, int errCode, int resultCode) {
		finished = true;
		showNotice(msg, false);
		Intent data = new Intent();
		data.putExtra(MsgInfo.ARG_STATE, 0);
		data.putExtra(MsgInfo.ARG_ORDER_ID, linkOrderId);
		data.putExtra(MsgInfo.ARG_ERROR_CODE, errCode);
		data.putExtra(MsgInfo.ARG_PAY_METHOD, getPayMethod().name());
		setResult(resultCode, data);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}

	private void handleOrder(OrderResult result) {
		orderSn = result.getOrder_sn();
		switch (result.getStatus()) {
		case 0:
			showNotice("等待顾客确认支付...", true);
			startTime = System.currentTimeMillis();
			handler.postDelayed(pollRunnable, 1000);
			break;
		case 1:
		case 404:
			finishWithOrder(result, getCheckoutResultCode());
			break;
		default:
			showNotice("支付失败，请重试", false);
			payButton.setEnabled(true);
			break;
		}
	}

	private final Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			if (finished) {
				return;
			}
			if (System.currentTimeMillis() - startTime > WAIT_TIMEOUT) {
				finishWithError("等待超时", cn.brisatix.upay.PayResultCode.WAIT_TIMEOUT.value(), getCheckoutResultCode());
				return;
			}
			new QueryTask().execute();
		}
	};

	class PayTask extends AsyncTask<String, Void, HttpResult> {
		@Override
		protected HttpResult doInBackground(String... params) {
			return requestPay(params[0]);
		}

		@Override
		protected void onPostExecute(HttpResult result) {
			if (finished) {
				return;
			}
			if (result == null) {
				showNotice("网络或服务器错误，请重试", false);
				payButton.setEnabled(true);
			} else if (result.getCode() == 10000) {
				handleOrder(OrderResult.parse(result.getData()));
			} else {
				showNotice(TextUtils.isEmpty(result.getMsg()) ? "支付失败，请重试" : result.getMsg(), false);
				payButton.setEnabled(true);
			}
		}
	}

	class QueryTask extends AsyncTask<Void, Void, HttpResult> {
		@Override
		protected HttpResult doInBackground(Void... params) {
			return ApiClient.queryOrder(store.getBrisatix_store_id(), store.getBrisatix_appid(), store.getBrisatix_appkey(), orderSn);
		}

		@Override
		protected void onPostExecute(HttpResult result) {
			if (finished) {
				return;
			}
			if (result != null && result.getCode() == 10000) {
				OrderResult order = OrderResult.parse(result.getData());
				if (order.getStatus() != 0) {
					finishWithOrder(order, getCheckoutResultCode());
					return;
				}
			}
			handler.postDelayed(pollRunnable, 1000);
		}
	}

	class RevokeTask extends AsyncTask<Void, Void, HttpResult> {
		@Override
		protected HttpResult doInBackground(Void... params) {
			return ApiClient.revoke(store.getBrisatix_store_id(), store.getBrisatix_appid(), store.getBrisatix_appkey(), orderSn,
					linkOrderId, TextUtils.isEmpty(operId) ? "-" : operId);
		}

		@Override
		protected void onPostExecute(HttpResult result) {
			if (finished) {
				return;
			}
			if (result == null) {
				finishWithError("网络或服务器错误", cn.brisatix.upay.PayResultCode.SERVER_ERROR.value(), getRevokeResultCode());
			} else if (result.getCode() == 10000) {
				finishWithOrder(OrderResult.parse(result.getData()), getRevokeResultCode());
			} else {
				finishWithError(TextUtils.isEmpty(result.getMsg()) ? "撤销失败" : result.getMsg(), result.getCode(), getRevokeResultCode());
			}
		}
	}
}
