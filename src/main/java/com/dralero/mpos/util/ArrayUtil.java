package com.dralero.mpos.util;

public class ArrayUtil {

	/**
	 * 返回末尾加一个字节的新数组
	 */
	public static byte[] append(byte[] src, byte b) {
		byte[] out = new byte[src.length + 1];
		System.arraycopy(src, 0, out, 0, src.length);
		out[src.length] = b;
		return out;
	}
}
