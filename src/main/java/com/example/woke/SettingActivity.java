/*
 * Runs the settings screen: it shows the last login time from the application's login data, opens
 * the about, password change and history screens, triggers a Bugly upgrade check and opens a
 * ShareSDK share panel. Right after the views are wired, a request chain starts:
 * getpRromoteFromHttp loads the user's promote codes and keeps the first code's id in mOrgId. It
 * then calls getmyerweima, which replaces shareurl with a URL from the server. showShare reads
 * shareurl only when the share row is tapped, so a tap before the chain finishes shares the
 * initial text in shareurl.
 */
package com.example.woke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.tencent.bugly.beta.Beta;
import com.beltetra.data.UserPromoteCode;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity {
    private boolean isDestroy = true;
    private boolean isBinded;
    //    用户版本
    private String version;

    /**
     * Set by getVersion as a side effect to the package versionName, while getVersion's return
     * value, kept in version, is the versionCode.
     */
    private String versioname;
    private AlertDialog alertDialog;
    /**
     * Application instance cast in onCreate; its getDatas_load() can return null, so every read of
     * the login data in this class checks it first.
     */
    private MyApp app;

    //推广码列表
    private ArrayList<UserPromoteCode> mPromoteCodeList;
    //    机构id
    private int mOrgId;
    //分享链接
    private String shareurl = "这个软件非常棒！邀请您下载示例APP体验下，网址:www.app.example,客服:000-0000000";
    //    上次登录时间
    private TextView mTtime;
    // Gets a handle to the clipboard service.
    private ClipboardManager myClipboard;
    // Creates a new text clip to put on the clipboard
    private ClipData myClip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // version is read before app is assigned; intview dereferences app, so it has to run after
        // the cast on the next line.
        version = getVersion();
        app = (MyApp) getApplication();
        intview();
    }

    /**
     * Looks up this app's own PackageInfo and returns its versionCode as text, e.g. versionCode 12
     * gives "12", storing versionName in versioname along the way. If the lookup throws, the trace
     * is printed, the initial empty string is returned and versioname is left as it was.
     */
    public String getVersion() {
        String versionString = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versioname = info.versionName;

            int versionCode = info.versionCode;
            versionString = versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionString;
    }

    /**
     * Requests the ad list (g=api, m=Ads, a=adsList) with the persisted cookie store; on a success
     * flag it walks data.data and builds a new shareurl from the first entry. A missing key in any
     * entry throws JSONException, which ends the walk and is only printed.
     */
    private void getpersondata() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        ahc.setCookieStore(myCookieStore);
        RequestParams params = new RequestParams();
        params.put("g", "api");
        params.put("m", "Ads");
        params.put("a", "adsList");
        String durl = "https://app.example:8384/index.php?";
        ahc.get(durl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("r上", "" + response);
                try {
                    String flag = response.getString("flag");
                    if (flag.equals("success")) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        JSONArray arra = jsonObject.getJSONArray("data");
                        for (int i = 0; i < arra.length(); i++) {
                            JSONObject object = arra.getJSONObject(i);
                            String ad_content = object.getString("ad_content");
                            String ad_pic = object.getString("ad_pic");
                            String ad_url = object.getString("ad_url");
                            String status = object.getString("status");
                            String ad_name = object.getString("ad_name");
                            String ad_id = object.getString("ad_id");
                            // Only index 0 changes shareurl: the ad's ad_url, then a fixed path
                            // segment, then the Base64 encoding of the literal "1".
                            if (i == 0) {
                                String base64code = "1";
                                byte[] encbyte = base64code.getBytes();
                                String strBase64 = new String(Base64.encode(encbyte, Base64.DEFAULT));
                                shareurl = ad_url + "/NOxBL7xp/" + strBase64;
                            }
                        }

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
            public void onFinish() {
                super.onFinish();
                Log.e("response", "完成");
            }
        });
    }

    private void intview() {

        // The clipboard handle is kept in a field because the copy-link button built in showShare
        // writes through it.
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        mTtime = (TextView) findViewById(R.id.avsetting_text_lasttiem);
        // The last login time is shown only when login data exists; otherwise the text view keeps
        // whatever the layout gave it.
        if (app.getDatas_load() != null) {
            mTtime.setText(app.getDatas_load().getLast_login_time());
        }
//        关于我们
        findViewById(R.id.avsetting_relative_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        //  修改密码
        findViewById(R.id.avsetting_relative_psw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, PswchangeActivity.class);
                intent.putExtra("name", 1);
                startActivity(intent);
            }
        });
        findViewById(R.id.avsetting_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.avsetting_relative_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the upgrade check to Bugly's Beta module; nothing here waits for or reads
                // its result.
                Beta.checkUpgrade();
            }
        });
//        分享
        findViewById(R.id.avsetting_relative_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
//        历史记录
        findViewById(R.id.avsetting_relative_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingActivity.this, HistoryActivity.class);
                startActivity(intent);

            }
        });
        // Starts the asynchronous promote-code chain that may later overwrite shareurl; intview
        // returns before any response arrives.
        getpRromoteFromHttp();
    }

    /**
     * Builds and shows a fresh OnekeyShare panel on each call, filling the title URL, URL and site
     * URL from the current shareurl and the other texts and the image URL from string resources.
     */
    private void showShare() {
        // Share SDK setup runs on every call, before the panel object is created.
        MyApp.getInstance().initShare();
        OnekeyShare oks = new OnekeyShare();
        // 自定义"复制链接"按钮
        Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ssdk_oks_logo_fuzhi);
        String label = "复制链接";
        // The copy-link button copies the oem_friend_tuijian string resource, not shareurl, so the
        // copied text does not change when a URL arrives from the server.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClip = ClipData.newPlainText("text", getResources().getString(R.string.oem_friend_tuijian));
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(getApplicationContext(), "已复制到剪贴板", Toast.LENGTH_SHORT)
                        .show();
            }
        };
        oks.setTheme(OnekeyShareTheme.CLASSIC);
// 在自动授权时禁用SSO方式
        oks.disableSSOWhenAuthorize();
        oks.setCustomerLogo(enableLogo, label, listener);
        //标题显示
        oks.setTitle(getResources().getString(R.string.oem_title_tuijian_share));
//标题链接
        oks.setTitleUrl(shareurl);
//内容显示
        oks.setText(getResources().getString(R.string.share_content));
//分享小图
        oks.setImageUrl(getResources().getString(R.string.oem_url_tuijian_share));
//url链接
        oks.setUrl(shareurl);
//评论
        oks.setComment(getResources().getString(net.bither.util.R.string.app_name));
//site
        oks.setSite(getResources().getString(R.string.oem_title_tuijian_share));
//siteUrl
        oks.setSiteUrl(shareurl);
        oks.setVenueName(getResources().getString(net.bither.util.R.string.app_name));
// 分享回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareLogin", "onComplete ----> " + " 分享成功");
                String userName = platform.getName();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareLogin", "onError ----> " + " 失败" + throwable.getStackTrace().toString());
                Log.d("ShareLogin", "onError ----> " + " 失败" + throwable.getMessage());

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareLogin", "onCancel ----> " + " 分享取消");
            }
        });
        oks.show(this);
    }

    //网络请求推广code
    public void getpRromoteFromHttp() {
        Log.e("UserPromoteActivity", "getpRromoteFromHttp");
        AsyncHttpClient ahc = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        ahc.setCookieStore(myCookieStore);
        RequestParams params = new RequestParams();
        params.put("g", "Api");
        params.put("m", "user");
        params.put("a", "myPromocode");
        params.put("type", "1");
        String durl = "https://app.example:8384/index.php?";
        ahc.get(durl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Log.e("PromoteCodeFragment", "OnStart");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A null response is tolerated: both the log and the parsing are skipped.
                if (response != null) {
                    Log.e("PromoteCode", response.toString());
                }
                try {
                    if (response != null) {
                        String flag = response.getString("flag");
                        if (flag.equals("success")) {
                            JSONObject datas = response.getJSONObject("data");
                            JSONArray dataArr = datas.getJSONArray("data");
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds UserPromoteCode objects rather than untyped maps.
                            Type type = new TypeToken<ArrayList<UserPromoteCode>>() {
                            }.getType();
                            mPromoteCodeList = gson.fromJson(dataArr.toString(), type);
                            // Gson yields null for a JSON null and an empty list for [], and both
                            // cases stop the chain here, leaving shareurl as it was.
                            if (mPromoteCodeList != null && mPromoteCodeList.size() > 0) {
                                mOrgId = mPromoteCodeList.get(0).getId();
                                getmyerweima();
                            }
                        } else {
                            // If info is missing, getString throws and the catch below only prints
                            // the trace, so no toast appears.
                            String info = response.getString("info");
                            Toast.makeText(SettingActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("UserPromote", "onFailure");

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    /**
     * Asks for the promote-code detail of the logged-in user and the org id in mOrgId; the url in
     * a success response's data.data becomes shareurl. Nothing is sent when mOrgId is -1 or no
     * login data exists.
     */
    private void getmyerweima() {
        if (mOrgId != -1 && app.getDatas_load() != null) {
            AsyncHttpClient ahc = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("m", "user");
            params.put("a", "promocodeDetail");
            params.put("userid", app.getDatas_load().getId());
            params.put("orgid", mOrgId);
            String durl = "https://app.example:8384/index.php?";
            ahc.get(durl, params, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("onSuccess" + (app.getDatas_load() != null ? app.getDatas_load().getId() : ""), "--" + response);
                    try {
                        // A non-success flag leaves shareurl unchanged and shows no message.
                        String flag = response.getString("flag");
                        if (flag.equals("success")) {
                            JSONObject jsonObject1 = response.getJSONObject("data");
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                            String url = jsonObject2.getString("url");
                            // From here on, the next tap on the share row uses this URL for the
                            // title, page and site links.
                            shareurl = jsonObject2.getString("url");
                            System.out.println(url);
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
                public void onFinish() {
                    super.onFinish();

                }
            });
        }
    }


}
