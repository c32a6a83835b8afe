/*
 * Lists the user's saved addresses fetched with AsyncHttpClient and lets the user add, open or
 * pick one. The integer extra "frome" selects the mode. With 0, a tap opens AdressinfoActivity for
 * that entry under request 111; with any other value, the entry's fields go back to the caller
 * with result code 20. datalist is shared by the fetch callback, the Myadapter rows, item clicks
 * and onActivityResult, which either removes one entry in place or triggers a full reload.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_address;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddadressActivity extends Activity implements AdapterView.OnItemClickListener {
	private MyApp application;
	private Intent intent;
	private ListView mListView;
	/**
	 * This single list backs the adapter, and each change to it is followed by
	 * notifyDataSetChanged so the rows match.
	 */
	private ArrayList<Data_address> datalist = new ArrayList<Data_address>();
	private Myadapter adapter;
	private View mBar;
	private int frome;
	private View mRelstiv1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addadress);
		application = (MyApp) getApplication();
		intview();
	}

	private void intview() {
		intent = getIntent();
		// A missing extra defaults to 0, the open-details mode.
		frome = intent.getIntExtra("frome", 0);
		findViewById(R.id.addadress_image_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.addadress_more).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// DddressmoreActivity receives moren 1 only when no address is loaded yet,
						// otherwise 0; its result comes back under request 114.
						int moren = 0;
						if (datalist.size() == 0) {
							moren = 1;
						}
						Intent intent = new Intent(AddadressActivity.this,
								DddressmoreActivity.class);
						intent.putExtra("moren", moren);
						startActivityForResult(intent, 114);
					}
				});
		mBar = findViewById(R.id.addadress_progress_bar);
		mListView = (ListView) findViewById(R.id.addadress_listview);
		mListView.setOnItemClickListener(this);
		mRelstiv1 = findViewById(R.id.adress_bg);

		adapter = new Myadapter();
		mListView.setAdapter(adapter);
		// The first load passes false because datalist starts empty and needs no clearing.
		getaddressdata(false);
	}

	// 获取地址列表，isnew 为 true 时先清空已有数据
	private void getaddressdata(final boolean isnew) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "address");
		// Without a loaded user, the request goes out with no userid parameter.
		if (application.getDatas_load() != null) {
			params.put("userid", application.getDatas_load().getId());
		}
		ahc.get("https://app.shop.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("response", "" + response);
						try {
							String flag = response.getString("flag");
							// The value is discarded, but getString throws JSONException when
							// "info" is missing, which skips the whole parse.
							response.getString("info");
							if (flag.equals("success")) {
								// Clearing first stops a reload from appending a second copy of
								// every address.
								if (isnew) {
									datalist.clear();
									adapter.notifyDataSetChanged();
								}
								// Expects response.data.data to be an array; each object needs all
								// eight keys, because one missing key throws and keeps only the
								// entries added before it.
								JSONObject object = response
										.getJSONObject("data");
								JSONArray array = object.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array
											.getJSONObject(i);
									String createtime = jsonObject
											.getString("createtime");
									String id = jsonObject.getString("id");
									String is_defalut = jsonObject
											.getString("is_defalut");
									String phone = jsonObject
											.getString("phone");
									String address = jsonObject
											.getString("address");
									String name = jsonObject.getString("name");
									String userid = jsonObject
											.getString("userid");
									String code = jsonObject.getString("code");
									Data_address item = new Data_address(
											createtime, id, is_defalut, phone,
											address, name, userid, code);
									datalist.add(item);
								}
							} else {
								Toast.makeText(AddadressActivity.this,
										"数据获取失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs even after a failed flag or a parse error, so a failed flag
						// with an empty list shows both the failure toast and "暂无数据".
						if (datalist.size() > 0) {
							adapter.notifyDataSetChanged();
							mRelstiv1
									.setBackgroundColor(getResources()
											.getColor(R.color.usercenterbg));
						}
						if (datalist.size() == 0) {
							Toast.makeText(AddadressActivity.this, "暂无数据",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						mBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(AddadressActivity.this, "数据获取失败！",
								Toast.LENGTH_SHORT).show();
						Log.e("response", "失败" + responseString);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both onSuccess and onFailure, so the progress bar
						// hides either way.
						mBar.setVisibility(View.GONE);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For result 112 from the detail screen, arg2 is the position sent at launch; a missing
		// value falls back to -1 and forces a full reload instead of a local removal.
		if (requestCode == 111 && resultCode == 112) {
			int position = data.getIntExtra("arg2", -1);
			if (position > -1) {
				// The position refers to datalist as it was when the detail screen opened.
				datalist.remove(position);
				if (datalist.size() == 0) {
					Toast.makeText(AddadressActivity.this,"暂无数据", Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
			} else {
				getaddressdata(true);
			}
		}
		// Result 113 from the add screen reloads the list, clearing it first.
		if (requestCode == 114 && resultCode == 113) {
			getaddressdata(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Data_address data = datalist.get(position);
		if (frome == 0) {
			Intent intent = new Intent(AddadressActivity.this,
					AdressinfoActivity.class);
			intent.putExtra("name", data.name);
			intent.putExtra("address", data.address);
			intent.putExtra("phone", data.phone);
			intent.putExtra("code", data.code);
			intent.putExtra("id", data.id);
			// arg2 comes back in onActivityResult so the entry can be removed by position.
			intent.putExtra("arg2", position);
			intent.putExtra("is_defalut", data.is_defalut);
			startActivityForResult(intent, 111);
		} else {
			// The returned list holds name, phone, address and code in that order, placed on the
			// intent this activity was started with.
			ArrayList<String> list = new ArrayList<String>();
			list.add(data.name);
			list.add(data.phone);
			list.add(data.address);
			list.add(data.code);
			intent.putExtra("result", list);
			setResult(20, intent);
			finish();
		}
	}

	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not the Data_address.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Row views are reused: a new view stores its Holder as a tag, and a recycled view
			// reads it back.
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_adter_addresslist, null);
				holder.visde = convertView
						.findViewById(R.id.item_address_relate);
				holder.mImage_icon = (ImageView) convertView
						.findViewById(R.id.item_address_image);
				holder.mText_name = (TextView) convertView
						.findViewById(R.id.item_address_name);
				holder.mText_phone = (TextView) convertView
						.findViewById(R.id.item_address_phone);
				holder.mText_adress = (TextView) convertView
						.findViewById(R.id.item_address_adress);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Data_address address = datalist.get(position);
			holder.mText_name.setText(address.name);
			holder.mText_phone.setText(address.phone);
			holder.mText_adress.setText(address.address);
			// 默认地址显示图标并高亮
			if (address.is_defalut.equals("0")) {
				holder.mImage_icon.setVisibility(View.INVISIBLE);
				holder.visde.setBackgroundColor(getResources().getColor(
						R.color.white));
			} else {
				holder.mImage_icon.setVisibility(View.VISIBLE);
				holder.visde.setBackgroundColor(getResources().getColor(
						R.color.lsitchecke));
			}
			return convertView;
		}

		class Holder {
			View visde;
			ImageView mImage_icon;
			TextView mText_name;
			TextView mText_phone;
			TextView mText_adress;
		}
	}
}
