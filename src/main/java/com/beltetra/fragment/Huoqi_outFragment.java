/*
 * Lists one user's current-account records whose status is "2". It uses the same flow as
 * Huoqi_inFragment: build the view once, read the user id from the application object, fetch
 * huoqiList with a persistent cookie store, and filter the rows. Because the layout is cached, the
 * request runs only on the first onCreateView. Later calls detach the view from its old parent and
 * return it. An overlay covers the list while the request is pending.
 */
package com.beltetra.fragment;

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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Huoqilistadter;
import com.beltetra.data.Data_huoqi;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活期转出记录（status 为 2）
 */
public class Huoqi_outFragment extends Fragment implements AdapterView.OnItemClickListener {
	//xml视图
	private View layout;
	//列表
	private ListView mListView;
	//Application
	private MyApp myapp;
	/**
	 * Stays empty without login data, and then no request is sent.
	 */
	private String getuserid="";
	//listview适配器
	private Huoqilistadter adapter;
	private LayoutInflater minflater;
	/**
	 * Grows with each successful response and is never cleared.
	 */
	private ArrayList<Data_huoqi> datalist=new ArrayList<>();
	private RelativeLayout mRelativ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//动态创建xml
		if (layout==null) {
			// Saved for building the adapter inside the async callback.
			minflater=inflater;
			myapp = (MyApp) getActivity().getApplication();
			layout=minflater.inflate(R.layout.item_singel_listview, null);
			intview();

		}
		else {
			// The cached view must be detached from its previous parent before it can be added to
			// a new container.
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		}

		return layout;
	}


	private void intview() {
		mListView=(ListView) layout.findViewById(R.id.listview_singel);
		mListView.setOnItemClickListener(this);
		mRelativ=(RelativeLayout) layout.findViewById(R.id.fmmyloan_frame);
		// No user data means no request, no overlay and an empty list.
		if (myapp.getDatas_load()!=null) {
			getuserid=myapp.getDatas_load().getId();
			getmyloandata1();
		}
	}

	private void getmyloandata1(){
		AsyncHttpClient ahc=new AsyncHttpClient();

		// Sends cookies stored by earlier requests, such as a session, with this call.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
		ahc.setCookieStore(myCookieStore);
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "huoqiList");
		params.put("userid", getuserid);
		ahc.get("https://app.api-server.example:8384/index.php?", params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				mRelativ.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mRelativ.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
					// The callback may run after the fragment has left its activity.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "数据获取失败！", Toast.LENGTH_SHORT).show();
					}
					Log.e("response", "失败"+responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {

					String flag=response.getString("flag");
					// Any other flag leaves the list as it was; a missing key lands in the catch
					// below.
					if (flag.equals("success")) {
						JSONObject jsonObject=response.getJSONObject("data");
						// Records come from data.data in the response.
						JSONArray arra=jsonObject.getJSONArray("data");
						Intentnet net=new Intentnet();
						for(int i=0;i<arra.length();i++){
							JSONObject data=arra.getJSONObject(i);
							String id=data.getString("id");
							String trade_no=data.getString("trade_no");
							String user_id=data.getString("user_id");
							String money=data.getString("money");
							String status=data.getString("status");
							String type=data.getString("type");
							String note=data.getString("note");
							String create_times=data.getString("create_time");
							// The raw create_time is formatted by Intentnet.getStrTime before it
							// is stored.
							String create_time=net.getStrTime(create_times);
							// Only status "2" rows are kept. For example, a row with status "1" is
							// dropped here and belongs to Huoqi_inFragment.
							if (status.equals("2")) {
								Data_huoqi item=new Data_huoqi(id, trade_no, user_id, money, status, type, note, create_time);
								datalist.add(item);
							}

						}
					}

				} catch (JSONException e) {
					// A bad record ends parsing, but rows added before it remain and are
					// displayed.
					e.printStackTrace();
				}
				// Without at least one matching row, no adapter is set.
				if (datalist.size()>0) {
					adapter=new Huoqilistadter(minflater, datalist);
					mListView.setAdapter(adapter);
				}
			}


		});
	}


	/**
	 * Clicks are received but ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
