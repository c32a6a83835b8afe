/*
 * Shows a paged list of the current user's members loaded from the server. page holds the number
 * of the last page requested. intview moves it from 0 to 1 for the first load, onLoadMore advances
 * it, onRefresh clears the list and restarts at 1, and a failed request steps it back. Each
 * successful reply is parsed into Datas_xia items and appended to alllist, which the inner adapter
 * reads directly to fill four texts per row.
 */
package com.beltetra.addressactivity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Datas_xia;
import com.beltetra.diyview.XListView;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Userinfo_xiaActivity extends Activity implements XListView.IXListViewListener {
	private MyApp application;
	private XListView mListView;
	private Myadapter adapter;
	/**
	 * 0 until intview runs, then the number of the page last asked for.
	 */
	private int page;
	private ArrayList<Datas_xia> alllist = new ArrayList<Datas_xia>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_xia);
		application = (MyApp) getApplication();
		intview();
	}

	private void intview() {
		mListView = (XListView) findViewById(R.id.userinfo_xia_listview);
		adapter = new Myadapter();
		mListView.setAdapter(adapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		findViewById(R.id.userinfo_xia_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Raises page from 0 to 1, so the first request asks for page 1.
		page++;
		getdata();
	}

	/**
	 * Loads one page of the user's members and appends it to the list.
	 */
	private void getdata() {
		if (application.getDatas_load() != null) {
			AsyncHttpClient ahc = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "user");
			params.put("a", "mymembers");
			params.put("userid", application.getDatas_load().getId());
			// size is always sent as 20 along with the page number.
			params.put("page", page);
			params.put("size", "20");
			ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish follows both success and failure, so the refresh and load-more
					// indicators stop whatever the outcome.
					mListView.stopRefresh();
					mListView.stopLoadMore();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e(application.getDatas_load().getId(), "" + response);
					try {
						// Only a success flag appends data. Any other flag leaves the list
						// unchanged but keeps the advanced page, so the next load-more asks for
						// the page after it.
						if (response.getString("flag").equals("success")) {
							JSONObject json = response.getJSONObject("data");
							String data = json.getString("data");
							// The JSON array text at data.data is parsed by fastjson directly into
							// Datas_xia objects, which are added after the existing rows.
							ArrayList<Datas_xia> datalist = (ArrayList<Datas_xia>) JSONArray.parseArray(data,
									Datas_xia.class);
							alllist.addAll(datalist);
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					// Undoes the increment made before the request. For example, a failed
					// load-more from page 2 moves page to 3 and back to 2, so the next pull asks
					// for 3 again.
					page--;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					page--;
				}
			});
		}

	}

	@Override
	public void onRefresh() {
		// Clearing first empties the visible list at once. page is then reset to 1 so the reload
		// starts from the beginning.
		alllist.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		getdata();
	}

	@Override
	public void onLoadMore() {
		page++;
		getdata();
	}

	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return alllist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the item; row data is read only from alllist.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View conver_v, ViewGroup parent) {
			Holder holder;
			if (conver_v == null) {
				holder = new Holder();
				conver_v = getLayoutInflater().inflate(R.layout.layout_include_linea1, null);
				holder.mText_time = (TextView) conver_v.findViewById(R.id.include_linear_t1);
				holder.mText_lili = (TextView) conver_v.findViewById(R.id.include_linear_t2);
				holder.mText_name = (TextView) conver_v.findViewById(R.id.include_linear_t3);
				holder.mText_state = (TextView) conver_v.findViewById(R.id.include_linear_t4);
				conver_v.setTag(holder);
			} else {
				holder = (Holder) conver_v.getTag();
			}
			Datas_xia data = alllist.get(position);
			holder.mText_time.setText(data.getUser_nicename());// 姓名
			holder.mText_lili.setText(data.getUser_login());// 账号
			holder.mText_name.setText(data.getVipdescribe());// 等级
			holder.mText_state.setText(data.getUserNoStateName());// 状态
			return conver_v;
		}

		class Holder {
			TextView mText_time, mText_lili, mText_name, mText_state;
		}
	}
}
