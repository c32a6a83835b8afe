/*
 * Lets the user enter a phone number, request a verification code for it, and then submit the
 * number and code together. intview wires the views: the get-code control calls getdatacode and
 * the confirm control calls senddatacode. Each of these fires one asynchronous GET whose handler
 * drives the shared progress bar and the clickable state and background of its own control. Both
 * requests use a PersistentCookieStore, so cookies saved from the code request go out with the
 * later submit. The watcher only recolours the confirm control as the code field fills or empties.
 */
package com.example.woke;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.briverel.online.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号
 */
public class ChangephoneActivity extends Activity{

	private TextView mTcode, mTok;
	private EditText mEdit,mEdit2;
	
	private ProgressBar mBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changephone);
		intview();
	}
	/**
	 * 获取验证码的网络请求
	 * g=api
		m=Public
		a=sendCode
		username=手机号
	 */
	private void getdatacode(String phone)
	{
		AsyncHttpClient ahc = new AsyncHttpClient();
		// The cookie store is saved to app storage, so a session cookie set by this reply is also
		// sent by the client built in senddatacode.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);// your activity
		ahc.setCookieStore(myCookieStore);
		RequestParams p = new RequestParams();
		p.put("g", "api");
		p.put("m", "Public");
		p.put("a", "sendCode");
		p.put("username",phone);
		ahc.get("https://server.example:8384/index.php?", p, new JsonHttpResponseHandler(){
			//当请求成功时候会调用
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// getString throws JSONException when flag is absent; that is only printed, so
					// the control keeps the gray it got in onStart. Any flag other than success
					// re-enables the control and turns it red so the user can ask again.
					if(response.getString("flag").equals("success"))
					{
						Toast.makeText(ChangephoneActivity.this, "验证码已发送！", Toast.LENGTH_SHORT).show();
						mTcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
					}else {
						mTcode.setClickable(true);
						mTcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			//当请求服务器失败时候使用
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("response", "失败"+responseString);
			}
			//当请求开始的时候会调用
			@Override
			public void onStart() {
				super.onStart();
				mBar.setVisibility(View.VISIBLE);
				// Disabling the control here stops a second tap from requesting another code while
				// this request is still running.
				mTcode.setClickable(false);
				mTcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
			}
			//当请求结束的时候使用
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success and after failure alike, so the control is clickable again
				// once any request ends, even when a success left it gray.
				mTcode.setClickable(true);
				mBar.setVisibility(View.GONE);
		}
		});
	
	}
	
		
   /**
    * Only afterTextChanged acts. It reads mEdit2 instead of s, which is the same text because the
    * watcher is attached only to mEdit2.
    */
   private TextWatcher watcher=new TextWatcher()
   {
   	@Override
   	public void onTextChanged(CharSequence s, int start, int before, int count) 
   	{
   	}
   	
   	@Override
   	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
   	{
   	}
   	
   	@Override
   	public void afterTextChanged(Editable s) 
   	{
   		String code=""+mEdit2.getText().toString().trim();
   		// Whitespace-only input trims to empty, so typing two spaces keeps the confirm control
   		// gray; any other character turns it red.
   		if(code.equals(""))
   		{
   			
   			mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
   		}else {
			mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
		}
   		
   	
   	}
   };
   
   
	/**
	 * Submits phone number and code with the same parameter scheme as getdatacode, but with action
	 * updataLogin.
	 */
	private void senddatacode(String phone,String code)
	{
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);// your activity
		ahc.setCookieStore(myCookieStore);
		RequestParams p = new RequestParams();
		p.put("g", "api");
		p.put("m", "user");
		p.put("a", "updataLogin");
		p.put("username",phone);
		p.put("code",code);
		ahc.get("https://server.example:8384/index.php?", p, new JsonHttpResponseHandler(){
			//当请求成功时候会调用
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Undoes the gray set in onStart for any successful HTTP reply, whatever flag
				// says.
				mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
				Log.e("username", ""+response);
				try 
				{
					String flag=response.getString("flag");
					// Both flag and info must be present; if either is missing, the JSONException
					// skips the toast entirely. Both branches show info, so the message text
					// always comes from the server.
					String info=response.getString("info");
					if(flag.equals("success"))
					{
						Toast.makeText(ChangephoneActivity.this, ""+info, Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(ChangephoneActivity.this, ""+info, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			//当请求服务器失败时候使用
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("response", "修改败"+responseString);
			}
			//当请求开始的时候会调用
			@Override
			public void onStart() {
				super.onStart();
				mBar.setVisibility(View.VISIBLE);
				mTok.setClickable(false);
				mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
				
			}
			//当请求结束的时候使用
			@Override
			public void onFinish() {
				super.onFinish();
				mTok.setClickable(true);
				mBar.setVisibility(View.GONE);
			}
		});
	}
	
	
	
	
	
	private void intview()
	{
		mTcode=(TextView)findViewById(R.id.change_phone_text);//获取验证码
		mEdit=(EditText)findViewById(R.id.change_phone_e1);//电话
		mEdit2=(EditText)findViewById(R.id.change_phone_e2);//验证码
		mTok=(TextView)findViewById(R.id.change_phone_ok);//确定按钮
		
		mTcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Prefixing the empty string yields a plain String; a blank number gets a prompt
				// and no request is sent.
				String tel=""+mEdit.getText().toString().trim();
				if(tel.equals(""))
				{
					Toast.makeText(ChangephoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}else 
				getdatacode(tel);//获取验证码
			}
		});
		mEdit2.addTextChangedListener(watcher);
		mBar=(ProgressBar)findViewById(R.id.change_phone_bar);
		findViewById(R.id.avuserphone_image_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tel=""+mEdit.getText().toString().trim();
				String code=""+mEdit2.getText().toString().trim();
				// The phone number is checked first, so with both fields empty only the phone
				// prompt shows; senddatacode runs only when both are non-empty.
				if(tel.equals(""))
				{
					Toast.makeText(ChangephoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}else if(code.equals(""))
				{
					Toast.makeText(ChangephoneActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show(
							);
					
				}else
					senddatacode(tel,code);
			}
		});
	}
	
	
}
