/*
 * Looks up details for a card number asynchronously and posts the parsed Datas_cardinfo through
 * EventBus on success. Every other outcome shows the same short toast instead: a non-success flag,
 * a JSON error, or either failure callback. The passed TextView is used only for its context. The
 * layout is shown at start and hidden at finish. The method returns the static "f" without waiting
 * for the response.
 */
package com.beltetra.method;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Datas_cardinfo;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Httpgetcardinfo {
	private static  String servifee ="f";
	public static String getcardinfo(String cardno, RelativeLayout mBar, final TextView mTok) {
		AsyncHttpClient ahc=new AsyncHttpClient();
		  RequestParams params =new RequestParams();
	      params.put("g","api");  
	      params.put("m","YeePay");
	      params.put("a","queryCardInfo"); 
	      params.put("cardno",cardno);
	      ahc.get("https://app.backend.example:8384/index.php?",params,new JsonHttpResponseHandler(){ 
	    	@Override
	    	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	    		super.onSuccess(statusCode, headers, response);
	    		try {
	    			String flag = response.getString("flag");
					if(flag.equals("success")){
						String Data2=response.getJSONObject("data").getString("data");
						// data.data holds a JSON object string, which fastjson maps onto
						// Datas_cardinfo.
						Datas_cardinfo result=com.alibaba.fastjson.JSONObject.parseObject(Data2, Datas_cardinfo.class);
						EventBus.getDefault().post(result);
					} else {
						Toast.makeText(mTok.getContext(), "银行卡信息查询失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mTok.getContext(), "银行卡信息查询失败", Toast.LENGTH_SHORT).show();
				}
	    	}
	    	@Override
	    	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	    		super.onFailure(statusCode, headers, responseString, throwable);
	    		Toast.makeText(mTok.getContext(), "银行卡信息查询失败", Toast.LENGTH_SHORT).show();
	    	}

	    	@Override
	    	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	    		super.onFailure(statusCode, headers, throwable, errorResponse);
	    		Toast.makeText(mTok.getContext(), "银行卡信息查询失败", Toast.LENGTH_SHORT).show();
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
