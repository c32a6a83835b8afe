package com.dralero.mpos.util;

import java.io.UnsupportedEncodingException;

public class ByteConvertUtil {

	/**
	 * 大端4字节
	 */
	public static byte[] intToByteArray(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	/**
	 * 大端，最多取前4字节
	 */
	public static int byteArrayToInt(byte[] bytes) {
		int value = 0;
		for (int i = 0; i < bytes.length && i < 4; i++) {
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}

	public static String byte2HexStr(byte[] bytes) {
		return HexUtil.byte2HexStr(bytes);
	}

	public static byte[] hexStr2Bytes(String hex) {
		return HexUtil.hexStr2Bytes(hex);
	}

	public static String byteTostrGBK(byte[] bytes) {
		try {
			return new String(bytes, "GBK");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}
}
