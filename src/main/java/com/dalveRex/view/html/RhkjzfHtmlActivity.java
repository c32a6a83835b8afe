/*
 * Shows an HTML string from the "rhkjzfhtml" intent extra in a WebView whose client watches each
 * finished page. onCreate shows a loading dialog, wires the back icon to MainActivity, configures
 * the view through intvkew and setSettings, and loads the markup. When a page finishes,
 * MyWebViewClient closes the dialog. If the page's URL contains "bind_front" and not "status=00",
 * it finishes the activity one second later.
 */
package com.dalveRex.view.html;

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

public class RhkjzfHtmlActivity extends AppCompatActivity {

	private Intent intent;
	private String url,urlname;
	
	Dialog dialog;

	private Handler handler;
	private ClipboardManager myClipboard;
	private ClipData myClip;
	
	WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rhkjzf_html);
		dialog = Util.createLoadingDialog(this);

		mWebView = (WebView) findViewById(R.id.webView1_rhkjizfhtml_wv);

		findViewById(R.id.back_rhkjzfHtml_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RhkjzfHtmlActivity.this,MainActivity.class);
				intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
				RhkjzfHtmlActivity.this.startActivity(intent);
				RhkjzfHtmlActivity.this.finish();
			}
		});
		
		url = getIntent().getStringExtra("rhkjzfhtml");
		
		Log.e("rhkjzfhtml", url);
		intvkew();
		// A null base URL makes the WebView use about:blank, so the markup is shown without being
		// fetched.
		mWebView.loadDataWithBaseURL(null,url, "text/html", "utf-8", null);
		
	}
	// 点击返回上一页面而不是退出浏览器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Tests the event's key code rather than the keyCode argument; for normal key events the
		// two are the same.
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack(); // goBack()表示返回webView的上一页面
           
       } else {
    	   mWebView.destroy();
    	   finish();//结束当前页面
       }
		
       return true;
	}
	
	@SuppressLint("JavascriptInterface")
	private void intvkew(){
		
		 myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		 WebSettings webSettings = mWebView.getSettings();
		 setSettings(webSettings);
		 mWebView.setWebViewClient(new MyWebViewClient());//重写WebViewClient监听WebView行为
	}
	/**
	 * 配置webView
	 * @param webSettings 
	 */
	private void setSettings(WebSettings webSettings) {
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");//设置网页的字体编码格式
		webSettings.setSupportZoom(true);//设置webView能否支持缩放
		webSettings.setUseWideViewPort(true);//支持viewport
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
		webSettings.setLoadWithOverviewMode(true);

		// Sets a white background behind the page while it loads.
		mWebView.setBackgroundColor(getResources().getColor(R.color.white));
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
	}
	
	private class MyWebViewClient extends WebViewClient {
		/**
		 * 用WebView打开网页，重写下面方法
		 */
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			
			// Guards only the load; true is still returned for a null URL, so that navigation is
			// dropped.
			if (url != null ) {
				Log.e("UrlLoading", url);
				view.loadUrl(url);
			}
			return true;
		}
		
		//加载结束
		@Override
		public void onPageFinished(final WebView view, String url) {
			WebSettings webSettings = view.getSettings();
			// JavaScript is enabled again on each finished page, using the settings of the view
			// that raised the callback.
			webSettings.setJavaScriptEnabled(true);
			mWebView.setVisibility(View.VISIBLE);
			Util.closeDialog(dialog);
			Log.e("onPageFinishedurl......", url);
			Log.e("onPageFinishedgetUrl", view.getUrl());
			handler= new Handler();
			// Both the reported URL and the view's current URL are checked, so a match in either
			// one counts.
			if (url.contains("status=00")||view.getUrl().contains("status=00")) {
				
				// The "status=00" test comes first, so a URL containing both markers runs this
				// empty runnable and the activity stays open.
				handler.postDelayed(new Runnable(){
					 
		            @Override
		            public void run() {
		            }},1000);
			}else {
				if (url.contains("bind_front")||view.getUrl().contains("bind_front")) {
					
					// Example: a finished page at ".../bind_front?x=1" without "status=00" closes
					// the activity after 1000 ms.
					handler.postDelayed(new Runnable(){
						
						@Override
						public void run() {
							finish();
							
						}},1000);
				}
			}
			super.onPageFinished(view, url);
		}
		
		/**页面开始加载时调用*/
		public void onPageStarted(final WebView view, String url, Bitmap favicon) {
			WebSettings webSettings = view.getSettings();
			webSettings.setJavaScriptEnabled(true);
			Log.e("onPageStarted", url);
			super.onPageStarted(view, url, favicon);
		};
		
		/**
		 * 加载错误的时候会回调，在其中可做错误处理，比如再请求加载一次，或者提示404的错误页面 
		 */
		@Override
		public void onReceivedError(final WebView view, int errorCode,
				String description, String failingUrl) {
			// The base class receives a null view, error code 1 and fixed text instead of the
			// received arguments. Only the log line uses the real failing URL.
			super.onReceivedError(null, 1, "访问失败", null);
			Log.e("onReceivedError......", failingUrl);
		}
	}

}
