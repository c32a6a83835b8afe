/*
 * Fetches up to three application images for the quota id passed in the "id" extra and shows them
 * in a grid of square cells, each labelled with its type name. onCreate reads the id and screen
 * width, and intview starts getmaprul. getmaprul fills the parallel lists maplist and textlist and
 * attaches a Myadter only when at least one image came back. Tapping a cell opens
 * ImageShowActivity with the whole image list, and onDestroy clears the image loader's caches.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.example.woke1.ImageShowActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_fuck;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditmapActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private GridView mListView;

	private String str1 = "";
	private String str2 = "";

	private RelativeLayout mBar;
	/**
	 * The screen width from MyApp, used to make each grid cell half as wide and half as tall.
	 */
	private int phonewith;

	/**
	 * Parallel to textlist: index i holds an image path and textlist index i its label, and the
	 * two are always appended together.
	 */
	private ArrayList<String> maplist = new ArrayList<String>();
	private ArrayList<String> textlist = new ArrayList<String>();

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private MyApp application;
	private String id;
	private ArrayList<Data_fuck> datalist = new ArrayList<Data_fuck>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditmap);
		imageLoader = new ImageLoader(this);
		application = (MyApp) getApplication();
		phonewith = MyApp.screenWidth;
		inflater = getLayoutInflater();
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		intview();
	}

	@Override
	protected void onDestroy() {
		// Both caches are cleared before the activity is torn down.
		imageLoader.clearCache();
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}

	private void intview() {
		mBar = (RelativeLayout) findViewById(R.id.avmap_progress_bar);
		findViewById(R.id.avcreditl_map_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The request only returns through later callbacks, and mListView is assigned on the next
		// line, before any of them touch it.
		getmaprul();
		mListView = (GridView) findViewById(R.id.avcredit_list_view);
		mListView.setOnItemClickListener(this);
	}

	private void getmaprul() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "quota");
		params.put("a", "getApplyImage");
		params.put("quota_id", id);
		ahc.get("https://api.loans.example:8384/index.php?", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String flag = response.getString("flag");
					response.getString("info");
					if (flag.equals("success")) {
						JSONObject jso = response.getJSONObject("data")
								.getJSONObject("data");
						// Every value is read before anything is added, so a missing key adds no
						// entries at all.
						String type_name = "" + jso.getString("type_name");
						String quota_pic = "" + jso.getString("quota_pic");
						String type_name2 = "" + jso.getString("type_name2");
						String type_name1 = "" + jso.getString("type_name1");
						String quota_pic2 = "" + jso.getString("quota_pic2");
						String quota_pic1 = "" + jso.getString("quota_pic1");
						// Empty pictures are skipped together with their labels to keep indexes
						// aligned; with only quota_pic and quota_pic2 set, maplist is [pic, pic2]
						// and textlist is [type_name, type_name2].
						if (quota_pic != null && !quota_pic.equals("")) {
							maplist.add(quota_pic);
							textlist.add(type_name);
						}
						if (quota_pic1 != null && !quota_pic1.equals("")) {
							maplist.add(quota_pic1);
							textlist.add(type_name1);
						}
						if (quota_pic2 != null && !quota_pic2.equals("")) {
							maplist.add(quota_pic2);
							textlist.add(type_name2);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Without any image no adapter is set and the grid stays blank; this also covers a
				// failed flag.
				if (maplist.size() > 0) {
					Myadter adapter = new Myadter();
					mListView.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(CreditmapActivity.this, "数据失败！",
						Toast.LENGTH_SHORT).show();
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		Intent intent = new Intent(this, ImageShowActivity.class);
		// The "index" extra is the tapped path string, not the position, and "infos" carries the
		// full path list.
		intent.putExtra("index", maplist.get(position));
		intent.putExtra("infos", maplist);
		startActivity(intent);
	}

	/**
	 * Draws straight from the outer activity's maplist, textlist, inflater and imageLoader, so its
	 * count follows maplist.
	 */
	class Myadter extends BaseAdapter {

		class Holder {
			RelativeLayout mTbankname;
			TextView mView;
			ImageView mIicon;
		}

		@Override
		public int getCount() {
			return maplist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself instead of a data object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new cell is inflated and sized once, and recycled cells reuse the Holder stored in
			// their tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_single_map, null);
				holder.mView = (TextView) convertView
						.findViewById(R.id.item_map_text);
				holder.mIicon = (ImageView) convertView
						.findViewById(R.id.item_map_image);
				holder.mTbankname = (RelativeLayout) convertView
						.findViewById(R.id.item_map_relative);
				// square cell, half the screen width
				ViewGroup.LayoutParams params = holder.mTbankname
						.getLayoutParams();
				// Integer division, so a width of 1080 gives 540 by 540 cells and 1081 also gives
				// 540.
				params.width = phonewith / 2;
				params.height = phonewith / 2;
				holder.mTbankname.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			imageLoader.DisplayImage("http://" + maplist.get(position),
					holder.mIicon, false, false, true, 0);
			// The label comes from the same index as the image, which relies on the paired appends
			// in getmaprul.
			holder.mView.setText(textlist.get(position));
			return convertView;
		}

	}
}
