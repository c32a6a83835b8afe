/*
 * Shows a paged, pull-to-refresh list of account records fetched over HTTP for the logged-in user.
 * onCreate builds the views through intview, which requests page 1. onRefresh resets pageno to 1
 * and clears datalist, onLoadMore advances pageno, and both then call getlistlistdata. Its
 * response handler appends parsed Zqdata rows to the shared datalist, which the inner adapter
 * renders. No request is sent unless the application holds login data.
 */
package com.dalveRex.view.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.diyview.XListView;
import com.beltetra.method.MyApp;
import com.dalveRex.view.model.Zqdata;
import com.briverel.online.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直清账单
 * 
 * @ClassName: ZiqinListActivity
 *
 */
public class ZiqinListActivity extends Activity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private String user_balance_money_f;
	private XListView mListView;
	private Myadapter adapter;
	/**
	 * Written by the response handler, which appends rows, and read by the adapter; pages
	 * accumulate in the order their responses arrive.
	 */
	private ArrayList<Zqdata> datalist = new ArrayList<Zqdata>();
	private RelativeLayout mBar;
	private MyApp application;
	/**
	 * Page number sent as the "page" parameter, starting at 1; onRefresh resets it and onLoadMore
	 * increments it before each request.
	 */
	private int pageno = 1;
	/**
	 * Formats each row's creation time as a date in the device's default time zone.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	String defalt_df = "0.00";
	DecimalFormat ddf = new DecimalFormat(defalt_df);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zcailist);
		user_balance_money_f = getResources().getString(
				R.string.user_balance_money_f4);
		intview();

	}

	@Override
	public void onRefresh() {
		// Clearing and notifying before the request empties the list at once, so the fresh page 1
		// is not appended after the old rows.
		datalist.clear();
		adapter.notifyDataSetChanged();
		pageno = 1;
		getlistlistdata();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so that the request carries the next page number.
		pageno++;
		getlistlistdata();
	}

	private void intview() {
		application = (MyApp) getApplication();
		mListView = (XListView) findViewById(R.id.avzcailist_listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		adapter = new Myadapter();
		mListView.setAdapter(adapter);
		mBar = (RelativeLayout) findViewById(R.id.avzcailist_progress_bar);
		findViewById(R.id.avzcailist_image_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.avzcailist_text_search).setVisibility(View.GONE);
		mListView.setOnItemClickListener(this);
		getlistlistdata();
	}

	private void getlistlistdata() {
		// Login data supplies the user_id; without it no request is made.
		if (application.getDatas_load() != null) {
			AsyncHttpClient ahc = new AsyncHttpClient();
			// Keeps cookies across app runs and attaches the stored ones to this request.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params = new RequestParams();
			params.put("user_id", application.getDatas_load().getId());
			params.put("page", pageno);
			Log.e("直清账单url", "https://app.example-server.example:8384/index.php?s=/Api/FuminZq/moneyLog");
			Log.e("直清账单params", params.toString());
			ahc.post("https://app.example-server.example:8384/index.php?s=/Api/FuminZq/moneyLog", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("直清账单result", "response" + response);
					try {
						// Expected reply: a flag, plus data.data holding an array of rows on
						// success; a missing key throws JSONException, which is caught below and
						// shown as a failure toast.
						String flag = response.getString("flag");
						if (flag.equals("success")) {
							JSONObject response1 = response
									.getJSONObject("data");
							JSONArray jsonArray = response1
									.getJSONArray("data");
							Gson gson = new Gson();
							// Each element is taken as a JSON string and mapped by Gson onto
							// Zqdata's fields by name.
							for (int i = 0; i < jsonArray.length(); i++) {
								Zqdata zqdata = gson.fromJson(
										jsonArray.getString(i), Zqdata.class);
								datalist.add(zqdata);
							}
						} else if (flag.equals("unknow")) {
							String info = response.getString("info");
							Toast.makeText(ZiqinListActivity.this, info,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ZiqinListActivity.this, "数据失败！",
								Toast.LENGTH_SHORT).show();
					}
					// The adapter is told to redraw only when rows exist.
					if (datalist.size() > 0) {
						adapter.notifyDataSetChanged();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString,
							throwable);
					Toast.makeText(ZiqinListActivity.this, "数据失败！",
							Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onStart() {
					super.onStart();
					mBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFinish() {
					// onFinish runs after either outcome, so both pull indicators and the progress
					// overlay are hidden once the request ends.
					super.onFinish();
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mBar.setVisibility(View.GONE);
				}
			});
		}

	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// View-holder pattern: a row's views are looked up once, and recycled rows reuse them
			// through the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_adter_mylist, null);
				holder.mTname = (TextView) convertView
						.findViewById(R.id.item_mylist_name);
				holder.mTmoney = (TextView) convertView
						.findViewById(R.id.item_mylist_money);
				holder.mTtime = (TextView) convertView
						.findViewById(R.id.item_mylist_time);
				holder.mTbalanceMoney = (TextView) convertView
						.findViewById(R.id.item_balance_money);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Zqdata item = datalist.get(position);
			String type = item.type;
				holder.mTname.setText(item.note);

			// create_time holds epoch seconds as a string; multiplying by 1000 gives milliseconds,
			// so "86400" becomes 86400000 ms, one day after the epoch.
			holder.mTtime.setText(sdf.format(new Date(Integer
					.valueOf(item.create_time)*1000l)));
			String mmomey = item.money;
			// keep two digits after the decimal point
			int dot = mmomey.indexOf(".");
			if (dot >= 0) {
				mmomey = mmomey.substring(0, Math.min(mmomey.length(), dot + 3));
			}
				// Each amount is shown with a leading plus sign.
				holder.mTmoney.setText('+' + mmomey);
			// The balance column always shows a dash placeholder.
			holder.mTbalanceMoney.setText("----");
			return convertView;
		}

		class Holder {
			TextView mTname;
			TextView mTtime;
			TextView mTmoney;
			TextView mTbalanceMoney;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
