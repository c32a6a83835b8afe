/*
 * Lists the sub-entries of one crowdfunding project, whose id arrives as the "id" extra. intview
 * builds the adapter, which also gets this activity and that id, and then makes one crowdList
 * request with the id as crowdid. On a successful reply, the nested data array is parsed with
 * fastjson into Datas_child objects and added to the list the adapter shows. A non-success flag
 * shows a toast, and a failed request only logs.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Zhouchouchildadter;
import com.beltetra.data.Datas_child;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhongchouchildActivity extends Activity {
	private Zhouchouchildadter adapter;
	private ArrayList<Datas_child> datalist=new ArrayList<Datas_child>();
	private ListView mListView;
	private Intent intent;
	private String id;
	private ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongchouchild);
		imageLoader=new ImageLoader(this);
		intent=getIntent();
		// This is read before intview because both the adapter and the request use it.
		id=intent.getStringExtra("id");
		intview();
	}

	@Override
	protected void onDestroy() {
		imageLoader.clearCache();
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}

	private void intview() {
		LayoutInflater inflater=getLayoutInflater();
        mListView=(ListView)findViewById(R.id.zhongchouchilid_listview);
        adapter=new Zhouchouchildadter(inflater, datalist,imageLoader,this,id);
        mListView.setAdapter(adapter);
        findViewById(R.id.zhongchouchild_image_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        getchilddata();
	}
	private void getchilddata() {
		AsyncHttpClient ahc=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "crowd");
		params.put("a", "crowdList");
		params.put("crowdid", id);
		String str="https://app.crowdfund.example:8384/index.php?";
		ahc.get(str, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("自列表", ""+response);
				try {
					String flag=response.getString("flag");
					String info=response.getString("info");
					if(flag.equals("success")){
						JSONObject object=response.getJSONObject("data");
						// Android's org.json getString turns a nested array into its JSON text,
						// which fastjson then maps onto Datas_child fields by name.
						String dtstr=object.getString("data");
						//解析dtstr
					    ArrayList<Datas_child> listdata=(ArrayList<Datas_child>) JSONArray.parseArray(dtstr, Datas_child.class);
						// Items are added, not replaced; that is enough because the request runs
						// once per screen, from intview.
						datalist.addAll(listdata);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(ZhongchouchildActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
				// A failure only logs, so the list stays empty.
				Log.e("response", "失败"+responseString);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				
			}
			
		});
	}
}
