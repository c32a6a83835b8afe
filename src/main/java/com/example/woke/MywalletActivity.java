/*
 * Shows the wallet page: the balance passed in by the caller, plus buttons that open balance, bank
 * card, security, profit-sharing, transfer and clearing screens. Every open is gated on the user's
 * real-name status held in the app's shared Datas_load. Each onResume requests fresh wallet data
 * over HTTP. The observer reformats the balance text and the money and proceeds strings that are
 * passed on to the balance screen. intview must run before onResume, because both getmywallet and
 * onClick read the application field it sets.
 */
package com.example.woke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.UserWallet;
import com.http.HttpMethods;
import com.beltetra.addressactivity.Userinfo_fenrunActivity;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.turui.MyRealNameActivity;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;

/**
 * 我的钱包
 */
public class MywalletActivity extends Activity implements View.OnClickListener {
	AlertDialog alertDialog;
	private MyApp myapp;
	private TextView mTmoney;
	private int nextInt;
	private MyApp application;
	private Datas_load loaded;
	/**
	 * Starts as the intent extra and is replaced by the formatted server value after each
	 * successful wallet load.
	 */
	private String user_money;
	private String user_proceeds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		myapp = ((MyApp) getApplication());
		Intent intent = getIntent();
		user_money = intent.getStringExtra("user_money");
		user_proceeds = intent.getStringExtra("user_proceeds");
		
		intview();
	}

	private void intview() 
	{
		// Sets application, which onClick and getmywallet read later.
		application = (MyApp) getApplication();
		loaded = application.getDatas_load();
		findViewById(R.id.avmywallet_image_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
					}
				});
		findViewById(R.id.avmywallet_relative_money).setOnClickListener(this);
		findViewById(R.id.avmywallet_relative_card).setOnClickListener(this);
		findViewById(R.id.avmywallet_relative_safeset).setOnClickListener(this);
		findViewById(R.id.avmywallet_relative_zhuanzhang)
				.setOnClickListener(this);
		findViewById(R.id.avmywallet_relative_clear).setOnClickListener(this);
		findViewById(R.id.avmywallet_relative_fenrun).setOnClickListener(this);
		mTmoney = (TextView) findViewById(R.id.avmywallet_text_money);

		// Shows the raw extra until the wallet request replaces the text.
		mTmoney.setText("￥" + user_money);
		DecimalFormat df = new DecimalFormat(".00");

	}
	/**
	 * Reloading on every resume refreshes the balance when the user returns from any screen opened
	 * here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        getmywallet();
	}
	/**
	 * Status "1" offers the real-name dialog with code 2, status "2" only shows a toast, and any
	 * other status, null included, routes by the clicked view id.
	 */
	@Override
	public void onClick(View v) {
		if (application.getDatas_load().getUser_no_status() != null
				&& application.getDatas_load().getUser_no_status().equals("1")) 
		{
			showAlertDialog("还未实名认证", "前往认证？", 2);

		}
		else if (application.getDatas_load().getUser_no_status() != null
				&& application.getDatas_load().getUser_no_status().equals("2")) 
		{
			Toast.makeText(MywalletActivity.this, "实名认证审核中，无操作权限", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Intent intent = new Intent();
			switch (v.getId()) 
			{
			case R.id.avmywallet_relative_money:// 我的余额

				intent.setClass(MywalletActivity.this,
						MywalletonlvieActivity.class);
				intent.putExtra("user_money", user_money);
				intent.putExtra("user_proceeds", user_proceeds);
				startActivity(intent);
				break;
			case R.id.avmywallet_relative_card:// 我的银行卡
				// Only state "3" opens bank binding; empty, "1" or "2" show a toast, and any other
				// value does nothing.
				if (myapp.getDatas_load() != null)
				{
					String state = myapp.getDatas_load().getUser_no_status();
					if (TextUtils.isEmpty(state))
					{
						Toast.makeText(MywalletActivity.this,
								"还未进行实名认证", Toast.LENGTH_SHORT).show();
					}else if ("1".equals(state))
					{
						Toast.makeText(MywalletActivity.this,
								"还未进行实名认证", Toast.LENGTH_SHORT).show();
					}else if ("2".equals(state))
					{
						Toast.makeText(MywalletActivity.this,
								"实名认证审核中，无操作权限", Toast.LENGTH_SHORT)
								.show();
					}else if("3".equals(state))
					{
						intent.setClass(MywalletActivity.this,
								MybankblindActivity.class);
						// The "czhiortxian" extra is set to "no" for this entry point into bank
						// binding.
						intent.putExtra("czhiortxian", "no");
						startActivity(intent);
					}
				}
				break;
			case R.id.avmywallet_relative_safeset:// 安全设置
				intent.setClass(MywalletActivity.this,
						MywalletsafesetActivity.class);
				startActivity(intent);
				break;
			case R.id.avmywallet_relative_fenrun:
				intent.setClass(MywalletActivity.this,
						Userinfo_fenrunActivity.class);
				startActivity(intent);
				break;
			case R.id.avmywallet_relative_zhuanzhang:// 我的转账
				intent.setClass(MywalletActivity.this, ZhuanActivity.class);
				startActivity(intent);
				break;
			case R.id.avmywallet_relative_clear:// 清零通道
				intent.setClass(MywalletActivity.this,
						MywalletclearActivity.class);
				startActivity(intent);
				break;
			}
	
	    }
   }

	/**
	 * Answers userWallet requests started by getmywallet; onSubscribe and onComplete do nothing.
	 */
	Observer<UserWallet> mWalletObserver=new Observer<UserWallet>() {

		@Override
		public void onSubscribe(Disposable d) {

		}

		@Override
		public void onNext(UserWallet value) {
			if(value!=null){
				double money;
				double proceeds;
				try {
					// Both values must parse before anything is updated, so a bad value leaves the
					// old text and strings untouched after the toast.
					money = Double.valueOf(value.getUser_money());
					proceeds = Double.valueOf(value.getUser_proceeds());
				} catch (NumberFormatException e) {
					Toast.makeText(MywalletActivity.this, "钱包余额获取失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// The display text and the stored strings use two different format resources,
				// user_money_f and user_money_f2, each given the parsed double.
				String money_f = getString(R.string.user_money_f);
				mTmoney.setText(String.format(money_f,money));
				String money_f2 = getString(R.string.user_money_f2);
				user_money = String.format(money_f2,money);
				user_proceeds = String.format(money_f2,proceeds);
			}
		}

		@Override
		public void onError(Throwable e) {
			Toast.makeText(MywalletActivity.this, "钱包余额获取失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete() {

		}
	};
  /**
   * No request is made when Datas_load is null or the login is empty, so the balance then keeps
   * its earlier value.
   */
  private void  getmywallet(){
	  Datas_load datas_load = application.getDatas_load();
	  if (datas_load!=null){
		  String user_login = datas_load.getUser_login();
		  if(!TextUtils.isEmpty(user_login)){
			  HttpMethods.getInstance().userWallet(mWalletObserver,user_login);
		  }
	  }
  }
	/**
	 * statecode 1 opens LoadActivity and 2 opens MyRealNameActivity; for example, status "1" in
	 * onClick passes 2, so confirming opens real-name verification, while any other code only
	 * closes the dialog.
	 */
	private void showAlertDialog(String info, String message, final int statecode) {
		alertDialog = new AlertDialog.Builder(MywalletActivity.this)
				.setTitle(info)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent();
						if(statecode==1){
							intent.setClass(MywalletActivity.this,
									LoadActivity.class);
							startActivity(intent);
						}else if(statecode==2){
						    intent.setClass(MywalletActivity.this,MyRealNameActivity.class);
			    			startActivity(intent);
						}
						
						// The dialog is dismissed after the chosen screen has been started,
						// whichever branch ran.
						alertDialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();

					}
				}).create(); // 创建对话框
		alertDialog.show(); // 显示对话框

	}

}
