/*
 * Fetches merchant data on start and stores it in the application object, without showing any
 * layout. loadphone sends a getMerchant request with a fixed userId over a client backed by a
 * persistent cookie store. On a success flag it parses the data into Datas_load, hands it to MyApp
 * through setMerchantsType, and writes a load marker to the loaduser preferences.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class shop extends Activity {

	 /**
	  * Private preferences file named loaduser; data is read from it and the load marker is
	  * written to it.
	  */
	 private SharedPreferences sharep;
	 private MyApp application;
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			sharep=this.getSharedPreferences("loaduser",Context.MODE_PRIVATE);
			application=(MyApp)getApplication();
			loadphone();
			
		}
		/**
		 * Reads the cookies held by a new PersistentCookieStore, which loads what earlier requests
		 * saved for this app.
		 */
		private List<Cookie> getCookieText() {
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			return myCookieStore.getCookies();
		}
		@SuppressWarnings("deprecation")
		private void loadphone() {
			AsyncHttpClient ahc = new AsyncHttpClient();
			// Cookies set by the server are saved across launches through this store.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			ahc.setCookieStore(myCookieStore);
			 RequestParams params = new RequestParams();  
			 params.put("g", "api");
			 params.put("m", "Scancode");
			 params.put("a", "getMerchant");
			 params.put("userId", "1391");
			 ahc.get("https://service.example:8384/index.php?", params, new JsonHttpResponseHandler(){

			
				@Override
				public void onSuccess( int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("登录dd数据", ""+response);
					getCookieText();
					try {
						String flag=response.getString("flag");
						response.getString("info");
						
						if(flag.equals("success")){
							String jsonObject=response.getString("data");
							// A data string already saved in the preferences wins; the server's
							// data is used only when no such key exists.
							String sh = sharep.getString("data", jsonObject);
							System.err.println("sh"+sh);
							// Parsed with fastjson into Datas_load before being handed to MyApp.
							Datas_load data = JSONArray.parseObject(sh, Datas_load.class);
							application.setMerchantsType(data);
							SharedPreferences.Editor edit = sharep.edit();
							System.out.println(edit);
							edit.putString("load", "load");
							// commit writes synchronously and returns whether the write succeeded.
							edit.commit();
							
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				
				@Override
				public void onStart() {
					super.onStart();
					
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					// Only the text-body failure overload is overridden here, and it is shown to
					// the user as a login failure.
					Toast.makeText(shop.this, "登录失败！服务器未响应", Toast.LENGTH_SHORT).show();
					Log.e("response", "失败"+responseString);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					Log.e("d", "d");
				}
			});
			
		}
}
