package cn.brisatix.upay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK本地配置，保存绑定的读卡器蓝牙地址
 */
public class AppConfig {
    private static final String PREF_NAME = "brisatix_upay_config";
    private static final String KEY_MPOS_MAC = "mpos_mac";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 已绑定的读卡器蓝牙地址，未绑定时为""
     */
    public static String getMposMac(Context context) {
        return getPreferences(context).getString(KEY_MPOS_MAC, "");
    }

    public static void setMposMac(Context context, String mac) {
        getPreferences(context).edit().putString(KEY_MPOS_MAC, mac == null ? "" : mac).commit();
    }
}
