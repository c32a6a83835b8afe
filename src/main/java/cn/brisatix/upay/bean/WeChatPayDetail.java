package cn.brisatix.upay.bean;

import org.json.JSONObject;

/**
 * 微信订单支付明细（order_pay_detail）
 */
public class WeChatPayDetail {

	private String code_url;
	private String transaction_id;
	private String openid;

	/**
	 * 不是JSON时返回null
	 */
	public static WeChatPayDetail parseStr(String str) {
		try {
			JSONObject json = new JSONObject(str);
			WeChatPayDetail detail = new WeChatPayDetail();
			detail.code_url = json.optString("code_url", "");
			detail.transaction_id = json.optString("transaction_id", "");
			detail.openid = json.optString("openid", "");
			return detail;
		} catch (Exception e) {
			return null;
		}
	}
}
