package com.dalveRex.view.channe.huicao;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

/**
 * 汇潮 / 易宝支付页面："html" 为支付链接或支付表单
 */
public class HuicHtmlActivity extends AppCompatActivity {
    private String url;
    WebView mWebView;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rhkjzf_html);
        dialog = Util.createLoadingDialog(this);
        mWebView = (WebView) findViewById(R.id.webView1_rhkjizfhtml_wv);
        findViewById(R.id.back_rhkjzfHtml_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(HuicHtmlActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        url = getIntent().getStringExtra("html");
        Log.e("html", url + "");

        intvkew();
        if (url != null && url.startsWith("http")) {
            mWebView.loadUrl(url);//易宝返回的是支付链接
        } else {
            mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.destroy();
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @SuppressLint("JavascriptInterface")
    private void intvkew() {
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
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mWebView.setVisibility(View.VISIBLE);
            Util.closeDialog(dialog);
            Log.e("onPageFinishedurl......", url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("onPageStarted", url);
            // 支付完成页面，返回首页
            if (url.contains("payChanel/success.html")) {
                Toast.makeText(HuicHtmlActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(HuicHtmlActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Util.closeDialog(dialog);
            Log.e("onReceivedError......", failingUrl + "");
        }
    }
}
