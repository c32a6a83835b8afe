package cn.brisatix.upay.util;

import com.fenvetix.mpos.sdk.transaction.TransactionInfo;
import com.google.gson.Gson;

/**
 * 刷卡交易信息与JSON串互转，用于上传和查询订单的 order_pay_detail
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * 不是交易信息JSON时返回null
	 */
	public static TransactionInfo parseTrade(String json) {
		try {
			return gson.fromJson(json, TransactionInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	public static String toJson(TransactionInfo trade) {
		if (trade == null) {
			return "";
		}
		return gson.toJson(trade);
	}
}
