/*
 * Shows the records for one id passed in the launching Intent. onCreate reads the "id" extra,
 * wires the back button, binds an empty Myadapter to the list and then calls getdingqipeople. That
 * method sends a cookie-carrying GET request and, on a "success" flag, turns each element of
 * data.data into a Data_zhcaipeople appended to datalist before asking the adapter to redraw.
 * Myadapter reads datalist directly, so the handler and the adapter share that one list.
 */
package com.example.woke1;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_zhcaipeople;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingqipeopleActivity extends Activity {
	
	private ListView mListView;
	/**
	 * Written by the response handler and read by Myadapter; it starts empty, so the list shows
	 * nothing until a response arrives.
	 */
	private ArrayList<Data_zhcaipeople> datalist=new ArrayList<Data_zhcaipeople>();
	private Myadapter adapter;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingqipeople);
		// Null if the launching Intent has no "id" extra; the value is sent as the finanid
		// parameter.
		id=this.getIntent().getStringExtra("id");
		findViewById(R.id.avdingqipeople_image_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView=(ListView) findViewById(R.id.avdingqipeople_listview);
		adapter=new Myadapter();
		// The adapter is bound before loading, so the later notifyDataSetChanged refreshes a list
		// that is already attached.
		mListView.setAdapter(adapter);
		getdingqipeople();
		
	}
	
	private void getdingqipeople(){
		final AsyncHttpClient ahc=new AsyncHttpClient();
		// A persistent cookie store lets the request carry the session cookies that earlier
		// requests saved.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(DingqipeopleActivity.this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params=new RequestParams();
		// g, m and a select the server endpoint, and finanid limits the records to the id taken
		// from the Intent.
		params.put("g", "api");
		params.put("m", "financial");
		params.put("a", "dingqiRecord");
		params.put("finanid", id);
		Log.e("params", params.toString());
		ahc.get("https://app.server.example:8384/index.php?",params, new JsonHttpResponseHandler(){
			public void onStart() {
				super.onStart();
			};
			public void onFinish() {
				super.onFinish();
			};
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("response","response"+response);
				try {
					String flag=response.getString("flag");
					// Any other flag leaves datalist unchanged, so the list stays blank.
					if(flag.equals("success")){
						JSONObject obj=response.getJSONObject("data");
						// The records sit two levels deep, under response.data.data.
						JSONArray jsonArray=obj.getJSONArray("data");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject dataobj=jsonArray.getJSONObject(i);
							String createdate=dataobj.getString("createdate");
							String money=dataobj.getString("money");
							String userid=dataobj.getString("userid");
							// This local id shadows the activity's id field only inside the loop
							// body.
							String id=dataobj.getString("id");
							String phone=dataobj.getString("phone");
							String count=dataobj.getString("count");
							Data_zhcaipeople item=new Data_zhcaipeople(createdate, money, userid, id, phone, count);
							datalist.add(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("response","response"+datalist.size());
				if(datalist.size()>0){
					adapter.notifyDataSetChanged();
				}
			}
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			};
			
			
			
		});
		
	}

	class Myadapter extends BaseAdapter{


		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the record; getView reads datalist directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row inflates the layout and caches its three TextViews in a Holder through
			// setTag; a recycled row gets its Holder back from getTag.
			if(convertView==null){
				holder=new Holder();
				convertView=getLayoutInflater().inflate(R.layout.item_adter_people, null);
				holder.mTbankname=(TextView) convertView.findViewById(R.id.item_adapter_peopledate);
				holder.mTbankcarno=(TextView) convertView.findViewById(R.id.item_adapter_peoplemoney);
				holder.mTcardtype=(TextView) convertView.findViewById(R.id.item_adapter_peoplephne);
				convertView.setTag(holder);
			}else {
				holder=(Holder) convertView.getTag();
			}
			Data_zhcaipeople data=datalist.get(position);
			holder.mTbankname.setText(data.createdate);
			// The amount gets 元 appended, so "100" is shown as "100元".
			holder.mTbankcarno.setText(data.money+"元");
			holder.mTcardtype.setText(data.phone);
			return convertView;
		}
		class Holder {
			TextView mTbankname;

			TextView mTbankcarno;

			TextView mTcardtype;
		}




	}
}
