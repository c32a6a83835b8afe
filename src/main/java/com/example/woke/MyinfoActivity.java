/*
 * Shows the current user's messages in a pull-to-refresh list that loads them one page at a time
 * from the server. The paging routine fetches the page held in pageno, appends the parsed rows to
 * datalist and then advances pageno. A refresh resets pageno to 1 so the next response replaces
 * the list instead of extending it. Tapping a row opens the detail screen, and when that screen
 * returns, the same row is marked read locally.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Myinfoadater;
import com.beltetra.data.Datas_myinfo;
import com.beltetra.diyview.XListView;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyinfoActivity extends Activity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private LayoutInflater inflater;
	private XListView mListView;
	private Myinfoadater adapter;
	private RelativeLayout mBar;

	/**
	 * Index in datalist of the row last opened, kept so onActivityResult knows which item to
	 * update.
	 */
	private int clickedPosition;
	private ArrayList<Datas_myinfo> datalist =new ArrayList<Datas_myinfo>();
	/**
	 * Next page to request; starts at 1 and rises by one after each successful page.
	 */
	private int pageno = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myinfo);
		inflater = getLayoutInflater();
		application = (MyApp) getApplication();
		intview();
	}

	private MyApp application;



	private void intview() {

		mListView = (XListView) findViewById(R.id.avinfo_listview);
		
		// Pull-up loading calls onLoadMore, and pull-down calls onRefresh.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		adapter = new Myinfoadater(inflater, datalist);
		mListView.setAdapter(adapter);

		findViewById(R.id.fminfo_image_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBar = (RelativeLayout)findViewById(R.id.avmyinfo_progress_bar);
		getmyinfodata(true);
		
	}

	@Override
	public void onRefresh() {
		pageno = 1;
		getmyinfodata(true);
	}

	@Override
	public void onLoadMore() {
		getmyinfodata(true);
	}

	private void getmyinfodata(boolean is) {
		// Requests are sent only when the app holds logged-in user data, because the query needs
		// that user's id.
		if (application.getDatas_load()!=null) {
			AsyncHttpClient ahc = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "message");
			params.put("a", "mymessage");
			// Captures the requested page so the callback can tell whether pageno has moved on
			// since the request was sent.
			final int page = pageno;
			params.put("p", page);
			params.put("user_id", application.getDatas_load().getId());
			Log.e("params", "" + params.toString());
			ahc.get("https://api.example:8384/index.php?", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("我的信息", "" + response);
					try {
						if (response.getString("flag").equals("success")) {
							JSONObject jsonObject = response.getJSONObject("data");
							String dataJson = jsonObject.getString("data");
							// getJSONArray throws if "data" is not an array, so the catch below
							// skips the list update.
							jsonObject.getJSONArray("data");
							// Drops stale replies: if a refresh resets pageno to 1 while a page 3
							// request is in flight, page 3 no longer matches and is ignored.
							if (page != pageno) {
								return;
							}
							// Page 1 clears datalist first, so a refresh replaces the old rows.
							if (pageno == 1) {
								datalist.clear();
							}
							ArrayList<Datas_myinfo> parseArray = (ArrayList<Datas_myinfo>) JSONArray.parseArray(dataJson,Datas_myinfo.class);
							datalist.addAll(parseArray);
							adapter.notifyDataSetChanged();
							pageno++;
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString,
							throwable);
					Toast.makeText(MyinfoActivity.this, "失败！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
					super.onStart();
					mBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					mListView.stopLoadMore();
					mListView.stopRefresh();
					mBar.setVisibility(View.GONE);
				}
			});
		} else {
			// Without a request, no onFinish will run, so the refresh and load-more indicators are
			// stopped here.
			mListView.stopLoadMore();
			mListView.stopRefresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 更新数据
		datalist.get(clickedPosition).setIs_read("2");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, tapping list position 1 opens datalist index 0.
		clickedPosition =position-1;//减去头部
		Datas_myinfo data_myinfo = datalist.get(position-1);
		Intent intent =new Intent(this, MyinfoinfoActivity.class);
		intent.putExtra("data_myinfo", data_myinfo);
		// The row index doubles as the request code.
		startActivityForResult(intent, clickedPosition);
	}
}
