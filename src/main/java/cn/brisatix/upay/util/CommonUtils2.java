/*
 * Static helpers for the payment app: converting amounts between whole cents and display text,
 * building camera, gallery and crop intents, and reading screen size and device details. They also
 * check network and camera availability, toggle the soft keyboard, and validate URLs and 11-digit
 * mobile numbers. No state is shared between calls apart from the constant tolerance, so the
 * methods can be called in any order.
 */
package cn.brisatix.upay.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CommonUtils2 {
	/**
	 * Tolerance for treating a double as whole in toShortString; a fractional part within plus or
	 * minus 0.000001 is dropped.
	 */
	private static double epsilon = 0.000001;

	public static int DoubleToInt(Double value) {
		return value.intValue();
	}

	public static String centToString(Double money) {
		if (money == null)
			return "";
		// Rounds to the nearest whole cent before formatting, so 199.6 becomes 200 and prints as
		// 2.00.
		return centToString(Long.valueOf(Math.round(money.doubleValue())));
	}

	public static String centToString(Long money) {
		if (money == null)
			return "";
		// Divides cents by 100 and formats with two decimals and the default locale's grouping
		// separators; 123456 prints as 1,234.56 in an English locale.
		return String.format("%,.2f", new Object[] { Double.valueOf(money.longValue() / 100.0D) });
	}

	public static Intent createCropImageIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	public static String createPhotoFileName() {
		// The quoted IMG is literal text, so names read IMG_ followed by the local date and time
		// to the second.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String str = dateFormat.format(date);
		return str + ".jpg";
	}

	public static Intent createPhotoIntent(File file) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
		intent.putExtra("output", Uri.fromFile(file));
		return intent;
	}

	public static Intent createPhotoPickIntent() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	public static int dpToPx(int dp, Context ctx) {
		// Scales by display density and truncates; 16 dp at density 2.0 gives 32 px, and 1 dp at
		// density 0.75 gives 0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
	}

	public static Map<String, String> getDeviceInfo() {
		// Only keys with a non-empty build value are added, except os, which is always present;
		// all whitespace is stripped, so 'ab c' is stored as 'abc'.
		Map<String, String> deviceInfo = new HashMap<String, String>();
		deviceInfo.put("os", "android");
		String str = "model";
		if (!TextUtils.isEmpty(android.os.Build.MODEL))
			deviceInfo.put(str, android.os.Build.MODEL.replaceAll("\\s*", ""));
		str = "brand";
		if (!TextUtils.isEmpty(android.os.Build.BRAND))
			deviceInfo.put(str, android.os.Build.BRAND.replaceAll("\\s*", ""));
		str = "product";
		if (!TextUtils.isEmpty(android.os.Build.PRODUCT))
			deviceInfo.put(str, android.os.Build.PRODUCT.replaceAll("\\s*", ""));
		str = "sdk_int";
		int sdkInt = android.os.Build.VERSION.SDK_INT;
		if (!TextUtils.isEmpty(String.valueOf(sdkInt)))
			deviceInfo.put(str, String.valueOf(sdkInt).replaceAll("\\s*", ""));
		str = "device";
		if (!TextUtils.isEmpty(android.os.Build.DEVICE))
			deviceInfo.put(str, android.os.Build.DEVICE.replaceAll("\\s*", ""));
		str = "device_id";
		if (!TextUtils.isEmpty(android.os.Build.ID))
			deviceInfo.put(str, android.os.Build.ID.replaceAll("\\s*", ""));
		str = "manufacturer";
		if (!TextUtils.isEmpty(android.os.Build.MANUFACTURER))
			deviceInfo.put(str, android.os.Build.MANUFACTURER.replaceAll("\\s*", ""));
		return deviceInfo;
	}

	public static int getWindowHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService("window");
		context.getApplicationContext().getResources().getDisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		int height;
		try {
			// Below API 13 the size comes from DisplayMetrics, otherwise from Display.getSize; a
			// NoSuchMethodError falls back to getHeight, and failing that to 200 pixels.
			if (Build.VERSION.SDK_INT < 13) {
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				height = metrics.heightPixels;
			} else {
				Point point = new Point();
				display.getSize(point);
				height = point.y;
			}
		} catch (NoSuchMethodError e) {
			try {
				height = display.getHeight();
			} catch (Exception e1) {
				height = 200;
			}
		}
		return height;
	}

	public static int getWindowWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService("window");
		Display display = windowManager.getDefaultDisplay();
		int width;
		try {
			if (Build.VERSION.SDK_INT < 13) {
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				width = metrics.widthPixels;
			} else {
				Point point = new Point();
				display.getSize(point);
				width = point.x;
			}
		} catch (NoSuchMethodError e) {
			try {
				width = display.getWidth();
			} catch (Exception e1) {
				width = 200;
			}
		}
		return width;
	}

	public static void hideKeyboard(Context context, View view) {
		((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Opening the camera is the test: a null result or any exception, such as when another app
	 * holds it, gives false; on success it is released at once.
	 */
	public static boolean isCameraCanUse() {
		boolean isFinished = true;
		Camera camera = null;
		try {
			camera = Camera.open();
			isFinished = camera != null;
		} catch (Exception e) {
			isFinished = false;
		}
		if (isFinished)
			camera.release();

		return isFinished;
	}

	public static Boolean isNetworkConnected(Context context) {
		Boolean connected = Boolean.valueOf(false);
		NetworkInfo networkInfo;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
		                                                                       .getSystemService("connectivity");
		if (connectivityManager == null)
			return connected;
		networkInfo = connectivityManager.getActiveNetworkInfo();
		// True only for an active network that is available; a missing ConnectivityManager or no
		// active network gives false, never null.
		if ((networkInfo != null) && (networkInfo.isAvailable()))
			connected = Boolean.valueOf(true);
		return connected;
	}

	public static boolean isPad(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Pixels divided by dots per inch give inches on each axis; 1200 by 1920 pixels at 200 dpi
		// gives 6 and 9.6 inches, a diagonal near 11.3.
		display.getMetrics(displayMetrics);
		// 屏幕实际尺寸
		double diagonalPixels = Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2)
				+ Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2));
		// 7英寸及以上
		return diagonalPixels >= 7.0;
	}

	public static boolean isTablet(Context context) {
		boolean bRet = false;
		// The low four bits of screenLayout hold the size class; large and xlarge both reach
		// SCREENLAYOUT_SIZE_LARGE, so either counts as a tablet.
		if ((context.getResources().getConfiguration().screenLayout & 0xF/* Configuration.SCREENLAYOUT_SIZE_MASK=15 */) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			bRet = true;
		}
		return bRet;
	}

	public static boolean isUrl(String url) {
		if (TextUtils.isEmpty(url))
			return false;
		return Pattern.compile("[a-zA-Z]+://[^\\s]*").matcher(url).matches();
	}

	public static boolean isValidMobile(String input) {
		boolean isValid = false;
		try {
			// Parsing then printing normalises input: a leading plus sign and leading zeros are
			// dropped before the length check, a minus sign counts, and null or non-digits give
			// false.
			String str = String.valueOf(Long.parseLong(input));
			if ((!TextUtils.isEmpty(str)) && (str.length() == 11))
				isValid = true;
		} catch (Exception e) {
			return isValid;
		}
		return isValid;
	}

	public static void showKeyboard(Context context, View view) {
		((InputMethodManager) context.getSystemService("input_method")).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static long stringToCent(String money) {
		// Strips grouping commas and rounds after scaling, so 1,234.56 gives 123456 and 0.29,
		// whose product is just under 29, still gives 29; null or non-numeric text throws.
		return Math.round(Double.parseDouble(money.replace(",", "")) * 100.0D);
	}

	public static long textViewToCent(View view) {
		long lX = 0;
		try {
			// Only NumberFormatException is absorbed, so empty text gives 0; a view that is not a
			// TextView throws ClassCastException to the caller.
			String sX = ((TextView) view).getText().toString();
			lX = stringToCent(sX);
		} catch (NumberFormatException e) {
			// not a number: keep 0
		}
		return lX;
	}

	public static String toShortString(Double money) {
		if (money == null)
			return "";
		long l;
		String str;
		l = money.longValue();
		// Whole values print without decimals: 5.0 and 5.0000004 both give 5, while 5.25 keeps its
		// default double text.
		if ((-epsilon < money.doubleValue() - l) && (money.doubleValue() - l < epsilon))
			str = String.valueOf(l);
		else
			str = String.valueOf(money);
		return str;
	}
}
