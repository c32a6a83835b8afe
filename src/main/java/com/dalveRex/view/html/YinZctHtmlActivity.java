/*
 * Displays a web page in a WebView, loading the address from the starting Intent's "url" extra and
 * keeping every followed link inside the same view. onCreate creates the loading dialog and stores
 * the Intent before intvkew reads it. intvkew then applies setSettings, attaches MyWebViewClient
 * and loads the page. When a finished page's address contains "status=00", the client waits one
 * second, returns to MainActivity and shows a success toast. The Back key steps back through the
 * WebView history.
 */
package com.dalveRex.view.html;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
 * Web 银政通支付
 */
public class YinZctHtmlActivity extends Activity {
	/**
	 * Set in intvkew and read by onKeyDown and MyWebViewClient, so intvkew must run before any key
	 * or page callback.
	 */
	private WebView mWebView = null;
	private String url;
	private ClipboardManager myClipboard;
	private ClipData myClip;
	private String urlname;
	/**
	 * Replaced by a new Handler each time a finished page carries the success marker.
	 */
	private Handler handler;
	private Dialog dialog;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yin_zct_html);
		// The dialog and the Intent are stored first because intvkew reads intent and
		// MyWebViewClient closes dialog.
		dialog = Util.createLoadingDialog(this);
		intent = getIntent();
		intvkew();

	}

	//处理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		//返回键,退出程序
		if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack();
		}else {
			mWebView.destroy();
			finish();
		}
		return true ;
	}

	@SuppressLint("JavascriptInterface") @SuppressWarnings("deprecation")
	private void intvkew() {

		findViewById(R.id.back_yinzct_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YinZctHtmlActivity.this, MainActivity.class);
				// CLEAR_TOP brings back an existing MainActivity and removes the activities above
				// it, skipping the WebView history entirely.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


		url = intent.getStringExtra("url") ;
		Log.e("urlname","$"+url);

		mWebView = (WebView) findViewById(R.id.webView1_yinzct_wv);

		WebSettings settings = mWebView.getSettings();

		setSettings(settings);
		mWebView.setWebViewClient(new MyWebViewClient());

		if (!TextUtils.isEmpty(url)) {
			if(url.startsWith("http")){
				mWebView.loadUrl(url);
			}else {
				mWebView.loadUrl("http://"+url);
			}
		}
	}

	private void setSettings(WebSettings settings) {

		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");

		/**
		 * 支持缩放(适配到当前屏幕)
		 */
		settings.setSupportZoom(true);
		/**
		 * 将图片调整到合适的大小
		 */
		settings.setUseWideViewPort(true);


		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 排版适应屏幕
		settings.setLoadWithOverviewMode(true);
		/**
		 * webview背景设为白色
		 */
		mWebView.setBackgroundColor(getResources().getColor(R.color.white)); // 设置背景色
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every link is loaded in this same view. Returning true tells the WebView the app has
			// handled the link, even when url is null.
			if (url != null) {
				Log.e("UrlLoading", url);

				view.loadUrl(url); // 在本WebView中打开 链接
			}
			return true ;
		}


		@Override
		public void onPageFinished(WebView view, final String url) {
			view.getSettings().setJavaScriptEnabled(true);

			mWebView.setVisibility(View.VISIBLE);
			Util.closeDialog(dialog);

			Log.e("onPageFinishedurl......", url);
			Log.e("onPageFinishedgetUrl", view.getUrl());

			// 支付成功后延迟返回首页
			if (url.contains("status=00") || view.getUrl().contains("status=00")) {

				handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(YinZctHtmlActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						Toast.makeText(YinZctHtmlActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				}, 1000);
			}

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);

			Log.e("onPageStarted", url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(null, 1, "访问失败", null);
			Log.e("onReceivedError......", failingUrl);

		}
	}

}
