/*
 * Crowdfunding list for one category, where the "title" extra picks the server action (pCrowd,
 * gCrowd or cCrowd) and is shown as the heading. Three tabs in a pop-up selector send mark "1",
 * "2" or "3" and reload the list, replacing its contents. requestSeq drops replies to superseded
 * requests. A progress overlay is shown when each request starts and hidden when the latest one
 * finishes, whether it succeeds or fails. Tapping an item opens ZhongchouinfoActivity with that
 * item's id.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Zhouchouadter;
import com.beltetra.data.Data_zhongchou;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhongchoucActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private MyApp application;
	private LayoutInflater inflater;
	private Intent intent;
	private String title;
	private ListView mListView;
	private ArrayList<Data_zhongchou> datalist=new ArrayList<Data_zhongchou>();
	/**
	 * The selected tab, from 1 to 3. It starts at 1, so tapping the first tab before any other
	 * does nothing.
	 */
	private int tyep=1;
    private Zhouchouadter adapter;
	private ImageLoader imageLoader;
	private TextView mTtext1;
	private TextView mTtext2;
	private TextView mTtext3;
	private View mImge1;
	private View mImge2;
	private View mImge3;
	/**
	 * Selector panel, shown by the more image and hidden by tapping the panel itself or by
	 * choosing a tab.
	 */
	private View viewwhich;
	private View mRelate;
	/**
	 * The request method's own mark parameter hides this field, so the value sent is always the
	 * argument passed in.
	 */
	private String mark="1";
	/** Number of the latest list request; older responses are ignored. */
	private int requestSeq=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongchouc);
		imageLoader=new ImageLoader(this);
		intent=getIntent();
		application=(MyApp)getApplication();
		inflater=getLayoutInflater();
		intview();
	}
	@Override
	protected void onDestroy() {
		imageLoader.clearCache();
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}
	private void intview() {
		title=intent.getStringExtra("title");
		TextView mTtitle=(TextView)findViewById(R.id.avzhongchouc_text_title);
		mTtitle.setText(title);
		findViewById(R.id.avzhongchouc_image_back).setOnClickListener(this);
		findViewById(R.id.zhchouc_image_more).setOnClickListener(this);
		findViewById(R.id.zhongchouc_type1).setOnClickListener(this);
		findViewById(R.id.zhongchouc_type2).setOnClickListener(this);
		findViewById(R.id.zhongchouc_type3).setOnClickListener(this);
		//联网提示progress
		mRelate=findViewById(R.id.zhongchouc_relative_bar);
		mListView=(ListView)findViewById(R.id.zhchouc_listview);
		mListView.setOnItemClickListener(this);
		mImge1=findViewById(R.id.zhongchouc_image1);
		mImge2=findViewById(R.id.zhongchouc_image2);
		mImge3=findViewById(R.id.zhongchouc_image3);
		mTtext1=(TextView)findViewById(R.id.zhongchouc_text1);
		mTtext2=(TextView)findViewById(R.id.zhongchouc_text2);
		mTtext3=(TextView)findViewById(R.id.zhongchouc_text3);
		viewwhich=findViewById(R.id.zhchouc_linear_which);
		viewwhich.setOnClickListener(this);
		adapter=new Zhouchouadter(inflater, datalist, imageLoader, application.screenWidth);
		mListView.setAdapter(adapter);
		// The first load sends an empty mark and does not clear, since the list starts empty.
		getzhouchoulist("",false);
	}
	private void getzhouchoulist(final String mark,final boolean second) {
		AsyncHttpClient ahc=new AsyncHttpClient();
		// The handler keeps its own copy of this number. For example, tap tab 2 (seq 2) and then
		// tab 3 (seq 3): if tab 2's reply arrives late, 2 != 3 and it is dropped, so the list
		// shows tab 3's items.
		final int seq=++requestSeq;
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "crowd");
		// A title that matches none of the three strings sends no "a" parameter.
		if(title.equals("产品众筹")){
			params.put("a", "pCrowd");
		}else if(title.equals("股权众筹")){
			params.put("a", "gCrowd");
		}else if (title.equals("公益众筹")) {
			params.put("a", "cCrowd");
		}
		params.put("mark", mark);
		String str="https://app.crowdfund.example:8384/index.php?";
		ahc.get(str, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(seq!=requestSeq){
					return;
				}
				Log.e("产品众筹", ""+response);
				try {
					String flag=response.getString("flag");
					String info=response.getString("info");
					if(flag.equals("success")){
						//清空原来数据
						if(second){
							datalist.clear();
						}
						JSONObject object=response.getJSONObject("data");
						JSONArray array=object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2= array.getJSONObject(i);
							int percent=object2.getInt("percent");
							String count=object2.getString("count");
							String status=object2.getString("status");
							String product_name=object2.getString("product_name");
							String true_money=object2.getString("true_money");
							String product_img=object2.getString("product_img");
							String type=object2.getString("type");
							String id=object2.getString("id");
							String product_content=object2.getString("product_content");
							String end_time=object2.getString("end_time");
							String money=object2.getString("money");
							String create_time=object2.getString("create_time");
							String is_hot=object2.getString("is_hot");
							String start_time=object2.getString("start_time");
							Data_zhongchou item=new Data_zhongchou(percent, count, status, product_name, true_money, product_img, type, id, product_content, end_time, money, create_time, is_hot, start_time);
							datalist.add(item);
						}
					}else{
						Toast.makeText(ZhongchoucActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Both branches notify the adapter. If the list is still empty, whether from a
				// non-success flag, a parse error or an empty array, a "no more data" toast also
				// appears. A non-success flag therefore shows two toasts.
				if(datalist.size()>0){
					adapter.notifyDataSetChanged();
				}else if (datalist.size()==0) {
					adapter.notifyDataSetChanged();
					Toast.makeText(ZhongchoucActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				// Every request shows the overlay, including ones later superseded, and onFinish
				// hides it only for the latest.
				mRelate.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("response", "失败"+responseString);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the progress overlay shown in
				// onStart is hidden again once the latest request ends.
				if(seq==requestSeq){
					mRelate.setVisibility(View.GONE);
				}
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avzhongchouc_image_back:
			finish();
			break;
		case R.id.zhchouc_image_more:
			//显示选择项
			viewwhich.setVisibility(View.VISIBLE);
			break;
		case R.id.zhchouc_linear_which:
			//隐藏选择项
			viewwhich.setVisibility(View.GONE);
			break;
		case R.id.zhongchouc_type1:
			// Choosing the current tab again is ignored. A new tab highlights its text and
			// indicator, greys the other two, closes the panel and reloads with clearing.
			if(tyep!=1){
				tyep=1;
				mTtext1.setTextColor(getResources().getColor(R.color.lightred));
				mImge1.setVisibility(View.VISIBLE);
				mTtext2.setTextColor(getResources().getColor(R.color.texthint));
				mImge2.setVisibility(View.GONE);
				mTtext3.setTextColor(getResources().getColor(R.color.texthint));
				mImge3.setVisibility(View.GONE);
				viewwhich.setVisibility(View.GONE);
				//重新加载
				mark="1";
				getzhouchoulist(mark,true);
			}
			break;
		case R.id.zhongchouc_type2:
			if(tyep!=2){
				tyep=2;
				mTtext1.setTextColor(getResources().getColor(R.color.texthint));
				mImge1.setVisibility(View.GONE);
				mTtext2.setTextColor(getResources().getColor(R.color.lightred));
				mImge2.setVisibility(View.VISIBLE);
				mTtext3.setTextColor(getResources().getColor(R.color.texthint));
				mImge3.setVisibility(View.GONE);
				viewwhich.setVisibility(View.GONE);
				mark="2";
				getzhouchoulist(mark,true);
			}
			break;
		case R.id.zhongchouc_type3:
			if(tyep!=3){
				tyep=3;
				mTtext1.setTextColor(getResources().getColor(R.color.texthint));
				mImge1.setVisibility(View.GONE);
				mTtext2.setTextColor(getResources().getColor(R.color.texthint));
				mImge2.setVisibility(View.GONE);
				mTtext3.setTextColor(getResources().getColor(R.color.lightred));
				mImge3.setVisibility(View.VISIBLE);
				viewwhich.setVisibility(View.GONE);
				mark="3";
				getzhouchoulist(mark,true);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this, ZhongchouinfoActivity.class);
		// The ListView has no header views, so position indexes datalist directly.
		intent.putExtra("id", datalist.get(position).id);
		intent.putExtra("myzhong", "0");
		startActivity(intent);
	}
}
