/*
 * Runs a barcode payment without any screen and reports each outcome through callBack.
 * startPayment checks the network and the order fields. Then, by the shared UpayTask initStatus,
 * it reports a wait, runs PermissionCheckTask first, or starts PayRequestThread directly. A
 * successful permission check loads the Store, sets initStatus to 1 and starts the request. The
 * request result goes to handleOrderResult, which may start OrderPollThread to query orderSn until
 * a final status or a timeout. Callbacks from the request and poll threads run off the main
 * thread, while those from PermissionCheckTask.onPostExecute run on the main thread.
 */
package cn.brisatix.upay;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.OrderResult;
import cn.brisatix.upay.bean.Store;
import cn.brisatix.upay.bean.WeChatPayDetail;
import cn.brisatix.upay.network.ApiClient;
import cn.brisatix.upay.util.CommonUtils2;
import cn.brisatix.upay.util.Logger2;
import cn.brisatix.upay.util.PayXmlParser;
import cn.brisatix.upay.util.ReflectUtils;

class UpayNoUIDispose {

	/**
	 * Credentials for every API call; PermissionCheckTask replaces it with the server's Store
	 * before the request thread reads it.
	 */
	private Store store;

	/**
	 * Server order number from the first pay response; OrderPollThread queries with it.
	 */
	private String orderSn;

	private UpayCallBack callBack;

	/**
	 * Set just after OrderPollThread starts; the poll measures its 65-second limit from here,
	 * first reading it after a one-second sleep.
	 */
	private long startTime;

	private Context context;

	private OrderInfo orderInfo;

	protected UpayNoUIDispose(OrderInfo orderInfo, UpayCallBack callBack, Context activity, Store store) {
		this.orderInfo = orderInfo;
		this.callBack = callBack;
		this.context = activity;
		this.store = store;
	}

	/**
	 * ALIPAY takes the account from the buyer logon id in the parsed pay detail XML, and WEIXIN
	 * uses a fixed label. Any other pay_way leaves account "" and payMethod null. transactionId
	 * gets the server order_sn, and orderId gets the store owner's own number.
	 */
	private UpayResult parseOrderResult(HttpResult result) {
		OrderResult orderResult = OrderResult.parse(result.getData());
		UpayResult upayResult = new UpayResult();
		if ("ALIPAY".equals(orderResult.getPay_way())) {
			upayResult.setAccount(PayXmlParser.parse(orderResult.getOrder_pay_detail()).getBuyer_logon_id());// 买家账号.
			upayResult.setPayMethod(PayMethod.UPAY_ALIPAY);
		}
		if ("WEIXIN".equals(orderResult.getPay_way())) {
			WeChatPayDetail payDetail = WeChatPayDetail.parseStr(orderResult.getOrder_pay_detail());
			upayResult.setAccount("微信账户");
			upayResult.setPayMethod(PayMethod.UPAY_WEIXIN);
		}
		upayResult.setAmount(orderResult.getTotal_fee());
		upayResult.setOrderId(orderResult.getStore_owner_order_sn());
		upayResult.setTransactionId(orderResult.getOrder_sn());
		upayResult.setState(orderResult.getStatus());
		upayResult.setTime(orderResult.getCtime());
		upayResult.setRemark(orderResult.getRemark());
		upayResult.setOperator(orderResult.getOperator());
		return upayResult;
	}

	/**
	 * Passes the server code straight through as state, e.g. any code other than 10000.
	 */
	private UpayResult buildStateResult(String resultMsg, int resultcode) {
		UpayResult upayResult = new UpayResult();
		upayResult.setState(resultcode);
		upayResult.setReason(resultMsg);
		return upayResult;
	}

	/**
	 * State is the numeric value of the PayResultCode, not an order status.
	 */
	private UpayResult buildErrorResult(String resultMsg, PayResultCode resultCode) {
		UpayResult upayResult = new UpayResult();

		upayResult.setState(resultCode.value());
		upayResult.setReason(resultMsg);
		return upayResult;
	}

	/**
	 * Reads every field by reflection. A null is_landscape is set to false on this.store. Any
	 * other null only prints a stack trace and the loop goes on, so the check never halts the
	 * payment.
	 */
	private void validateStore(Store store) {
		String[] filedNames = ReflectUtils.getFiledName(store);
		for (int i = 0; i < filedNames.length; i++) {
			String fieldName = filedNames[i];
			Object value = ReflectUtils.getFieldValueByName(fieldName, store);
			if (fieldName.equals("is_landscape") && value == null) {
				this.store.setIs_landscape(false);
			} else {
				try {
					if (value == null) {
						throw new UpayException("属性" + fieldName + "为空");
					}
				} catch (UpayException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Checks run in a fixed order and the first failure reports and returns. For example, an empty
	 * appId is reported even when amount is also 0. initStatus 2 means waiting, 0 means not yet
	 * verified, and any other value sends the request at once.
	 */
	private void startPayment() {
		if (!CommonUtils2.isNetworkConnected(context)) {
			callBack.onExecuteResult(buildErrorResult("网络未连接", PayResultCode.NET_ERROR));
			return;
		}
		if (TextUtils.isEmpty(orderInfo.getMerchantId())) {
			callBack.onExecuteResult(buildErrorResult("storeId不能为空", PayResultCode.PARAME_ERROR));
			return;
		} else if (TextUtils.isEmpty(orderInfo.getAppId())) {
			callBack.onExecuteResult(buildErrorResult("appId不能为空", PayResultCode.PARAME_ERROR));
			return;
		} else if (TextUtils.isEmpty(orderInfo.getDynamic_id())) {
			callBack.onExecuteResult(buildErrorResult("二维码不能为空", PayResultCode.PARAME_ERROR));
			return;
		} else if (TextUtils.isEmpty(orderInfo.getAppKey())) {
			callBack.onExecuteResult(buildErrorResult("sign不能为空", PayResultCode.PARAME_ERROR));
			return;
		} else if (orderInfo.getAmount() == 0) {
			callBack.onExecuteResult(buildErrorResult("缺少Amount", PayResultCode.PARAME_ERROR));
			return;
		} else if (UpayTask.getInstance().initStatus == 2) {
			// 验证中，等待验证结果回调
			callBack.onExecuteResult(buildErrorResult("SDK验证中，请稍后再试！", PayResultCode.CHECK_WAIT));
			return;
		} else if (UpayTask.getInstance().initStatus == 0) {
			// 未验证
			new PermissionCheckTask().execute();
			return;
		} else {
			new PayRequestThread().start();
		}
	}

	/**
	 * A null result reports a network error. Code 10000 with status 0 reports the in-progress
	 * result and then polls, while 1 and 404 report once. Any other status, or an unparsable
	 * order, reports nothing. Other codes report the server message and code.
	 */
	private void handleOrderResult(HttpResult result) {
		if (result == null) {
			callBack.onExecuteResult(buildErrorResult("网络错误", PayResultCode.NET_ERROR));
			return;
		}
		if (result.getCode() == 10000) {// 成功
			OrderResult orderResult = OrderResult.parse(result.getData());
			if (orderResult != null) {
				orderSn = orderResult.getOrder_sn();
				switch (orderResult.getStatus()) {
				case 0:// 交易中
					callBack.onExecuteResult(parseOrderResult(result));
					new OrderPollThread().start();
					startTime = System.currentTimeMillis();
					break;
				case 1:// 支付成功
					callBack.onExecuteResult(parseOrderResult(result));
					break;
				case 404:
					callBack.onExecuteResult(parseOrderResult(result));
					break;
				}
			}
		} else {
			// e.g. code 10001 gives state 10001 with the server's msg as reason.
			callBack.onExecuteResult(buildStateResult(result.getMsg(), result.getCode()));
		}
	}

	/**
	 * Single entry point; each call runs the full check sequence again.
	 */
	protected void start2() {
		startPayment();
	}

	/**
	 * Sends with the Store credentials, not the orderInfo ones. An empty subject becomes a default
	 * label, and an empty operator or remark becomes "-". A pay method other than the two cases
	 * sends nothing and reports nothing.
	 */
	class PayRequestThread extends Thread {

		HttpResult result;

		@Override
		public void run() {
			switch (orderInfo.getPayMethod()) {
			case UPAY_ALIPAY:
				result = ApiClient.alipay(store.getBrisatix_store_id(), store.getBrisatix_appid(), store.getBrisatix_appkey(), orderInfo.getAmount(), orderInfo.getDynamic_id(), TextUtils.isEmpty(orderInfo.getSubject()) ? "默认商品" : orderInfo.getSubject(), orderInfo.getOrderId(), TextUtils.isEmpty(orderInfo.getOperator()) ? "-" : orderInfo.getOperator(), TextUtils.isEmpty(orderInfo.getRemark()) ? "-" : orderInfo.getRemark(), UpayTask.getInstance().flag, UpayTask.getInstance().position);
				handleOrderResult(result);
				break;

			case UPAY_WEIXIN:
				result = ApiClient.weChatPay(store.getBrisatix_store_id(), store.getBrisatix_appid(), store.getBrisatix_appkey(), orderInfo.getAmount(), orderInfo.getDynamic_id(), TextUtils.isEmpty(orderInfo.getSubject()) ? "默认商品" : orderInfo.getSubject(), orderInfo.getOrderId(), TextUtils.isEmpty(orderInfo.getOperator()) ? "-" : orderInfo.getOperator(), TextUtils.isEmpty(orderInfo.getRemark()) ? "-" : orderInfo.getRemark(), UpayTask.getInstance().flag, UpayTask.getInstance().position);
				handleOrderResult(result);
				break;
			}
		}

	}

	/**
	 * Queries about once a second. It stops after reporting any status other than 0, or after the
	 * timeout. Exceptions are logged and the loop goes on.
	 */
	class OrderPollThread extends Thread {
		private boolean running = true;

		@Override
		public void run() {
			while (running) {
				try {
					sleep(1000);
					// With startTime at 0 ms, the check passes until the clock exceeds 65000 ms,
					// so roughly 65 queries happen at most.
					if (System.currentTimeMillis() - startTime > 65000L) {
						callBack.onExecuteResult(buildErrorResult("等待超时", PayResultCode.WAIT_TIMEOUT));
						running = false;
						break;
					}
					HttpResult result = ApiClient.queryOrder(store.getBrisatix_store_id(), store.getBrisatix_appid(), store.getBrisatix_appkey(), orderSn);
					// A null result or another code is ignored, and the loop retries after the
					// next sleep.
					if (result != null && result.getCode() == 10000) {
						OrderResult orderResult = OrderResult.parse(result.getData());
						Logger2.error("TAG", "-------orderResult.getStatus()------------" + orderResult.getStatus());
						if (orderResult.getStatus() == 1) {
							callBack.onExecuteResult(parseOrderResult(result));
							running = false;
						} else if (orderResult.getStatus() != 0) {
							callBack.onExecuteResult(parseOrderResult(result));
							running = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Verifies the UpayTask credentials in the background; onPostExecute runs on the main thread.
	 */
	class PermissionCheckTask extends AsyncTask<Void, Void, HttpResult> {
		@Override
		protected HttpResult doInBackground(Void... arg0) {
			return ApiClient.checkPermissions(UpayTask.getInstance().storeId, UpayTask.getInstance().appId, UpayTask.getInstance().appKey);
		}

		@Override
		protected void onPostExecute(HttpResult result) {
			if (result == null) {
				// Resetting to 0 makes the next start2 call run verification again.
				UpayTask.getInstance().initStatus = 0;
				callBack.onExecuteResult(buildErrorResult("验证失败", PayResultCode.CHECK_FAIL));
				return;
			}
			if (result.getCode() == 10000) {
				// store must be replaced here, before PayRequestThread starts and reads it.
				store = Store.parseStore(result.getData());
				validateStore(store);

				UpayTask.getInstance().initStatus = 1;
				Logger2.error("SDK 验证成功");
				new PayRequestThread().start();
			} else {
				UpayTask.getInstance().initStatus = 0;
				callBack.onExecuteResult(buildErrorResult("验证失败", PayResultCode.CHECK_FAIL));
			}
		}
	}
}
