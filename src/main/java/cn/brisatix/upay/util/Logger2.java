/*
 * Thin wrapper over android.util.Log that drops every message unless the public DEBUG flag is
 * true, which it is not by default. Each level has a one-argument form using a fixed default tag
 * and a two-argument form taking a caller tag, and all of them funnel into log with a numeric
 * level.
 */
package cn.brisatix.upay.util;

import android.util.Log;

public class Logger2 {
	public static boolean DEBUG = false;

	private static void log(int level, String tag, String text) {
		if (DEBUG) {
			// Levels 0 to 4 map to verbose, debug, info, warn and error; any other number is
			// ignored.
			switch (level) {
				case 0: {
					Log.v(tag, text);
					break;
				}
				case 1: {
					Log.d(tag, text);
					break;
				}
				case 2: {
					Log.i(tag, text);
					break;
				}
				case 3: {
					Log.w(tag, text);
					break;
				}
				case 4: {
					Log.e(tag, text);
					break;
				}
			}
		}
	}

	public static void d(String text) {
		d("com.shouqianba", text);
	}

	public static void d(String tag, String text) {
		log(1, tag, text);
	}

	public static void e(String text) {
		e("com.shouqianba", text);
	}

	public static void e(String tag, String text) {
		log(4, tag, text);
	}

	public static void i(String text) {
		i("com.shouqianba", text);
	}

	public static void i(String tag, String text) {
		log(2, tag, text);
	}

	public static void v(String text) {
		v("com.shouqianba", text);
	}

	public static void v(String tag, String text) {
		log(0, tag, text);
	}

	public static void w(String text) {
		w("com.shouqianba", text);
	}

	public static void w(String tag, String text) {
		log(3, tag, text);
	}

	public static void error(String text) {
		e(text);
	}

	public static void error(String tag, String text) {
		e(tag, text);
	}

	public static void verbose(String text) {
		v(text);
	}
}
