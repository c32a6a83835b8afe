package cn.brisatix.upay.bean;

import org.json.JSONObject;

/**
 * 支付宝预下单返回的二维码信息
 */
public class Alipay {

	private String qr_code;
	private String small_pic_url;
	private String big_pic_url;

	/**
	 * 不是JSON时返回null
	 */
	public static Alipay parseStr(String str) {
		try {
			JSONObject json = new JSONObject(str);
			Alipay alipay = new Alipay();
			alipay.qr_code = json.optString("qr_code", "");
			alipay.small_pic_url = json.optString("small_pic_url", "");
			alipay.big_pic_url = json.optString("big_pic_url", "");
			return alipay;
		} catch (Exception e) {
			return null;
		}
	}

	public String getQr_code() {
		return qr_code;
	}

	public String getSmall_pic_url() {
		return small_pic_url;
	}

	public String getBig_pic_url() {
		return big_pic_url;
	}
}
