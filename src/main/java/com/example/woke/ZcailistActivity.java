/*
 * Shows the signed-in user's account ledger as a paged, pull-to-refresh list and opens a detail
 * screen for a tapped entry. Each fetch asks for ten records of the current page and appends the
 * parsed entries to datalist, which the inner adapter reads directly. A refresh clears the list
 * and resets to page one, while load-more advances the page. The request callbacks show the
 * progress overlay and stop the list's refresh and load-more indicators when the request ends.
 * Nothing is fetched while the application holds no logged-in user data.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_mylist;
import com.beltetra.diyview.XListView;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZcailistActivity extends Activity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView mListView;
	/**
	 * Shared between the network callback, which appends to it, and the adapter, which renders it;
	 * only onRefresh clears it.
	 */
	private ArrayList<Data_mylist> datalist = new ArrayList<Data_mylist>();
	private Myadapter adapter;
	private MyApp application;
	/**
	 * One-based page index sent with each request; onLoadMore raises it before fetching and a
	 * failed request lowers it again, so the next attempt asks for the same page.
	 */
	private int pageno = 1;
	private RelativeLayout mBar;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	String defalt_df = "0.00";
	/**
	 * Two fixed decimals; getView compares its output against defalt_df, so the pattern and that
	 * string must stay identical.
	 */
	DecimalFormat ddf = new DecimalFormat(defalt_df);
	private String user_balance_money_f; // 账户余额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zcailist);
		// Format string whose placeholder getView fills with the formatted balance.
		user_balance_money_f = getResources().getString(R.string.user_balance_money_f4);
		intview();
	}
	
	@Override
	public void onRefresh() {
		// Clearing and notifying before the request empties the visible list at once, so page one
		// is not appended after stale rows.
		datalist.clear();
		adapter.notifyDataSetChanged();
		pageno = 1;
		getlistlistdata();
	}

	@Override
	public void onLoadMore() {
		// With no logged-in user no request would be sent, so the page number is left untouched.
		if (application.getDatas_load() == null) {
			return;
		}
		pageno++;
		getlistlistdata();

	}

	private void intview() {
		// 初始化app
		application = (MyApp) getApplication();
		// 列表初始化
		mListView = (XListView) findViewById(R.id.avzcailist_listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		adapter = new Myadapter();
		mListView.setAdapter(adapter);
		mBar = (RelativeLayout) findViewById(R.id.avzcailist_progress_bar);
		// 返回
		findViewById(R.id.avzcailist_image_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 搜索按钮
		findViewById(R.id.avzcailist_text_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ZcailistActivity.this,
								Mylist_checkActivity.class);
						startActivity(intent);

					}
				});
		// 点击事件
		mListView.setOnItemClickListener(this);
		// Page one is loaded as soon as the views and listeners are wired.
		getlistlistdata();

	}

	private void getlistlistdata() {
		// This guard also keeps the getId call below from running without user data.
		if (application.getDatas_load() == null) {
			return;
		}
		AsyncHttpClient ahc = new AsyncHttpClient();
		// Attaching the persistent store sends the session cookies saved on the device with the
		// request.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "moneyLoglist");
		params.put("page", pageno);
		params.put("size", "10");
		params.put("userid", application.getDatas_load().getId());

		ahc.get("https://app.ledger.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("账单", "response" + response);
						try {
							String flag = response.getString("flag");
							// Only a "success" flag yields rows; an "unknow" flag shows the
							// server's info text, and any other flag changes nothing.
							if (flag.equals("success")) {

								JSONObject jsonObject = response.getJSONObject("data");
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									long create_time = object
											.getLong("create_time");
									String money = object.getString("money");
									String id = object.getString("id");
									String type = object.getString("type");
									String status = object.getString("status");
									String note = object.getString("note");
									double actual_money = object
											.getDouble("actual_money");
									double curr_money = object
											.getDouble("curr_money");
									// fee is optional and defaults to an empty string; every other
									// field is required, and a missing one throws JSONException
									// after earlier rows of the same array have already been
									// appended.
									String fee = "";
									if (object.has("fee")) {
										fee = object.getString("fee");
									}
									Data_mylist item = new Data_mylist(
											create_time, money, id, type,
											status, note, actual_money,
											curr_money, fee);
									datalist.add(item);
								}
							} else if (flag.equals("unknow")) {
								String info = response.getString("info");
								Toast.makeText(ZcailistActivity.this, info, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ZcailistActivity.this, "数据失败！", Toast.LENGTH_SHORT)
									.show();
						}
						// The adapter is notified only when rows exist; an empty result leaves the
						// list as onRefresh cleared it.
						if (datalist.size() > 0) {
							adapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Undoes the increment from onLoadMore. If the first load fails, pageno
						// drops to zero, so the next load-more asks for page one again.
						pageno--;
						Toast.makeText(ZcailistActivity.this, "数据失败！", Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						pageno--;
						Toast.makeText(ZcailistActivity.this, "数据失败！", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onStart() {
						super.onStart();
						mBar.setVisibility(View.VISIBLE);
					}

					// onFinish runs after success and failure alike, so the indicators are reset
					// either way.
					@Override
					public void onFinish() {
						super.onFinish();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mBar.setVisibility(View.GONE);
					}

				});

	}

	/**
	 * Renders datalist by position; getItem returns only the position, and getView reads the row
	 * data from datalist itself.
	 */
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
			Holder holder = null;
			// Recycled rows keep their Holder in the view tag, so the findViewById lookups run
			// once per inflated row.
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
				holder.mTbalanceMoney  = (TextView) convertView
						.findViewById(R.id.item_balance_money);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Data_mylist item = datalist.get(position);
			String status = item.status;
			String type = item.type;
			holder.mTname.setText(item.note);
			// create_time holds seconds; multiplying by 1000 gives the milliseconds that Date
			// expects, then it is shown as year-month-day.
			holder.mTtime.setText(sdf.format(new Date(item.create_time * 1000)));

			String mmomey = item.money;
			// Cuts the amount text to at most two decimals without rounding. For "12.3456" the dot
			// is at 2, so substring(0, min(7, 5)) gives "12.34"; "12.3" stays whole because min(4,
			// 5) is 4; text without a dot is unchanged.
			int dot = mmomey.indexOf(".");
			if (dot >= 0) {
				mmomey = mmomey.substring(0, Math.min(mmomey.length(), dot + 3));
			}
			// Status "1" marks money leaving the account and gets a minus sign; every other status
			// is shown as incoming.
			if (status.equals("1")) {
				holder.mTmoney.setText("-" + mmomey);

			} else {
				holder.mTmoney.setText("+" + mmomey);
			}
			// 设置余额显示
			ddf.setRoundingMode(RoundingMode.FLOOR);
			String balanceMoney = ddf.format(item.curr_money);
			if(defalt_df.equals(balanceMoney)){
				holder.mTbalanceMoney.setText("----");
			}else{
				holder.mTbalanceMoney.setText(String.format(user_balance_money_f, balanceMoney));
			}
			return convertView;
		}

		class Holder {
			TextView mTname;
			TextView mTmoney;
			TextView mTtime;
			TextView mTbalanceMoney;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, Zcailist_infoActivity.class);
		// 列表带有下拉头，位置需减一
		intent.putExtra("id", datalist.get(position - 1).id);
		startActivity(intent);

	}

}
