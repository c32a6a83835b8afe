/*
 * Lists the current user's log records. initData reads the user id and the way_id extra.
 * initActivity shows a hint, binds an adapter to an empty list and posts the id to the log
 * endpoint. On a "success" flag, each element of data.data is parsed with Gson into a GhtZd and
 * appended to the bound list; otherwise the server's message is shown.
 */
package com.dalveRex.view;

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
import com.dalveRex.view.adpter.RecordDhAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.GhtZd;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高汇通日志记录
 *
 */
public class RecordCreditActivity extends BaseActivity {

	ListView recclv;
	RecordDhAdapter recordDhAdapter;
	ArrayList<GhtZd> ghtList;
	/**
	 * Intent extra "way_id", 0 when absent; passed on to the adapter.
	 */
	int way_id;
	String user_id;
	ImageView reccback;
	Dialog dialog;

	@Override
	public void setContentView() {

		setContentView(R.layout.activity_record_credit);
	}

	@Override
	public void initView() {

		recclv=(ListView) findViewById(R.id.recc_lv);
		reccback=(ImageView) findViewById(R.id.recc_back);
		reccback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		user_id = ((MyApp) getApplication()).getDatas_load().getId();

		//获取上一个界面传来的数据
		way_id=getIntent().getIntExtra("way_id", 0);

		ghtList=new ArrayList<GhtZd>();


	}

	@Override
	public void initActivity() {

		tishi("如果您有订单交易失败，可以点击对应的订单，系统将会为您重新发起交易");

		Log.e("RecordCreditActivity",""+way_id);

		// The adapter holds ghtList itself, so the response adds to that same list and calls
		// notifyDataSetChanged; assigning a new list would leave the adapter on the old one.
		recordDhAdapter=new RecordDhAdapter(RecordCreditActivity.this, ghtList, way_id);
		recclv.setAdapter(recordDhAdapter);

		ghtLog();
	}

	/**
	 * 高汇通日志接口
	 *
	 */
	public void ghtLog() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// user_id is the only request parameter.
		params.put("user_id", user_id);
		Log.e("高汇通日志接口params", params.toString());
		ahc.post("https://app.example:8384/index.php?g=Api&m=Chuangxin&a=moneyLog",params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				closeLoadDial(dialog);
				try {
					String result = new String(responseBody, "utf-8");
					Log.e("高汇通日志接口result", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A reply without a flag throws a JSONException, which is only printed,
						// and no message is shown.
						if (jsonObject.get("flag").equals("success")) {
							Gson gson=new Gson();
							JSONArray array=jsonObject.getJSONObject("data").getJSONArray("data");

							for (int i=0;i<array.length();i++) {
								// Each array element is turned back into a JSON string for Gson to
								// map onto GhtZd.
								GhtZd ghtzd=gson.fromJson(array.getString(i), GhtZd.class);
								ghtList.add(ghtzd);
							}
							recordDhAdapter.notifyDataSetChanged();
						} else {
							// The message defaults to info but is replaced by data.data.dealmsg
							// when present; optJSONObject returns null for a missing or non-object
							// value, and optString keeps info when dealmsg is absent.
							String info=jsonObject.getString("info");
							if(jsonObject.has("data")){

								JSONObject objs=jsonObject.optJSONObject("data");
								JSONObject s=objs==null?null:objs.optJSONObject("data");
								if(s!=null){
									info=s.optString("dealmsg", info);
								}
							}

							tishi(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				closeLoadDial(dialog);
				// A network failure shows a generic prompt and leaves the list as it was.
				tishi("网络请求失败");
			}
		});
	}



}
