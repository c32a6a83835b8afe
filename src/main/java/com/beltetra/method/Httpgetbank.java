/*
 * Requests a user's bank card list asynchronously and delivers it through EventBus, not through
 * the return value. The return value is the static "f", returned as soon as the request is queued.
 * A success flag posts the parsed list of Datas_bankedcard, and an "unknow" flag posts an empty
 * list. Any other flag, a JSON error or a network failure posts nothing. The given layout is shown
 * when the request starts and hidden when it finishes, whatever the outcome.
 */
package com.beltetra.method;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Datas_bankedcard;

import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Httpgetbank {
	private static  String servifee ="f";
	 
	public static String getbanked(String userid, RelativeLayout mBar) {
		
		AsyncHttpClient ahc=new AsyncHttpClient();
		  RequestParams params =new RequestParams();
	      params.put("g","api");  
	      params.put("m","BankList"); 
	      params.put("a","getBankList"); 
	      params.put("userid",userid);
	    ahc.get("https://app.backend.example:8384/index.php?",params,new JsonHttpResponseHandler(){
	    	@Override
	    	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	    		super.onSuccess(statusCode, headers, response);
				Log.e("**","" + response);
				try {
					String flag = response.getString("flag");
					if(flag.equals("success")){
						// The cards sit in data.data as a JSON array string. A missing key throws
						// JSONException, which is only printed.
						String Data2=response.getJSONObject("data").getString("data");
						ArrayList<Datas_bankedcard> result = (ArrayList<Datas_bankedcard>) JSONArray.parseArray(Data2, Datas_bankedcard.class);

						EventBus.getDefault().post(result);
					}else if(flag.equals("unknow")){
							// The empty list has the same type as the success result, so the
							// list's subscribers still get an event when the server reports no
							// cards.
							ArrayList<Datas_bankedcard> result = (ArrayList<Datas_bankedcard>) JSONArray.parseArray("[]", Datas_bankedcard.class);
							EventBus.getDefault().post(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
	    	@Override
	    	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	    		super.onFailure(statusCode, headers, responseString, throwable);
	    	}
	    	@Override
	    	public void onStart() {
				mBar.setVisibility(View.VISIBLE);
	    		super.onStart();
	    	}
	    	@Override
	    	public void onFinish() {
				mBar.setVisibility(View.GONE);
	    		super.onFinish();
	    	}
	    });

		return servifee;
	}

}
