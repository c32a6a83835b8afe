/*
 * Lists the logged-in user's transaction records for one way_id. initData takes the user id from
 * application state and way_id from the intent. initActivity binds RecordTftAdapter over the
 * still-empty ghtList and starts tftJySearch. That method posts user_id and way to the moneyLog
 * endpoint. On a success flag, each element of data.data is decoded into a GhtZd and appended to
 * ghtList, and then the adapter is told to redraw.
 */
package com.dalveRex.view.channe.tongfutong;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.dalveRex.view.adpter.RecordTftAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.GhtZd;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RcTftActivity extends BaseActivity {
	ListView recclv;
	RecordTftAdapter RecordTftAdapter;
	String user_id;
	int way_id;
	Dialog mydialog;
	ImageView reccback;
	/**
	 * The same list object is held by the adapter, so records must be added to it in place rather
	 * than assigned a new list.
	 */
	ArrayList<GhtZd> ghtList;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_record_credit);
	}

	@Override
	public void initView() {
		recclv = (ListView) findViewById(R.id.recc_lv);
		reccback = (ImageView) findViewById(R.id.recc_back);
		reccback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		user_id = (((MyApp) getApplication()).getDatas_load().getId());
		way_id = getIntent().getIntExtra("way_id", 0);
		ghtList = new ArrayList<>();

	}

	@Override
	public void initActivity() {
		Log.e("RecordCreditActivity", way_id + "");
		RecordTftAdapter = new RecordTftAdapter(this, ghtList, way_id);
		recclv.setAdapter(RecordTftAdapter);
		tftJySearch();
	}

	private void tftJySearch() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);

		Log.e("腾付通交易结果查询params", params.toString());
		ahc.post("https://app.example:8384/index.php?g=Api&m=Tft&a=moneyLog", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Util.closeDialog(mydialog);
						String result;
						try {
							// Only HTTP 200 is processed; any other success code leaves the list
							// untouched and shows no prompt.
							if (statusCode == 200) {

								result = new String(responseBody, "utf-8");
								Log.e("腾付通交易结果查询Result", result);
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// Only a flag equal to the string "success" fills the list;
									// any other value takes the message branch.
									if (jsonObject.get("flag").equals("success")) {
										Gson gson = new Gson();
										JSONArray jsonArray = jsonObject
												.getJSONObject("data")
												.getJSONArray("data");
										// Each element is turned back into a JSON string and
										// decoded by Gson, which matches its keys to GhtZd's
										// fields.
										for (int i = 0; i < jsonArray.length(); i++) {
											GhtZd ghtzd = gson.fromJson(
													jsonArray.getString(i),
													GhtZd.class);
											ghtList.add(ghtzd);
										}
										// One redraw after the loop covers every appended record;
										// an empty array leaves the list blank.
										RecordTftAdapter.notifyDataSetChanged();
									} else {
										String info = jsonObject
												.getString("info");
										// The top-level info is the fallback. When data.data
										// exists, its dealmsg replaces it if present, so
										// {"flag":"fail","info":"x"} shows "x".
										JSONObject dataObj = jsonObject.optJSONObject("data");
										if (dataObj != null && dataObj.optJSONObject("data") != null) {
											info = dataObj.getJSONObject("data").optString("dealmsg", info);
										}
										tishi(info);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									tishi("数据解析异常");
								}

							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On a network failure no prompt is shown and the list stays as it was.
						Util.closeDialog(mydialog);
					}
				});
	}
}
