package com.example.woke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.Httploaddata;
import com.beltetra.method.MyApp;
import com.dalveRex.view.Mywalletnocard_Pass;
import com.dalveRex.view.WxPassActivity;
import com.dalveRex.view.ZfbPassActivity;
import com.dalveRex.view.turui.MyRealNameActivity;
import com.briverel.online.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReciverFActivity extends Activity implements View.OnClickListener, Handler.Callback {
	private Intent intent = new Intent();
	private TextView mT1, mT2,mT3,mT4,mT5,mT6,mT7,mT8,mT9,mT0,mText;
	private TextView mT11;
	private ImageView mT12;//图标
	private ImageView mImag1,mImag2,mImag3,mImag4;
	private Handler mHandler;
	private TextView   mEditText;
	private GridView mGridView;
	private TextView mTnocard;
	private String shuchu = "", shanchu = "";
	private int threetyse=0;

	private AlertDialog alertDialog;

	private float money;
	private RelativeLayout mBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zcai);

		intview();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void intview() {
		application = (MyApp) getApplication();
		Httploaddata.uploadFile(application);

		mHandler = new Handler(this);
		mText=(TextView) findViewById(R.id.avreciver_edit_money1);
		mBar=(RelativeLayout) findViewById(R.id.avzcaif_frame);
		 mT1=(TextView) findViewById(R.id.avzcai_text_1);
		 mT2=(TextView) findViewById(R.id.avzcai_text_2);
		 mT3=(TextView) findViewById(R.id.avzcai_text_3);
		 mT4=(TextView) findViewById(R.id.avzcai_text_4);
		 mT5=(TextView) findViewById(R.id.avzcai_text_5);
		 mT6=(TextView) findViewById(R.id.avzcai_text_6);
		 mT7=(TextView) findViewById(R.id.avzcai_text_7);
		 mT8=(TextView) findViewById(R.id.avzcai_text_8);
		 mT9=(TextView) findViewById(R.id.avzcai_text_9);
		 mT0=(TextView) findViewById(R.id.avzcai_text_0);
		 mT11=(TextView) findViewById(R.id.avzcai_text_11);
		mT12 = (ImageView) findViewById(R.id.avzcai_text_12);
		mImag1=(ImageView) findViewById(R.id.avzcai_image_1);
		mImag2=(ImageView) findViewById(R.id.avzcai_image_2);
		mImag3=(ImageView) findViewById(R.id.avzcai_image_3);
		mImag4=(ImageView) findViewById(R.id.avzcai_image_4);
		mImag1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(application.getDatas_load()!=null){
					threetyse=3;
					String  money3=mText.getText().toString().trim();
					if(application.getDatas_load().getUser_no_status()!=null&&application.getDatas_load().getUser_no_status().equals("1")){
						Toast.makeText(ReciverFActivity.this,"还未进行实名认证",Toast.LENGTH_SHORT).show();
						showAlertDialog("还未实名认证","前往认证？",2);
					}else
					if(application.getDatas_load().getUser_no_status()!=null&&application.getDatas_load().getUser_no_status().equals("2")){
						Toast.makeText(ReciverFActivity.this,"实名认证审核中，无操作权限",Toast.LENGTH_SHORT).show();
					}else if(!TextUtils.isEmpty(money3)){
						money=Float.parseFloat(money3);
						getpayid("briverel");
					}else{
						Toast.makeText(ReciverFActivity.this,"金额不能为空",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		mImag2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(application.getDatas_load()!=null){
					threetyse=1;
					String  money2=mText.getText().toString().trim();
				if(application.getDatas_load().getUser_no_status()!=null&&application.getDatas_load().getUser_no_status().equals("1")){
					Toast.makeText(ReciverFActivity.this,"还未进行实名认证",Toast.LENGTH_SHORT).show();
					showAlertDialog("还未实名认证","前往认证？",2);
				}else
				if(application.getDatas_load().getUser_no_status()!=null&&application.getDatas_load().getUser_no_status().equals("2")){
					Toast.makeText(ReciverFActivity.this,"实名认证审核中，无操作权限",Toast.LENGTH_SHORT).show();
				}else if(!TextUtils.isEmpty(money2)){
					 money=Float.parseFloat(money2);
					 intent.setClass(ReciverFActivity.this, ZfbPassActivity.class);
					intent.putExtra("money", money);
					startActivity(intent);
				}else{
					Toast.makeText(ReciverFActivity.this,"金额不能为空",Toast.LENGTH_SHORT).show();
				}
				}
			}


		});

		mImag3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("微信", "1");
				if(application.getDatas_load()!=null){
					threetyse=1;
					String  money2=mText.getText().toString().trim();
					if(application.getDatas_load().getUser_no_status()!=null&&application.getDatas_load().getUser_no_status().equals("1")){
						Toast.makeText(ReciverFActivity.this,"还未进行实名认证",Toast.LENGTH_SHORT).show();
						showAlertDialog("还未实名认证","前往认证？",2);
					}else
					if(application.getDatas_load().getUser_no_status()!=null&&application.getDatas_load().getUser_no_status().equals("2")){
						Toast.makeText(ReciverFActivity.this,"实名认证审核中，无操作权限",Toast.LENGTH_SHORT).show();
					}else if(!TextUtils.isEmpty(money2)){
						 money=Float.parseFloat(money2);


						intent.setClass(ReciverFActivity.this, WxPassActivity.class);

						intent.putExtra("money", money);

					startActivity(intent);
						Log.e("微信", "4");
					}else{
				Toast.makeText(ReciverFActivity.this,"金额不能为空",Toast.LENGTH_SHORT).show();
				}
				}
			}
		});
		mImag4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(application.getDatas_load()!=null){

					threetyse=2;

				String  money2=mText.getText().toString().trim();

					if(application.getDatas_load().getUser_no_status()!=null&&application.getDatas_load().getUser_no_status().equals("1")){
						Toast.makeText(ReciverFActivity.this,"还未进行实名认证",Toast.LENGTH_SHORT).show();
						showAlertDialog("还未实名认证","前往认证？",2);
					}else
				if(!TextUtils.isEmpty(money2)){
					money=Float.parseFloat(money2);
					getpayid("nocard");
				}else{
					Toast.makeText(ReciverFActivity.this,"金额不能为空",Toast.LENGTH_SHORT).show();
				}
				}
			}
		});
		mT1.setOnClickListener(this);
		mT2.setOnClickListener(this);
		mT3.setOnClickListener(this);
		mT4.setOnClickListener(this);
		mT5.setOnClickListener(this);
		mT6.setOnClickListener(this);
		mT7.setOnClickListener(this);
		mT8.setOnClickListener(this);
		mT9.setOnClickListener(this);
		mT0.setOnClickListener(this);
		mT11.setOnClickListener(this);
		mT12.setOnClickListener(this);
		findViewById(R.id.avreciverf_image_back).setOnClickListener(this);

	}
	private void showAlertDialog(String info, String message, final int type) {

		alertDialog = new AlertDialog.Builder(this).setTitle(info)
				.setMessage(message).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (type == 1) {
									intent.setClass(ReciverFActivity.this,
											LoadActivity.class);
									startActivity(intent);
								} else if (type == 2) {
									intent.setClass(ReciverFActivity.this,
											MyRealNameActivity.class);
									startActivity(intent);
								}
								alertDialog.dismiss();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}
	private void getpayid(String platform) {
		if(application.getDatas_load()!=null) {

			AsyncHttpClient ahc = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "order");
			params.put("a", "createorder");
			params.put("user_id", application.getDatas_load().getId());
			params.put("money", money + "");
			params.put("platform", platform);
			Log.e("test","id is "+application.getDatas_load().getId()+"         p;atform--"+platform);
			ahc.get("https://app.orders.example:8384/index.php?", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("icn_wailaunch_oem", "response" + response);
					try {
						String flag = response.getString("flag");
						if (flag.equals("success")) {
							JSONObject json = response.getJSONObject("data").getJSONObject("data");
							String order_id = json.getString("order_id");
							String playform = json.getString("platform");
							if(threetyse==0){
								intent.setClass(ReciverFActivity.this,AlipapapayActivity.class);

								intent.putExtra("money",money);
								intent.putExtra("order_id", order_id);
								intent.putExtra("threetyse",threetyse);
								startActivity(intent);
							}else if(threetyse==1){
								intent.setClass(ReciverFActivity.this,AlipapapayActivity.class);

								intent.putExtra("money",money);
								intent.putExtra("order_id", order_id);
								intent.putExtra("threetyse",threetyse);
								startActivity(intent);
							}else if (threetyse==2){
								intent.setClass(ReciverFActivity.this, Mywalletnocard_Pass.class);
								intent.putExtra("money",money);
								Log.e("reciverF",""+money);
								intent.putExtra("order_id", order_id);
								intent.putExtra("playform", playform);
								startActivity(intent);
							}else {
								intent.setClass(ReciverFActivity.this,AlipapapayActivity.class);

								intent.putExtra("money",money);
								intent.putExtra("order_id", order_id);
								intent.putExtra("threetyse",threetyse);
								startActivity(intent);
							}

						} else if (flag.equals("unknow")) {

							String inf = response.getString("info");
							Toast.makeText(ReciverFActivity.this, inf, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Toast.makeText(ReciverFActivity.this, "数据失败！", Toast.LENGTH_SHORT).show();
					Log.e("借给他是吧dd", "失败" + responseString);
				}

				@Override
				public void onStart() {
					super.onStart();
					mBar.setVisibility(View.VISIBLE);
					mImag1.setClickable(false);
					mImag2.setClickable(false);
					mImag3.setClickable(false);
					mImag4.setClickable(false);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					mBar.setVisibility(View.GONE);
					mImag1.setClickable(true);
					mImag2.setClickable(true);
					mImag3.setClickable(true);
					mImag4.setClickable(true);
				}
			});
		}
	}
	private String inputMoney="";
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what ==257){
			if(inputMoney.equals("")){
				mImag1.setImageDrawable(getResources().getDrawable( R.mipmap.jianp_oem));
				mImag2.setImageDrawable(getResources().getDrawable( R.drawable.avzcai_llkl2));
				mImag3.setImageDrawable(getResources().getDrawable( R.drawable.avzcai_llkl3));
				mImag4.setImageDrawable(getResources().getDrawable( R.drawable.avzcai_llkl4));
			}else{

				mImag1.setImageDrawable(getResources().getDrawable( R.mipmap.jianp_check_oem));
				mImag2.setImageDrawable(getResources().getDrawable( R.drawable.avzcai_1));
				mImag3.setImageDrawable(getResources().getDrawable( R.drawable.avzcai_2));
				mImag4.setImageDrawable(getResources().getDrawable( R.drawable.avzcai_3));


			}

		}
		return false;
	}

	@Override
	public void onClick(View v) {

		Message msg = mHandler.obtainMessage();

		switch (v.getId()) {

		case R.id.avreciverf_image_back:
			finish();
			break;
			//输入
		case R.id.avzcai_text_1:

			String t1=mT1.getText().toString();

				inputMoney=inputMoney+t1;
			mText.setText(inputMoney);
			msg.what=257;
			mHandler.sendMessage(msg);
			break;
		case R.id.avzcai_text_2:

			String t2=mT2.getText().toString();
			inputMoney=inputMoney+t2;

			mText.setText(inputMoney);
			msg.what=257;
			mHandler.sendMessage(msg);
			break;
		case R.id.avzcai_text_3:
			String t3=mT3.getText().toString();
			inputMoney=inputMoney+t3;
			mText.setText(inputMoney);
			msg.what=257;
			mHandler.sendMessage(msg);
			break;
			case R.id.avzcai_text_4:
			String t4=mT4.getText().toString();
				inputMoney=inputMoney+t4;
			mText.setText(inputMoney);
			msg.what=257;
			mHandler.sendMessage(msg);
			break;

			case R.id.avzcai_text_5:
			String t5=mT5.getText().toString();
				inputMoney=inputMoney+t5;
			mText.setText(inputMoney);
			msg.what=257;
			mHandler.sendMessage(msg);
			break;
			case R.id.avzcai_text_6:
			String t6=mT6.getText().toString();
				inputMoney=inputMoney+t6;
			mText.setText(inputMoney);
			msg.what=257;
			mHandler.sendMessage(msg);
			break;
			case R.id.avzcai_text_7:
			String t7=mT7.getText().toString();
				inputMoney=inputMoney+t7;
			mText.setText(inputMoney);
			msg.what=257;
			mHandler.sendMessage(msg);
			break;
			case R.id.avzcai_text_8:
			String t8=mT8.getText().toString();
				inputMoney=inputMoney+t8;
			mText.setText(inputMoney);
			msg.what=257;
			mHandler.sendMessage(msg);
			break;
			case R.id.avzcai_text_9:
			String t9=mT9.getText().toString();
				inputMoney=inputMoney+t9;
			mText.setText(inputMoney);
			msg.what=257;
			mHandler.sendMessage(msg);
			break;
			case R.id.avzcai_text_0:
			String t0=mT0.getText().toString();
			if(inputMoney.equals("")){
				inputMoney="0.";

			}else{
				inputMoney=inputMoney+t0;
			}
			mText.setText(inputMoney);
			msg.what=257;
			mHandler.sendMessage(msg);
			break;
			case R.id.avzcai_text_11:
			String t11=mT11.getText().toString();
			if(inputMoney.equals("")){
				inputMoney="0.";

			}else if(inputMoney.indexOf(".")<=-1){
				inputMoney=inputMoney+t11;
			}
			mText.setText(inputMoney);
			msg.what=257;
			mHandler.sendMessage(msg);
			break;
			case R.id.avzcai_text_12:

			if(!inputMoney.equals("")){

				if(inputMoney.equals("0.")){
					inputMoney="";
				}else{
					inputMoney=inputMoney.substring(0, inputMoney.length()-1);
				}
			}
			mText.setText(inputMoney);
			msg.what=257;
			mHandler.sendMessage(msg);
			break;

		default:
			break;
		}
	}

	class Myadter extends BaseAdapter {


		@Override
		public int getCount() {
			return 12;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout=getLayoutInflater().inflate(R.layout.item_gridview_number, null);
			TextView mTextView=(TextView) layout.findViewById(R.id.item_itme_nuber);
			if(position<9){
				mTextView.setText(""+(position+1));
			}else if(position==9){
				mTextView.setText(".");
			}else if(position==10){
				mTextView.setText("0");
			}else if(position==11){
				mTextView.setText("-");

			}

			return layout;
		}

	}
	private  MyApp application;
}
