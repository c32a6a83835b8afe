package com.dralero.mpos.util;

/**
 * 压缩BCD：每字节两位数字
 */
public class BCDHelper {

	/**
	 * 数字串转BCD，奇数位左补0，如 "0037" 得 00 37
	 */
	public static byte[] toBCD(String digits) {
		return HexUtil.hexStr2Bytes(digits);
	}

	/**
	 * BCD（或任意字节）按半字节转为字符串，如 00 37 得 "0037"
	 */
	public static String toString(byte[] bcd) {
		return HexUtil.byte2HexStr(bcd);
	}
}
