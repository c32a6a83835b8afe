package com.beltetra.method;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 时间转换、网络状态、手机号校验和本机 IP。
 */
public class Intentnet {

    /** 秒级时间戳 → "yyyy年MM月dd日" */
    public static String getStrTime(String cc_time) {
        return format(cc_time, "yyyy年MM月dd日");
    }

    /** 秒级时间戳 → "yyyy-MM-dd HH:mm" */
    public static String getStrTime1(String cc_time) {
        return format(cc_time, "yyyy-MM-dd HH:mm");
    }

    /** 秒级时间戳 → "yyyy-MM-dd HH:mm:ss" */
    public static String getStrTi(String cc_time) {
        return format(cc_time, "yyyy-MM-dd HH:mm:ss");
    }

    private static String format(String cc_time, String pattern) {
        if (cc_time == null || cc_time.trim().equals("")) {
            return "";
        }
        try {
            long lcc_time = Long.valueOf(cc_time.trim());
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            return sdf.format(new Date(lcc_time * 1000L));
        } catch (NumberFormatException e) {
            return cc_time;
        }
    }

    /**
     * "yyyy年MM月dd日"、"yyyy年MM月dd日HH:mm" 或 "yyyy年MM月dd日 HH:mm" → 秒级时间戳
     */
    public static String getTime(String user_time) {
        String re_time = "0";
        if (user_time == null) {
            return re_time;
        }
        String time = user_time.replace(" ", "").trim();
        String pattern = time.contains(":") ? "yyyy年MM月dd日HH:mm" : "yyyy年MM月dd日";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Date d = sdf.parse(time);
            re_time = String.valueOf(d.getTime() / 1000L);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /** 当前秒级时间戳 */
    public static int getcurrenttime() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /** 今天 "yyyy年MM月dd日 " */
    public static String getcurrenttime1() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 ", Locale.CHINA);
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /** 本机 IPv4 地址 */
    public static String getPsdnIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 是否有可用网络 */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /** 大陆手机号 */
    public boolean isMobile(String mobiles) {
        if (mobiles == null) {
            return false;
        }
        return Pattern.compile("^1[3-9]\\d{9}$").matcher(mobiles).matches();
    }
}
