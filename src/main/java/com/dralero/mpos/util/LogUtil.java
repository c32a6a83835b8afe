package com.dralero.mpos.util;

import android.util.Log;

/**
 * SDK日志，level 以下的日志不输出，CLOSE_LOG 关闭全部日志
 */
public class LogUtil {
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int CLOSE_LOG = 7;

	private static final String TAG = "MPOS";

	public static int level = CLOSE_LOG;

	public static void setLevel(int l) {
		level = l;
	}

	private static void log(int priority, String tag, String msg) {
		if (priority >= level && level != CLOSE_LOG) {
			Log.println(priority, tag == null || tag.length() == 0 ? TAG : tag, msg == null ? "null" : msg);
		}
	}

	public static void d(String msg) {
		log(DEBUG, TAG, msg);
	}

	public static void d(String tag, String msg) {
		log(DEBUG, tag, msg);
	}

	public static void d(Class<?> cls, String msg) {
		log(DEBUG, cls.getSimpleName(), msg);
	}

	public static void i(String tag, String msg) {
		log(INFO, tag, msg);
	}

	public static void i(Class<?> cls, String msg) {
		log(INFO, cls.getSimpleName(), msg);
	}

	public static void e(String msg) {
		log(ERROR, TAG, msg);
	}

	public static void e(String tag, String msg) {
		log(ERROR, tag, msg);
	}
}
