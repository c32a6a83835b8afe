/*
 * Renders an HTML payment page, passed as markup in the "html" extra, inside a WebView and reacts
 * to where that page navigates. onCreate wires the back arrow, configures the WebView through
 * intvkew and setSettings, then loads the markup; MyWebViewClient then watches every navigation. A
 * URL containing "success.html" returns to MainActivity with a success toast, a URL containing
 * "SkipNotifyc/" finishes with result code 4305, and any other link is loaded in the same WebView.
 * The loading dialog created in onCreate is closed each time a page finishes.
 */
package com.dalveRex.view.channe.rongbangfd;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.woke.MainActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

public class RbKtzfActivity extends AppCompatActivity {
    private String url;
    WebView mWebView;
    Dialog dialog;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private Intent intent;
    private String urlname;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rhkjzf_html);

        dialog = Util.createLoadingDialog(this);

        mWebView = (WebView) findViewById(R.id.webView1_rhkjizfhtml_wv);
        findViewById(R.id.back_rhkjzfHtml_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startMain = new Intent(RbKtzfActivity.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in
                // the task, so the user lands back on it instead of on a new copy stacked over
                // this screen.
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
                RbKtzfActivity.this.finish();
            }
        });

        // The extra carries the page markup itself, not an address; it is rendered as a document
        // below.
        url = getIntent().getStringExtra("html");
        Log.e("html",url);
        // Settings and the client must be in place before the load on the next step, or the first
        // page would render without JavaScript and bypass the client's URL checks.
        intvkew();


        // With a null base URL the markup is loaded as about:blank, so relative links in it do not
        // resolve against any server.
        mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);


    }

    /**
     * @MethodName onKeyDown(keyCode,event)
     * @Description 点击返回上一页, 而不是退出浏览器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back steps through pages loaded into this WebView; once there is no history left the
        // WebView is destroyed and the activity finishes. Returning true consumes the key in both
        // cases.
        if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
        } else {
            mWebView.destroy();
            finish();

        }
        return true;
    }


    @SuppressLint("JavascriptInterface")
    private void intvkew() {
        myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        final WebSettings settings = mWebView.getSettings();
        setSettings(settings);
        //MyWebClient
        mWebView.setWebViewClient(new MyWebViewClient());


    }


    private void setSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");


        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        // Together with the wide viewport and overview mode, a page wider than the screen is
        // zoomed out to fit and its text laid out in one column.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        mWebView.setBackgroundColor(getResources().getColor(R.color.white));
        settings.setDomStorageEnabled(true);  // 开启本地DOM存储
        settings.setDatabaseEnabled(true);    // 开启数据库存储
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                Log.e("UrlLoading", url);
                // A match on either the requested URL or the page currently shown counts as
                // success; that branch falls through to return false while the activity finishes.
                if (url.contains("success.html") || view.getUrl().contains("success.html")) {
                    Intent startMain = new Intent(RbKtzfActivity.this, MainActivity.class);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startMain);
                    Toast.makeText(RbKtzfActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    RbKtzfActivity.this.finish();
                } else {
                    // Loading the URL here and returning true keeps every other navigation inside
                    // this WebView instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }
                //表示当前WebView可以处理打开新网页的请求,不用借助系统浏览器
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            // Runs on every page finish, including redirects, so the dialog is closed after the
            // first page completes.
            mWebView.setVisibility(View.VISIBLE);
            Util.closeDialog(dialog);

            Log.e("onPageFinishedurl......", url);

            Log.e("onPageFinishedgetUrl", view.getUrl());

            super.onPageFinished(view, url);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            Log.e("onPageStarted", url);
            // The callback page ends the flow: the caller receives result code 4305 with an empty
            // intent.
            if (url.contains("SkipNotifyc/") || view.getUrl().contains("SkipNotifyc/")) {
                // 回调页面: 返回结果并关闭
                Intent intent = new Intent();
                setResult(4305,intent);
                finish();
            }
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 网页加载错误
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(null, 1, "访问失败", null);
            Log.e("onReceivedError......", failingUrl);
        }


    }


}
