/*
 * Screen for sending money to another member by phone number. A tap on the confirm button reads
 * the three fields into phone, money and note, then checks in turn that a user is loaded, that a
 * pay password exists, that the phone is valid and not the user's own, and that the amount has at
 * most two decimals. It then opens CheckpaypswActivity for a result. onActivityResult calls
 * paymoney when that screen reports a verified password, and paymoney sends the transfer using the
 * fields stored earlier, so onClick must set them before the result arrives.
 */
package com.example.woke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转零钱页面
 * @ClassName: ZhuanActivity
 */
public class ZhuanActivity extends Activity implements View.OnClickListener {

	/**
	 * Input fields for the payee phone, the amount and the note, in that order.
	 */
	private EditText mEzhuan1;
	private EditText mEzhuan2;
	private EditText mEzhuan3;
	/**
	 * Values captured in onClick and read later by paymoney, after the password screen returns.
	 */
	private String phone;
	private String money;
	private String note;
	
	private MyApp application;
	private Intentnet  net;
	/**
	 * Progress view shown while the transfer request runs.
	 */
	private View mBar;
	
	private AlertDialog alertDialog;//警告提示框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuan);
		application=(MyApp) getApplication();
		intview();
	}
	private void intview() {
		net=new Intentnet();
		findViewById(R.id.zhuan_image_back).setOnClickListener(this);
		mEzhuan1 = (EditText) findViewById(R.id.edit_zhuan1);
		mEzhuan2 = (EditText) findViewById(R.id.edit_zhuan2);
		mEzhuan3 = (EditText) findViewById(R.id.edit_zhuan3);
		findViewById(R.id.text_zhuan_ok).setOnClickListener(this);
		mBar = findViewById(R.id.zhuan_progress_bar);
	}
	/**
	 * Builds and shows a two-button dialog. Confirm opens PswchangeActivity with extra name set to
	 * 0 so a pay password can be set. Both buttons dismiss it through the alertDialog field.
	 */
	private void showPayPswDialog(String info, String message, final int type) {
		alertDialog = new AlertDialog.Builder(this).setTitle(info).setMessage(message)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(
					DialogInterface dialog,
					int which) {
				
					Intent intent=new Intent();
					intent.setClass(ZhuanActivity.this, PswchangeActivity.class);
					intent.putExtra("name",0);
					startActivity(intent);
				
				alertDialog.dismiss();
			}

		})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						alertDialog.dismiss();
					}

				}).create();
		alertDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 700 matches the request code used to launch CheckpaypswActivity. The transfer goes ahead
		// only when that screen returns 600 with paypsw true, so a cancelled or failed check sends
		// nothing.
		if (requestCode == 700 && resultCode == 600 && data.getBooleanExtra("paypsw", false)) {
			paymoney();
		}
	}

	private void paymoney(){
		 //交易
		if(application.getDatas_load()!=null){
			// Runs only with a loaded user; the request carries the user id plus the phone, money
			// and note captured in onClick.
			AsyncHttpClient ahc = new AsyncHttpClient();
			 RequestParams params = new RequestParams();  
			 params.put("g", "api");
			 params.put("m", "order");
			 params.put("a", "transfer");
			 params.put("userid", application.getDatas_load().getId());
			 params.put("money", money);
			 params.put("note", note);
			 params.put("phone", phone);
			 Log.e("params", params.toString());
			 ahc.get("https://service.example:8384/index.php?", params, new JsonHttpResponseHandler(){

				 
				 @Override
				 public void onSuccess( int statusCode, Header[] headers, JSONObject response) {
				 	super.onSuccess(statusCode, headers, response);
				 	Log.e("转账", "成功"+response);
				 	try {
						String flag=response.getString("flag");
						String info=response.getString("info");
						// Success shows the server's info and closes the screen; any other flag
						// shows info and leaves the form open for another try.
						if(flag.equals("success")){
							Toast.makeText(ZhuanActivity.this, info, Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(ZhuanActivity.this, info, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 	
				 }
				 
				 
				 // Both failure overloads, for a text or a JSON error body, show the same network
				 // message.
				 @Override
				 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				 	super.onFailure(statusCode, headers, responseString, throwable);
				 	Toast.makeText(ZhuanActivity.this, "转账失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
				 }
				 @Override
				 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				 	super.onFailure(statusCode, headers, throwable, errorResponse);
				 	Toast.makeText(ZhuanActivity.this, "转账失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
				 }
				 // onStart and onFinish bracket the request, showing and then hiding the progress
				 // view.
				 @Override
				 public void onStart() {
				 	super.onStart();
				 	mBar.setVisibility(View.VISIBLE);
				 }
				 @Override
				 public void onFinish() {
				 	super.onFinish();
				 	mBar.setVisibility(View.GONE);
				 }
			});
		}
	 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuan_image_back:
			finish();
			break;
		case R.id.text_zhuan_ok:
			// The three inputs are stored first so paymoney can read them after the password
			// screen returns.
			phone = "" + mEzhuan1.getText().toString().trim();
			money=""+mEzhuan2.getText().toString().trim();
			note = mEzhuan3.getText().toString().trim();
			
			
			
			String tmoneys=mEzhuan2.getText().toString().trim();
			// Counts the digits after the dot. For 12.345, indexOf is 2 and length is 6, so
			// 6-2-1=3 exceeds 2 and the amount is flagged; 12.34 gives 2 and passes.
			int indexOf = tmoneys.indexOf('.');//是否直接有两位小数
			int length = tmoneys.length();
			boolean moneyOverTwoDecimals=false;
			if(indexOf>-1&&length-indexOf-1>2)//如果输入了小数，并且小数点后超过2位；
			{
			     moneyOverTwoDecimals=true;
			}
			// Checks run in this order: logged-in user, existing pay password, phone present and
			// valid, not the user's own login, amount present, at most two decimals. Most failures
			// show a toast and stop.
			if(application.getDatas_load()!=null){
				if(application.getDatas_load().getPay_pwd()==null||application.getDatas_load().getPay_pwd().equals("")){ 
					Toast.makeText(this, "请设置支付密码", Toast.LENGTH_SHORT).show();
					// Offers to open the pay password settings instead of continuing.
					showPayPswDialog("还未设置支付密码", "前往设置？", 1);
					return;
				}
			}else{
				// Without a loaded user the tap does nothing.
				return;
			}
			
			phone = "" + mEzhuan1.getText().toString().trim();
			if(phone.equals("")||phone==null){
				Toast.makeText(this, "请输入会员手机号！", Toast.LENGTH_SHORT).show();
			}else{
				if(!net.isMobile(phone)){
					Toast.makeText(this, "非法的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				//是否是别人
				if(phone.equals(application.getDatas_load().getUser_login())){
					Toast.makeText(this, "不可以向自己转账", Toast.LENGTH_SHORT).show();
					return;
				}
				if(money.equals("")||money==null){
					Toast.makeText(this, "请输入转账金额!", Toast.LENGTH_SHORT).show();
				}else{
					if(moneyOverTwoDecimals){
						Toast.makeText(this, "金额小数点后最多2位", Toast.LENGTH_SHORT).show();
						return;
					}
					
					//判断是否有密码了，如果有，判断密码是否正确。
					 Intent intent=new Intent(this,CheckpaypswActivity.class);
					 intent.putExtra("paymoney", money);
					 startActivityForResult(intent, 700);
				}
			}
			break;	
		default:
			break;
		}
	}

}
