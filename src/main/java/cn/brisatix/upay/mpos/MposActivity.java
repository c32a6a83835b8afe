/*
 * Runs one card-terminal transaction screen (checkout, revoke or balance query) through a
 * Bluetooth POS SDK and reports the outcome to the calling activity with setResult. onCreate reads
 * the intent. A checkout first gets an order number from the server through OrderTask(0), while
 * other categories go straight to initTransactionManager, which authenticates and starts Bluetooth
 * discovery. TransactionCallback turns SDK events into numeric messages for handleMessage, on the
 * handler built in onCreate; handleMessage updates the progress and error panels and starts the
 * trade, the electronic signature and the result posts. OrderTask(1) sends trade results to the
 * server and saves them to the local OrderDatabase when no response comes back.
 */
package cn.brisatix.upay.mpos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisatix.upay.AppConfig;
import cn.brisatix.upay.BaseActivity2;
import cn.brisatix.upay.PayMethod;
import cn.brisatix.upay.PayResultCode;
import cn.brisatix.upay.bean.Data;
import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.bean.OrderMessage;
import cn.brisatix.upay.bean.Store;
import cn.brisatix.upay.db.OrderDatabase;
import cn.brisatix.upay.dialog.SignatureDialog;
import cn.brisatix.upay.network.ApiClient;
import cn.brisatix.upay.util.CommonUtils2;
import cn.brisatix.upay.util.JsonUtil;
import cn.brisatix.upay.util.Logger2;
import cn.brisatix.upay.util.TimeUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class MposActivity extends BaseActivity2 implements Handler.Callback {
	private static final String logTag = MposActivity.class
			.getSimpleName();

	// type of the most recently started OrderTask; selects how a 200 result is handled
	private static int requestType;

	/**
	 * Default terminal address; onCreate replaces it with AppConfig.getMposMac before any trade
	 * can start.
	 */
	private String bluetoothMac = "8C:DE:52:71:F0:BD";

	private RelativeLayout mainView;
	private LinearLayout progressLayout;
	private View errorLayout;
	private View progressBar;
	private ImageView noticeImage;
	private ImageView errorImage;
	private TextView noticeText;
	private TextView errorMsgText;
	TextView errorCodeText;
	TextView countDownText;
	private Button errorButton;
	private TextView orderTimeText;
	private TextView orderIdText;
	private TextView amountText;

	private Handler handler;

	/**
	 * Set from the 'category' extra and null when that extra is absent, in which case
	 * sendTradeMessage sends nothing.
	 */
	private MsgInfo.Category category;
	private Store store;

	com.fenvetix.mpos.sdk.transaction.TransactionManager posManager;
	private com.fenvetix.mpos.sdk.transaction.TransactionParam transParam;

	private long amount;
	private String curType;

	/**
	 * voucherNo and batchNo identify the earlier sale that a revoke cancels; both are read from
	 * the intent and passed to consumeRevocation.
	 */
	private String voucherNo;
	private String batchNo;
	/**
	 * The caller's own order id, sent to the server to create the order and returned as 'orderId'.
	 */
	private String linkOrderId;
	/**
	 * Server order number: it comes from the intent for a revoke and from the create-order
	 * response for a checkout, and it tags every result post.
	 */
	private String orderSn;

	/**
	 * '无' is the placeholder sent when no operator or remark is given; empty values are replaced
	 * with it again at posting time.
	 */
	private String operId = "无";
	private String remark = "无";
	private String flag;
	private String position;

	private String updateDirName = "";
	private String updateVersion = "";
	private String updateFilePath = Environment.getExternalStorageDirectory()
			+ "/.com.dralero.mPos/" + updateDirName;

	final ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1f, 1.5f,
			1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
			0.5f);

	/**
	 * 60 000 ms countdown ticking every 1 000 ms, started on the swipe prompt and restarted on the
	 * PIN prompt.
	 */
	private CountDownTimer countDownTimer = new MposCountDownTimer(this, 60000L, 1000L);

	/**
	 * Receipt fields filled in onConsumeSuccess in insertion order, read by the signature dialog
	 * and returnSuccessResult.
	 */
	private Map<String, String> tradeInfo;

	private SignatureDialog signatureDialog;
	/**
	 * Last successful SDK transaction, reused when onActivityResult posts a reversal or refund.
	 */
	private com.fenvetix.mpos.sdk.transaction.TransactionInfo tradeResult;
	private OrderDatabase orderDb;

	/**
	 * Background HTTP call whose outcome returns to the handler as message 200 (response object)
	 * or 400 (null response); type 0 creates an order, type 1 posts a transaction result.
	 */
	class OrderTask extends AsyncTask {
		private Data data;
		private int requestType;

		OrderTask(int type) {
			this.requestType = type;
			// Also recorded statically so that handleMessage can route message 200; the most
			// recently constructed task decides this, not the task that produced the message.
			MposActivity.requestType = type;
		}

		/**
		 * Runs on the worker thread. Type 0 expects four values: store id, app id, app key and the
		 * caller's order id. Type 1 expects checkout type, Store, order number, TransactionInfo,
		 * operator and remark, in that order. Any other type returns null, which becomes message
		 * 400.
		 */
		protected HttpResult request(Object[] params) {
			HttpResult res = null;
			if (requestType == 0) {
				res = ApiClient.genFenvetixOrderInfo(params[0].toString(),
						params[1].toString(), params[2].toString(),
						params[3].toString());
			} else if (requestType == 1) {
				// 缓存
				data = new Data();
				Store store = (Store) params[1];
				data.setBrisatix_store_id(store.getBrisatix_store_id());
				data.setBrisatix_app_id(store.getBrisatix_appid());
				data.setBrisatix_app_key(store.getBrisatix_appkey());
				data.setBrisatix_order_sn(params[2].toString());
				data.setOrder_pay_detail(JsonUtil
						.toJson((com.fenvetix.mpos.sdk.transaction.TransactionInfo) params[3]));
				data.setType((MsgInfo.MposCheckoutType) (params[0]));
				data.setOperator(params[4].toString());
				data.setRemark(params[5].toString());
				data.setFlag(flag);
				data.setPosition(position);
				long start = System.currentTimeMillis();
				res = ApiClient.putResultToServer((MsgInfo.MposCheckoutType) params[0],
						(Store) params[1], params[2].toString(),
						(com.fenvetix.mpos.sdk.transaction.TransactionInfo) params[3], params[4].toString(),
						params[5].toString(), flag, position);
				long end = System.currentTimeMillis();

			}
			return res;
		}

		@Override
		protected void onPostExecute(Object result) {
			HttpResult res = (HttpResult) result;
			handleResult(res);
		}

		/**
		 * A null result means the request failed. For type 1 the cached Data row is inserted so
		 * the result is kept, and message 400 carries the SERVER_ERROR value as its text.
		 */
		protected void handleResult(HttpResult result) {
			super.onPostExecute(result);
			Message msg = handler.obtainMessage();
			if (result == null) {
				msg.obj = PayResultCode.SERVER_ERROR.value();
				msg.what = 400;
				if (requestType == 1) {
					if (data != null)
						orderDb.insert(data);
				}
			} else {
				msg.obj = result;
				msg.what = 200;
			}
			handler.sendMessage(msg);

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return request(params);
		}
	}

	/**
	 * Receives SDK events and forwards them as handler messages so that screen work goes through
	 * handleMessage; SDK follow-up calls (re-auth, activation confirm, update) are made here
	 * directly.
	 */
	class TransactionCallback extends com.fenvetix.mpos.sdk.transaction.TransactionCallback {
		@Override
		public void onBalanceInquirySuccess(String account, String balance,
				String time, String expir) {
			// Message 20 carries account and balance in its Bundle for showCardPaid.
			Message msg = handler.obtainMessage();
			msg.what = 20;
			Bundle data = new Bundle();
			data.putString("account", account);
			data.putString("balance", balance);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		@Override
		public void onConsumeSuccess(com.fenvetix.mpos.sdk.transaction.TransactionInfo trade) {
			// Kept so that onActivityResult can post a reversal or refund later.
			tradeResult = trade;
			// A checkout goes 15 → 18 → startSignature. Other categories send 21, for which
			// handleMessage has no case; a revoke reaches the signature through state 9 instead.
			if (category == MsgInfo.Category.checkout) {
				handler.sendEmptyMessage(15);
			} else {
				handler.sendEmptyMessage(21);
			}
			tradeInfo = new LinkedHashMap<String, String>();
			tradeInfo.put("merchant_no", trade.merchantName);
			tradeInfo.put("device_no", trade.termSn);
			tradeInfo.put("agency", trade.institution);
			tradeInfo.put("voucher_no", trade.billno);
			tradeInfo.put("card_bank", trade.cardbank);
			tradeInfo.put("order_type", trade.trantype);
			tradeInfo.put("time", trade.transTime);
			tradeInfo.put("auth_no", trade.stdauthid);
			tradeInfo.put("batch_no", trade.batchno);
			tradeInfo.put("search_no", trade.serchno);
			tradeInfo.put("amount", trade.stdtrnsamt);
			tradeInfo.put("account", trade.stdpriacc);
			// Posts the result as checkout or, for any other category, refund, with an empty
			// operator or remark sent as '无'. Creating this task also sets the static request type
			// to 1.
			new OrderTask(1).execute(category == MsgInfo.Category.checkout ? MsgInfo.MposCheckoutType.checkout
					: MsgInfo.MposCheckoutType.refund, store, orderSn,
					trade, TextUtils.isEmpty(operId) ? "无"
					: operId, TextUtils.isEmpty(remark) ? "无" : remark);
		}

		@Override
		public void onError(String ErrorCode, String Message) {
			super.onError(ErrorCode, Message);
			Logger2.error("DEBUG", "---------onError-----"
					+ System.currentTimeMillis() + "--ErrorCode--" + ErrorCode);
			// Error code '08' triggers a fresh auth with the same parameters instead of the error
			// screen; the error is shown only if that call throws.
			if ("08".equals(ErrorCode)) {
				try {
					posManager.auth(MposActivity.this, transParam);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Message msg = handler.obtainMessage();
			msg.what = 14;
			Bundle data = new Bundle();
			data.putString("arg_tran_error_code", ErrorCode);
			data.putString("arg_tran_error_msg", Message);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		@Override
		public void onActiveResult(Map<String, String> result) {
			super.onActiveResult(result);
			try {
				// Confirms the activation that state 7 requested.
				posManager.terminalActivateConfirm();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDeviceDiscovered(com.dralero.mpos.bluetooth.f device) {
			super.onDeviceDiscovered(device);

		}

		@Override
		public void stateChange(int state) {
			super.stateChange(state);
			Logger2.error(logTag, "---state-----" + state);
			switch (state) {
			case 1:
				handler.sendEmptyMessage(5);
				break;
			case 2:
				handler.sendEmptyMessage(6);
				break;
			case 3:
				handler.sendEmptyMessage(8);
				break;
			case 6:
				handler.sendEmptyMessage(7);
				break;
			case 7:
				handler.sendEmptyMessage(12);
				try {
					// Activation uses the store's merchant name; onActiveResult then confirms it.
					posManager.terminalActivateRequest(
							store.getLkl_merchant_name(), "", "", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 9:
				handler.sendEmptyMessage(9);
				break;
			case 10:
				handler.sendEmptyMessage(11);
				break;
			case 11:
				handler.sendEmptyMessage(12);
				posManager.terminalUpdate();
				break;
			case 12:
				// State 12 means the terminal is ready, so the trade for the current category is
				// dispatched.
				sendTradeMessage();
				break;
			case 14:
				handler.sendEmptyMessage(16);
				break;
			case 16:
				handler.sendEmptyMessage(10);
				break;
			case 19: {
				// Checks the terminal against updateVersion using the file at updateFilePath.
				File updateFile = new File(updateFilePath);
				try {
					posManager.checkUpdateTerminal(updateVersion, updateFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
			}
		}

	}

	/**
	 * Copies the store's terminal credentials into a new parameter object, used both for auth and
	 * for the re-auth on error 08, and shows the preparing notice.
	 */
	private com.fenvetix.mpos.sdk.transaction.TransactionParam buildTransParam(Store store) {
		Logger2.error(logTag, "----------prepareInitParam----------------");
		showProgress("准备交易参数");
		com.fenvetix.mpos.sdk.transaction.TransactionParam initDeviceParam = new com.fenvetix.mpos.sdk.transaction.TransactionParam();
		initDeviceParam.setAppId(store.getLkl_appid());
		initDeviceParam.setAppKey(store.getLkl_appkey());
		initDeviceParam.setLklMposUserName(store.getLkl_mpos_username());
		initDeviceParam.setMerchantNum(store.getLkl_merchant_name());
		initDeviceParam.setLklMposPwd(store.getLkl_mpos_password());
		return initDeviceParam;
	}

	/**
	 * Replaces the spinner with a prompt image; used for the swipe and PIN steps.
	 */
	private void showNoticeImage(int imgId, String text) {
		errorLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		noticeImage.setVisibility(View.VISIBLE);
		noticeImage.setImageResource(imgId);
		progressBar.setVisibility(View.GONE);
		noticeText.setText(text);
	}

	/**
	 * Handles the create-order response. Code 10000 with a parsable order sets orderSn and starts
	 * the terminal session; anything else ends on the error panel with no SDK activity.
	 */
	private void handleHttpResult(Message msg) {
		HttpResult res = (HttpResult) msg.obj;
		if (res.getCode() == 10000) {
			OrderMessage message = OrderMessage.parseHttpResultData(res);
			if (message != null) {
				orderSn = message.getOrder_sn();
				initTransactionManager();
			} else {
				returnError("生成订单失败!", res.getCode() + "");
			}
		} else {
			returnError(msg.obj.toString(), PayResultCode.SERVER_ERROR.value()
					+ "");
		}
	}

	private void handleCheckResult(Message msg) {
		HttpResult res = (HttpResult) msg.obj;
		if (res.getCode() == 10000) {

		}
	}

	/**
	 * Spinner form of the progress panel; hides any error panel shown before.
	 */
	private void showProgress(String msg) {
		errorLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		noticeImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		noticeText.setText(msg);
	}

	/**
	 * Swaps progress for the error panel and shows whichever order number is current at that
	 * moment.
	 */
	private void showError(String msg, String errorCode) {
		progressLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		orderIdText.setText(orderSn);
		errorMsgText.setText(msg);
		errorCodeText.setText(errorCode);
	}

	/**
	 * Runs before readIntentData, so the order id and amount shown here are null and zero until
	 * refreshOrderInfo rewrites them.
	 */
	private void initViews() {
		mainView = (RelativeLayout) findViewById(resourceHelper.getId("mainView"));
		progressLayout = (LinearLayout) findViewById(resourceHelper
				.getId("llProgress"));
		errorLayout = findViewById(resourceHelper.getId("llError"));
		progressBar = findViewById(resourceHelper.getId("progressBar"));
		noticeImage = (ImageView) findViewById(resourceHelper.getId("imgNotice"));
		errorImage = (ImageView) findViewById(resourceHelper.getId("imgError"));
		ImageView loadingImage = (ImageView) findViewById(resourceHelper
				.getId("imgLoading"));
		startLoadingAnimation(loadingImage);
		noticeText = (TextView) findViewById(resourceHelper.getId("tvNotice"));
		errorMsgText = (TextView) findViewById(resourceHelper.getId("tvErrorMsg"));
		errorMsgText.setSelected(true);
		errorCodeText = (TextView) findViewById(resourceHelper
				.getId("tvErrorCode"));
		countDownText = (TextView) findViewById(resourceHelper
				.getId("tvCountDownTimer"));
		countDownText.setText("");
		errorButton = (Button) findViewById(resourceHelper.getId("btnError"));
		orderIdText = (TextView) findViewById(resourceHelper.getId("btnError"));
		orderTimeText = (TextView) findViewById(resourceHelper
				.getId("tvOrderTime"));
		orderTimeText.setText(TimeUtil.getDigitalTimeString(System
				.currentTimeMillis()));
		orderIdText = (TextView) findViewById(resourceHelper.getId("tvOrderId"));
		orderIdText.setText((TextUtils.isEmpty(orderSn)) ? linkOrderId
				: orderSn);
		amountText = (TextView) findViewById(resourceHelper.getId("tvAmount"));
		amountText.setText(CommonUtils2.centToString(amount));
		errorButton.setOnClickListener(new ErrorButtonClickListener(
				this));
		findViewById(resourceHelper.getId("btnBack"))
				.setOnClickListener(new BackButtonClickListener(this));
		errorMsgText.setSelected(true);
	}

	/**
	 * Starts the SDK operation for message 1 (consume), 2 (balance), 3 (revocation) or 4
	 * (deactivate). A failing call is only logged, so the screen stays on its current notice.
	 */
	private void executeTrade(int msg) {
		switch (msg) {
		case 1:
			try {
				Logger2.error(logTag, "----------MESSAGE_CONSUME-----" + "mCurType--"
						+ curType + "---mAmount--" + amount + "---mBlueTooth--"
						+ bluetoothMac + "------");
				// The amount goes as the cent count in decimal, e.g. 1250 cents → "1250".
				posManager.consume(curType, String.valueOf(amount), "",
						bluetoothMac);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				posManager.balanceInquiry(bluetoothMac, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				Logger2.error(logTag,
						"----------MESSAGE_CONSUME_REVOCATION-----" + "mVoucherNo--"
								+ voucherNo + "---mBatchNo--" + batchNo
								+ "---mAmount--" + amount + "---------password--"
								+ "******"
								+ "---------mBlueTooth--" + bluetoothMac
								+ "------");
				// Revocation needs the original voucher and batch numbers plus the store manager
				// password, which the log line above masks.
				posManager.consumeRevocation(voucherNo, batchNo,
						String.valueOf(amount), null,
						store.getLkl_manager_password(), bluetoothMac);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 4:
			try {
				posManager.deviceDeactive("dralero", "centermtest",
						"13000000000", bluetoothMac);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the result panel in success style for a balance query. Only the last eight characters
	 * of the card number are shown, e.g. "6222021234567890" → "34567890"; an empty number shows
	 * '未知帐号'.
	 */
	private void showCardPaid(String cardNo, String balance) {
		progressLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorImage.setImageResource(resourceHelper
				.getDrawable("brisatix_upay_img_state_success"));
		errorButton
				.setBackgroundResource(resourceHelper.getDrawable("selector_button_green"));
		errorMsgText.setVisibility(View.GONE);
		amountText.setText(balance);
		if (TextUtils.isEmpty(cardNo)) {
			cardNo = "未知帐号";
		} else {
			int l = cardNo.length();
			if (l > 8) {
				cardNo = cardNo.substring(l - 8, l);
			}
		}
		errorCodeText.setVisibility(View.VISIBLE);
		errorCodeText.setText("卡号：\t" + cardNo);
		errorButton.setVisibility(View.VISIBLE);
		amountText.setVisibility(View.VISIBLE);
		orderIdText.setVisibility(View.VISIBLE);
		orderIdText.setText("--");
	}

	/**
	 * Each extra overwrites its field only when present, so operId and remark otherwise keep '无'.
	 * An unknown category name makes valueOf throw IllegalArgumentException. A missing store shows
	 * the error and leaves store null, which stops onCreate.
	 */
	private void readIntentData() {
		Logger2.error(logTag, "----------getIntentData----------------");
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("category")) {
				category = MsgInfo.Category.valueOf(intent
						.getStringExtra("category"));
			}
			if (intent.hasExtra("arg_store")) {
				store = (Store) intent.getSerializableExtra("arg_store");
			} else {
				returnError("商户信息获取失败...",
						PayResultCode.PARAME_ERROR.value() + "");
			}
			if (intent.hasExtra("amount")) {
				amount = intent.getLongExtra("amount", 0);
			}
			if (intent.hasExtra("curType")) {
				curType = intent.getStringExtra("curType");
			}
			if (intent.hasExtra("voucherNo")) {
				voucherNo = intent.getStringExtra("voucherNo");
			}
			if (intent.hasExtra("batchNo")) {
				batchNo = intent.getStringExtra("batchNo");
			}
			if (intent.hasExtra("orderId")) {
				orderSn = intent.getStringExtra("orderId");
			}
			if (intent.hasExtra("operId")) {
				operId = intent.getStringExtra("operId");
			}
			if (intent.hasExtra("remark")) {
				remark = intent.getStringExtra("remark");
			}
			if (intent.hasExtra("flag")) {
				flag = intent.getStringExtra("flag");
			}
			if (intent.hasExtra("position")) {
				position = intent.getStringExtra("position");
			}
		}
	}

	/**
	 * Same effect as executeTrade; used for message 3 so that the auth-success notice is skipped.
	 */
	private void dispatchTrade(int type) {
		executeTrade(type);
	}

	/**
	 * Sets a failure result (state 0 plus the code) and shows the error panel, leaving the
	 * activity open. Checkout uses the checkout result code and every other category uses the
	 * revoke code.
	 */
	private void returnError(String msg, String errorCode) {
		Intent intent = new Intent();
		intent.putExtra("state", 0);
		intent.putExtra("errCode", errorCode);
		setResult((category == MsgInfo.Category.checkout) ? MsgInfo.FENVETIX_RESULT_CODE_CHECKOUT : MsgInfo.FENVETIX_RESULT_CODE_REVOKE, intent);

		showError(msg, errorCode);
	}

	/**
	 * First step of a checkout: requires a 'linkOrderId' extra, then asks the server for an order
	 * number through OrderTask(0). The reply arrives as message 200 and continues in
	 * handleHttpResult.
	 */
	private void requestOrderId() {
		showProgress("生成订单号");
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("linkOrderId")) {
				linkOrderId = intent.getStringExtra("linkOrderId");
			} else {
				returnError("缺少订单号...", PayResultCode.PARAME_ERROR.value() + "");
				return;
			}
		}
		Logger2.error(logTag, "----------generatingOrderId----------------");
		OrderTask task = new OrderTask(0);
		task.execute(store.getBrisatix_store_id(), store.getBrisatix_appid(),
				store.getBrisatix_appkey(), linkOrderId);
	}

	/**
	 * Rewrites the header once the intent data has been read.
	 */
	private void refreshOrderInfo() {
		orderIdText.setText(orderSn);
		amountText.setText(CommonUtils2.centToString(amount));
		orderTimeText.setText(TimeUtil.getDigitalTimeString(System
				.currentTimeMillis()));
		errorCodeText.addTextChangedListener(new ErrorCodeTextWatcher(this));
	}

	/**
	 * The manager is a shared singleton, so the callback set here replaces any earlier one. If
	 * auth or btDiscover(10) throws, the error panel appears and no trade starts; otherwise the
	 * ready state arrives later through stateChange.
	 */
	private void initTransactionManager() {
		Logger2.error(logTag, "----------initManager----------------");
		posManager = com.fenvetix.mpos.sdk.transaction.TransactionManager.getInstance();
		posManager.setCallback(new TransactionCallback());
		posManager.setUpdateStatus(false);
		transParam = buildTransParam(store);
		try {
			showProgress("开始签名认证");
			Logger2.error("DEBUG", "---------AUTH-----"
					+ System.currentTimeMillis());
			posManager.auth(this, transParam);
			posManager.btDiscover(10);
		} catch (Exception e) {
			e.printStackTrace();
			returnError("签名认证失败", "");
		}
	}

	/**
	 * Maps the category to a trade message: checkout 1, query 2, revoke 3. A null category sends
	 * nothing, and any other value leaves what at 0, which handleMessage ignores.
	 */
	private void sendTradeMessage() {
		if (category == null) {
			return;
		}
		Message msg = handler.obtainMessage();
		switch (category) {
		case checkout:
			msg.what = 1;
			break;
		case query:
			msg.what = 2;
			break;
		case revoke:
			msg.what = 3;
			break;
		default:
			break;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Requests the electronic signature; onActivityResult calls this again whenever neither result
	 * code 0 with data nor code 2 comes back.
	 */
	private void startSignature() {
		try {
			posManager.elecSignature(this, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the success result from tradeInfo filled in onConsumeSuccess. errCode is 2 for a
	 * revoke and 1 otherwise, while the result code picks checkout or revoke.
	 */
	private void returnSuccessResult() {
		Intent it = new Intent();
		it.putExtra("orderId", linkOrderId);
		it.putExtra("transactionId", orderSn);
		it.putExtra("amount", amount);
		it.putExtra("account", tradeInfo.get("account"));
		it.putExtra("time", tradeInfo.get("time"));
		it.putExtra("errCode", category == MsgInfo.Category.revoke ? 2 : 1);
		it.putExtra("batchNo", tradeInfo.get("batch_no"));
		it.putExtra("voucherNo", tradeInfo.get("voucher_no"));
		it.putExtra("payMethod", PayMethod.UPAY_FENVETIX.name());
		it.putExtra("operId", operId);
		setResult(category == MsgInfo.Category.checkout ? MsgInfo.FENVETIX_RESULT_CODE_CHECKOUT : MsgInfo.FENVETIX_RESULT_CODE_REVOKE, it);
	}

	/**
	 * Hides the screen and makes the window transparent so only the signature dialog remains
	 * visible.
	 */
	private void hideMainLayout() {
		mainView.setVisibility(View.INVISIBLE);
		getWindow().setBackgroundDrawableResource(
				resourceHelper.getColor("brisatix_upay_transparent"));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		case 2:
		case 4:
			Logger2.error("DEBUG", "---------AUTH:成功-----"
					+ System.currentTimeMillis());
			showProgress("签名认证成功");
			executeTrade(msg.what);
			break;
		case 3:
			dispatchTrade(msg.what);
			break;
		// The swipe prompt starts the 60-second countdown.
		case 5:
			showNoticeImage(
					resourceHelper.getDrawable("brisatix_img_swiper"), "请刷卡或插卡");
			countDownTimer.start();
			break;
		case 6:
			// Cancelling before starting gives PIN entry a fresh countdown rather than the rest of
			// the swipe one.
			countDownTimer.cancel();
			showNoticeImage(
					resourceHelper.getDrawable("brisatix_img_input_pwd"), "请输入密码");
			countDownTimer.start();
			break;
		case 7:
			showProgress("正在交易请稍候...");
			break;
		case 8:
			showProgress("正在校验终端请稍候...");
			break;
		case 9:
			// A revoke signs at state 9; a checkout signs through message 15.
			if (category == MsgInfo.Category.revoke) {
				startSignature();
			}
			break;
		case 12:
			showProgress("等待激活");
			break;
		case 14: {
			Bundle bundle = msg.getData();
			String errorCode = bundle.getString("arg_tran_error_code");
			returnError(bundle.getString("arg_tran_error_msg"), "错误码:"
					+ errorCode);
			break;
		}
		case 15:
			// Defers the signature by one more message.
			handler.sendEmptyMessage(18);
			break;
		case 16:
			showProgress("激活成功");
			break;
		case 17:
			showProgress("等待激活确认");
			break;
		case 18:
			startSignature();
			break;
		case 19:
			finish();
			break;
		case 20:
			Bundle b = msg.getData();
			showCardPaid(b.getString("account"), b.getString("balance"));
			Intent intent1 = new Intent();
			intent1.putExtra("state", 0);
			// Balance queries report state 0 with no error code; the result code follows the same
			// category rule as returnError.
			setResult((category == MsgInfo.Category.checkout) ? MsgInfo.FENVETIX_RESULT_CODE_CHECKOUT : MsgInfo.FENVETIX_RESULT_CODE_REVOKE, intent1);
			break;
		case 200: {
			// Uses the static request type of the most recently created OrderTask.
			if (requestType == 0) {
				handleHttpResult(msg);
			} else {
				handleCheckResult(msg);
			}
			break;
		}
		case 400:
			// msg.obj here is the SERVER_ERROR value set in handleResult, shown as the message
			// alongside the NET_ERROR code.
			returnError(msg.obj.toString(), PayResultCode.NET_ERROR.value()
					+ "");
			break;
		case 3333: {
			returnError("操作超时", "");
			break;
		}
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 0 && data != null) {
			returnSuccessResult();
			// The signature image is read from the 'bmpData' extra.
			Bitmap bmp = (Bitmap) data.getExtras().getParcelable("bmpData");
			signatureDialog = new SignatureDialog(this, bmp, tradeInfo);
			signatureDialog.setListener(new SignatureDialogListener(this));
			signatureDialog.show();
			hideMainLayout();
		} else if (resultCode == 2) {
			if (category == MsgInfo.Category.checkout) {
				new OrderTask(1).execute(
						MsgInfo.MposCheckoutType.reverse, store,
						orderSn, tradeResult, TextUtils.isEmpty(operId) ? "无"
								: operId, TextUtils.isEmpty(remark) ? "无"
								: remark);
				// The reversal result carries no intent data.
				setResult(MsgInfo.FENVETIX_RESULT_CODE_REVERSE);
				showError("交易失败", "已冲正...");
			} else {
				new OrderTask(1).execute(
						MsgInfo.MposCheckoutType.refund, store,
						orderSn, tradeResult, TextUtils.isEmpty(operId) ? "无"
								: operId, TextUtils.isEmpty(remark) ? "无"
								: remark);
				showSuccess("交易成功", "已退款");
				returnSuccessResult();
			}
		} else {
			Toast.makeText(this, "请签名", Toast.LENGTH_SHORT).show();
			startSignature();
		}
	}

	private void showSuccess(String msg, String code) {
		progressLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorMsgText.setText(msg);
		errorImage.setImageResource(resourceHelper
				.getDrawable("brisatix_upay_img_state_success"));
		errorButton
				.setBackgroundResource(resourceHelper.getDrawable("selector_button_green"));
		errorCodeText.setText(code);
	}

	/**
	 * Order matters here: views first, then the handler, then intent data. A missing store stops
	 * here after readIntentData has already shown the error. A checkout must get an order number
	 * first, a revoke needs one from the intent, and a query or missing category starts the
	 * terminal session directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderDb = new OrderDatabase(this);
		setContentView(resourceHelper
				.getLayout(padDevice ? "upay_activity_mpos"
						: "upay_activity_mpos_phone"));
		initViews();
		handler = new Handler(this);
		bluetoothMac = AppConfig.getMposMac(this);
		readIntentData();
		if (store == null) {
			return;
		}
		if (category == MsgInfo.Category.checkout) {
			requestOrderId();
		} else if (category == MsgInfo.Category.revoke) {// 撤销交易
			if (TextUtils.isEmpty(orderSn)) {
				returnError("订单号为空",
						PayResultCode.PARAME_ERROR.value() + "");
			} else {
				initTransactionManager();
			}
		} else{
			initTransactionManager();
		}
		// Runs even when an error was shown above, refreshing the header with what was read.
		refreshOrderInfo();
	}

	/**
	 * Dismissing an open dialog avoids a leaked window. posManager is null when no session
	 * started, and the resulting exception is caught along with SDK errors.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (signatureDialog != null && signatureDialog.isShowing()) {
			signatureDialog.dismiss();
		}
		try {
			posManager.stopDiscover();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back is consumed and never closes the screen; other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);

	}
}
