package com.example.woke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.briverel.online.R;

/**
 * 网页界面（首页广告、车险等）
 */
public class HtmlActivity extends Activity {

	private String url, urlname;
	private boolean isShowRight;
	private Intent intent;

	private TextView mTright;
	private WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		intent = getIntent();// 获取传过来的地址和标题
		url = intent.getStringExtra("url");
		urlname = intent.getStringExtra("urlname");
		isShowRight = intent.getBooleanExtra("isShowRight", false);
		intvkew();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 在载入的页面内按“返回”
		if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			finish();
		else
			return super.onKeyDown(keyCode, event);
		return true;
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void intvkew() {
		// 右上角“关闭”：多级页面时直接退出
		mTright = (TextView) findViewById(R.id.avhtml_text_share);
		if (isShowRight) {
			mTright.setVisibility(View.VISIBLE);
			mTright.setText("关闭");
			mTright.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			mTright.setVisibility(View.GONE);
		}
		findViewById(R.id.avhtml_image_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						} else
							finish();
					}
				});
		Log.e("urlname", "$" + url);
		TextView mTitel = (TextView) findViewById(R.id.avhtml_text_title);
		mTitel.setText(urlname);
		mWebView = (WebView) findViewById(R.id.webView11);
		WebSettings settings = mWebView.getSettings();
		setSettings(settings);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		if (url != null) {
			mWebView.loadUrl(url.trim());
		}
	}

	// 对webview进行设置，使字体大小和显示正常，以及js可用
	@SuppressWarnings("deprecation")
	private void setSettings(WebSettings webSettings) {
		webSettings.setJavaScriptEnabled(true);// 使用脚本
		webSettings.setDefaultTextEncodingName("UTF-8");// 设置默认加载字符UFT-8编码
		mWebView.setBackgroundColor(getResources().getColor(R.color.white));// 设置背景颜色
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * 页面内的链接在本界面打开
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mWebView.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}
	}

}
