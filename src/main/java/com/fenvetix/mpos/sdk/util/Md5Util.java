package com.fenvetix.mpos.sdk.util;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.List;

public class Md5Util {

	/**
	 * 32位小写MD5，字符串按UTF-8编码
	 */
	public static String MD5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 按顺序拼接成一个数组，null 项跳过
	 */
	public static byte[] sysCopy(List<byte[]> srcArrays) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] src : srcArrays) {
			if (src != null) {
				out.write(src, 0, src.length);
			}
		}
		return out.toByteArray();
	}
}
