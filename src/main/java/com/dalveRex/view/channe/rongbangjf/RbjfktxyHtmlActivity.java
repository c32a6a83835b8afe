/*
 * Shows an HTML string from the "html" extra in a WebView with JavaScript and DOM storage on, and
 * loads every followed link in the same view. The loading dialog created in onCreate closes when
 * any page finishes loading. When a page whose address contains "/cbFront" starts to load, the
 * activity sets result 0x10D1 and finishes, and RbjfSelectActivity's onActivityResult picks that
 * result up. The back icon jumps to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, while the hardware
 * back key first walks back through the WebView history.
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

public class RbjfktxyHtmlActivity extends AppCompatActivity {
	Dialog dialog;
	WebView mWebView;
	private  String url, urlname;
	private ClipboardManager myClipboard;
	private ClipData myClip;
	private Intent intent;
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
				Intent intent = new Intent(RbjfktxyHtmlActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		// The extra holds markup, not an address; loadDataWithBaseURL with a null base renders it
		// directly.
		url = getIntent().getStringExtra("html");
		Log.e("html", url);
		intvkew();
		mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// The screen closes only when the WebView has no history left, and the view is destroyed
		// before finish.
		if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack(); // goBack()表示返回webView的上一页面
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

	private void setSettings(WebSettings webSetting) {
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDefaultTextEncodingName("UTF-8");
		webSetting.setSupportZoom(true);// 设置能够支持缩放
		webSetting.setUseWideViewPort(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSetting.setLoadWithOverviewMode(true);
		mWebView.setBackgroundColor(getResources().getColor(R.color.white));
		webSetting.setDomStorageEnabled(true); // 开启DomStorage缓存
		webSetting.setDatabaseEnabled(true);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		// 链接在当前WebView中加载
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Calling loadUrl and returning true keeps navigation inside this WebView.
			if (url != null) {

				Log.e("UrlLoading", url);
				view.loadUrl(url);

			}
			return true;
		}

		@Override
		// 在页面加载结束时调用
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			mWebView.setVisibility(View.VISIBLE);
			Util.closeDialog(dialog);
			Log.e("onPageFinishedurl......", url);
			Log.e("onPageFinishedgetUrl", view.getUrl());
			super.onPageFinished(view, url);
		}

		@Override
		// 在页面开始加载时调用
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			Log.e("onPageStarted", url);
			// Either the new URL or the view's current URL can carry the marker. The result Intent
			// it sets has no extras.
			if (url.contains("/cbFront") || view.getUrl().contains("/cbFront")) {
				Intent intent = new Intent();
				setResult(0x10D1, intent);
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
