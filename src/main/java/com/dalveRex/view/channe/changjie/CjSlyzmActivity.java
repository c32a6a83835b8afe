/*
 * Collects an SMS verification code and, depending on the "jiemian" extra, either hands the code
 * back to the calling screen or posts it to the server to confirm a card binding. In "cjieyzm"
 * mode the code is returned under "smsCode_bind" with result code 4313. In "creditRepay" mode the
 * bind id, user number and user id are read from the launching intent, and zctYzm sends them
 * together with the code. The submit handler relies on initData having stored both the intent and
 * the mode before any click.
 */
package com.dalveRex.view.channe.changjie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码界面
 */
public class CjSlyzmActivity extends BaseActivity{
	EditText yzm_cjiesl_et;
	/**
	 * Mode read from the launching intent; it picks which branch the submit button runs.
	 */
	String jiemian;
	String yzm;
	/**
	 * Launching intent, kept so the creditRepay branch can read the binding parameters at click
	 * time.
	 */
	Intent intent;
	String user_id;
	String bindid;
	String userno;
	/**
	 * Loading dialog shown while the confirm request runs; both the success and failure callbacks
	 * close it.
	 */
	Dialog dialog;
	AlertDialog alertDialog;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_cj_slyzm);
	}

	@Override
	public void initActivity() {
		Toast.makeText(CjSlyzmActivity.this, "短信验证码已经下发", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void initView() {
		myFindViewById(R.id.back_cjiesl_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		yzm_cjiesl_et=(EditText) myFindViewById(R.id.yzm_cjiesl_et);
		myFindViewById(R.id.zhifu_cjiesl_bt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, so the user gets the prompt
				// instead of a blank submission.
				yzm=yzm_cjiesl_et.getText().toString().trim();
				switch (jiemian) {
				case "cjieyzm":
					if(yzm.equals("") || yzm==null){
						Toast.makeText(CjSlyzmActivity.this, "请填写短信验证码", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent=new Intent();
						intent.putExtra("smsCode_bind", yzm);
						// Result code 4313 lets the caller tell this code-carrying result apart
						// from other results.
						CjSlyzmActivity.this.setResult(4313, intent);
						finish();
					}
					break;
				case "creditRepay":
					bindid=intent.getStringExtra("bindid");
					userno=intent.getStringExtra("userno");
					user_id=intent.getStringExtra("user_id");
					if(yzm.equals("") || yzm==null){
						Toast.makeText(CjSlyzmActivity.this, "请填写短信验证码", Toast.LENGTH_SHORT).show();
					}else{
						// The dialog is created before the request starts so the asynchronous
						// callbacks always have one to close.
						dialog=Util.createLoadingDialog(CjSlyzmActivity.this);//创建动画
						zctYzm();//掌财通绑卡验证码
					}
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void initData() {
		intent=getIntent();
		jiemian=intent.getStringExtra("jiemian");
	}
	/**
	 * 掌财通
	 * 绑卡验证码
	 */
	private void zctYzm(){
		AsyncHttpClient ahc=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("user_id", user_id);
		params.put("bind_id", bindid);
		params.put("sms_code", yzm);
		params.put("user_no", userno);
		Log.e("掌财信用卡验证码后开通params", params.toString());
		ahc.post("https://app.example:8384/index.php?s=/Api/Zctodh/bindCardConfirm", params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Util.closeDialog(dialog);//结束动画
				try {
					// Only a 200 response is parsed. Binding counts as done only when flag is
					// "success" and data.data.bindstatus is "01", which closes this screen. Any
					// other bindstatus opens a retry dialog, and a non-success flag shows the
					// server's info text.
					if (statusCode==200) {
						String result=new String(responseBody,"utf-8");
						Log.e("掌财信用卡验证码后开通Result", result);
						try {
							JSONObject jo=new JSONObject(result);
							if (jo.getString("flag").equals("success")) {
								JSONObject jo2=jo.getJSONObject("data");
								JSONObject jo3=jo2.getJSONObject("data");
								String code=jo3.getString("bindstatus");
								if (code.equals("01")) {
									Toast.makeText(CjSlyzmActivity.this, "开通成功", Toast.LENGTH_LONG).show();
									finish();
								}else {
									tishiDialog("提示", "开通失败，亲重新选卡开通！");
								}
							}else {
								Toast.makeText(CjSlyzmActivity.this, jo.getString("info"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(CjSlyzmActivity.this, "开通结果获取失败，请稍后重试", Toast.LENGTH_LONG).show();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On network failure only the loading dialog is closed; the user sees no message.
				Util.closeDialog(dialog);//结束动画
			}
		});
	}
	/**
	 * Builds and shows a one-button alert with the given title and message. The button's listener
	 * is empty, so pressing it only dismisses the dialog.
	 */
	private void tishiDialog(String info,String message){
	    alertDialog=new AlertDialog.Builder(this)
	    .setTitle(info)
	    .setMessage(message)
	    //按钮的内容和监听
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	      @Override
	      public void onClick(DialogInterface dialogInterface, int which) {
	      }
	    })
	    .create();
	    alertDialog.show();//显示
	  }
}
