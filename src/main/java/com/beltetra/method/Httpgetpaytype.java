/*
 * Fetches the available payment ways asynchronously and posts the parsed Datas_paytype through
 * EventBus. It takes no user and follows the same pattern as the other request helpers. A progress
 * layout is shown at start and hidden at finish, results arrive as events, and the static "f" is
 * returned before the response arrives.
 */
package com.beltetra.method;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Datas_paytype;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Httpgetpaytype {
	private static  String servifee ="f";
	public static String getbanked(RelativeLayout mBar) {
		
		AsyncHttpClient ahc=new AsyncHttpClient();
		  RequestParams params =new RequestParams();
	      params.put("g","api");
	      params.put("m","pay");
	      params.put("a","getPayWay");
	    ahc.get("https://app.backend.example:8384/index.php?",params,new JsonHttpResponseHandler(){
	    	@Override
	    	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	    		super.onSuccess(statusCode, headers, response);
				// Logs the whole response before the flag is checked.
				Log.e("支付方式","" + response);
				try {
					String flag = response.getString("flag");
					if(flag.equals("success")){
						String Data2=response.getJSONObject("data").getString("data");

						Datas_paytype result=com.alibaba.fastjson.JSONObject.parseObject(Data2, Datas_paytype.class);
						EventBus.getDefault().post(result);
					}else if(flag.equals("unknow")){
						// For an "unknow" flag, an empty string is parsed instead of server data.
						// The result is posted only when it is not null, so this branch never
						// posts null.
						Datas_paytype result=com.alibaba.fastjson.JSONObject.parseObject("", Datas_paytype.class);
						if (result != null) {
							EventBus.getDefault().post(result);
						}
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
