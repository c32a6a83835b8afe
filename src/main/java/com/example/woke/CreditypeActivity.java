/*
 * Fetches loan-type data from the server once per onCreate and shows one label per type in a
 * ListView. The response callback fills the label list and five matching sublists, and attaches
 * the adapter only once the label list has entries. Tapping a row returns that row's label and its
 * matching sublist to the caller with result code 302, then finishes. The adapter and the click
 * handler both read the same list fields, so they depend on the order the callback builds them in.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//征信的借款类型
public class CreditypeActivity extends Activity implements AdapterView.OnItemClickListener{
	/**
	 * Labels in the order p5, p4, p3, p2, p1; both the adapter and onItemClick index into it. It
	 * is only appended to and never cleared.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private ListView mListView;
	/**
	 * The comma-split detail lists, one per label; they stay null until a successful response
	 * arrives.
	 */
	private ArrayList<String> list5,list4,list3,list2,list1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditype);
		mListView = (ListView)findViewById(R.id.credit_type_listview);
		mListView.setOnItemClickListener(this);
		findViewById(R.id.avcredit_type_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The request is asynchronous, so list stays empty and the ListView has no adapter until
		// onSuccess runs.
		getypedata();
	}
	
	/**
	 * Sends a GET to index.php with g=api, m=quota, a=getquotatype. PersistentCookieStore keeps
	 * cookies across app runs, so cookies saved earlier through the same store go out with this
	 * request.
	 */
	private void getypedata(){
		AsyncHttpClient ahc = new AsyncHttpClient();
		 PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		 ahc.setCookieStore(myCookieStore);
		 RequestParams params = new RequestParams();
		 params.put("g", "api");
		 params.put("m", "quota"); 
		 params.put("a", "getquotatype"); 
		 ahc.get("https://app.loans.example:8384/index.php?", params,new JsonHttpResponseHandler(){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("&&&", "&&&" + response) ;
				try {
					// Expects {"flag":..., "data":{"data":{p1..p5, h1..h5}}}; any missing key
					// throws JSONException, which is caught below and shows the failure toast.
					String flag = response.getString("flag");
					if(flag.equals("success")){
						JSONObject temp = response.getJSONObject("data");
						JSONObject temp1 = temp.getJSONObject("data");
						String p5 = temp1.getString("p5");
						String p4 = temp1.getString("p4");
						String p3 = temp1.getString("p3");
						String p2 = temp1.getString("p2");
						String p1 = temp1.getString("p1");
						String h5 = temp1.getString("h5");
						String h4 = temp1.getString("h4");
						String h3 = temp1.getString("h3");
						String h2 = temp1.getString("h2");
						String h1 = temp1.getString("h1");
						// Each h value is split on commas, e.g. "a,b,c" gives three entries; an
						// empty string gives one empty entry.
						String[] h5s = h5.split(",");
						String[] h4s = h4.split(",");
						String[] h3s = h3.split(",");
						String[] h2s = h2.split(",");
						String[] h1s = h1.split(",");
						
						list5 = new ArrayList<String>();
						for (int i = 0; i < h5s.length; i++) {
							String temp_name = h5s[i];
							list5.add(temp_name);
						}
							list4 = new ArrayList<String>();
							for (int i = 0; i < h4s.length; i++) {
								String temp_name = h4s[i];
								list4.add(temp_name);
							}
								list3 = new ArrayList<String>();
								for (int i = 0; i < h3s.length; i++) {
									String temp_name = h3s[i];
									list3.add(temp_name);
								}
									list2 = new ArrayList<String>();
									for (int i = 0; i < h2s.length; i++) {
										String temp_name = h2s[i];
										list2.add(temp_name);
									}
										list1 = new ArrayList<String>();
										for (int i = 0; i < h1s.length; i++) {
											String temp_name = h1s[i];
											list1.add(temp_name);
										}
						
						// Adding p5 first puts it at position 0, which onItemClick pairs with
						// list5. These adds come after all JSON reads, so a parse failure leaves
						// list untouched.
						list.add(p5);
						list.add(p4);
						list.add(p3);
						list.add(p2);
						list.add(p1);
					}else {
						Toast.makeText(CreditypeActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CreditypeActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
				}
			// Runs after both the success branch and the error branches, but sets an adapter only
			// if labels were actually added.
			if(list.size() >0){
				Myadter adapter =  new Myadter();
				mListView.setAdapter(adapter);
			}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(CreditypeActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
			}
			@Override
	            public void onStart() {
	                // called before request is started
	            	super.onStart();
	            }
			@Override
	            public void onFinish() {
	            	super.onFinish();
	            	Log.e("response", "完成");
	            }
		 });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Position 0 to 4 maps to list5 down to list1; one successful response adds exactly five
		// labels, so every row has a sublist.
		intent.putExtra("list", list.get(position));
		if(position == 0){
			intent.putExtra("maplist", list5);
		}else if(position == 1){
			intent.putExtra("maplist", list4);
		}else if(position == 2){
			intent.putExtra("maplist", list3);
		}else if(position == 3){
			intent.putExtra("maplist", list2);
		}else if(position == 4){
			intent.putExtra("maplist", list1);
		}
		// Result code 302, rather than RESULT_OK, carries the chosen label and sublist back.
		setResult(302, intent);
		finish();
	}
	class Myadter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the label.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView; the single TextView
			// shows the label at that position.
			View view = getLayoutInflater().inflate(R.layout.item_adter_singletext, null);
			TextView mTView = (TextView)view.findViewById(R.id.item_single_text);
			mTView.setText(list.get(position));
			return view;
		}
		
	}
}
