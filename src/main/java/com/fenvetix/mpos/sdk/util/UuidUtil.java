package com.fenvetix.mpos.sdk.util;

import java.security.MessageDigest;
import java.util.UUID;

public class UuidUtil {

	/**
	 * 32位无横线UUID
	 */
	public static String createUuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 交易标识：交易码、流水号、用户、终端、商户、操作员、币种依次以"|"连接后取MD5，共16字节。null按空串
	 */
	public static byte[] defineBytes(String transCode, String seq, String userId, String termSn, String merchantId,
			String operatorNo, String curType) {
		String[] parts = { transCode, seq, userId, termSn, merchantId, operatorNo, curType };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append('|');
			}
			sb.append(parts[i] == null ? "" : parts[i]);
		}
		try {
			return MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
