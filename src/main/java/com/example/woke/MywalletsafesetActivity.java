/*
 * Wallet security screen that shows the last login time from the application's Datas_load, when
 * one exists. Its two rows open PswchangeActivity, and the integer "name" extra tells that
 * activity which row was chosen.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltetra.method.MyApp;
import com.briverel.online.R;

/**钱包安全设置界面
 */
public class MywalletsafesetActivity extends Activity implements View.OnClickListener{
	private MyApp application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywalletsafeset);
		application=(MyApp) getApplication();
		intview();
	}
	/**初始化控件
	 */
	private void intview() {
		findViewById(R.id.avmywalletsafe_image_back).setOnClickListener(this);//返回
		findViewById(R.id.avsafe_relative_paypsw).setOnClickListener(this);//修改支付密码
		findViewById(R.id.avsafe_relative_psw).setOnClickListener(this);//忘记支付密码
		TextView mTiem=(TextView)findViewById(R.id.avsafe_text_time);
		// Without Datas_load the time field keeps its layout text.
		if (application.getDatas_load()!=null) {
			mTiem.setText(application.getDatas_load().getLast_login_time());
		}

	}
	
	
	/*监听器
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()){
			case R.id.avmywalletsafe_image_back:
				finish();
				break;
			case R.id.avsafe_relative_paypsw:
				intent.setClass(this, PswchangeActivity.class);
				// 0 marks the change-payment-password row here, and 1 below marks the
				// forgot-password row.
				intent.putExtra("name",0);
				startActivity(intent);
				break;
			case R.id.avsafe_relative_psw:
				intent.setClass(this, PswchangeActivity.class);
				intent.putExtra("name",1);
				startActivity(intent);
				break;
		}
		}

}
