/*
 * Shows one crowdfunding entry passed in as the serializable "data" extra and lets the user pay a
 * chosen amount toward it. intview fills the text views from the extra and calls getdatainfo,
 * which fetches crowdDetail and adds the product image path to maplist for the grid adapter. On
 * confirm, the trimmed amount is kept in trim and the password check in CheckpaypswActivity starts
 * with request code 700. A 600 result with "paypsw" true runs getchilddata, which sends buyCrowd
 * with that amount and closes the screen on success.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Datas_chouinfo;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhouchougongyiActivity extends Activity {

	private TextView mTtitle;
	private TextView mTtime;
	private TextView mTok;
	private TextView mTpeople;
	private TextView mTinfo;
	private GridView mGridView;
	private MyApp application;
	/**
	 * The entry from the launching Intent; its id keys both the detail and the purchase requests.
	 */
	private Datas_chouinfo data;
	private EditText mEditm;
	/**
	 * The amount entered at confirm time; getchilddata reads it later, so it must be set before
	 * the password result comes back.
	 */
	private String trim;
	/**
	 * The launching Intent, kept so the confirm click can reuse it.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhouchougongyi);
		
		imageLoader = new ImageLoader(this);
		intview();
	}

	private ImageLoader imageLoader;
	private void intview() {

		intent = getIntent();
		application = (MyApp) getApplication();
		data = (Datas_chouinfo) intent
				.getSerializableExtra("data");

		mEditm = (EditText) findViewById(R.id.gongyi_edit_money);
		
		mGridView = (GridView) findViewById(R.id.gongyi_gridview);
		mTinfo = (TextView) findViewById(R.id.gongyi_text_info);
		mTok = (TextView) findViewById(R.id.gongyi_text_ok);
		mTpeople = (TextView) findViewById(R.id.gongyi_text_people);
		mTtitle = (TextView) findViewById(R.id.gongyi_text_title);
		mTtime = (TextView) findViewById(R.id.gongyi_text_time);
		mTtitle.setText("    " + data.getProduct_name());
		mTinfo.setText(data.getProduct_content());
		// The value of getTrue_money fills the supporter-count text.
		mTpeople.setText("无限额" + "(已有" + data.getTrue_money() + "位支持)");
		mTtime.setText(Intentnet.getStrTime(data.getCreate_time()));

		Myadapter adapter = new Myadapter();
		mGridView.setAdapter(adapter);
		getdatainfo();// 请求网络数据
		mTok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				trim = mEditm.getText().toString().trim()+"";
				// Only an empty entry is rejected here; the amount's format is not checked before
				// it is sent.
				if (trim.equals("")) {
					Toast.makeText(ZhouchougongyiActivity.this, "请输入支持金额", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The incoming Intent is re-targeted rather than a new one built, so its
					// existing extras, including "data", go to CheckpaypswActivity with
					// "paymoney".
					intent.setClass(ZhouchougongyiActivity.this,
							CheckpaypswActivity.class);
					intent.putExtra("paymoney", trim);
					startActivityForResult(intent, 700);
				}
				
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 700 matches the confirm request; payment goes ahead only on result code 600 with a true
		// "paypsw" extra.
		if (requestCode == 700 && resultCode == 600 && data.getBooleanExtra("paypsw", false)) {

			getchilddata();
		}
	}

	
	private void getchilddata() {
		// Without logged-in user data the purchase request is never sent.
		if (application.getDatas_load() != null) {
			AsyncHttpClient ahc = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "crowd");
			params.put("a", "buyCrowd");
			params.put("crowdid", data.getId());
			params.put("user_id", application.getDatas_load().getId());
			// For this purchase only the crowd id, user id and money carry values; the item,
			// quantity and contact fields go as empty strings.
			params.put("itemid", "");
			params.put("num", "");
			params.put("money",trim);
			params.put("phone", "");
			params.put("name","");
			params.put("code", "");
			params.put("address", "");

			ahc.get("https://service.example:8384/index.php?", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.e("发布", "" + response);

							try {

								String flag = response.getString("flag");
								String string = response.getString("info");

								// On success the server's info text is shown and the screen
								// closes; otherwise the info is shown and the user can retry.
								if (flag.equals("success")) {

									Toast.makeText(ZhouchougongyiActivity.this, string, Toast.LENGTH_SHORT).show();
									finish();

								} else {
									Toast.makeText(ZhouchougongyiActivity.this, string, Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								// A malformed response is only logged, so the user gets no message
								// in that case.
								e.printStackTrace();
							}
						}

						@Override
						public void onStart() {

							super.onStart();
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							Toast.makeText(ZhouchougongyiActivity.this, "支付请求失败，请重试", Toast.LENGTH_SHORT).show();

						}

						// Error responses with a JSON body arrive here rather than in the string
						// overload above, and both show the same retry message.
						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Toast.makeText(ZhouchougongyiActivity.this, "支付请求失败，请重试", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}
	}


	private void getdatainfo() {

		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "crowd");
		params.put("a", "crowdDetail");
		params.put("crowdid", data.getId());

		ahc.get("https://service.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("公益详情", "" + response);

						try {

							String flag = response.getString("flag");
							String string = response.getString("info");

							if (flag.equals("success")) {
								JSONObject jsonObject = response
										.getJSONObject("data");
								// getString returns the inner "data" value as JSON text, which
								// fastjson then maps onto a Datas_chouinfo.
								String string2 = jsonObject
										.getString("data");
								Datas_chouinfo jsonObject2 = com.alibaba.fastjson.JSONObject
										.parseObject(string2,
												Datas_chouinfo.class);

								// Only the product image path is kept; each successful call
								// appends one entry, and intview calls this once.
								maplist.add(jsonObject2
										.getProduct_img());
								((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
							} else {
								Toast.makeText(ZhouchougongyiActivity.this, "获取数据失败！", Toast.LENGTH_SHORT)
										.show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ZhouchougongyiActivity.this, "获取数据失败！", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onStart() {

						super.onStart();
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers,
								responseString, throwable);
						Log.e("response", "失败" + responseString);

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Backing list for Myadapter; its size is the grid's item count.
	 */
	private ArrayList<String> maplist = new ArrayList<String>();
	
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return maplist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Views are recycled through a Holder stored in the tag, so each row is inflated only
		 * once.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {

				holder = new Holder();
				convertView = getLayoutInflater().inflate(
						R.layout.image_single, null);
				holder.imgesinle = (ImageView) convertView
						.findViewById(R.id.imageView_singel);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			imageLoader.DisplayImage("http://"+maplist.get(position), holder.imgesinle, false, false, false, 0);

			return convertView;
		}

		class Holder {
			ImageView imgesinle;
		}

	}
}
