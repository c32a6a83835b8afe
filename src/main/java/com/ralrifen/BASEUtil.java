/*
 * Converts strings to and from Base64 over their UTF-8 bytes, returning null instead of throwing
 * when a conversion fails.
 */
package com.ralrifen;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

import android.util.Base64;

public class BASEUtil {
	static Logger loger = Logger.getLogger(BASEUtil.class);

	/**
	 * Base64.DEFAULT breaks the output into lines and ends it with a newline. Null is returned
	 * only if UTF-8 is unsupported.
	 */
	public static String encode(String data) {

		String encodeStr = null;
		try {
			encodeStr = Base64.encodeToString(data.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			loger.error("base64 utf8 编码错误", e);
		}
		return encodeStr;
	}

	/**
	 * Malformed Base64 throws inside the try and is caught, so the result is null.
	 */
	public static String decode(String str) {
		String value = null;
		try {
			byte[] bt = Base64.decode(str, Base64.DEFAULT);
			value = new String(bt, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

}
