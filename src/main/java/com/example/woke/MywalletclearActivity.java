/*
 * Shows the logged-in user's two balances and a paged payment log, and lets the user request a
 * withdrawal from either balance. When the app holds a logged-in user, setup calls getMoney to
 * fill the two amount labels and getdata to load the log into datalist, which the adapter shows
 * through the XListView. Pull-to-refresh resets pageno to 1 before reloading; load-more asks for
 * whatever page pageno points at after the last successful load. The two withdraw labels call
 * gettixian with payWay "1" or "2", and the screen shows the server's info text.
 */
package com.example.woke;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Myclearadapter;
import com.beltetra.data.Datas_clear;
import com.beltetra.diyview.XListView;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MywalletclearActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private TextView mTmoney,mTmoney2,mTtixian,mTtixian2;
	private LayoutInflater inflater;
	private MyApp myApp;
	private Myclearadapter adapter;
	private XListView mListView;
	/**
	 * wxamount and zfbamount hold the last balances read from the getAmount response; wayPay holds
	 * the way sent by the latest withdraw tap.
	 */
	private String wxamount,zfbamount,wayPay;
	/**
	 * This list is shared with the adapter and changed in place, so the adapter shows new rows
	 * once notifyDataSetChanged is called.
	 */
	private ArrayList<Datas_clear> datalist=new ArrayList<Datas_clear>();
	/**
	 * Next page to request: starts at 1, goes up only after a page is appended, and goes back to 1
	 * on refresh.
	 */
	private int pageno=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywalletclear);
		inflater=getLayoutInflater();
		intview();
	}

	@SuppressWarnings("deprecation")
	private void intview() {
		findViewById(R.id.avmywalletonlive_image_back).setOnClickListener(this);
		mTmoney=(TextView) findViewById(R.id.avmywa_claer_money);
		mTmoney2=(TextView) findViewById(R.id.avmywa_clear_money2);
		mTtixian=(TextView) findViewById(R.id.avmywa_clear_tixian);
		mTtixian.setOnClickListener(this);
		mTtixian2=(TextView) findViewById(R.id.avmywa_clear_tixian2);
		mTtixian2.setOnClickListener(this);
		myApp = (MyApp) getApplication(); 
		mListView=(XListView)findViewById(R.id.userinfo_clear_listview);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// The adapter is attached before any request starts, so each response only has to fill
		// datalist and notify it.
		adapter = new Myclearadapter(inflater, datalist);
		mListView.setAdapter(adapter);
		// Without a logged-in user no request is sent, and the labels and list keep their layout
		// defaults.
		if(myApp.getDatas_load()!=null){
			String userId=myApp.getDatas_load().getId();
			getMoney(userId);	
			getdata();
		}
	}

	@Override
	public void onClick(View v) {
		String money=mTmoney.getText().toString();
		String money2=mTmoney2.getText().toString();
		switch (v.getId()) {
		case R.id.avmywalletonlive_image_back:
			finish();
			break;
		case R.id.avmywa_clear_tixian:
			// The withdraw request carries this value as payWay; the second label sends "2".
			wayPay="1";
			gettixian(wayPay);
			break;
		case R.id.avmywa_clear_tixian2:
			wayPay="2";
			gettixian(wayPay);
			break;
		default:
			break;
		}

	}

	private void getMoney(String userid){
		AsyncHttpClient lient=new AsyncHttpClient();
		String url="https://api.example:8384/index.php?g=api&m=Scancode&a=getAmount&userId="+userid;
		lient.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// The balances sit two levels down, under data.data; any flag other than
					// "success" leaves the labels as they were, and a missing key raises
					// JSONException, which is only printed.
					if(response.getString("flag").equals("success")){
						JSONObject data1=response.getJSONObject("data");
						JSONObject data=data1.getJSONObject("data");
						wxamount=data.getString("wxamount");
						zfbamount=data.getString("zfbamount");
						mTmoney.setText("￥"+wxamount);
						mTmoney2.setText("￥"+zfbamount);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(MywalletclearActivity.this, "数据失败！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void getdata() {
		if(myApp.getDatas_load()!=null){
			AsyncHttpClient ahc = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			ahc.setCookieStore(myCookieStore);
			params.put("g", "api");
			params.put("m", "Scancode");
			params.put("a", "getPayLog");
			params.put("userId", myApp.getDatas_load().getId());
			// The page number is captured when the request is made, so the response can later be
			// checked against the current pageno.
			final int page = pageno;
			params.put("page", page);
			ahc.get("https://api.example:8384/index.php?", params,
					new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					System.err.println("page------------------"+pageno);
					try {
						if(response.getString("flag").equals("success")){
							JSONObject data1=response.getJSONObject("data");
							JSONObject data2=data1.getJSONObject("data");
							String list=data2.getString("list");
							System.out.println("json------------------"+list);	
							// fastjson turns the "list" string into Datas_clear objects.
							ArrayList<Datas_clear> datalist2 =(ArrayList<Datas_clear>) JSONArray.parseArray(list, Datas_clear.class);
							System.out.println("datalist--------------"+datalist2);
							// A stale response is dropped: if page 2 was requested and a refresh
							// then set pageno to 1, the page-2 reply sees 2 != 1 and returns
							// without touching the list.
							if(page!=pageno){
								return;
							}
							// the first page replaces what was shown before
							if(pageno==1){
								datalist.clear();
							}
							datalist.addAll(datalist2);
							adapter.notifyDataSetChanged();
							// Advances even when the page held no rows; for example, after page 1
							// is appended pageno becomes 2, so the next load-more asks for page 2.
							pageno=pageno+1;
							System.out.println("pageno"+pageno);
						}


					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString,
							throwable);
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish runs after both success and failure, so the refresh and load-more
					// indicators stop either way.
					mListView.stopRefresh();
					mListView.stopLoadMore();
				}
			});
		}

	}

	private void gettixian(String payWay) {
		if(myApp.getDatas_load()!=null){
			AsyncHttpClient ahc = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			ahc.setCookieStore(myCookieStore);
			params.put("g", "api");
			params.put("m", "Scancode");
			params.put("a", "drawAmount");
			params.put("userId", myApp.getDatas_load().getId());
			params.put("payWay", payWay);
			ahc.get("https://api.example:8384/index.php?", params,
					new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					System.err.println("page------------------"+response);
					try {
						// The server's info text is shown whatever the outcome of the withdrawal;
						// if the key is missing, JSONException is caught and no toast appears.
						String info=response.getString("info");
						Toast.makeText(MywalletclearActivity.this, info,  Toast.LENGTH_SHORT).show();;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString,
							throwable);
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefresh() {
		// Because pageno is 1 again, the reply clears the old rows before adding the new ones.
		pageno=1;
		getdata();
	}

	@Override
	public void onLoadMore() {
		// Reuses the pageno left by the last successful load.
		getdata();
	}
}
