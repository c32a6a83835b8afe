package com.example.woke1;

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
import com.beltetra.data.Datas_dingqi;
import com.briverel.online.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定期理财项目详情
 */
public class ZhcaidinginfoActivity extends Activity {

	private View mProgress;
	private TextView mTname, mTtitle, mTinterest, mTdate, mTmoney, mTminmoney, mTexpmoney, mTqixi, mTjiexi;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhcaidinginfo);
		id = getIntent().getStringExtra("id");
		intview();
	}

	private void intview() {
		findViewById(R.id.avzhcaidinginfo_image_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mProgress = findViewById(R.id.avzhcaidinginfo_progress);
		mTname = (TextView) findViewById(R.id.avzhcaidinginfo_text_name);
		mTtitle = (TextView) findViewById(R.id.avzhcaidinginfo_text_title);
		mTinterest = (TextView) findViewById(R.id.avzhcaidinginfo_text_interest);
		mTdate = (TextView) findViewById(R.id.avzhcaidinginfo_text_date);
		mTmoney = (TextView) findViewById(R.id.avzhcaidinginfo_text_money);
		mTminmoney = (TextView) findViewById(R.id.avzhcaidinginfo_text_minmoney);
		mTexpmoney = (TextView) findViewById(R.id.avzhcaidinginfo_text_expmoney);
		mTqixi = (TextView) findViewById(R.id.avzhcaidinginfo_text_qixi);
		mTjiexi = (TextView) findViewById(R.id.avzhcaidinginfo_text_jiexi);
		getdatainfo();
	}

	//获取定期产品信息
	private void getdatainfo() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "financial");
		params.put("a", "dingqiDetail");
		params.put("finanid", id);
		ahc.get("https://app.finance.example:8384/index.php?", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				mProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mProgress.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("定期详情", "" + response);
				try {
					if (response.getString("flag").equals("success")) {
						String data = response.getJSONObject("data").getString("data");
						Datas_dingqi datas = com.alibaba.fastjson.JSONObject.parseObject(data, Datas_dingqi.class);
						mTname.setText(datas.getProduct_name());
						mTtitle.setText(datas.getProduct_title());
						mTinterest.setText(datas.getInterest() + "%");
						mTdate.setText(datas.getDate() + "天");
						mTmoney.setText(datas.getMoney() + "元");
						mTminmoney.setText(datas.getMin_money() + "元");
						mTexpmoney.setText(datas.getExp_money() + "元");
						mTqixi.setText(datas.getQixi());
						mTjiexi.setText(datas.getJiexi());
					} else {
						Toast.makeText(ZhcaidinginfoActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(ZhcaidinginfoActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
