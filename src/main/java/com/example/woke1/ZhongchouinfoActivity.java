/*
 * Shows a crowdfunding project's detail screen. It fetches the project record as JSON and fills
 * the progress bar, amounts, name and header image, while a WebView loads the project's
 * description page for the same id. The launch intent supplies "id" and "myzhong": myzhong sets
 * the bottom button's text, and together with the project type from the server it decides what a
 * tap on that button does. The type field stays null until the detail request succeeds, so button
 * routing that depends on it does nothing before then.
 */
package com.example.woke1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.example.woke.ZhouchougongyiActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.GlideApp;
import com.beltetra.data.Datas_chouinfo;
import com.briverel.online.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhongchouinfoActivity extends Activity implements View.OnClickListener{

	private TextView mTpercent;
	private TextView mThasmoney;
	private WebView mWebView;
	private TextView mTok;
	private String id;
	private TextView mTpname;
	private TextView mTminmax;
	private ImageView mItop;
	private ProgressBar mBar;
	/**
	 * Project type copied from the server response; it is null until getdatainfo succeeds, and the
	 * value "3" changes both the price display and the button's target screen.
	 */
	private String type;
	private Datas_chouinfo chouinfo;
	/**
	 * The activity's own launch intent, reused by onClick as the intent for the next screen, so
	 * every extra it arrived with, such as myzhong, travels along.
	 */
	private Intent intent;
	private View findViewById;
	private String myzhong;
	private ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongchouinfo);
		imageLoader=new ImageLoader(this);
		intent=getIntent();
		intview();
	}
	@Override
	protected void onDestroy() {
		// Empties both of the ImageLoader's caches each time the screen is destroyed.
		imageLoader.clearCache();   
		imageLoader.clearMemoryCache(); 
		super.onDestroy();
	}
	@SuppressLint("JavascriptInterface")
	private void intview(){
		findViewById(R.id.avzhongchouinfo_image_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		id=intent.getStringExtra("id");
		// myzhong must be present in the intent, because the checks below call equals on it
		// directly.
		myzhong=intent.getStringExtra("myzhong");
		mTpercent = (TextView) findViewById(R.id.zhongchouinfo_text_percent);
		mThasmoney = (TextView) findViewById(R.id.zhongchouinfo_text_hasmoney);
		mWebView = (WebView) findViewById(R.id.zhongchouinfo_text_info);
		mTok = (TextView) findViewById(R.id.zhongchouinfo_text_ok);
		// Values 1 to 4 each relabel or hide the button; any other value, such as "0", keeps the
		// layout's own text and lets onClick route to a child screen.
		if (myzhong.equals("1")) {
			mTok.setText("已付款，等待发货");
		}
		if (myzhong.equals("2")) {
			mTok.setText("确认收货");
		}
		if (myzhong.equals("3")) {
			mTok.setText("已完成");
		}
		if (myzhong.equals("4")) {
			mTok.setVisibility(View.GONE);
		}
		mTpname = (TextView) findViewById(R.id.zhongchouinfo_text_pname);
		mTminmax = (TextView) findViewById(R.id.zhongchouinfo_text_minmax);
		mItop = (ImageView) findViewById(R.id.zhongchouinfo_image_top);
		mBar = (ProgressBar) findViewById(R.id.zchouifno_progress);
		findViewById = findViewById(R.id.zhongchouinfo_text_morelist);
		findViewById.setOnClickListener(this);
		mTok.setOnClickListener(this);
		// The detail request only starts here; its callback fills the views later, after the
		// WebView below has already begun loading.
		getdatainfo();
		WebSettings webSettings = mWebView.getSettings();
        setSettings(webSettings);
        
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        // The description page comes from the same host, with the project id appended to the
        // query.
        mWebView.loadUrl("https://api.crowdfund.example:8384/index.php?g=api&m=crowd&a=xmjs&id="+id);
       
	}
	
	private void getdatainfo() {
		AsyncHttpClient ahc = new AsyncHttpClient();	
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "crowd");
		params.put("a", "crowdDetail");
		
		params.put("crowdid", id);
		// Expects {flag, info, data:{data:...}}, where the inner data value is read as a string
		// and parsed by fastjson into Datas_chouinfo; a missing flag or info key throws into the
		// catch, which only logs.
		ahc.get("https://api.crowdfund.example:8384/index.php?", params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {  
				super.onSuccess(statusCode, headers, response);
				Log.e("详情", ""+response);
				try {
					String flag = response.getString("flag");
					String info= response.getString("info");
					if (flag.equals("success")) {
						JSONObject jsonObject2 = response.getJSONObject("data");
						String string2 = jsonObject2.getString("data");
						chouinfo = com.alibaba.fastjson.JSONObject.parseObject(string2, Datas_chouinfo.class);
						// Example: a percent of 45 sets the bar's progress to 45 and the label to
						// "45%".
						int type = chouinfo.getPercent();
						mBar.setProgress(type);
						mTpercent.setText(chouinfo.percent+"%");
						mThasmoney.setText("已筹款："+chouinfo.getTrue_money()+"元");
						ZhongchouinfoActivity.this.type = chouinfo.getType();
						mTpname.setText("  "+chouinfo.getProduct_name());
						// Type "3" shows one fixed price and hides the more-list link; other types
						// show a range, so min 10 and max 50 give "￥10——￥50".
						if (chouinfo.getType().equals("3")) {
							mTminmax.setText("￥"+chouinfo.getMoney());
							findViewById.setVisibility(View.GONE);
						}else {
							mTminmax.setText("￥"+chouinfo.getMin()+"——￥"+chouinfo.getMax());
						}
						
						if (chouinfo.getProduct_img().startsWith("http")) {
							GlideApp.with(ZhongchouinfoActivity.this).load(chouinfo.getProduct_img()).placeholder(R.mipmap.icn__launch_oem).error(R.mipmap.icn__launch_oem).into(mItop);

						}else{
							GlideApp.with(ZhongchouinfoActivity.this).load("http://"+chouinfo.getProduct_img()).placeholder(R.mipmap.icn__launch_oem).error(R.mipmap.icn__launch_oem).into(mItop);

						}
					}else{
						Toast.makeText(ZhongchouinfoActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			};
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("response", "\u02a7\ufffd\ufffd" +responseString);
			}
			@Override
			public void onFinish() {  
				super.onFinish();
			}
		});
	}
	/**
	 * Confirms receipt of the order with this id. The server's info text is shown whether flag is
	 * success or not, and a network failure shows a no-response toast.
	 */
	private void shouhuo(){
		AsyncHttpClient ahc = new AsyncHttpClient();	
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "takedelivery");
		params.put("id", id);
		ahc.get("https://api.crowdfund.example:8384/index.php?", params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {  
				super.onSuccess(statusCode, headers, response);
				Log.e("确认收货", ""+response);
				try {
					String flag = response.getString("flag");
					String info = response.getString("info");
					if (flag.equals("success")) {
						
						Toast.makeText(ZhongchouinfoActivity.this, ""+info, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ZhongchouinfoActivity.this, ""+info, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			};
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(ZhongchouinfoActivity.this, "服务器未响应!", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {  
				super.onFinish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhongchouinfo_text_morelist:
			// setClass on the reused launch intent keeps its existing extras and only overwrites
			// id.
			intent.setClass(ZhongchouinfoActivity.this, ZhongchouchildActivity.class);		
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.zhongchouinfo_text_ok:
			// myzhong "2" confirms receipt; myzhong "0" routes by type once it is loaded, with
			// type "3" going to ZhouchougongyiActivity carrying the whole parsed record as the
			// "data" extra and other types going to ZhongchouchildActivity; any other value does
			// nothing.
			if (myzhong.equals("2")) {
				shouhuo();
			}else{
			if (myzhong.equals("0") && type != null) {
				if (!type.equals("3")) {
					intent.setClass(ZhongchouinfoActivity.this, ZhongchouchildActivity.class);	
					intent.putExtra("id", id);
					startActivity(intent);
				}else if (type.equals("3")) {
					intent.setClass(ZhongchouinfoActivity.this, ZhouchougongyiActivity.class);
					intent.putExtra("data", chouinfo);
					startActivity(intent);
				}
			}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Each override only calls the base implementation, so progress, title and touch icon events
	 * behave as in a plain WebChromeClient.
	 */
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress); 
		}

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
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				//使用Uri来解析网址
				Uri uri = Uri.parse(url);  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(intent);  
				return true;  
			}  
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is switched on again at page start and finish, on top of setSettings, and
			// the WebView is made visible once a page finishes loading.
			view.getSettings().setJavaScriptEnabled(true);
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
	/**
	 * Applied once before the first loadUrl: JavaScript, DOM storage and database storage on, zoom
	 * off, UTF-8 default encoding, single-column layout and a white background.
	 */
	private void setSettings(android.webkit.WebSettings webSettings) {
		webSettings.setJavaScriptEnabled(true);//设置webview支持javascript脚本
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.setBackgroundColor(getResources().getColor(R.color.white));
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webSettings.setDatabaseEnabled(true);
	}
	/**
	 * Holds a Context and an Intent; thisImage records the given index as the "index" extra on
	 * that intent.
	 */
	public class JavascriptInterface{
		Intent intent=new Intent();
		private Context context;
		public JavascriptInterface(Context context
				) {
			this.context=context;
		} 
		public void thisImage(String index){
			intent.putExtra("index", index);
		}
	}
}
