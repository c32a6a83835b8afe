/*
 * Shows an HTML string from the "hxzfHtml" intent extra inside a WebView. onCreate shows a loading
 * dialog, wires the back icon to return to MainActivity, and strips newlines from the markup. It
 * then calls initData, which configures the WebView, keeps link navigation inside it, closes the
 * dialog and loads the markup. The back key walks the WebView's history before the screen closes.
 */
package com.dalveRex.view.html;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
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

public class HxiangZfHtmlActivity extends AppCompatActivity {

	private Intent intent;
	private String url,urlname;
	StringBuilder sb = new StringBuilder();
	Dialog dialog;

	private Handler handler;
	private ClipboardManager myClipboard;
	private ClipData myClip;
	
	WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hxiang_zf_html);
		dialog = Util.createLoadingDialog(this);

		mWebView = (WebView) findViewById(R.id.webView1_hxzfHtml_wv);

		findViewById(R.id.back_hxzfHtml_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HxiangZfHtmlActivity.this,MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP is a static constant reached through the instance. If
				// MainActivity is already in the task, the activities above it are removed.
				intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
				HxiangZfHtmlActivity.this.startActivity(intent);
				HxiangZfHtmlActivity.this.finish();
			}
		});
		
		// Precondition: the extra must be present, because replace on a null string throws
		// NullPointerException.
		url = getIntent().getStringExtra("hxzfHtml");
		// Example: "<p>\nhi</p>" becomes "<p>hi</p>" before it is logged and loaded.
		url= url.replace("\n","");
		
		Log.e("hxzfHtml", url);
		initData();

	}
	// 点击返回上一页面而不是退出浏览器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is taken over; any other key keeps its default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack(); // goBack()表示返回webView的上一页面
           
       } else {
    	   // Once there is no history left, the WebView is destroyed before finish, so it must not
    	   // be touched after this branch.
    	   mWebView.destroy();
    	   finish();//结束当前页面
       }
		
       return true;
	}
	// Web视图
    protected void initData() {
        WebSettings webSettings = mWebView.getSettings();//设置webSetting配置webView的属性
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");//设置网页的字体编码格式
        webSettings.setSupportZoom(true);//设置webView能否支持缩放
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        
        mWebView.setWebViewClient(new WebViewClient() {
            @Override//重写shouldOverrideUrlLoading方法,使点击链接后不使用其它的浏览器打开
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading inside this view and returning true keeps each followed link in the
                // WebView's own history, which onKeyDown then walks back through.
                view.loadUrl(url);
              
                return true;
            }
            
        });
        // The dialog is closed before loading starts, so it does not stay up while the page
        // renders.
        Util.closeDialog(dialog);
        // The string is rendered as markup rather than fetched as an address. Relative links in it
        // resolve against about:blank.
        mWebView.loadDataWithBaseURL("about:blank", url, "text/html", "utf-8",null);
        
    }


    private void initUrl() {
        // Method calls bind tighter than +, so replace applies only to the final "</html>"
        // literal. The newlines in the earlier pieces stay in url.
        url = "<html>\n" +
        		" <head>\n" +
        		"  <meta http-equiv=\"\\&quot;Content-Type\\&quot;\" content=\"\\&quot;text\\/html;\" charset=\"UTF-8\\&quot;\\/\" />\n" +
        		" </head>\n" +
        		" <body>\n" +
        		"  &lt;\\/head&gt;\n" +
        		"  <form id=\"\\&quot;pay_form\\&quot;\" action=\"\\&quot;https:\\/\\/api.mypays.cn\\/api\\/page\\/shortcutpay\\/yibao\\/payApply\\&quot;\" method=\"\\&quot;post\\&quot;\" accept-charset=\"\\&quot;UTF-8\\&quot;\">\n" +
        		"   <input type=\"\\&quot;hidden\\&quot;\" name=\"\\&quot;pageContent\\&quot;\" id=\"\\&quot;pageContent\\&quot;\" value=\"\\&quot;https:\\/\\/shouyin.yeepay.com\\/nc-cashier-wap\\/wap\\/request\\/MERCHANT_ID\\/REQUEST_TOKEN\\&quot;\\/\" />&lt;\\/form&gt;&lt;\\/body&gt;\n" +
        		"   <script type=\"\\&quot;text\\/javascript\\&quot;\">document.all.pay_form.submit();<\\/script><\\/html></script>\n" +
        		"  </form>\n" +
        		" </body>\n" +
        		"</html>".replace("\n", "");
    	
   
    	
    }

}
