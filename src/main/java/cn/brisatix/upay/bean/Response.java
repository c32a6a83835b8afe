package cn.brisatix.upay.bean;

import org.json.JSONObject;

/**
 * 支付宝返回结构中的一层，alipay 保留为JSON串供下一层解析
 */
public class Response {

	private String alipay;

	/**
	 * 不是JSON或没有alipay时返回null
	 */
	public static Response parseStr(String str) {
		try {
			JSONObject json = new JSONObject(str);
			if (!json.has("alipay")) {
				return null;
			}
			Response result = new Response();
			result.alipay = json.get("alipay").toString();
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	public String getAlipay() {
		return alipay;
	}
}
