/*
 * Handles a background login with saved credentials and fetches a feature switch for the app.
 * uploadFile reads the name and password saved in the loaduser preferences and posts a login. It
 * then stores the returned Datas_load in MyApp, announces it with a Datas_event2 and writes the
 * credentials back. sysKguan maps an app name to a numeric id, posts that id, and saves the
 * returned status and version into the preferences it was given. Both methods assign the static
 * sharep, and the callbacks read it only when the response arrives. So they write to whichever
 * preferences were assigned last.
 */
package com.beltetra.method;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Datas_event2;
import com.beltetra.serizedatas.Datas_load;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Httploaddata {
    private static  String servifee ="f";
    /**
     * Reassigned by each method. A login response writes through whatever this holds at the moment
     * it arrives.
     */
    private static SharedPreferences sharep;

    public static String uploadFile(final MyApp myApp) {
        sharep = myApp.getSharedPreferences("loaduser", Context.MODE_PRIVATE);
        final String name  = sharep.getString("name", "");
        final String password = sharep.getString("password", "");
        // If either the saved name or the saved password is empty, no request is made and the
        // method just returns the static value.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
            AsyncHttpClient ahc = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("m", "user");
            params.put("a", "login");
            params.put("username", name);
            params.put("password", password);
            params.put("registerid", myApp.getregid());
            // g, m and a appear both in the URL query and in the posted parameters.
            ahc.post("https://app.backend.example:8384/index.php?g=api&m=user&a=login", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        String flag = response.getString("flag");
                        response.optString("info");
                        if (flag.equals("success")) {
                            String Data_load = response.getJSONObject("data").getString("data");
                            Datas_load mData = JSONArray.parseObject(Data_load, Datas_load.class);
                            // MyApp now holds the login data that Checkpaypsw reads through
                            // getDatas_load.
                            myApp.setDatas_load(mData);

                            Datas_event2 evens = new Datas_event2();
                            // The event carries only this marker in str1. Any subscriber that
                            // matches on it depends on the exact spelling.
                            evens.str1 = "load_suess";
                            EventBus.getDefault().post(evens);

                            // Writes back the same name and password that were read, through
                            // sharep as it stands when the response arrives.
                            SharedPreferences.Editor editor = sharep.edit();
                            editor.putString("name", name);
                            editor.putString("password", password);
                            editor.commit();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
        return servifee;
    }

    /**
     * Picks oem_id from the app name. Each listed name has its own id, and an unlisted name gets
     * 1, the same as the first case. The request is fire-and-forget: failures are ignored and
     * nothing is returned.
     */
    public static void sysKguan(SharedPreferences share, String appName) {
        int user_from;
        sharep = share;
        switch (appName) {
            case "中财在线": {
                user_from = 1;
            }
            break;
            case "优先在线": {
                user_from = 3;
            }
            break;
            case "铭祺源": {
                user_from = 6;
            }
            break;
            case "掌鑫宝": {
                user_from = 7;
            }
            break;
            case "赢聚付": {
                user_from = 2;
            }
            break;
            default:
                user_from = 1;
                break;
        }

        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("type", 1);
        params.put("oem_id", user_from);
        Log.e("MyApp系统开关（显示隐藏某些功能)rams", params.toString());
        ahc.post("https://app.backend.example:8384/index.php?g=Api&m=Public&a=openClose", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only a 200 status is parsed. Any other success code is dropped without touching
                // the preferences.
                if (200 == statusCode) {
                    try {
                        String str = new String(responseBody, "utf-8");
                        Log.e("App系统开关（显示隐藏某些功能）Result", str);// 返回服务器结果
                        try {
                            JSONObject jobj = new JSONObject(str);
                            if (jobj.get("flag").equals("success")) {
                                // status and version are read from data.data and stored as
                                // strings. A missing key throws JSONException, which is printed
                                // and leaves the stored values as they were.
                                String status = jobj.getJSONObject("data").getJSONObject("data").getString("status");
                                String version = jobj.getJSONObject("data").getJSONObject("data").getString("version");
                                SharedPreferences.Editor editor = sharep.edit();
                                editor.putString("status", status);
                                editor.putString("version", version);
                                editor.commit();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {

            }

        });
    }
}
