/*
 * Asks the server to create an order for a user and an amount. When the flag is success, it posts
 * the parsed Datas_chongzhi through EventBus. Any other flag, a JSON error or a network failure
 * posts nothing, so no order event is sent in those cases. The given layout stays visible while
 * the request runs. The static "f" is returned right away, before any response.
 */
package com.beltetra.method;

import android.view.View;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Datas_chongzhi;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Httpgetorderid {
	private static  String servifee ="f";

	public static String getorderid(String id, RelativeLayout mFrame1, float transAmount) {
		AsyncHttpClient ahc=new AsyncHttpClient();
		  RequestParams params =new RequestParams();
	      params.put("g","api");  
	      params.put("m","order");
	      params.put("a","createorder"); 
	      params.put("user_id", id);
	    // The amount is sent as the float passed in. The platform value is fixed, so every order
	    // from this method carries the same platform.
	    params.put("money",transAmount);
	    params.put("platform","nocard" );
	      ahc.get("https://app.backend.example:8384/index.php?",params,new JsonHttpResponseHandler(){ 
	    	@Override
	    	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String flag = response.getString("flag");
					if(flag.equals("success")){
						// The order sits in data.data as a JSON object string. A missing key
						// throws JSONException, which is only printed.
						String Data2=response.getJSONObject("data").getString("data");
						Datas_chongzhi result=com.alibaba.fastjson.JSONObject.parseObject(Data2, Datas_chongzhi.class);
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
	    		mFrame1.setVisibility(View.VISIBLE);
	    		super.onStart();
	    	}
	    	@Override
	    	public void onFinish() {
				mFrame1.setVisibility(View.GONE);
	    		super.onFinish();
	    	}
	    });
		return servifee;		
	}
}
