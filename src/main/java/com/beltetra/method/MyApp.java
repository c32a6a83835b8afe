package com.beltetra.method;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.beltetra.serizedatas.Datas_load;

import java.util.HashSet;
import java.util.Set;

/**
 * 应用入口：保存登录用户、推送id、屏幕尺寸、借款状态和接口 cookie。
 */
public class MyApp extends Application {

    private static MyApp instance;

    /** 屏幕宽高（像素） */
    public static int screenWidth;
    public static int screenHigth;

    /** 当前登录用户，未登录为 null */
    private Datas_load datas_load;
    /** 推送 registrationID */
    private String regid = "";
    /** 借款状态 "10" "12" "13" "14" 或 "" */
    private String havetopay = "";

    private static final String COOKIE_PREFS = "cookies_prefs";
    private static final String COOKIE_KEY = "cookies";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHigth = dm.heightPixels;
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static MyApp newInstance() {
        return instance;
    }

    public Datas_load getDatas_load() {
        return datas_load;
    }

    public void setDatas_load(Datas_load datas_load) {
        this.datas_load = datas_load;
    }

    /** 商户信息：未登录时直接保存，否则只更新商户类型 */
    public void setMerchantsType(Datas_load data) {
        if (datas_load == null) {
            datas_load = data;
        } else if (data != null) {
            datas_load.setMerchantsType(data.getMerchantsType());
        }
    }

    public String getregid() {
        return regid;
    }

    public void setregid(String regid) {
        this.regid = regid;
    }

    public String gethavetopay() {
        return havetopay;
    }

    public void sethavetopay(String havetopay) {
        this.havetopay = havetopay;
    }

    /** 读取接口返回保存的 cookie */
    public HashSet<String> readCookies() {
        SharedPreferences sp = getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        Set<String> set = sp.getStringSet(COOKIE_KEY, null);
        return set == null ? new HashSet<String>() : new HashSet<String>(set);
    }

    /** 保存接口返回的 Set-Cookie */
    public void saveCookies(HashSet<String> cookies) {
        SharedPreferences sp = getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        sp.edit().putStringSet(COOKIE_KEY, cookies).apply();
    }

    /** 分享前调用；所用分享组件（OnekeyShare）没有需要在此初始化的内容 */
    public void initShare() {
    }
}
