/*
 * Lets the user pick a settlement card and submit a merchant onboarding request for the payment
 * channel passed in the launching intent. initView finds the widgets, and initActivity attaches
 * this activity as their click listener. initData takes the user's id, name, ID number and phone
 * from the application's Datas_load, and the way, controller and kind from the UnionPayChannel
 * extra. The card row opens MybankblindActivity, and the chosen card number comes back through
 * onActivityResult. The submit button checks for a card, shows the shared loading dialog and calls
 * rzZhongfu. The other three request methods follow the same post, close-dialog and parse pattern.
 */
package com.dalveRex.view.channe.zhongfu;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.MybankblindActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhongfuRzActivity extends BaseActivity implements View.OnClickListener{

	String user_id;
	/**
	 * Read from the channel's way; it is sent as the "way" parameter by every request method.
	 */
	int way_id;
	String controller;
	/**
	 * The other way id: 77 when way_id is anything but 77, and 78 when way_id is 77.
	 */
	int otherWay_id;
	String useName;//姓名（用户姓名或者公司名称）
	String legalPersonID; // 法人身份证-或者是一般身份证
	String merchantPersonPhone;//商户联系电话
	/**
	 * Falls back to 0.01 when the intent has no "money" extra.
	 */
	private float money;//交易金额
	String merchantName;
	String merchantBillName;
	String bankCode;//银行总行联行号
	/**
	 * Null until a card is returned from MybankblindActivity; submission is blocked while it is
	 * null or empty.
	 */
	String pay_card_no;
	Data_bindcarlist listdata;
	UnionPayChannel unionPayChannel;
	int payWay;
	
	ImageView back_zfu_iv;
	RelativeLayout khcard_zfu_rl;
	TextView khk_zfu_tv;
	Button kait_zfu_bt;

    /**
     * Created just before rzZhongfu posts and closed by whichever callback runs; the other request
     * methods close this same field, so they expect it to be set first.
     */
    Dialog dialog;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_zhongfu);
	}
	
	@Override
	public void initActivity() {
		// These fields are assigned in initView, so initView must run before this method or these
		// calls throw NullPointerException.
		back_zfu_iv.setOnClickListener(this);
		khcard_zfu_rl.setOnClickListener(this);
		kait_zfu_bt.setOnClickListener(this);
	}


	@Override
	public void initView() {
		
		back_zfu_iv = (ImageView) myFindViewById(R.id.back_zfu_iv);
		khcard_zfu_rl = (RelativeLayout) myFindViewById(R.id.khcard_zfu_rl);
		khk_zfu_tv = (TextView) myFindViewById(R.id.khk_zfu_tv);
		kait_zfu_bt = (Button) myFindViewById(R.id.kait_zfu_bt);
	}

	@Override
	public void initData() {
		MyApp app = (MyApp) getApplication();
		Intent intent = getIntent();
		
		Datas_load datas_load = app.getDatas_load();
		Log.e("legalPersonName", datas_load.toString());
		user_id = datas_load.getId();
		// Precondition: the launching intent must carry a serializable "UnionPayChannel" extra,
		// because the next lines dereference it.
		unionPayChannel = (UnionPayChannel) intent.getSerializableExtra("UnionPayChannel");
		money = intent.getFloatExtra("money", (float) 0.01);
		Log.e("unionPayChannel", unionPayChannel.toString());

		way_id = unionPayChannel.getWay();
		// Example: way 77 gives otherWay_id 78; way 78, or any other value, gives 77.
		otherWay_id = way_id == 77?78:77;
		controller = unionPayChannel.getController();
		payWay = unionPayChannel.getKind();
		
		// An empty nickname falls back to the company name, so nickname "" and company "A" give
		// useName "A" and merchant names "A的商户". A null nickname would throw here.
		useName = datas_load.getUser_nicename().equals("")?datas_load.getCom_name():datas_load.getUser_nicename();
		
		merchantName = useName+"的商户";
		merchantBillName = useName+"的商户";
		legalPersonID = datas_load.getUser_no();
		merchantPersonPhone = datas_load.getUser_login();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_zfu_iv:
			this.finish();
			break;
		case R.id.khcard_zfu_rl:
			Intent intent = new Intent(ZhongfuRzActivity.this, MybankblindActivity.class);
			intent.putExtra("czhiortxian","rhlz");
			// Request code 4304 is sent, but onActivityResult checks only the result code 4305.
			startActivityForResult(intent, 4304);
			break;
		case R.id.kait_zfu_bt:
			bankCode="111111";//中付入驻不需要联行号
			// The card check runs first, so a missing card is reported even though bankCode was
			// just set.
			if (pay_card_no ==null||pay_card_no.equals("")) {
				Toast.makeText(ZhongfuRzActivity.this, "请选择收款卡", Toast.LENGTH_SHORT).show();
			}else if (bankCode ==null||bankCode.equals("")) {
				Toast.makeText(ZhongfuRzActivity.this, "请填写联行号", Toast.LENGTH_SHORT).show();
				
			}else {
				// The dialog is created only when fastClick() returns false, and it is created
				// before the request so the response callbacks have a dialog to close.
				if (!fastClick()) {
					dialog = Util.createLoadingDialog(this);
					rzZhongfu();
				}
				
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity that sets result code 4305 is handled here, whatever the request
		// code. Its intent must carry a "listdata" extra, or the next lines throw.
		if (resultCode==4305) {
			//选择收款卡
			listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
			pay_card_no = listdata.cardno;
			khk_zfu_tv.setText(pay_card_no);
		}
	}
	//中付入驻
	public void rzZhongfu(){
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("way", way_id);
		params.put("card_no", pay_card_no);
		params.put("subMerName", merchantName);
		params.put("subMerAddr", "某省某市某区示例路1号");
		Log.e(" 中付入驻（本通道）params", "way=" + way_id);
		ahc.post("https://app.paygate.example:8384/index.php?g=api&m=zhongfu&a=createMer", params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String zf_state = new String(responseBody, "utf-8");
					Log.e("中付入驻",zf_state);
					
					try {
						// The dialog is closed before parsing, so a JSONException still leaves it
						// closed. UTF-8 is a charset every Java runtime supports, so the outer
						// catch is not reached in practice.
						Util.closeDialog(dialog);
						JSONObject jsonObject = new JSONObject(zf_state);
						// A response without "flag" or "info" throws JSONException and lands in
						// the catch below.
						if (jsonObject.getString("flag").equals("success")) {
							Toast.makeText(ZhongfuRzActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();

						}else{
							tishi(jsonObject.getString("info"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						Toast.makeText(ZhongfuRzActivity.this, "入驻结果异常，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Util.closeDialog(dialog);
				Toast.makeText(ZhongfuRzActivity.this, "入驻请求失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	//中付入驻修改
	public void changeRzZhongfu(){
			AsyncHttpClient ahc = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", user_id);
			params.put("way", way_id);
			params.put("card_no", pay_card_no);
			Log.e(" 中付入驻账号修改params", params.toString());
			ahc.post("https://app.paygate.example:8384/index.php?g=api&m=zhongfu&a=updateCheckOutAccount", params,new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String zf_state = new String(responseBody, "utf-8");
						Log.e("中付入驻账号修改",zf_state);
						
						try {
							Util.closeDialog(dialog);
							JSONObject jsonObject = new JSONObject(zf_state);
							if (jsonObject.getString("flag").equals("success")) {
								Toast.makeText(ZhongfuRzActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
								
							}else{
								tishi(jsonObject.getString("info"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					Util.closeDialog(dialog);
				}
			});
			
		}
		//中付费率修改
		public void zfFlChange(){
			AsyncHttpClient ahc = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", user_id);
			params.put("way", way_id);
			Log.e(" 中付费率修改params", params.toString());
			ahc.post("https://app.paygate.example:8384/index.php?g=api&m=zhongfu&a=updateMer", params,new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String zf_state = new String(responseBody, "utf-8");
						Log.e("中付费率修改",zf_state);
						
						try {
							Util.closeDialog(dialog);
							JSONObject jsonObject = new JSONObject(zf_state);
							if (jsonObject.getString("flag").equals("success")) {
								finish();
								Toast.makeText(ZhongfuRzActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
								
							}else{
								tishi(jsonObject.getString("info"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					Util.closeDialog(dialog);
				}
			});
			
		}
		//中付支付
		public void zfZf(){
			AsyncHttpClient ahc = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", user_id);
			params.put("way", way_id);
			Log.e(" 中付支付params", params.toString());
			ahc.post("https://app.paygate.example:8384/index.php?g=api&m=zhongfu&a=updateMer", params,new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String zf_state = new String(responseBody, "utf-8");
						Log.e("中付支付",zf_state);
						
						try {
							Util.closeDialog(dialog);
							JSONObject jsonObject = new JSONObject(zf_state);
							if (jsonObject.getString("flag").equals("success")) {
								finish();
								Toast.makeText(ZhongfuRzActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
								
							}else{
								tishi(jsonObject.getString("info"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					Util.closeDialog(dialog);
				}
			});
			
		}
		
		
	
}
