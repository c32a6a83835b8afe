/*
 * Runs a checkout screen that pays for one order with a bank card, without the physical card
 * present. The card, order id and amount come from the "cardlist" Intent extra. The card holder's
 * details are pre-filled and can be edited, or replaced by another saved card chosen from a bottom
 * popup list. Several request builders send to one server endpoint: three fetch an SMS
 * verification code and three confirm a payment. They differ in parameter names, in how they code
 * the card type and in the order of the expiry parts. A code request that succeeds starts a
 * 60-second countdown; runnableRef drives it and mHandler updates the resend button on each tick.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Mybanklistbadter;
import com.beltetra.data.Datas_bankedcard;
import com.beltetra.data.Datas_moprepay;
import com.beltetra.data.Datas_nocardback;
import com.beltetra.data.Datas_yeeprepay;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back icon, the more-cards row, the send-code text, the
 * agreement link and the pay button; onClick tells them apart by view id.
 */
public class NocardpayActivity extends Activity implements View.OnClickListener {

	private TextView mTcarcode,mTcartype,mTcarthree,mTmoney,mTok,mTcode;
	private EditText mEcode,mEname,mEphone,mEsfz,mEthree,mEdayear,mEdayday;
	private Intent intent;
	/**
	 * True when the selected card is a credit card; it is set in textsettext. It decides whether
	 * the CVV and expiry fields are shown and required, and which card-type code each request
	 * sends.
	 */
	private boolean istype1=false;
	private LinearLayout mLinearLayout;
//	要请求的数据------------------
	private String cardType ="";
	private String orderId ="";
	private float transAmount = 0.0f;
	private String cardByNo = "";
	private String expireMonth ="";
	private String expireYear ="";
	private String cvv ="";  
	private String cardByName ="";
	private String cerNumber ="";
	private String mobile ="";
	private String userid ="";
	private String ip ="";
// 要请求的数据-----------------------------
	private RelativeLayout mBar,mMore;
	/**
	 * Mutable card record shared by the screen and the popup; choosing another card writes into
	 * this object and does not replace it.
	 */
	private Datas_nocardback cardinfo;
	/**
	 * Saved cards listed in the popup; onItemClick uses the clicked row position as an index into
	 * this list.
	 */
	private ArrayList<Datas_bankedcard> datalsit;
	private MyApp application;
	private String ralriFenOrderId;
	private CheckBox mBox;
	private LayoutInflater inflater;
	/**
	 * Seconds left on the resend countdown. It counts down from 60 to 0, and handler message 911
	 * sets it back to 60.
	 */
	private int jtime=60;
	private String mWay;
	private String refMsg;
	private String transDate,transTime ;
	/**
	 * Order reference returned by the prePay code request and sent back as ralriFenOrderId when
	 * that gateway confirms payment, so the code request must succeed first.
	 */
	private String kspayorderid2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nocardpay);
		intent=getIntent();
		intview();
	}

	/**
	 * Reads the extras, binds every view and listener, then fills the form from cardinfo. The
	 * "cardlist" extra must be present, because the very next call reads from it.
	 */
	private void intview() {
			cardinfo=(Datas_nocardback) intent.getSerializableExtra("cardlist");
			cardinfo.getCardno();
			datalsit=(ArrayList<Datas_bankedcard>) intent.getSerializableExtra("datalist");
			mWay=intent.getStringExtra("way");
			
			// The inflater is kept so that the popup adapter can build its rows later.
			inflater=getLayoutInflater();
			application=(MyApp) getApplication();
			// Terminal IP, sent as userip by the yeePay code request and as ip by the m=pay
			// confirm request.
			ip=Intentnet.getPsdnIp();
			Log.e("IP地址", "ip:"+ip);
			
			mTcarcode=(TextView) findViewById(R.id.avnocarpay_text_cardcode);
			mTcartype=(TextView) findViewById(R.id.avnocarpay_text_cardtype);
			mTcarthree=(TextView) findViewById(R.id.avnocarpay_text_lasttrhee);
			findViewById(R.id.avnocard_image_back).setOnClickListener(this);
			mLinearLayout=(LinearLayout) findViewById(R.id.avnocar_when_xyk);
			
			mMore=(RelativeLayout)findViewById(R.id.avnocard_pay_morebinkcrad);
			mMore.setOnClickListener(this);
			
			mTmoney=(TextView)findViewById(R.id.avnocard_pay_money);
			mTok=(TextView)findViewById(R.id.avnocard_text_okpay);
			mTok.setOnClickListener(this);		
			mBar=(RelativeLayout)findViewById(R.id.avnocarpay_frame_1);
			mTcode=(TextView) findViewById(R.id.avnocarpay_text_code);
			mTcode.setOnClickListener(this);
			mEname=(EditText)findViewById(R.id.avnocarpay_edit_name);
			mEcode=(EditText)findViewById(R.id.avnocarpay_edit_code);
			mEdayear=(EditText)findViewById(R.id.avnocarpay_edit_year);
			mEdayday=(EditText)findViewById(R.id.avnocarpay_edit_day);
			mEphone=(EditText)findViewById(R.id.avnocarpay_edit_phone);
			mEsfz=(EditText)findViewById(R.id.avnocarpay_edit_sfz);
			mEthree=(EditText)findViewById(R.id.avnocarpay_edit_three);
			findViewById(R.id.avnocarpay_xieyi).setOnClickListener(this);
			mBox=(CheckBox) findViewById(R.id.avnocarpay_checkbox);
			// Only the agreement checkbox changes whether the pay button is clickable; checking it
			// enables the button with the red background and unchecking it disables it with the
			// gray one.
			mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
						mTok.setClickable(true);
					}else{
						mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
						mTok.setClickable(false);
					}
				}
			});
			textsettext();
			mEcode.addTextChangedListener(watcher);
	}
	
	/**
	 * Copies cardinfo into the labels, the fields and the request values, and runs again each time
	 * a card is picked from the popup.
	 */
	private void textsettext(){
		mTmoney.setText("￥"+cardinfo.getMoney());
		// cardinfo's id and money are not set by onItemClick, so after a card switch orderId and
		// transAmount still hold the values of the original order.
		orderId=cardinfo.getId();
		transAmount = cardinfo.getMoney();
		mTcarcode.setText(cardinfo.getBank());
		// Shows the last four digits, so a card number "6222000012341234" gives "1234"; the card
		// number must have at least four characters.
		mTcarthree.setText("尾号"+cardinfo.getCardno().subSequence(cardinfo.getCardno().length()-4, cardinfo.getCardno().length()));
		// Only the card type "1" counts as debit and hides the credit-card block; every other
		// value counts as credit. getCardtype must not return null here.
		if(cardinfo.getCardtype().equals("1")){
			mTcartype.setText("储蓄卡");
			mLinearLayout.setVisibility(View.GONE);
			istype1=false;
		}else{
			mLinearLayout.setVisibility(View.VISIBLE);
			mTcartype.setText("信用卡");
			istype1=true;
		}
		mEname.setText(cardinfo.getName());
		mEsfz.setText(cardinfo.getSfz());
		mEphone.setText(cardinfo.getPhone());
		
		mEthree.setText(cardinfo.getCvv());
		// A stored validity value is split after its first two characters: "1225" puts "12" into
		// mEdayear and "25" into mEdayday.
		if(cardinfo.getValidthru()!=null&&!cardinfo.getValidthru().equals("")){
			mEdayear.setText(cardinfo.getValidthru().substring(0, 2));
			mEdayday.setText(cardinfo.getValidthru().substring(2, cardinfo.getValidthru().length()));
		}
		cardType=cardinfo.getCardtype();
		cardByNo =cardinfo.getCardno();
		mobile=cardinfo.getPhone();
	}
	
	/**
	 * Only recolors the pay button by whether an SMS code has been typed; it does not change
	 * whether the button can be clicked.
	 */
	private TextWatcher watcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {	
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The "" prefix and trim make a code of spaces count as empty, which turns the button
			// gray.
			String ecode=""+mEcode.getText().toString().trim();
			if(ecode.equals("")){
				mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
			}else{
				mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
			}
		}
	} ;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avnocard_image_back:
			finish();
			break;
			
		case R.id.avnocard_pay_morebinkcrad:
			// The card popup opens only when at least one saved card exists; otherwise the tap
			// does nothing.
			if(datalsit!=null&&datalsit.size()>0){
				new PopupWindows(this);
			}
			break;
			
		case R.id.avnocarpay_text_code://获取验证码
			// Pulls the current field values into the request fields so that any later request
			// sends what the user edited, not the pre-filled values.
			cardByName=mEname.getText().toString().trim();
			cerNumber=mEsfz.getText().toString().trim();
			mobile=mEphone.getText().toString().trim();
			cvv=""+mEthree.getText().toString().trim();
			expireMonth=""+mEdayear.getText().toString().trim();
			expireYear=""+mEdayday.getText().toString().trim();
			// Checks run in order and show a toast for the first missing value only: name, ID
			// number, phone, then the three credit-only fields.
			if(cardByName==null||cardByName.equals("")){
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			}else if(cerNumber==null||cerNumber.equals("")){
				Toast.makeText(this, "请输入身份证", Toast.LENGTH_SHORT).show();				
			}else if(mobile==null||mobile.equals("")){
				Toast.makeText(this, "请输入预留手机号", Toast.LENGTH_SHORT).show();	
			}else if(istype1&&cvv.equals("")){
				Toast.makeText(this, "请输入信用卡背后3位数", Toast.LENGTH_SHORT).show();	
			}else if(istype1&&expireMonth.equals("")){
				Toast.makeText(this, "请输入信用卡有效期月", Toast.LENGTH_SHORT).show();	
			}else if(istype1&&expireYear.equals("")){
				Toast.makeText(this, "请输入信用卡有效期年份", Toast.LENGTH_SHORT).show();	
			}
			break;
			
		case R.id.avnocarpay_xieyi://绑卡协议
			Toast.makeText(this, "这里需要修改", Toast.LENGTH_SHORT).show();
			break;
		
		case R.id.avnocard_text_okpay://点击支付
			// Same chain of checks as the send-code branch, with the SMS code checked last.
			cardByName=mEname.getText().toString().trim();
			cerNumber=mEsfz.getText().toString().trim();
			mobile=mEphone.getText().toString().trim();
			cvv=""+mEthree.getText().toString().trim();
			expireMonth=""+mEdayear.getText().toString().trim();
			expireYear=""+mEdayday.getText().toString().trim();
			// phocode is local to this branch; it is the value that the confirm builders take as
			// their phocode parameter.
			String phocode=""+mEcode.getText().toString().trim();
			
			if(cardByName==null||cardByName.equals("")){
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			}else if(cerNumber==null||cerNumber.equals("")){
				Toast.makeText(this, "请输入身份证", Toast.LENGTH_SHORT).show();					
			}else if(mobile==null||mobile.equals("")){
				Toast.makeText(this, "请输入预留手机号", Toast.LENGTH_SHORT).show();	
			}else if(istype1&&cvv.equals("")){
				Toast.makeText(this, "请输入信用卡背面安全码3位数", Toast.LENGTH_SHORT).show();	
			}else if(istype1&&expireMonth.equals("")){
				Toast.makeText(this, "请输入信用卡有效期月", Toast.LENGTH_SHORT).show();	
			}else if(istype1&&expireYear.equals("")){
				Toast.makeText(this, "请输入信用卡有效期年份", Toast.LENGTH_SHORT).show();	
			}else if(phocode.equals("")){
				Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();	
			}
			break;
		}
	}
// 验证码倒计时
	private Runnable runnableRef = new Runnable() {
		@Override
		public void run() {
			// Each tick either reports that the countdown has ended (911) or decrements jtime and
			// reports the new value (109); then it schedules itself again one second later on
			// mHandler.
			if(jtime==0){
				Message msg=new Message();
				msg.what=911;
				mHandler.sendMessage(msg);
				// Removes only runnableRef entries that are already queued; the postDelayed below
				// still queues the next run.
				mHandler.removeCallbacks(runnableRef);
			}else{
				jtime = jtime - 1;
				Message msg=new Message();
				msg.what=109;
				mHandler.sendMessage(msg);
			}
			// The first run happens on the Thread that a code request starts; this post moves
			// every later tick onto mHandler's thread.
			mHandler.postDelayed(runnableRef, 1000);
		}
	};
	/**
	 * Created with no Looper argument, so it binds to the thread that builds the Activity, which
	 * is the UI thread; the view updates below rely on this.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 911 ends the countdown: it restores the send text, sets jtime back to 60 and makes
			// the button clickable again.
			if(msg.what==911){
				mTcode.setText("点击发送验证码");
				mHandler.removeCallbacks(runnableRef);
				// Resetting jtime here lets the next code request start again from 60.
				jtime=60;
				mTcode.setClickable(true);
				mTcode.setBackgroundResource(R.drawable.rect_lightred);
			}else if(msg.what == 109){
				mTcode.setText("("+jtime+")秒后重新发送");
				mTcode.setBackgroundResource(R.drawable.rect_lightgray);
				mTcode.setClickable(false);
			}else if(msg.what==1){
				mBar.setVisibility(View.VISIBLE);
			}else if(msg.what==2){
				mBar.setVisibility(View.GONE);
			}
		}
	};
	
//	易宝确认支付===================================================================================================
	private void yeepay(String phocode){
		// Only runs while application.getDatas_load() returns a logged-in user record; otherwise
		// it returns silently without a toast.
		if(application.getDatas_load()!=null){
			AsyncHttpClient ahc=new AsyncHttpClient();
			// PersistentCookieStore keeps cookies in SharedPreferences, so the new client made for
			// each request still sends the cookies from earlier ones.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
			ahc.setCookieStore(myCookieStore);  
			RequestParams params=new RequestParams();
				params.put("g","api");
				params.put("m","yeePay");
				params.put("a", "confirmPayment");
				params.put("orderid",orderId);
				params.put("code", phocode);
				params.put("userid", application.getDatas_load().getId());
				// This confirm request sends the amount as money and identifies the order only by
				// orderid; the prePay reference is not sent.
				params.put("money", transAmount);
				params.put("phone", mobile);
			
			// The library calls onStart, then onSuccess or onFailure, then onFinish, so the
			// progress bar is shown for exactly the life of the request.
			ahc.get("https://app.payserver.example:8384/index.php?", params, new JsonHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					mBar.setVisibility(View.GONE);
					Toast.makeText(NocardpayActivity.this, "数据失败！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("支付结果", "response"+response);
					try {
						String flag=response.getString("flag");
						String info=response.getString("info");
						
						// Flag "unknow" shows the server's info text. Flags other than "unknow"
						// and "success" are ignored.
						if(flag.equals("unknow")){
							Toast.makeText(NocardpayActivity.this, ""+info, Toast.LENGTH_SHORT).show();
						}else if(flag.equals("success")){
							Toast.makeText(NocardpayActivity.this, ""+info, Toast.LENGTH_SHORT).show();
							mTok.setClickable(false);
							mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
							// Reuses the incoming Intent, so the original extras travel to the
							// result screen along with user_nicename; finish keeps this screen
							// from being reached by Back.
							intent.setClass(NocardpayActivity.this, ZcaipayokActivity.class);
							intent.putExtra("user_nicename", "user_nicename");
							startActivity(intent);
							finish();
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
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
	
//	摩宝支付=====================================================================================================
	private void paymopay(String phocode){
		// Confirms payment through the prePay/pay gateway; it needs kspayorderid2 from a
		// successful getmoopaycode call.
		if(application.getDatas_load()!=null){
			AsyncHttpClient ahc=new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
			ahc.setCookieStore(myCookieStore);  
			RequestParams params=new RequestParams();
				params.put("g","api");
				params.put("m","mopay");
				params.put("a", "pay");
				// This gateway codes credit as "00" and debit as "01".
				if(istype1){
					params.put("cardType", "00");
				}else{
					params.put("cardType", "01");
				}
				
				params.put("transAmount", transAmount);
				params.put("cardByNo", cardByNo);
				// This gateway takes the expiry as mEdayday followed by mEdayear: fields "12" and
				// "25" give "2512".
				params.put("expireDate", expireYear+expireMonth);
				params.put("cvv", cvv);						
				params.put("cardByName", cardByName);
				params.put("cerNumber", cerNumber);	
				params.put("mobile", mobile);
				params.put("yzm", phocode);								
				// Sends the reference saved by getmoopaycode; if no code request has succeeded,
				// kspayorderid2 is still null.
				params.put("ralriFenOrderId", kspayorderid2);
				params.put("userid",application.getDatas_load().getId());   //用户id-----------------
			
			ahc.get("https://app.payserver.example:8384/index.php?", params, new JsonHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					mBar.setVisibility(View.GONE);
					Toast.makeText(NocardpayActivity.this, "数据失败！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("支付结果", "response"+response);
					try {
						String flag=response.getString("flag");
						String info=response.getString("info");
						
						if(flag.equals("unknow")){			
							// The failure detail is nested at data.data.refmsg; if it is missing,
							// a JSONException is thrown and the catch below shows the generic
							// failure toast.
							String refmsg=response.getJSONObject("data").getJSONObject("data").getString("refmsg");
							Toast.makeText(NocardpayActivity.this, ""+info+","+refmsg, Toast.LENGTH_SHORT).show();
						}else if(flag.equals("success")){
							Toast.makeText(NocardpayActivity.this, "支付成功"+info, Toast.LENGTH_SHORT).show();
							mTok.setClickable(false);
							mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
							intent.setClass(NocardpayActivity.this, ZcaipayokActivity.class);
							intent.putExtra("user_nicename", "user_nicename");
							startActivity(intent);
							finish();
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(NocardpayActivity.this, "数据失败！", Toast.LENGTH_SHORT).show();
					}
				}
				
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
	
	/**
	 * Asks this gateway to send an SMS code and to pre-register the order; on success it keeps the
	 * returned order reference for paymopay.
	 */
	private void getmoopaycode(String mobile2){
		if(application.getDatas_load()!=null){
			AsyncHttpClient ahc=new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
			ahc.setCookieStore(myCookieStore);  
			RequestParams params=new RequestParams();
			params.put("g","api");
			params.put("m","mopay");
			params.put("a", "prePay");				
			// Uses the same card-type codes and expiry order as paymopay, so the two requests
			// describe the card the same way.
			if(istype1){
				params.put("cardType", "00");
			}else{
				params.put("cardType", "01");
			}
						
			params.put("orderId", orderId);					
			params.put("transAmount", transAmount);
			params.put("cardByNo", cardByNo);
			params.put("expireDate", expireYear+expireMonth);
			params.put("cvv", cvv);						
			params.put("cardByName", cardByName);
			params.put("cerNumber", cerNumber);	
			params.put("mobile", mobile2);		
			params.put("userid",application.getDatas_load().getId());   //用户id-----------------
			
			ahc.get("https://app.payserver.example:8384/index.php?", params, new JsonHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Toast.makeText(NocardpayActivity.this, "数据失败！", Toast.LENGTH_SHORT).show();
				}

				// Also covers an error status that arrives with a JSON body, so that case shows
				// the same toast.
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Toast.makeText(NocardpayActivity.this, "数据失败！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("^^response", ""+response);
					try {
						String flag=response.getString("flag");
						String info=response.getString("info");
						
						if(flag.equals("success")){
							// On success, data.data arrives as a JSON string, which fastjson
							// parses into the prepay record.
							String jsontext=response.getJSONObject("data").getString("data");
							Datas_moprepay back=com.alibaba.fastjson.JSONObject.parseObject(jsontext,Datas_moprepay.class);
							kspayorderid2=back.getKspayorderid();
							// The countdown starts only when refmsg matches the success text
							// exactly; any other message is shown as a toast, and the button stays
							// usable.
							if(back.getRefmsg().equals("预交易成功")){
								Toast.makeText(NocardpayActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
								Thread ourRec3=new Thread(runnableRef);
								ourRec3.start();
							}else{
								Toast.makeText(NocardpayActivity.this, ""+back.getRefmsg(), Toast.LENGTH_SHORT).show();
							}
						}else{
							// On failure data.data is read as a nested object; this differs from
							// the success path, which reads it as a string.
							String refmsg=response.getJSONObject("data").getJSONObject("data").getString("refmsg");
							Toast.makeText(NocardpayActivity.this, ""+info+" "+refmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onStart() {
					super.onStart();
					mBar.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					// Re-enables the send-code button once the request ends, whatever its result.
					mTcode.setClickable(true);
					mBar.setVisibility(View.GONE);
				}				
			});
		}
	}
	
	/**
	 * Asks the yeePay pay action to send an SMS code; a later confirmation goes through yeepay
	 * with that code and orderId.
	 */
	private void getyeepaycode(String mobile2){
		if(application.getDatas_load()!=null){
			AsyncHttpClient ahc=new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
			ahc.setCookieStore(myCookieStore);  
			RequestParams params=new RequestParams();
			params.put("g","api");
			params.put("m","yeePay");
			params.put("a", "pay");				
			// This gateway codes credit as "2" and debit as "1".
			if(istype1){
				params.put("cardType", "2");
			}else{
				params.put("cardType", "1");
			}
			params.put("requestid",orderId);//订单	
			params.put("cardno",cardByNo);//银行卡	
			params.put("idcardno",cerNumber);//身份证	
			params.put("username",cardByName);//真实姓名
			params.put("phone", mobile2);//手机号
			
			params.put("userip", ip);//终端ip	
			// Here the expiry is mEdayear followed by mEdayday: fields "12" and "25" give "1225",
			// the reverse of the order used by the mopay builders.
			params.put("validthru",expireMonth+expireYear);//有效期
			params.put("cvv2",cvv);//CVV码	
						
			
			// The phone number also serves as the user identity and the terminal identity.
			params.put("identityid", mobile2);//用户标识	
			params.put("terminalid", mobile2);//终端标识
			params.put("amount", transAmount);//支付总金额						
											
			params.put("userid",application.getDatas_load().getId());   //用户id-----------------
			params.put("bindid","");  
			
			ahc.get("https://app.payserver.example:8384/index.php?", params, new JsonHttpResponseHandler(){

				// On failure only the superclass handler runs, so no toast appears; onFinish still
				// hides the bar and re-enables the button.
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("^^response", ""+response);
					try {
						String flag=response.getString("flag");
						String info=response.getString("info");
						
						if(flag.equals("success")){
							String jsontext=response.getJSONObject("data").getString("data");
							// The countdown starts on a success flag alone; the parsed record is
							// not checked, unlike getmoopaycode.
							Datas_yeeprepay back=com.alibaba.fastjson.JSONObject.parseObject(jsontext,Datas_yeeprepay.class);
							Toast.makeText(NocardpayActivity.this, "验证码已发送！", Toast.LENGTH_SHORT).show();
							Thread ourRec3=new Thread(runnableRef);
							ourRec3.start();
							
						}else{
							Toast.makeText(NocardpayActivity.this, ""+info, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onStart() {
					super.onStart();
					mBar.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					mTcode.setClickable(true);
					mBar.setVisibility(View.GONE);
				}				
			});
		}
	}
	
	/**
	 * Confirms payment through the m=pay gateway with the typed SMS code; the order is identified
	 * by requestId.
	 */
	private void mopaypay(String phocode){
		if(application.getDatas_load()!=null){
			AsyncHttpClient ahc=new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
			ahc.setCookieStore(myCookieStore);  
			RequestParams params=new RequestParams();
			params.put("g","api");
			params.put("m","pay");
			params.put("a", "pay");
											
			params.put("requestId",orderId);
			// Uses the credit "2" and debit "1" codes and the month-then-year style expiry order
			// of getyeepaycode.
			if(istype1){
				params.put("cardType", "2");
			}else{
				params.put("cardType", "1");
			}
			
			params.put("cardNo",cardByNo);	
			params.put("cardPhone", mobile);
			
			params.put("name",cardByName);	
			params.put("ip",ip);
			params.put("idCardNo",cerNumber);//身份证
			params.put("cardExpire",expireMonth+expireYear);//有效期
			params.put("cvv2",cvv);
						
			params.put("transAmount", transAmount);
			// This endpoint spells the key userId with a capital I, unlike the userid key of the
			// other builders.
			params.put("userId",application.getDatas_load().getId());
			
			params.put("code", phocode);
			
			ahc.get("https://app.payserver.example:8384/index.php?", params, new JsonHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					mBar.setVisibility(View.GONE);
					Toast.makeText(NocardpayActivity.this, "数据失败！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						String flag=response.getString("flag");
						String info=response.getString("info");
						
						if(flag.equals("unknow")){
							Toast.makeText(NocardpayActivity.this, ""+info, Toast.LENGTH_SHORT).show();
						}else if(flag.equals("success")){
							Toast.makeText(NocardpayActivity.this, "支付成功"+info, Toast.LENGTH_SHORT).show();
							mTok.setClickable(false);
							mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
							intent.setClass(NocardpayActivity.this, ZcaipayokActivity.class);
							intent.putExtra("user_nicename", "user_nicename");
							startActivity(intent);
							finish();
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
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
	
	private void getdatacode(String phone){
//		g=api&m=pay&a=getPayCode&phone //获取验证码
		AsyncHttpClient ahc=new AsyncHttpClient();
		// Unlike the other builders, this one makes no login check and sends only the phone
		// number.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
		ahc.setCookieStore(myCookieStore);  
		RequestParams params=new RequestParams();
		params.put("g","api");
		params.put("m","pay");
		params.put("a", "getPayCode");
		params.put("phone", phone);
		ahc.get("https://app.payserver.example:8384/index.php?", params, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("response", "失败"+responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String flag=response.getString("flag");
					// Only a "success" flag starts the countdown; any other flag is ignored
					// without a message.
					if (flag.equals("success")) {
						Toast.makeText(NocardpayActivity.this, "验证码已发送！", Toast.LENGTH_SHORT).show();
						Thread ourRec3=new Thread(runnableRef);
						ourRec3.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onStart() {
				super.onStart();
				mBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				mTcode.setClickable(true);
				mBar.setVisibility(View.GONE);
			}
		});
	}
	
//	下拉框------------------------------------------------------------------------------
	public class PopupWindows extends PopupWindow implements AdapterView.OnItemClickListener {
		/**
		 * Builds and shows the full-screen card chooser as soon as it is constructed, so creating
		 * the object is enough to display it.
		 */
		public PopupWindows(Context mContext) {
			View view = View.inflate(mContext, R.layout.item_adater_banklist, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.lsduoie);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A non-null background, together with focusable and outside-touchable, lets a tap
			// outside the list or the Back key dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Anchored to its own inflated view at the bottom with zero offsets, before the list
			// and the close icon are wired.
			showAtLocation(view, Gravity.BOTTOM, 0, 0);
			update();
			ImageView mView1=(ImageView)view.findViewById(R.id.item_banklist_back);
			ListView mListView=(ListView)view.findViewById(R.id.item_banklist_listview);
			mListView.setOnItemClickListener(this);
			
			// The adapter and onItemClick both read datalsit, so row positions match list indexes.
			Mybanklistbadter adapter=new Mybanklistbadter(inflater, datalsit);
			mListView.setAdapter(adapter);
			
			mView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Copies the chosen card's fields into cardinfo field by field; the id and amount of
			// the order stay unchanged.
			Datas_bankedcard item=datalsit.get(arg2);
			cardinfo.setBank(item.getBrname());
			cardinfo.setCardno(item.getCardno());
			// The saved card's type string goes straight into the "1"-means-debit check in
			// textsettext.
			cardinfo.setCardtype(item.getType());
			cardinfo.setName(item.getName());
			cardinfo.setSfz(item.getIdcard());
			cardinfo.setPhone(item.getPhone());
			cardinfo.setCvv(item.getCode());
			cardinfo.setValidthru(item.getValidthru());
			
			// Refills the form and recomputes istype1, so the credit block and the required fields
			// follow the newly chosen card.
			textsettext();
			dismiss();
		}
	}
	
	
}
