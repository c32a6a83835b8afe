/*
 * Shows an HTML string passed in the "html" extra and leaves for MainActivity once the payment
 * flow reaches a completion page. onCreate opens a loading dialog, configures the WebView through
 * intvkew and setSettings, and then loads the markup. MyWebViewClient closes the dialog when a
 * page finishes and keeps every followed link inside the same WebView. The back arrow returns
 * straight to MainActivity, while the hardware back key first steps back through the WebView
 * history.
 */
package com.dalveRex.view.channe.rongbangjf;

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

import com.example.woke.MainActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

public class RbqrHtmlActivity extends AppCompatActivity{
    private Intent intent;
    private String url;
    private String urlname;
    private Handler handler;
    WebView mWebView;
    Dialog dialog;
    private ClipData myClip;
    private ClipboardManager myClipboard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rhkjzf_html);
        // Created before any page loads and closed in onPageFinished, so it covers the first load.
        dialog = Util.createLoadingDialog(this);
        mWebView = (WebView) findViewById(R.id.webView1_rhkjizfhtml_wv);
        findViewById(R.id.back_rhkjzfHtml_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RbqrHtmlActivity.this, MainActivity.class);
				i.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
        url = getIntent().getStringExtra("html");
        Log.e("html", url);

        // Settings and the client are installed before loading, so the first page already runs
        // with JavaScript and the completion check.
        intvkew();
        // The extra holds markup rather than an address; with a null base URL, relative links in
        // it have no origin to resolve against.
        mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true after either branch stops the system's default back handling from also
        // running.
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
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        WebSettings settings = mWebView.getSettings();
        setSettings(settings);
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    private void setSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        mWebView.setBackgroundColor(getResources().getColor(R.color.white));
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                Log.e("UrlLoading", url);
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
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
            // 支付完成页面，返回首页
            if (url.contains("payChanel/success.html")||view.getUrl().contains("RongbangJf/frontPayNotify")) {
                Intent i = new Intent(RbqrHtmlActivity.this, MainActivity.class);
                i.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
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
