/*
 * Crowdfunding hub screen that loads the server's hot list into datalist, which Zhouchouadter
 * shows with images from an ImageLoader. Each of the three category rows opens ZhongchoucActivity
 * with a "title" extra, and that activity uses the title to choose its server action. Tapping a
 * list item opens ZhongchouinfoActivity with the item's id. The "more" text sends the same
 * hot-list request again. onDestroy empties the image loader's caches.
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

public class ZhongchouActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private MyApp application;
	private LayoutInflater inflater;
	private ListView mListView;
	/**
	 * The adapter is given this same list, so the response handler refreshes the screen by
	 * changing the list in place and calling notifyDataSetChanged, without building a new adapter.
	 */
	private ArrayList<Data_zhongchou> datalist=new ArrayList<Data_zhongchou>();
	private Zhouchouadter adapter;
	private ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongchou);
		application=(MyApp)getApplication();
		inflater=getLayoutInflater();
		intview();
	}

	@Override
	protected void onDestroy() {
		// imageLoader is created in intview, which onCreate always runs, so it is set by the time
		// the activity is destroyed.
		imageLoader.clearCache();
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}

	private void intview() {
		imageLoader=new ImageLoader(this);
		//返回
		findViewById(R.id.avzhongchou_image_back).setOnClickListener(this);
		//产品众筹
		findViewById(R.id.zhongchou_liner1).setOnClickListener(this);
		//股权众筹
		findViewById(R.id.zhongchou_liner2).setOnClickListener(this);
		//公益众筹
		findViewById(R.id.zhongchou_liner3).setOnClickListener(this);
		//listview
		mListView=(ListView)findViewById(R.id.zhongzhou_listview);
		mListView.setOnItemClickListener(this);
		//查看更多
		findViewById(R.id.zhongchou_text_more).setOnClickListener(this);
		
		adapter=new Zhouchouadter(inflater, datalist, imageLoader,application.screenWidth);
		mListView.setAdapter(adapter);
		//获取众筹列表
		getzhouchoulist();
	}
	//获取众筹列表
	private void getzhouchoulist() {
		AsyncHttpClient ahc=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		// With the base URL these form a GET query such as index.php?g=api&m=crowd&a=hot, and the
		// three values pick the server action.
		params.put("g", "api");
		params.put("m", "crowd");
		params.put("a", "hot");
		String str="https://app.crowdfund.example:8384/index.php?";
		ahc.get(str, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String flag=response.getString("flag");
					String info=response.getString("info");
					if(flag.equals("success")){
						//清空原来数据
						if(datalist.size()>0){
							datalist.clear();
							adapter.notifyDataSetChanged();
						}
						JSONObject object=response.getJSONObject("data");
						JSONArray array=object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2= array.getJSONObject(i);
							// Every key is required: a missing one throws JSONException, which is
							// caught below, and items added earlier in this loop stay in the list.
							// For example, if the third item lacks "money", the first two are
							// still shown.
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
						// Any flag other than "success" leaves the list as it was, because
						// clearing only happens inside the success branch.
						Toast.makeText(ZhongchouActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A cleared list was notified above; a refilled one is notified here.
				if(datalist.size()>0){
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onStart() {
				super.onStart();
	
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A network or HTTP failure only logs, and the list keeps whatever it showed
				// before.
				Log.e("response", "失败"+responseString);
			}
			@Override
			public void onFinish() {
				super.onFinish();
	
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		// One Intent serves all three category rows. The title extra must match one of the three
		// strings ZhongchoucActivity compares to choose its action.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.avzhongchou_image_back:
			finish();
			break;
		case R.id.zhongchou_liner1:
			//产品众筹
			intent.setClass(this, ZhongchoucActivity.class);
			intent.putExtra("title", "产品众筹");
			startActivity(intent);
			break;
		case R.id.zhongchou_liner2:
			//股权众筹
			intent.setClass(this, ZhongchoucActivity.class);
			intent.putExtra("title", "股权众筹");
			startActivity(intent);
			break;
		case R.id.zhongchou_liner3:
			//公益众筹
			intent.setClass(this, ZhongchoucActivity.class);
			intent.putExtra("title", "公益众筹");
			startActivity(intent);
			break;
		// Sends the hot-list request again, and the handler clears the old items before adding the
		// new ones.
		case R.id.zhongchou_text_more:
			getzhouchoulist();
			break;
		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this, ZhongchouinfoActivity.class);
		// No header views are added to this ListView, so position indexes datalist directly.
		intent.putExtra("id", datalist.get(position).id);
		intent.putExtra("myzhong", "0");
		startActivity(intent);
	}
}
