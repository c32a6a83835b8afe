/*
 * Shows a web page whose url and title come from intent extras, in a WebView with JavaScript and
 * DOM storage turned on. The back key and the on-screen back button both step back through the
 * WebView history and only finish the activity when there is none. Links clicked inside the page
 * are not loaded in place: each non-null url goes out as an ACTION_VIEW intent for another app to
 * handle.
 */
package com.example.woke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
 * 精选界面
 */
public class PeaceActivity extends Activity {

	public static String TEST_IMAGE;
	private String url, urlname;
	private Intent intent;

	private TextView share;
	private WebView mWebView = null;
	private String title;
	private ClipboardManager myClipboard;
	private ClipData myClip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		intent = getIntent();// 获取传过来的文章地址
		url = intent.getStringExtra("url");
		urlname = intent.getStringExtra("title");
		intvkew();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here, and every other key gets the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// z在载入的页面内按“返回”
		if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack();
		}// 在取任务栈中退出Activity 
		else
			finish();
		// The back key is consumed in both branches, so the default back handling never runs.
		return true;
	}

	/**
	 * 初始化控件
	 */

	@SuppressLint("JavascriptInterface")
	private void intvkew() {
		share = (TextView) findViewById(R.id.avhtml_text_share);
		share.setVisibility(View.GONE);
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
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		Log.e("urlname", "$" + url);
		TextView mTitel = (TextView) findViewById(R.id.avhtml_text_title);
		mTitel.setText(urlname);
		// onKeyDown and the back button both use mWebView, which relies on intvkew having run from
		// onCreate.
		mWebView = (WebView) findViewById(R.id.webView11);
		WebSettings settings = mWebView.getSettings();
		setSettings(settings);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.loadUrl(url);
	}

	// 对webview进行设置，使字体大小和显示正常，以及js可用
	@SuppressWarnings("deprecation")
	private void setSettings(WebSettings webSettings) {
		webSettings.setJavaScriptEnabled(true);// 使用脚本
		webSettings.setDefaultTextEncodingName("UTF-8");// 设置默认加载字符UFT-8编码
		// SINGLE_COLUMN fits page content to the screen width, which works with zoom being turned
		// off below.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.setBackgroundColor(getResources().getColor(R.color.white));// 设置背景颜色
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);// 用于设置webview放大
		webSettings.setDomStorageEnabled(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);// 设置加载进来的页面文字的大小
		webSettings.setDatabaseEnabled(true);
	}

	/**
	 * Every override only calls super, so this client adds nothing to the default behaviour.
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
		public void onReceivedTouchIconUrl(WebView view, String url,
				boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * webview链接地址
		 */

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the url itself. For example, tapping a
			// link to another page opens it in an outside app and leaves the current page shown.
			// When no app can take the intent, the failure is only logged and the result is still
			// true.
			boolean o=false;
			if (url != null) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e("PeaceActivity", "no activity for " + url);
				}
				o=true;
			} else {
				o=super.shouldOverrideUrlLoading(view, url);
			}

			return o;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The WebView is made visible again after each page finishes loading.
			mWebView.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * WebView显示加载失败时的处理
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Forwards fixed arguments to the default handler rather than the received ones, and
			// this class shows no error of its own.
			super.onReceivedError(null, 1, "访问失败", null);
		}

	}

	// 注入js函数监听,图片的index
	public  class JavascriptInterface {
		/**
		 * One Intent is shared across calls, so each thisImage call overwrites the previous
		 * "index" extra.
		 */
		Intent intent = new Intent();
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		// 点击图片打开新的intent
		public void thisImage(String index) {
			intent.putExtra("index", index);

		}

	}

}
