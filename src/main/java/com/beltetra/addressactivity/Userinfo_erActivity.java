/*
 * Shows the signed-in user's promotion QR code and lets it be shared. onCreate wires the views,
 * sizes the code image as a square from the screen width and shows the stored province and city.
 * onResume refreshes name and avatar and starts a two-step fetch each time the screen returns.
 * getpRromoteFromHttp asks for the user's promotion codes and stores the first code's id in
 * mOrgId. getmyerweima then requests that code's details, saves its url field and draws it as a QR
 * bitmap. showShare reads that saved url, so sharing works only after both requests have
 * succeeded.
 */
package com.beltetra.addressactivity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.xl.xxl.imagecache.ImageLoader;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.UserPromoteCode;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;
import com.zxing.encoding.EncodingHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Userinfo_erActivity extends Activity {
    private ImageView mIcon;
    private TextView mTname;
    private TextView mTadd;
    private ImageView mIermae;
    private ImageLoader imageLoader;
    private MyApp myapp;
    private int screenHigth;
    private int screenWidth;
    private Datas_load loaded;
    /**
     * Promotion link from the detail reply. It stays null until getmyerweima succeeds, and both
     * showShare and its copy action read it.
     */
    private String url;

    private ArrayList<UserPromoteCode> mPromoteCodeList;
    /**
     * Id of the first promotion code. As an int field it starts at 0, not -1, before any reply
     * arrives.
     */
    private int mOrgId;
    private ClipData myClip;
    private ClipboardManager myClipboard;
    private TextView mTshare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_er);
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        imageLoader = new ImageLoader(this);
        myapp = (MyApp) getApplication();
        screenHigth = MyApp.screenHigth;
        screenWidth = MyApp.screenWidth;
        findViewById(R.id.user_er_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mIcon = (ImageView) findViewById(R.id.user_er_imgeicon);
        mIermae = (ImageView) findViewById(R.id.user_er_imger);
        mTadd = (TextView) findViewById(R.id.user_er_textadd);
        mTname = (TextView) findViewById(R.id.user_er_textname);
        ViewGroup.LayoutParams params = mIermae.getLayoutParams();
        // Four fifths of the screen width with the division done first: 720 gives 144 * 4 = 576
        // pixels for both sides.
        params.width = screenWidth / 5 * 4;
        params.height = screenWidth / 5 * 4;
        mIermae.setLayoutParams(params);
        // 设置基础地址
        if (myapp.getDatas_load() != null && myapp.getDatas_load().getProvince_id() != null
                && !myapp.getDatas_load().getProvince_id().equals("")) {
            // The address is shown only when a user is loaded and its province is non-empty. The
            // city is appended after one space without its own check, so a null city prints as
            // "null" through string concatenation.
            mTadd.setText((myapp.getDatas_load().getProvince_id()) + " " + myapp.getDatas_load().getCity_id());
        }
        mTshare = (TextView) findViewById(R.id.avhtml_text_share);
        // Made visible in code, so the layout's own visibility setting for the share control does
        // not apply on this screen.
        mTshare.setVisibility(View.VISIBLE);
        mTshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so a nickname or avatar changed while
        // away is shown on return.
        loaded = myapp.getDatas_load();
        if (loaded != null) {
            mTname.setText(loaded.getUser_nicename());
            Glide.with(this).load("http://" + loaded.getAvatar())
                    .into(mIcon);// load方法的参数是String类型的
        }
        // Runs even when no user is loaded; only the second request, in getmyerweima, checks for a
        // user.
        getpRromoteFromHttp();
    }

    @Override
    protected void onDestroy() {
        // Both the disk-side cache and the memory cache of the image loader are emptied when the
        // screen is destroyed.
        imageLoader.clearCache();
        imageLoader.clearMemoryCache();
        super.onDestroy();
    }

    public void getpRromoteFromHttp() {
        Log.e("UserPromoteActivity", "getpRromoteFromHttp");
        // A new client is made on every call. Each resume fires a fresh request, and replies from
        // earlier calls can still arrive and rerun getmyerweima.
        AsyncHttpClient ahc = new AsyncHttpClient();
        // The persistent store adds cookies saved by earlier requests. These are the only user
        // identity this request carries, since no user id parameter is sent.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        ahc.setCookieStore(myCookieStore);
        RequestParams params = new RequestParams();
        // g, m and a are sent as query parameters appended to the base url, which already ends in
        // a question mark.
        params.put("g", "Api");
        params.put("m", "user");
        params.put("a", "myPromocode");
        params.put("type", "1");
        ahc.get("https://app.backend.example:8384/index.php?", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.e("PromoteCodeFragment", "OnStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (null != response) {
                            Log.e("PromoteCode", response.toString());
                        }
                        if (null != response) {
                            try {
                                // On any flag other than success, the server's info message is
                                // shown as a toast. A missing flag or info key throws
                                // JSONException, which is only printed.
                                if (response.getString("flag").equals("success")) {
                                    JSONObject jsonObject2 = response.getJSONObject("data");
                                    JSONArray jsonlist = jsonObject2.getJSONArray("data");
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass keeps the generic element
                                    // type. Gson needs it to build UserPromoteCode objects rather
                                    // than generic maps.
                                    Type type = new TypeToken<ArrayList<UserPromoteCode>>() {
                                    }.getType();
                                    mPromoteCodeList = gson.fromJson(jsonlist.toString(),
                                            type);
                                    // Only the first code in the list is used. An empty list
                                    // leaves mOrgId unchanged and skips the detail request, so no
                                    // QR code is drawn.
                                    if (mPromoteCodeList != null && mPromoteCodeList.size() > 0) {
                                        mOrgId = mPromoteCodeList.get(0).getId();
                                        getmyerweima();
                                    }
                                } else {
                                    String info = response.getString("info");
                                    Toast.makeText(Userinfo_erActivity.this, info, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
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
     * Needs mOrgId from getpRromoteFromHttp and a loaded user; otherwise nothing is requested.
     */
    private void getmyerweima() {
        final Datas_load user = myapp.getDatas_load();
        if (mOrgId != -1 && user != null) {
            AsyncHttpClient ahc = new AsyncHttpClient();
            // 参数
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("m", "user");
            params.put("a", "promocodeDetail");
            params.put("userid", user.getId());
            params.put("orgid", mOrgId);
            ahc.get("https://app.backend.example:8384/index.php?", params,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // user is final so the callback can read it. It holds the value
                            // captured when the request was made, not whatever MyApp holds when
                            // the reply arrives.
                            Log.e("onSuccess" + user.getId(), "--" + response);
                            try {
                                if (response.getString("flag").equals("success")) {
                                    JSONObject jsonObject2 = response.getJSONObject("data");
                                    JSONObject jsonlist = jsonObject2.getJSONObject("data");
                                    String urli = jsonlist.getString("url");
                                    // url is saved before the isFinishing check, so a share opened
                                    // later still finds the link even when drawing was skipped.
                                    url = jsonlist.getString("url");
                                    System.out.println(urli);
                                    // isFinishing keeps a late reply from setting a bitmap into an
                                    // activity that is already closing.
                                    if (urli != null && !urli.equals("") && !isFinishing()) {
                                        try {
                                            // 根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小（350*350）
                                            Bitmap qrCodeBitmap = EncodingHandler
                                                    .createQRCode(urli, 350);
                                            mIermae.setImageBitmap(qrCodeBitmap);
                                        } catch (WriterException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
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
    }

    /**
     * 分享功能
     */
    private void showShare() {
        // TextUtils.isEmpty covers both null, meaning no detail reply yet, and an empty link.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getApplicationContext(), "暂无推广链接，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sharing setup in MyApp runs before each share panel is built.
        MyApp.getInstance().initShare();

        final OnekeyShare oks = new OnekeyShare();
        Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),
                R.drawable.ssdk_oks_logo_fuzhi);
        String label = "复制链接";
        // Custom panel entry that copies the link as plain text to the clipboard instead of
        // sending it to a platform.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                myClip = ClipData.newPlainText("text", url);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(getApplicationContext(), "已复制到剪贴板", Toast.LENGTH_SHORT)
                        .show();
            }
        };
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.disableSSOWhenAuthorize();
        oks.setCustomerLogo(enableLogo, label, listener);
        oks.setTitle(
                getResources().getString(R.string.oem_title_tuijian_share));
        // The same url serves as title link, content link and site link. Title, text, image and
        // site name come from string resources.
        oks.setTitleUrl(url);
        oks.setText(getResources().getString(R.string.share_content));
        oks.setImageUrl(
                getResources().getString(R.string.oem_url_tuijian_share));
        oks.setUrl(url);
        oks.setComment(getResources().getString(net.bither.util.R.string.app_name));
        oks.setSite(
                getResources().getString(R.string.oem_title_tuijian_share));
        oks.setSiteUrl(url);
        oks.setVenueName(getResources().getString(net.bither.util.R.string.app_name));
        oks.show(this);
    }
}
