/*
 * Fetches the user's money log through AsyncHttpClient with a persistent cookie store and shows
 * only the entries whose type is "6". The response callbacks append to datalist, and an inner
 * BaseAdapter renders that same list. Tapping a row opens Zcailist_infoActivity with that entry's
 * id. The progress bar is visible from request start until the request finishes, whether it
 * succeeded or failed.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_mylist;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaixintonglistActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	/**
	 * Shared by the response handler, the adapter and the item click, so list positions map
	 * directly to entries.
	 */
	private ArrayList<Data_mylist> datalist = new ArrayList<Data_mylist>();
	private MyApp application;
	private View mBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caixintonglist);
		application = (MyApp) getApplication();
		mBar = findViewById(R.id.avcaixintonglist_progress_bar);
		findViewById(R.id.avcaixintonglist_image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.avcaixintonglist_listview);
		mListView.setOnItemClickListener(this);
		getlistlistdata();
	}

	/**
	 * Appends to datalist without clearing it; onCreate calls it once.
	 */
	private void getlistlistdata() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		// 创建CookieStore
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		// 将CookieStore设置到HttpClient中
		ahc.setCookieStore(myCookieStore);

		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "moneyLoglist");
		// When the user is not logged in, the request is sent without userid.
		if (application.getDatas_load() != null) {// 是否登陆
			params.put("userid", application.getDatas_load().getId());
		}

		ahc.get("https://app.lending.example:8384/index.php?", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				mBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("财信通", "response" + response);
				try {
					// On "success" the entries are read from data.data; on "unknow" the server's
					// info text is shown; any other flag adds nothing.
					String flag = response.getString("flag");
					if (flag.equals("success")) {
						JSONObject jsonObject = response.getJSONObject("data");
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							// If any required field is missing, a JSONException ends the loop at
							// that entry; entries added before it remain and are still shown.
							long create_time = object.getLong("create_time");
							String money = object.getString("money");
							String id = object.getString("id");
							String type = object.getString("type");
							String status = object.getString("status");
							String note = object.getString("note");
							double actual_money = object.getDouble("actual_money");
							double curr_money = object.getDouble("curr_money");
							String fee = "";
							// fee is optional in the response and stays empty when absent.
							if (object.has("fee")) {// 处理列表接口返回非固定字段
								fee = object.getString("fee");
							}
							if (type.equals("6")) {// 只显示财信通交易记录
								Data_mylist data_mylist = new Data_mylist(create_time, money, id, type, status, note,
										actual_money, curr_money, fee);
								datalist.add(data_mylist);
							}
						}
					} else if (flag.equals("unknow")) {
						String info = response.getString("info");
						Toast.makeText(CaixintonglistActivity.this, info, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is attached only when at least one entry passed the filter, so an
				// empty result leaves the list blank.
				if (datalist.size() > 0) {
					Myadapter myadapter = new Myadapter();
					mListView.setAdapter(myadapter);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// onFinish still runs afterwards, so the progress bar is hidden after a failure
				// too.
				Toast.makeText(CaixintonglistActivity.this, "数据失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mBar.setVisibility(View.GONE);
			}
		});
	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entry; callers read datalist directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates a row only when no recycled view is given; otherwise it reuses the Holder
			// stored in the view's tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.item_adter_mylist, null);
				holder.mTname = (TextView) convertView.findViewById(R.id.item_mylist_name);
				holder.mTmoney = (TextView) convertView.findViewById(R.id.item_mylist_money);
				holder.mTtime = (TextView) convertView.findViewById(R.id.item_mylist_time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Data_mylist data_mylist = datalist.get(position);
			String status = data_mylist.status;
			String type = data_mylist.type;
			holder.mTname.setText(data_mylist.note);
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时");
			// create_time is in seconds and is multiplied by 1000 to get milliseconds. For
			// example, 1500000000 becomes 1500000000000 ms, which is formatted to the hour.
			holder.mTtime.setText(format.format(new Date(data_mylist.create_time * 1000L)));

			holder.mTmoney.setText(data_mylist.money);
			return convertView;
		}

		class Holder {
			TextView mTname;
			TextView mTmoney;
			TextView mTtime;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, Zcailist_infoActivity.class);
		intent.putExtra("id", datalist.get(arg2).id);
		startActivity(intent);
	}
}
