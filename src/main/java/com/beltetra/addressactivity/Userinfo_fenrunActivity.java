/*
 * Lists the user's profit records page by page in a pull-to-refresh list. intview binds the
 * adapter to alllist, which the callbacks fill in place, and loads page 1. onRefresh resets pageno
 * to 1, and onLoadMore asks for the current pageno. getdata captures the requested page and
 * applies its reply only if pageno has not moved since, after which pageno advances by one.
 */
package com.beltetra.addressactivity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Myfenrunadapter;
import com.beltetra.data.Datas_fenrun;
import com.beltetra.diyview.XListView;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Userinfo_fenrunActivity extends Activity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{


	private XListView mListView;
	/**
	 * Shared with the adapter, so it is changed in place and never reassigned;
	 * notifyDataSetChanged follows each change.
	 */
	private ArrayList<Datas_fenrun> alllist=new ArrayList<>();

	private Myfenrunadapter adapter;
	private LayoutInflater inflater;
	private MyApp application;
	/**
	 * Next page to request; starts at 1 and rises by one for each applied reply.
	 */
	private int pageno=1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_fenrun);
		inflater = getLayoutInflater();
		application = (MyApp) getApplication();
		intview();
	}

	private void intview() {
		mListView = (XListView) findViewById(R.id.userinfo_fenrun_listview);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		adapter = new Myfenrunadapter(inflater,alllist);
		mListView.setAdapter(adapter);
		// 返回
		findViewById(R.id.userinfo_fenrun_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		getdata();
	}

	 private void getdata(){
		 // Nothing is requested without a loaded user. In that case onFinish never runs, so the
		 // list's refresh and load indicators are not stopped on this path.
		 if (application.getDatas_load()!=null) {
			 AsyncHttpClient ahc = new AsyncHttpClient();
			 // 参数
			 RequestParams params = new RequestParams();
			 params.put("g", "api");
			 params.put("m", "Scancode");
			 params.put("a", "getProfit");
			 params.put("userId", application.getDatas_load().getId());
			 final int page = pageno;
			 params.put("page", page);
			 ahc.get("https://app.backend.example:8384/index.php?", params, new JsonHttpResponseHandler() {

				 @Override
				 public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					 super.onSuccess(statusCode, headers, response);
					 Log.e("getdata",""+response );
					 try {
						 if (response.getString("flag").equals("success")) {
							 JSONObject jsonObject2 = response.getJSONObject("data");
							 JSONObject jsonObject3 = jsonObject2.getJSONObject("data");
							 String information=jsonObject3.getString("list");
							 ArrayList<Datas_fenrun> datalist= (ArrayList<Datas_fenrun>) JSONArray.parseArray(information,Datas_fenrun.class);
							 // Stale replies are dropped. After pages 1 and 2 load, pageno is 3. A
							 // refresh then sets it to 1, so a late page-3 reply sees 3 != 1 and
							 // returns without touching the list.
							 if (page != pageno) {
								 return;
							 }
							 // 第一页时替换旧数据，避免刷新后重复
							 if (pageno == 1) {
								 alllist.clear();
							 }
							 alllist.addAll(datalist);
							 adapter.notifyDataSetChanged();
							 // An empty page still advances pageno, so later load-more calls keep
							 // asking for higher pages.
							 pageno++;
							 mListView.stopRefresh();
							 mListView.stopLoadMore();
						 }
					 } catch (JSONException e) {
						 e.printStackTrace();
					 }
				 }
				 @Override
				 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					 super.onFailure(statusCode, headers, responseString, throwable);
				 }

				 @Override
				 public void onStart() {
					 super.onStart();
				 }

				 @Override
				 public void onFinish() {
					 super.onFinish();
					 // Indicators are stopped here on every outcome, including failures and
					 // non-success flags that the success branch passes over.
					 mListView.stopRefresh();
					 mListView.stopLoadMore();
				 }
			 });
		 }
	 }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefresh() {
		pageno=1;
		getdata();
	}

	@Override
	public void onLoadMore() {
		getdata();
	}
}
