package cn.brisatix.upay.network;

import android.util.Log;

import cn.brisatix.upay.UpayTask;
import cn.brisatix.upay.bean.Data;
import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.bean.Store;
import cn.brisatix.upay.util.JsonUtil;

import com.fenvetix.mpos.sdk.transaction.TransactionInfo;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * upay服务器接口。所有方法都是同步的，须在子线程调用；网络或服务器错误时返回null
 */
public class ApiClient {
	private static final String TAG = "ApiClient";

	/**
	 * 正式环境
	 */
	private static final String HOST_RELEASE = "http://upay.example:9901/";
	/**
	 * 测试环境
	 */
	private static final String HOST_TEST = "http://upay-test.example:9901/";

	private static final int TIMEOUT = 30 * 1000;

	private static String host() {
		return UpayTask.path ? HOST_RELEASE : HOST_TEST;
	}

	private static Map<String, String> storeParams(String storeId, String appId, String appKey) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("brisatix_store_id", storeId);
		params.put("brisatix_app_id", appId);
		params.put("brisatix_app_key", appKey);
		params.put("sdk_version", UpayTask.SDK_VERSION);
		return params;
	}

	/**
	 * 验证商户，成功时 data 为商户信息
	 */
	public static HttpResult checkPermissions(String storeId, String appId, String appKey) {
		return post("upay/store/check", storeParams(storeId, appId, appKey));
	}

	/**
	 * 支付宝预下单，返回付款二维码
	 */
	public static HttpResult getAlipayQrCode(String storeId, String appId, String appKey, String linkOrderId, long amount,
			String subject, String notifyUrl, String operId, String flag, String position) {
		return post("upay/alipay/qrcode", qrCodeParams(storeId, appId, appKey, linkOrderId, amount, subject, notifyUrl, operId, flag, position));
	}

	/**
	 * 微信预下单，返回付款二维码
	 */
	public static HttpResult getWeChatQrCode(String storeId, String appId, String appKey, String linkOrderId, long amount,
			String subject, String notifyUrl, String operId, String flag, String position) {
		return post("upay/wechat/qrcode", qrCodeParams(storeId, appId, appKey, linkOrderId, amount, subject, notifyUrl, operId, flag, position));
	}

	private static Map<String, String> qrCodeParams(String storeId, String appId, String appKey, String linkOrderId, long amount,
			String subject, String notifyUrl, String operId, String flag, String position) {
		Map<String, String> params = storeParams(storeId, appId, appKey);
		params.put("store_owner_order_sn", linkOrderId);
		params.put("total_fee", String.valueOf(amount));
		params.put("subject", subject);
		params.put("notify_url", notifyUrl);
		params.put("operator", operId);
		params.put("flag", flag);
		params.put("position", position);
		return params;
	}

	/**
	 * 按upay订单号或商户订单号查询订单
	 */
	public static HttpResult queryOrderById(String storeId, String appId, String appKey, String transactionId, String orderId) {
		Map<String, String> params = storeParams(storeId, appId, appKey);
		params.put("order_sn", transactionId);
		params.put("store_owner_order_sn", orderId);
		return post("upay/order/detail", params);
	}

	/**
	 * 支付宝条码支付（扫顾客付款码）
	 */
	public static HttpResult alipay(String storeId, String appId, String appKey, long amount, String dynamicId, String subject,
			String orderId, String operator, String remark, String flag, String position) {
		return post("upay/alipay/pay", payParams(storeId, appId, appKey, amount, dynamicId, subject, orderId, operator, remark, flag, position));
	}

	/**
	 * 微信刷卡支付（扫顾客付款码）
	 */
	public static HttpResult weChatPay(String storeId, String appId, String appKey, long amount, String dynamicId, String subject,
			String orderId, String operator, String remark, String flag, String position) {
		return post("upay/wechat/pay", payParams(storeId, appId, appKey, amount, dynamicId, subject, orderId, operator, remark, flag, position));
	}

	private static Map<String, String> payParams(String storeId, String appId, String appKey, long amount, String dynamicId,
			String subject, String orderId, String operator, String remark, String flag, String position) {
		Map<String, String> params = storeParams(storeId, appId, appKey);
		params.put("total_fee", String.valueOf(amount));
		params.put("dynamic_id", dynamicId);
		params.put("subject", subject);
		params.put("store_owner_order_sn", orderId);
		params.put("operator", operator);
		params.put("remark", remark);
		params.put("flag", flag);
		params.put("position", position);
		return params;
	}

	/**
	 * 撤销支付宝或微信订单
	 */
	public static HttpResult revoke(String storeId, String appId, String appKey, String orderSn, String linkOrderId, String operator) {
		Map<String, String> params = storeParams(storeId, appId, appKey);
		params.put("order_sn", orderSn);
		params.put("store_owner_order_sn", linkOrderId);
		params.put("operator", operator);
		return post("upay/order/revoke", params);
	}

	/**
	 * 按upay订单号查询订单状态
	 */
	public static HttpResult queryOrder(String storeId, String appId, String appKey, String orderSn) {
		Map<String, String> params = storeParams(storeId, appId, appKey);
		params.put("order_sn", orderSn);
		return post("upay/order/query", params);
	}

	/**
	 * 刷卡交易前生成upay订单号
	 */
	public static HttpResult genFenvetixOrderInfo(String storeId, String appId, String appKey, String linkOrderId) {
		Map<String, String> params = storeParams(storeId, appId, appKey);
		params.put("store_owner_order_sn", linkOrderId);
		return post("upay/fenvetix/order", params);
	}

	/**
	 * 上传刷卡交易结果（消费、冲正、退货）
	 */
	public static HttpResult putResultToServer(MsgInfo.MposCheckoutType type, Store store, String orderSn,
			TransactionInfo trade, String operator, String remark, String flag, String position) {
		Data data = new Data();
		data.setBrisatix_store_id(store.getBrisatix_store_id());
		data.setBrisatix_app_id(store.getBrisatix_appid());
		data.setBrisatix_app_key(store.getBrisatix_appkey());
		data.setBrisatix_order_sn(orderSn);
		data.setOrder_pay_detail(JsonUtil.toJson(trade));
		data.setType(type);
		data.setOperator(operator);
		data.setRemark(remark);
		data.setFlag(flag);
		data.setPosition(position);
		return putResultToServer(data);
	}

	/**
	 * 上传一条刷卡交易结果，SyncService 补传本地缓存时也用它
	 */
	public static HttpResult putResultToServer(Data data) {
		Map<String, String> params = storeParams(data.getBrisatix_store_id(), data.getBrisatix_app_id(), data.getBrisatix_app_key());
		params.put("order_sn", data.getBrisatix_order_sn());
		params.put("order_pay_detail", data.getOrder_pay_detail());
		params.put("type", data.getType() == null ? "" : data.getType().name());
		params.put("operator", data.getOperator());
		params.put("remark", data.getRemark());
		params.put("flag", data.getFlag());
		params.put("position", data.getPosition());
		return post("upay/fenvetix/result", params);
	}

	/**
	 * 表单POST，返回 {"code":..,"msg":..,"data":..}，data 保留为JSON串
	 */
	private static HttpResult post(String path, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(host() + path).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] bytes = body.toString().getBytes("UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, path + " http " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];
			int n;
			while ((n = in.read(temp)) != -1) {
				buffer.write(temp, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(new String(buffer.toByteArray(), "UTF-8"));
			HttpResult result = new HttpResult();
			result.setCode(json.getInt("code"));
			result.setMsg(json.optString("msg", ""));
			result.setData(json.has("data") && !json.isNull("data") ? json.get("data").toString() : "");
			return result;
		} catch (Exception e) {
			Log.e(TAG, path + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
