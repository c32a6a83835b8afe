/*
 * Loads the logged-in user's full list of fixed-term investments and shows it in a list. The root
 * view is cached, so setup and the single request run on the first view creation only; the request
 * needs a stored user id and fills datalist, which backs both the adapter and item taps. Tapping a
 * row opens the detail activity with that record's id.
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

import com.example.woke1.ZhcaidingqiActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Dingqilistadter;
import com.beltetra.data.Data_zhcailidingqi;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dingqi_allFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private LayoutInflater minflater;
	private Dingqilistadter adapter;
	/**
	 * Stays empty unless login data exists, in which case no request is made.
	 */
	private String getuserid = "";
	private ArrayList<Data_zhcailidingqi> datalist = new ArrayList<Data_zhcailidingqi>();
	private MyApp myapp;
	private View layout;
	private RelativeLayout mRelativ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Caching the root means intview and its request run only once per fragment instance.
		if (layout == null) {
			this.minflater = inflater;
			myapp = (MyApp) getActivity().getApplication();
			layout = inflater.inflate(R.layout.item_singel_listview, null);
			intview();
		} else {
			// 缓存的rootView需要判断是否已经被加过parent，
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
		// Without login data no request is sent and the list stays empty.
		if (myapp.getDatas_load() != null) {
			getuserid = myapp.getDatas_load().getId();
			getmyloandata1();
		}
	}

	/**
	 * GET with g, m, a and userid as query parameters, sending the persisted cookies along.
	 */
	private void getmyloandata1() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getActivity());
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "dingqiList");
		params.put("userid", getuserid);
		Log.e("params", "" + params);
		ahc.get("https://app.online-service.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode,
							Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Each element of data.data becomes one record with seven string
							// fields; a missing field throws, ending the loop with earlier records
							// kept.
							if (response.getString("flag").equals("success")) {
								JSONArray arra = response.getJSONObject("data")
										.getJSONArray("data");
								for (int i = 0; i < arra.length(); i++) {
									JSONObject data = arra.getJSONObject(i);
									String money = data.getString("money");
									String id = data.getString("id");
									String date = data.getString("date");
									String exp_money = data
											.getString("exp_money");
									String status = data.getString("status");
									String interest = data
											.getString("interest");
									String product_name = data
											.getString("product_name");
									Data_zhcailidingqi item = new Data_zhcailidingqi(
											money, id, date, exp_money,
											status, interest, product_name);
									datalist.add(item);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// An adapter is built only when records exist, so an empty result leaves
						// the list without one.
						if (datalist.size() > 0) {
							adapter = new Dingqilistadter(minflater, datalist);
							mListView.setAdapter(adapter);
						}
					}

					// Failure with a text body; the toast is skipped once the fragment is
					// detached.
					public void onFailure(int statusCode,
							Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "数据获取失败！", Toast.LENGTH_SHORT).show();
						}
						Log.e("response", "失败" + responseString);
					}

					// Failure whose error body parsed as JSON; same handling as the text case.
					public void onFailure(int statusCode,
							Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "数据获取失败！", Toast.LENGTH_SHORT).show();
						}
						Log.e("response", "失败" + errorResponse);
					}

					@Override
					public void onStart() {
						super.onStart();
						// Loading overlay shown from request start until onFinish.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ZhcaidingqiActivity.class);
		// Row position indexes datalist, the list backing the adapter; fromwhere is always sent as
		// true.
		intent.putExtra("id", datalist.get(position).id);
		intent.putExtra("fromwhere", true);
		startActivity(intent);
	}
}
