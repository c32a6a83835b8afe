package com.example.woke;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_nearbyperson;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.model.YxListEvent;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友：按手机号或昵称搜索用户，发送好友申请
 */
public class AddfriendActivity extends Activity {
	private MyApp application;
	private Datas_load loaded;
	private EditText mEword;
	private ListView mListView;
	private RelativeLayout mBar;
	private Myadapter adapter;
	private ArrayList<Data_nearbyperson> datalist = new ArrayList<Data_nearbyperson>();
	private String word = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);
		application = (MyApp) getApplication();
		intview();
	}

	private void intview() {
		findViewById(R.id.avaddfriend_image_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mEword = (EditText) findViewById(R.id.avaddfriend_edit_search);
		mBar = (RelativeLayout) findViewById(R.id.avaddfriend_progress_bar);
		mListView = (ListView) findViewById(R.id.avaddfriend_listview);
		adapter = new Myadapter();
		mListView.setAdapter(adapter);
		findViewById(R.id.avaddfriend_text_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						word = mEword.getText().toString().trim();
						if (TextUtils.isEmpty(word)) {
							Toast.makeText(AddfriendActivity.this, "请输入手机号或昵称", Toast.LENGTH_SHORT).show();
						} else {
							getuserlist();
						}
					}
				});
	}

	// 搜索可以添加的用户
	private void getuserlist() {
		loaded = application.getDatas_load();
		if (loaded == null) {
			return;
		}
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", loaded.getId());
		params.put("word", word);
		mBar.setVisibility(View.VISIBLE);
		ahc.post("https://app.example:8384/index.php?s=/Api/Yunxin/getUserList", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				mBar.setVisibility(View.GONE);
				datalist.clear();
				try {
					String Result = new String(bytes, "utf-8");
					Log.e("搜索好友 Result", Result + "");
					JSONObject json = new JSONObject(Result);
					if (json.getString("flag").equals("success") && json.has("data")) {
						String data = json.getJSONObject("data").getString("data");
						ArrayList<Data_nearbyperson> mlist = (ArrayList<Data_nearbyperson>) JSONArray
								.parseArray(data, Data_nearbyperson.class);
						for (Data_nearbyperson person : mlist) {//排除本人
							if (!loaded.getId().equals(person.getUser_id())) {
								datalist.add(person);
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					Toast.makeText(AddfriendActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
					return;
				}
				adapter.notifyDataSetChanged();
				if (datalist.size() == 0) {
					Toast.makeText(AddfriendActivity.this, "没有找到该用户", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				mBar.setVisibility(View.GONE);
				Toast.makeText(AddfriendActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 发送好友申请
	private void addyxFrend(String to_user_id) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", loaded.getId());
		params.put("to_user_id", to_user_id);
		mBar.setVisibility(View.VISIBLE);
		ahc.post("https://app.example:8384/index.php?s=/Api/Yunxin/addFriendByUserId", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				mBar.setVisibility(View.GONE);
				try {
					String Result = new String(bytes, "utf-8");
					Log.e("添加好友 Result", Result + "");
					JSONObject json = new JSONObject(Result);
					if (json.getString("flag").equals("success")) {
						Toast.makeText(AddfriendActivity.this, "已经发送", Toast.LENGTH_SHORT).show();
						EventBus.getDefault().post(new YxListEvent());
					} else {
						Toast.makeText(AddfriendActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AddfriendActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				mBar.setVisibility(View.GONE);
				Toast.makeText(AddfriendActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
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
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.item_friend_forf, null);
				holder.username = (TextView) convertView.findViewById(R.id.item_friden_textname);
				holder.yaoqing = (ImageView) convertView.findViewById(R.id.item_friden_result);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final Data_nearbyperson person = datalist.get(position);
			holder.username.setText(person.getName());
			holder.yaoqing.setImageResource(R.drawable.avphonef_right2);
			holder.yaoqing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addyxFrend(person.getUser_id());
				}
			});
			return convertView;
		}

		class Holder {
			TextView username;
			ImageView yaoqing;
		}
	}
}
