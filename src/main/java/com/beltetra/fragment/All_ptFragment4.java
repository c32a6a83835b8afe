/*
 * Shows a list of records fetched for the logged-in user, in a fragment that keeps its inflated
 * view between uses. On first creation it inflates the layout and wires the row click handler. If
 * the application holds login data, it then sends one GET request carrying the user id. The JSON
 * reply is parsed into Data_zcaiall objects, filtered by status, appended to datalist1 and bound
 * to the list through Myzcaiadter, with a progress overlay shown while the request runs. Tapping a
 * row opens CreditinfoActivity with that row's id and user_id.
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

public class All_ptFragment4  extends Fragment implements AdapterView.OnItemClickListener {
	private View layout;
	private LayoutInflater minflater;
	private ListView mListView;
	private RelativeLayout mRelativ;
	private MyApp myapp;
	/**
	 * Stays empty when the application has no login data, and in that case no request is sent.
	 */
	private String getuserid="";//获取用户id
	/**
	 * Shared by the success callback, the adapter and onItemClick, so a list position is also an
	 * index into this list.
	 */
	private ArrayList<Data_zcaiall> datalist1 = new ArrayList<Data_zcaiall>();//网站存放数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated once and kept when the view is recreated. Later calls detach it
		// from its old parent first, because a View can have only one parent and adding it again
		// would throw.
		if(layout==null){
        	minflater=inflater;
        	myapp=(MyApp)getActivity().getApplication();
        	layout= minflater.inflate(R.layout.item_singel_listview, null);
        	intview();
        }else{
            ViewGroup parent = (ViewGroup) layout.getParent();  
            if (parent != null) {  
                parent.removeView(layout);  
            }
        }
	
		return layout;
	}

	/**
	 * Must run after layout is inflated and myapp is set, because it looks up views in layout and
	 * reads the login data.
	 */
	private void intview() {
		mListView=(ListView) layout.findViewById(R.id.listview_singel);
		mListView.setOnItemClickListener(this);
		mRelativ=(RelativeLayout) layout.findViewById(R.id.fmmyloan_frame);
		//获取用户信息
    	if(myapp.getDatas_load()!=null){
    	getuserid=myapp.getDatas_load().getId();
    	getmyloandata1();}
	}

	private void getmyloandata1() {
        AsyncHttpClient ahc = new AsyncHttpClient();  
        // The cookie store is built from the activity context, so getActivity() must be non-null
        // when this runs.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());  
        ahc.setCookieStore(myCookieStore);  
        RequestParams params = new RequestParams();  
        params.put("g", "api");
        params.put("m", "quota");
        params.put("a", "getPlatform");
        params.put("user_id",getuserid);
        ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler(){  
            @Override
            public void onStart() {
            	super.onStart();
            	// The overlay is shown here and hidden in onFinish, which the handler calls after
            	// both success and failure.
            	mRelativ.setVisibility(View.VISIBLE);
        	}
            @Override  
            public void onSuccess(int statusCode, Header[] headers,  
                    JSONObject response) {  
                super.onSuccess(statusCode, headers, response);  
                Log.e("tijiao***", "**"+response);  
                try {
					// Rows are read only when flag equals "success". getString throws
					// JSONException when a key is missing, which stops the loop but keeps the
					// items already added.
					String flag=response.getString("flag");//返回数据
					if(flag.equals("success")){
						JSONObject object1=response.getJSONObject("data");//获取data对象
						// The records sit in a "data" array nested inside the top-level "data"
						// object.
						JSONArray arra=object1.getJSONArray("data");//获取数组
						for(int i=0;i<arra.length();i++)
				        {
							JSONObject data=arra.getJSONObject(i);
							String id=data.getString("id");
							String user_id=data.getString("user_id");
							String type=data.getString("type");
							String interest=data.getString("interest");
							String quota_money=data.getString("quota_money");
							String quota_use=data.getString("quota_use");
							String services_fee=data.getString("services_fee");
							String repay_date=data.getString("repay_date");
							String creat_date=data.getString("creat_date");
							String status=data.getString("status");
							String mark=data.getString("mark");
							String exp_date=data.getString("exp_date");
							String quota_type=data.getString("quota_type");
							String friend=data.getString("friend");
							String quota_pic=data.getString("quota_pic");
							String quota_pic1=data.getString("quota_pic1");
							String quota_pic2=data.getString("quota_pic2");
							String flag1=data.getString("flag");
							String puslish=data.getString("publish");
							// Only records whose status string is "4" are kept. For example, three
							// rows with statuses "4", "2" and "4" add two items.
							if(status.equals("4")){
								Data_zcaiall item=new Data_zcaiall(id, user_id, type, interest, quota_money, quota_use,
										services_fee, repay_date, creat_date, status,
										mark,exp_date,quota_type,friend,quota_pic,quota_pic1,quota_pic2,flag1,puslish);
								datalist1.add(item);
							}
				        }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // The adapter is attached only when at least one item passed the filter, so an
                // empty result leaves the list without an adapter.
                if(datalist1.size()>0){
                	setcenter1();
                }
            }  
            @Override  
            public void onFailure(int statusCode, Header[] headers,  
                    String responseString, Throwable throwable) {  
                super.onFailure(statusCode, headers, responseString, throwable);  
                // The fragment may be detached by the time the reply arrives, so the toast is
                // skipped when there is no activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "数据获取失败！",  
                            Toast.LENGTH_SHORT).show();  
                }
                Log.e("response", "失败"+responseString);  
            } 
            @Override
        	public void onFinish() {
            	super.onFinish();
            	mRelativ.setVisibility(View.GONE);
        	}
        }); 
    }
	//获取点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		  Intent intent=new Intent(getActivity(), CreditinfoActivity.class);  
	      // position indexes datalist1 directly, which holds because the adapter is built over
	      // this same list.
	      intent.putExtra("id", datalist1.get(position).id);
	      intent.putExtra("user_id", datalist1.get(position).user_id); 
	      startActivity(intent);  
	}
	private Myzcaiadter adapter;
	  //适配器
	private void setcenter1() {
	  // A new adapter is built over the shared list each time, using the inflater saved in
	  // onCreateView.
	  adapter=new Myzcaiadter(minflater, datalist1);
	  mListView.setAdapter(adapter);
   } 
}
