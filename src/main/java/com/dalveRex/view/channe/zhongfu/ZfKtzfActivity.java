/*
 * Shows a payment page whose HTML arrives in the "html" intent extra, rendering it in a WebView
 * with JavaScript and DOM storage enabled. A nested WebViewClient checks each navigation. A URL
 * containing "unpayFrontRcv" returns the user to MainActivity with a toast, a URL containing
 * "success.html" closes the screen, and any other link loads in the same view. The loading dialog
 * opened in onCreate is closed when a page finishes loading. The back key steps back through the
 * WebView history before destroying the view and finishing.
 */
package com.dalveRex.view.channe.zhongfu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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

public class ZfKtzfActivity extends AppCompatActivity {
    /**
     * Shared by onCreate, onKeyDown and the client callbacks, so it must be assigned before
     * intvkew runs.
     */
    WebView mWebView;

    private Handler handler;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private Intent intent;
    private String url, urlname;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rhkjzf_html);
        // Only onPageFinished closes this dialog, so it stays visible until the first page load
        // completes.
        dialog = Util.createLoadingDialog(this);
        mWebView = (WebView) findViewById(R.id.webView1_rhkjizfhtml_wv);
        findViewById(R.id.back_rhkjzfHtml_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZfKtzfActivity.this, MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the back stack is brought forward
                // and the activities above it are removed, so the payment screens are dropped
                // rather than stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // The extra holds HTML markup, not an address, which is why it is passed as data to
        // loadDataWithBaseURL below.
        url = getIntent().getStringExtra("html");
        Log.e("html", url);
        // Settings and the client have to be in place before the load below, or the first page
        // would render without JavaScript and without the URL checks.
        intvkew();
        //加载html
        mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);

    }

    /**
     * 网页可后退时后退，否则销毁网页并关闭页面
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The check above already guarantees the back key, so this branch depends only on whether
        // the WebView has history.
        if ((mWebView.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            mWebView.goBack();
        } else {
            mWebView.destroy();
            finish();
        }
        // Returning true consumes every back press, so the default handling never finishes the
        // activity a second time.
        return true;
    }

    //    设置网页属性和WebViewClient回调
    @SuppressLint("JavascriptInterface")
    private void intvkew() {
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        WebSettings webSettings = mWebView.getSettings();
        setSettings(webSettings);
        mWebView.setWebViewClient(new MyWebViewClient());

    }

    /**
     * @param webSettings 设置网页属性
     */
    private void setSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(true);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setBackgroundColor(getResources().getColor(R.color.white));
        webSettings.setDomStorageEnabled(true); //HTML5 DOM Storage (sessionStorage 和localStorage)
        webSettings.setDatabaseEnabled(true); //HTML5 Web Database
    }

    private class MyWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL stops the WebView from navigating on its own, so any
            // URL that does not close the screen is loaded explicitly with loadUrl.
            if (url != null) {
                Log.e("UrlLoading", url);
                // Both the target and the current page URL are checked, so a link followed from a
                // success.html page also closes the screen.
                if (url.contains("success.html") || view.getUrl().contains("success.html")) {
                    finish();
                } else {
                    view.loadUrl(url);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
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
            // The match runs when loading starts, before content arrives, so MainActivity opens as
            // soon as the front-receive URL begins to load.
            if (url.contains("unpayFrontRcv") || view.getUrl().contains("unpayFrontRcv")) {
                Intent intent = new Intent(ZfKtzfActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Toast.makeText(ZfKtzfActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                finish();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(null, 1, "访问失败", null);
            Log.e("onReceivedError......", failingUrl);
        }
    }
}
