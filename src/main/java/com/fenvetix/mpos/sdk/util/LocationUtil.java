package com.fenvetix.mpos.sdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 交易上送的经纬度：取系统最近一次定位，没有定位或没有权限时为0
 */
public class LocationUtil {

	private static Location lastLocation(Context context) {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (manager == null) {
				return null;
			}
			Location best = null;
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
			return best;
		} catch (SecurityException e) {
			return null;
		}
	}

	public static double getLatitude(Context context) {
		Location location = lastLocation(context);
		return location == null ? 0 : location.getLatitude();
	}

	public static double getLongitude(Context context) {
		Location location = lastLocation(context);
		return location == null ? 0 : location.getLongitude();
	}
}
