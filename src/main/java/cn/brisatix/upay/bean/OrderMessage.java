package cn.brisatix.upay.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 生成订单接口的返回：upay订单号
 */
public class OrderMessage {

	private String order_sn;

	/**
	 * data 不是JSON或没有order_sn时返回null
	 */
	public static OrderMessage parseHttpResultData(HttpResult result) {
		if (result == null || TextUtils.isEmpty(result.getData())) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result.getData());
			String orderSn = json.optString("order_sn", "");
			if (TextUtils.isEmpty(orderSn)) {
				return null;
			}
			OrderMessage message = new OrderMessage();
			message.order_sn = orderSn;
			return message;
		} catch (Exception e) {
			return null;
		}
	}

	public String getOrder_sn() {
		return order_sn;
	}
}
