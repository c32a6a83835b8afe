package com.example.woke;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_mylist;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单查询：按起止日期查询资金明细
 */
public class Mylist_checkActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private ArrayList<Data_mylist> datalist = new ArrayList<Data_mylist>();
	private Myadapter adapter;
	private MyApp application;
	private RelativeLayout mBar;
	private TextView mTstart, mTend;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylist_check);
		intview();
	}

	private void intview() {
		application = (MyApp) getApplication();
		findViewById(R.id.avmylistcheck_image_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mBar = (RelativeLayout) findViewById(R.id.avmylistcheck_progress_bar);
		mTstart = (TextView) findViewById(R.id.avmylistcheck_text_start);
		mTend = (TextView) findViewById(R.id.avmylistcheck_text_end);
		// 默认查询近一个月
		Calendar calendar = Calendar.getInstance();
		mTend.setText(sdf.format(calendar.getTime()));
		calendar.add(Calendar.MONTH, -1);
		mTstart.setText(sdf.format(calendar.getTime()));
		mTstart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickdate(mTstart);
			}
		});
		mTend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickdate(mTend);
			}
		});
		findViewById(R.id.avmylistcheck_text_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getlistlistdata();
					}
				});
		mListView = (ListView) findViewById(R.id.avmylistcheck_listview);
		adapter = new Myadapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	// 选择日期
	private void pickdate(final TextView textView) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(textView.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar c = Calendar.getInstance();
				c.set(year, month, dayOfMonth);
				textView.setText(sdf.format(c.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void getlistlistdata() {
		if (application.getDatas_load() == null) {
			return;
		}
		long starttime, endtime;
		try {
			starttime = sdf.parse(mTstart.getText().toString()).getTime() / 1000;
			// 结束日期包含当天
			endtime = sdf.parse(mTend.getText().toString()).getTime() / 1000 + 24 * 3600 - 1;
		} catch (ParseException e) {
			return;
		}
		if (starttime > endtime) {
			Toast.makeText(this, "开始日期不能晚于结束日期", Toast.LENGTH_SHORT).show();
			return;
		}
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "moneyLoglist");
		params.put("page", 1);
		params.put("size", "100");
		params.put("userid", application.getDatas_load().getId());
		params.put("starttime", String.valueOf(starttime));
		params.put("endtime", String.valueOf(endtime));

		ahc.get("https://app.ledger.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("账单查询", "response" + response);
						datalist.clear();
						try {
							String flag = response.getString("flag");
							if (flag.equals("success")) {
								JSONArray jsonArray = response.getJSONObject("data").getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									String fee = "";
									if (object.has("fee")) {
										fee = object.getString("fee");
									}
									datalist.add(new Data_mylist(object.getLong("create_time"),
											object.getString("money"), object.getString("id"),
											object.getString("type"), object.getString("status"),
											object.getString("note"), object.getDouble("actual_money"),
											object.getDouble("curr_money"), fee));
								}
							} else {
								String info = response.getString("info");
								Toast.makeText(Mylist_checkActivity.this, info, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
						if (datalist.size() == 0) {
							Toast.makeText(Mylist_checkActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(Mylist_checkActivity.this, "数据失败！", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onStart() {
						super.onStart();
						mBar.setVisibility(View.VISIBLE);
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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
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
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Data_mylist item = datalist.get(position);
			holder.mTname.setText(item.note);
			holder.mTtime.setText(sdf.format(new Date(item.create_time * 1000)));
			if (item.status.equals("1")) {
				holder.mTmoney.setText("-" + item.money);
			} else {
				holder.mTmoney.setText("+" + item.money);
			}
			return convertView;
		}

		class Holder {
			TextView mTname;
			TextView mTmoney;
			TextView mTtime;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, Zcailist_infoActivity.class);
		intent.putExtra("id", datalist.get(position).id);
		startActivity(intent);
	}

}
