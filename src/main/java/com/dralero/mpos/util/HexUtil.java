package com.dralero.mpos.util;

/**
 * 十六进制串与字节数组互转
 */
public class HexUtil {

	/**
	 * 每两个字符一个字节；奇数位时左补0，如 "100" 得 01 00。非十六进制字符抛 IllegalArgumentException
	 */
	public static byte[] hexStr2Bytes(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		String s = hex.replace(" ", "");
		if (s.length() % 2 != 0) {
			s = "0" + s;
		}
		byte[] out = new byte[s.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(s.charAt(2 * i), 16);
			int lo = Character.digit(s.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("非十六进制字符：" + hex);
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/**
	 * 大写十六进制，无分隔；null 得 ""
	 */
	public static String byte2HexStr(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
		}
		return sb.toString();
	}
}
