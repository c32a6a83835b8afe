/*
 * Lists only the user's records whose status field equals "1", and opens a detail screen for a
 * tapped row. onCreateView inflates the layout once and calls intview, which wires up the list and
 * the loading frame and calls getmyloandata1 only when login data is present. That method's
 * handler parses each JSON record, keeps the matching ones as Data_zcaiall items in datalist1 and
 * binds a Myzcaiadter over that list. onItemClick reads the same list by row position.
 */
package com.beltetra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.woke.CreditinfoActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Myzcaiadter;
import com.beltetra.data.Data_zcaiall;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class All_ptFragment1 extends Fragment implements AdapterView.OnItemClickListener {
	private View layout;
	private MyApp myapp;
	private String getuserid = "";
	private ListView mListView;
	private LayoutInflater minflater;
	private RelativeLayout mRelativ;
	/**
	 * Holds only records that passed the status filter, appended by the success callback and
	 * indexed by onItemClick; the adapter shares this list object.
	 */
	private ArrayList<Data_zcaiall> datalist1 = new ArrayList<Data_zcaiall>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached on the fragment, so inflation and the request run only on this
		// instance's first onCreateView.
		if (layout == null) {
			minflater = inflater;
			myapp = (MyApp) getActivity().getApplication();
			layout = minflater.inflate(R.layout.item_singel_listview, null);
			intview();
		} else {
			// A reused view may still sit in its old container; since a view can have just one
			// parent, it is removed from that container before being returned.
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		}

		return layout;
	}


	private void intview() {
		mListView = (ListView) layout.findViewById(R.id.listview_singel);
		mListView.setOnItemClickListener(this);
		mRelativ = (RelativeLayout) layout.findViewById(R.id.fmmyloan_frame);
		// When the application holds no login data, no request goes out and the list stays empty.
		if (myapp.getDatas_load() != null) {
			getuserid = myapp.getDatas_load().getId();
			getmyloandata1();
		} 
	}

	private void getmyloandata1() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		// Cookies are kept in the library's persistent store, so stored cookies are sent with this
		// request and new ones are saved.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getActivity());
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		// g, m and a select the server action, and user_id is the id from the application's login
		// data.
		params.put("g", "api");
		params.put("m", "quota");
		params.put("a", "getPlatform");
		params.put("user_id", getuserid);
		ahc.get("https://app.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					private Myzcaiadter adapter;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("tijiao***", "**" + response);
						try {
							String flag = response.getString("flag");
							// Only a "success" flag leads to parsing; a missing flag raises
							// JSONException, which is caught below.
							if (flag.equals("success")) {
								JSONObject data = response
										.getJSONObject("data");
								JSONArray arra = data.getJSONArray("data");
								// Every field is read before the filter, so a record missing any
								// field throws and ends the loop even if its status would not have
								// matched; items added before it are kept.
								for (int i = 0; i < arra.length(); i++) {
									JSONObject data1 = arra.getJSONObject(i);
									String id = data1.getString("id");
									String user_id = data1.getString("user_id");
									String type = data1.getString("type");
									String interest = data1
											.getString("interest");
									String quota_money = data1
											.getString("quota_money");
									String quota_use = data1
											.getString("quota_use");
									String services_fee = data1
											.getString("services_fee");
									String repay_date = data1
											.getString("repay_date");
									String creat_date = data1
											.getString("creat_date");
									String status = data1.getString("status");
									String mark = data1.getString("mark");
									String exp_date = data1
											.getString("exp_date");
									String quota_type = data1
											.getString("quota_type");
									String friend = data1.getString("friend");
									String quota_pic = data1
											.getString("quota_pic");
									String quota_pic1 = data1
											.getString("quota_pic1");
									String quota_pic2 = data1
											.getString("quota_pic2");
									String flag1 = data1.getString("flag");
									String publish = data1.getString("publish");
									// Only the string "1" passes. For example, statuses "1", "2",
									// "1" in the server array give two rows, at positions 0 and 1,
									// not the array indexes 0 and 2.
									if (status.equals("1")) {
										Data_zcaiall	 item = new Data_zcaiall(id, user_id,
												type, interest, quota_money,
												quota_use, services_fee,
												repay_date, creat_date, status,
												mark, exp_date, quota_type, friend,
												quota_pic, quota_pic1, quota_pic2,
												flag1, publish);
										datalist1.add(item);
									}
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Because this check runs after the catch, partial results are still
						// shown; when nothing matched, no adapter is set and the list stays blank.
						if (datalist1.size() > 0) {
							adapter = new Myzcaiadter(
									minflater, datalist1);
							mListView.setAdapter(adapter);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// getActivity is null once the fragment is detached, which can happen
						// before the response arrives, so the toast is shown only while attached.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "数据获取失败！",
									Toast.LENGTH_SHORT).show();
						}
						Log.e("response", "失败" + responseString);
					}

					@Override
					public void onStart() {
						super.onStart();
						// onStart runs before the request and onFinish after success or failure,
						// keeping the loading frame visible only while the request is running.
						mRelativ.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mRelativ.setVisibility(View.GONE);
					}
				});

	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(getActivity(), CreditinfoActivity.class);
		// arg2 indexes the filtered datalist1, not the server array, and assumes the adapter shows
		// items in list order; the record's id and user_id go to the detail activity as extras.
		intent.putExtra("id", datalist1.get(arg2).id);
		intent.putExtra("user_id", datalist1.get(arg2).user_id);
		startActivity(intent);
	}

}
