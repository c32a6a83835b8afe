/*
 * Shows one order's details for shipping and lets the user submit the courier company and tracking
 * number. The "id" extra names the order. cxtchongzhi fetches its record on creation and fills the
 * views, prefilling courier fields the server already has. The ok button sends both fields through
 * cxtchongzhi1, which closes the screen when the server reports success, and orders with status 2
 * or 3 make that button unclickable.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Datas_fahuo;
import com.beltetra.method.Intentnet;
import com.briverel.online.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhongokActivity extends Activity implements View.OnClickListener {

	private TextView mTname;
	private EditText mTid;
	private EditText mTkuaidi;
	private TextView mTmoney;
	private TextView mTok;
	private ImageView mImage;
	/**
	 * Order id from the launch intent, used by both the detail request and the delivery request.
	 */
	private String orderid;
	/**
	 * Loading indicator, shown only while the delivery request runs.
	 */
	private View showview;
	private Intent intent;
	private TextView mTstas;
	private TextView mTtime;
	private TextView mTwho;
	private ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongok);
		imageLoader=new ImageLoader(this);
		intview();
	}
	@Override
	protected void onDestroy() {
		imageLoader.clearCache();   
		imageLoader.clearMemoryCache(); 
		super.onDestroy();
	}
	private void intview(){
		intent=getIntent();
		orderid=intent.getStringExtra("id");
		mTname = (TextView) findViewById(R.id.zhongok_text_productname);
		mTid = (EditText) findViewById(R.id.zhongok_text_id);
		mTkuaidi = (EditText) findViewById(R.id.zhongok_text_kuandi);
		mTmoney = (TextView) findViewById(R.id.zhongok_text_money);
		mTstas = (TextView) findViewById(R.id.zhongok_text_stats);
		mTtime = (TextView) findViewById(R.id.zhongok_text_time);
		mTwho = (TextView) findViewById(R.id.zhongok_text_who);
		mImage = (ImageView) findViewById(R.id.zhongok_image);
		showview = findViewById(R.id.zhongok_progress_bar);
		findViewById(R.id.zhongok_image_back).setOnClickListener(this);
		mTok = (TextView) findViewById(R.id.zhongok_text_ok);
		mTok.setOnClickListener(this);
		cxtchongzhi();
	}
	private void cxtchongzhi(){
		AsyncHttpClient ahc = new AsyncHttpClient();	
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "orderDetail");
		params.put("id", orderid);
		
		// Expects {flag, info, data:{data:...}}; the inner value is parsed by fastjson into
		// Datas_fahuo, and a missing flag, info or data key lands in the catch, which shows a
		// failure toast.
		ahc.get("https://api.crowdfund.example:8384/index.php?", params, new JsonHttpResponseHandler(){

			public void onSuccess(int statusCode,org.apache.http.Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("详情", "充值"+response);
				try {
					String flag = response.getString("flag");
					String info= response.getString("info");
					if (flag.equals("success")) {
						JSONObject jsonObject = response.getJSONObject("data");
						String str_result = jsonObject.getString("data");
						Datas_fahuo parseObject2 = com.alibaba.fastjson.JSONObject.parseObject(str_result, Datas_fahuo.class);
						mTname.setText(parseObject2.getProduct_name());
						imageLoader.DisplayImage("http://"+parseObject2.getProduct_img(), mImage,false,false,false,4);
						//设置快递公司
						if (parseObject2.getTransport_name().equals("0")||parseObject2.getTransport_name().equals("")) {
							mTkuaidi.setHint("请输入快递公司名称");
						}else{
							mTkuaidi.setText(parseObject2.getTransport_name());
						}
						//设置快递单号
						if (parseObject2.getTransport_code().equals("0")||parseObject2.getTransport_code().equals("")) {
							mTid.setHint("请输入快递单号");
						}else{
							mTid.setText(parseObject2.getTransport_code());

						}
						//设置金额
						mTmoney.setText(parseObject2.getMoney()+"元");
						//设置状态
						if (parseObject2.getStatus().equals("1")) {
							mTstas.setText("已付款");
						}
						if (parseObject2.getStatus().equals("2")) {
							mTstas.setText("已发货");
							mTok.setText("已发货");
							mTok.setClickable(false);
						}
						if (parseObject2.getStatus().equals("3")) {
							mTstas.setText("已完成");
							mTok.setText("已完成");
							mTok.setClickable(false);
						}
						//设置时间
						mTtime.setText(Intentnet.getStrTime(parseObject2.getCreatetime()));
						mTwho.setText(parseObject2.getName());
					}else{
						Toast.makeText(ZhongokActivity.this, ""+info, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ZhongokActivity.this, "获取订单详情失败!", Toast.LENGTH_SHORT).show();
				}
				
			}
		
			// A failed detail request only calls the base handler, so the views stay empty and no
			// message is shown.
			public void onFailure(int statusCode,org.apache.http.Header[] headers,String responseString,Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onStart() {
				super.onStart();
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
		case R.id.zhongok_image_back:
			finish();
			break;
		case R.id.zhongok_text_ok:
			// Both fields are trimmed, so whitespace-only input counts as empty; the company is
			// checked before the number, so only the first missing field is reported.
			String kuaidiid = mTid.getText().toString().trim();
			String kuaidigong = mTkuaidi.getText().toString().trim();
			if (kuaidigong==null||kuaidigong.equals("")) {
				Toast.makeText(ZhongokActivity.this, "请输入快递公司", Toast.LENGTH_SHORT).show();
			}else if (kuaidiid==null||kuaidiid.equals("")) {
				Toast.makeText(ZhongokActivity.this, "请输入快递单号", Toast.LENGTH_SHORT).show();
			}else{
				cxtchongzhi1(kuaidiid, kuaidigong);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the courier name and tracking number for orderid. The loading view covers the request
	 * from onStart to onFinish, and onFinish runs after both success and failure.
	 */
	private void cxtchongzhi1(String kuaidiid,String kuaidigong) {
		AsyncHttpClient ahc = new AsyncHttpClient();	
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "delivery");
		params.put("id", orderid);
		params.put("transport_name", kuaidigong);
		params.put("transport_code", kuaidiid);
		
		ahc.get("https://api.crowdfund.example:8384/index.php?", params, new JsonHttpResponseHandler(){

			public void onSuccess(int statusCode,org.apache.http.Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("详情", "充值"+response);
				try {
					String flag = response.getString("flag");
					String info= response.getString("info");
					// On success the reply must still hold data.data, because it is read before
					// the toast; if it is absent, the catch shows the failure toast and the screen
					// stays open.
					if (flag.equals("success")) {
						JSONObject jsonObject = response.getJSONObject("data");
						String string = jsonObject.getString("data");
							Toast.makeText(ZhongokActivity.this, ""+info, Toast.LENGTH_SHORT).show();
							finish();
					}else{
						Toast.makeText(ZhongokActivity.this, ""+info, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ZhongokActivity.this, "发货失败!", Toast.LENGTH_SHORT).show();
				}
				
			}
		
			public void onFailure(int statusCode,org.apache.http.Header[] headers,String responseString,Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(ZhongokActivity.this, "发货失败!", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onStart() {
				super.onStart();
				showview.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				showview.setVisibility(View.GONE);
			}
		});
		
	}
}
