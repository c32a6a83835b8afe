package cn.brisatix.upay.bean;

import org.json.JSONObject;

/**
 * 支付宝返回结构中的一层，response 保留为JSON串供下一层解析
 */
public class OrderPayDetail {

	private String response;

	/**
	 * 不是JSON或没有response时返回null
	 */
	public static OrderPayDetail parseStr(String str) {
		try {
			JSONObject json = new JSONObject(str);
			if (!json.has("response")) {
				return null;
			}
			OrderPayDetail result = new OrderPayDetail();
			result.response = json.get("response").toString();
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	public String getResponse() {
		return response;
	}
}
