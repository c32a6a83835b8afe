/*
 * Displays one message passed in by the list screen and tells the server that the message has been
 * read. onCreate reads the Datas_myinfo extra, fills four text views from it and immediately sends
 * a mark-read request for its id. When the activity stops, it sets result code 10 for its caller.
 */
package com.example.woke;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Datas_myinfo;
import com.beltetra.method.Intentnet;
import com.briverel.online.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyinfoinfoActivity extends Activity {

	/**
	 * Server id of the displayed message, taken from the intent in onCreate and used by
	 * sendreadinfo.
	 */
	private String id;
	private TextView mTextView1;
	private TextView mTextView2;
	private TextView mTextView3;
	private TextView mTextView4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myinfoinfo);

		// The caller must supply a Datas_myinfo under the key "data_myinfo".
		Datas_myinfo data = (Datas_myinfo) getIntent().getSerializableExtra("data_myinfo");
		id = data.getId();

		mTextView1 = (TextView) findViewById(R.id.avmyinfoinfo_text1);
		mTextView2 = (TextView) findViewById(R.id.avmyinfoinfo_text2);
		mTextView3 = (TextView) findViewById(R.id.avmyinfoinfo_text3);
		mTextView4 = (TextView) findViewById(R.id.avmyinfoinfo_text4);

		mTextView2.setText(data.getType_info());
		mTextView1.setText(data.getTitle());
		// The add time is shown as a string produced by Intentnet.getStrTime1 rather than as the
		// raw value.
		String strTime1 = Intentnet.getStrTime1(data.getAddtime());
		mTextView3.setText(data.getContent());
		mTextView4.setText(strTime1);

		findViewById(R.id.avmyinfoinfo_image_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendreadinfo();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sets result code 10 each time the activity stops.
		setResult(10);
	}
	private void sendreadinfo() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		// The persistent cookie store sends cookies saved by earlier requests, so this call
		// carries the same session.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "message");
		params.put("a", "markReadOrDel");
		// Sends one message id in the "ids" parameter, with marktype "read" selecting the
		// mark-as-read action.
		params.put("ids", id);
		params.put("marktype", "read");		
		ahc.get("https://api.example:8384/index.php?", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// The comparison's result is not used; only a missing "flag" key reaches the
					// catch and gets logged.
					response.getString("flag").equals("success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A failed request shows a short toast and logs the server's response text.
				Toast.makeText(MyinfoinfoActivity.this, "失败！", Toast.LENGTH_SHORT).show();
				Log.e("response", "失败" + responseString);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after either success or failure, logging completion.
				Log.e("response", "完成");
			}
		});

	}

}
