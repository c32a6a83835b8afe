/*
 * Shows one of two server pages in a WebView. When the "list" extra has more than one item and a
 * user is cached, it loads a protocol page built from the user id and list items 1, 0 and 2.
 * Otherwise it loads an overdue page. The title text is replaced only when the list has more than
 * one item.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

public class YuqiActivity extends Activity {

	private WebView mWebView;
	private ArrayList<String> list;
	private MyApp application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuqi);
		application = (MyApp) getApplication();
		// Items 0, 1 and 2 become the nianll, money and hkdate query parameters of the protocol
		// page.
		list = getIntent().getStringArrayListExtra("list");
		intview();
	}

	/**
	 * Fixed reading layout: white background, no zoom or zoom controls, normal text size, and DOM
	 * and database storage on.
	 */
	private void setSettings(WebSettings websettings) {
		websettings.setJavaScriptEnabled(true);
		websettings.setDefaultTextEncodingName("UTF-8");
		websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.setBackgroundColor(getResources().getColor(R.color.white));
		websettings.setSupportZoom(false);
		websettings.setBuiltInZoomControls(false);
		websettings.setDomStorageEnabled(true);
		/* 设置字体 */
		websettings.setTextSize(WebSettings.TextSize.NORMAL);
		websettings.setDatabaseEnabled(true);
	}

	private void intview() {
		TextView mTtilt=(TextView) findViewById(R.id.avyuqi_text_title);
		if (list.size()>1) {
			mTtilt.setText("借款协议");
		}
		mWebView = (WebView) findViewById(R.id.webView1);
		findViewById(R.id.avyuqi_image_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebSettings websettings = mWebView.getSettings();
		setSettings(websettings);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		// Both conditions must hold for the protocol page. Without a cached user, the overdue page
		// loads even when the list has items.
		if (list.size() > 1 && application.getDatas_load() != null) {
			mWebView.loadUrl("https://app.lending.example:8384/index.php?g=api&m=quota&a=protocol&user_id="
					+ application.getDatas_load().getId()+"&money="+list.get(1)+"&nianll="+list.get(0)+"&hkdate="+list.get(2));
		} else {
			mWebView.loadUrl(
					"https://app.lending.example:8384/index.php?g=api&m=quota&a=overdue");
		}
	}

	/**
	 * Keeps a context and writes each received image value into its own Intent under the "index"
	 * key.
	 */
	public class JavascriptInterface {
		private Context context;
		Intent intent = new Intent();

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		public void thisImage(String img) {
			intent.putExtra("index", img);
		}
	}

	/**
	 * Each override only calls the default behaviour.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning the default result lets the WebView itself handle followed links.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			// The WebView is set visible once a page has finished loading.
			mWebView.setVisibility(View.VISIBLE);

			super.onPageFinished(view, url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			super.onReceivedError(null, 1, "访问失败", null);
		}
	}
}
