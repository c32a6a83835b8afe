/*
 * Withdrawal screen: on creation it reads the cached balance, registers a broadcast receiver,
 * wires the views, and requests both the user's bound cards and a tip text from the server. The
 * first card whose type is "1" fills the card row; if no card number gets set, a dialog offers to
 * bind one, and returning from binding re-runs the card request. The submit button validates the
 * amount and then opens the pay-password check. Only a matching result from that screen triggers
 * the cash request, whose observer hides the progress frame and closes the screen after success.
 * Card fields can also be replaced by the card-picker result or by a broadcast.
 */
package com.example.woke;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.BankAccountAndPayChannel;
import com.bean.BaseResponse;
import com.http.HttpMethods;
import com.jakewharton.rxbinding2.view.RxView;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.data.Datas_bankedcard;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.diyview.Alertdialogall;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.Manifest;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TixianActivity extends Activity implements View.OnClickListener {

	private MyApp application;
	private Button mTok;
	private String payWay;
	private TextView mTbankedname, mTcarno, tvTip;
	private LayoutInflater inflater;
	private RelativeLayout mRelite, mRelati1, mRelati2;
	private Tixianreciver reciver;
	private ArrayList<Data_bindcarlist> datalist = new ArrayList<>();
	/**
	 * Card and holder fields are filled by the card list response, the card-picker result or the
	 * broadcast. Of these, only cardno and name are sent with the cash request.
	 */
	private String getuser_money, cardno, phone, name, carbank, sfzno;
	private String money, bindid = "";
	/**
	 * allmoney is the balance parsed in onCreate. timoney holds the validated amount between
	 * submitting and the pay-password result.
	 */
	private float allmoney, timoney;
	private EditText mEmoney;
	private TextView mTzcaimoney;

	/**
	 * These are the request codes for startActivityForResult. The card picker instead uses the
	 * literal 95 and is expected to answer with result code 96.
	 */
	private final static int REQUEST_AUTH_PAY_PASSWORD = 10;
	private final static int REQUEST_BIND_CARD = 8; // 绑卡

	private ArrayList<Datas_bankedcard> mBankedCards = new ArrayList<>();
	private ArrayList<UnionPayChannel> mUnionPayChannels = new ArrayList<>();

	/**
	 * Receives the tip text. Only a non-empty string replaces tvTip, and errors are ignored, so
	 * the layout's own text stays.
	 */
	private Observer<BaseResponse> observer = new Observer<BaseResponse>() {
		@Override
		public void onSubscribe(Disposable d) {

		}

		@Override
		public void onNext(BaseResponse value) {
			String mStrTip = (String) value.getData().getData();
			if (!TextUtils.isEmpty(mStrTip)) {
				tvTip.setText(mStrTip);
			}

		}

		@Override
		public void onError(Throwable e) {

		}

		@Override
		public void onComplete() {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver and the card-list subscription are both set up during onCreate. Releasing
		// them here stops callbacks into a destroyed activity; the disposable is null if the
		// request never subscribed.
		if (reciver != null) {
			unregisterReceiver(reciver);
		}
		if (mAccountsDisposable != null) {
			mAccountsDisposable.dispose();
		}
	}

	/**
	 * Set in onSubscribe of the card-list observer so that onDestroy can cancel a pending request.
	 */
	private Disposable mAccountsDisposable;

	private Observer<BankAccountAndPayChannel> mAccountsAndChannelsObserver = new Observer<BankAccountAndPayChannel>() {
		@Override
		public void onSubscribe(Disposable d) {
			mAccountsDisposable = d;
		}

		@Override
		public void onNext(BankAccountAndPayChannel b) {
			if (b != null) {
				List<Datas_bankedcard> baList = b.getBanklist();
				// A null or empty list keeps the cards from an earlier response instead of
				// clearing them.
				if (baList != null && baList.size() > 0) {
					mBankedCards.clear();
					mBankedCards.addAll(baList);
				}
				if (mBankedCards.size() > 0) {
					for (int i = 0; i < mBankedCards.size(); i++) {
						Datas_bankedcard data = mBankedCards.get(i);
						// Only the first card with type "1" is shown. The tail label takes the
						// last four characters of its number, e.g. "6222000012345678" gives
						// "5678".
						if (data.type.equals("1")) {
							mRelite.setVisibility(View.VISIBLE);
							Log.e("Datas_bankedcard", data.toString());
							mTbankedname.setText(data.brname);
							mTcarno.setText("尾号" + data.cardno.substring(data.cardno.length() - 4, data.cardno.length()));
							cardno = data.cardno;
							name = data.name;
							phone = data.phone;
							carbank = data.brname;

							break;
						}
					}
				}
				// cardno is never reset here, so once any source has set it, the bind prompt is
				// not shown again.
				if (TextUtils.isEmpty(cardno)) {
					showAlertDialog("还未绑卡", "前去绑卡");
				}

			}
		}

		@Override
		public void onError(Throwable e) {
			Toast.makeText(TixianActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		payWay = getIntent().getStringExtra("payWay");
		application = (MyApp) getApplication();
		// Created before intview so that goToRecharge can show the missing-pay-password prompt.
		zidingy = new Alertdialogall();
		if (application.getDatas_load() != null) {
			getuser_money = application.getDatas_load().getUser_money();
		}
		Log.e("getuser_money", "" + getuser_money);
		// Without a cached balance, allmoney stays 0. Float.parseFloat throws on a non-numeric
		// string.
		if (getuser_money != null && !getuser_money.equals("")) {
			allmoney = Float.parseFloat(getuser_money);
		}
		intview();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Card-picker result: the list holds name, id number, phone, card number and bank name at
		// indices 0 to 4.
		if (requestCode == 95 && resultCode == 96) {
			ArrayList<String> datlist = data.getStringArrayListExtra("tixian1");
			mTbankedname.setText(datlist.get(4));
			cardno = datlist.get(3);
			name = datlist.get(0);
			phone = datlist.get(2);
			sfzno = datlist.get(1);
			carbank = datlist.get(4);
			mTcarno.setText(
					"尾号" + datlist.get(3).substring(datlist.get(3).length() - 4, datlist.get(3).length()) + "");
		} else if (requestCode == REQUEST_AUTH_PAY_PASSWORD && resultCode == 600 && data.getBooleanExtra("paypsw", false)) {
			// The pay-password screen must return 600 with paypsw set to true. Only then is the
			// stored amount withdrawn.
			cashAdvance(timoney, name, cardno, 74);
		} else if (requestCode == REQUEST_BIND_CARD) {
			// 绑定银行卡
			getbanklistAndUnionPayChannel();
		}
	}

	private void cashAdvance(final float jinstr, String name, String cardno, int from) {
		Datas_load datas = application.getDatas_load();
		if (application.getDatas_load() != null) {
			// Shows the progress frame before posting the withdrawal; mCashObserver hides it again
			// on success, failure or error. Nothing is sent when no user is cached.
			mRelati2.setVisibility(View.VISIBLE);
			HttpMethods.getInstance().cashAdvance(mCashObserver, Integer.parseInt(datas.getId()), jinstr, name, cardno,
					74);
		}
	}

	private void intview() {

		inflater = getLayoutInflater();
		reciver = new Tixianreciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beltetra.tixian");
		// Only senders holding the app's broadcast permission reach this receiver. It is
		// unregistered in onDestroy.
		registerReceiver(reciver, filter, Manifest.permission.BROADCAST, null);

		findViewById(R.id.avtixian_image_back).setOnClickListener(this);
		mTok = (Button) findViewById(R.id.avtixian_text_tixian);
		// throttleFirst drops further taps within 2 seconds of a handled one, so a double tap
		// opens the pay-password screen only once.
		RxView.clicks(mTok).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				goToRecharge();
			}
		});

		mTzcaimoney = (TextView) findViewById(R.id.avtixian_text_zcaimoney);
		mEmoney = (EditText) findViewById(R.id.avtixian_edit_money);
		mTcarno = (TextView) findViewById(R.id.avtixian_text_cardno);
		mRelite = (RelativeLayout) findViewById(R.id.avtixian_relatie_morebank);
		mTbankedname = (TextView) findViewById(R.id.avtixian_text_bankname);
		mRelite.setOnClickListener(this);
		mRelati1 = (RelativeLayout) findViewById(R.id.avtixian_frame1);
		mRelati2 = (RelativeLayout) findViewById(R.id.avtixian_frame2);
		// Shows the raw balance string, or "null" when none was cached.
		mTzcaimoney.setText("余额 " + getuser_money);
		mEmoney.addTextChangedListener(watcher1);

		tvTip = (TextView) findViewById(R.id.tv_tip);

		// The card request and the tip request run independently, and their responses may arrive
		// in either order.
		getbanklistAndUnionPayChannel();
		requestTip();

	}

	private void goToRecharge() {
		Datas_load load = application.getDatas_load();
		if (load != null) {
			// A missing pay password stops here with a prompt, before any amount check.
			if (load.getPay_pwd() == null || load.getPay_pwd().equals("")) {
				zidingy.showAlertDialog(TixianActivity.this, "还未设置支付密码", "前往设置？");
				return;
			}

			money = mEmoney.getText().toString().trim() + "";
			if (money.equals("")) {
				Toast.makeText(TixianActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
			} else {
				float am;
				try {
					am = Float.parseFloat(money);
				} catch (NumberFormatException e) {
					Toast.makeText(TixianActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
					return;
				}
				boolean eliminate = false;
				int decimalLenth;
				// Counts the digits after the point. For "12.345" the point is at 2 and the length
				// is 6, so decimalLenth is 4, there are 3 decimals and eliminate is set. "12.34"
				// gives 2 decimals and passes.
				int i = money.indexOf('.');
				int strLength = money.length();
				if (i > -1) {
					decimalLenth = strLength - i;
					if (decimalLenth - 1 > 2) {
						eliminate = true;
					} else {
						eliminate = false;
					}
				}
				// Amounts under 1 are rejected before the decimal check. The parsed float, not the
				// text, is what the cash request later sends.
				if (am < 1) {
					Toast.makeText(TixianActivity.this, "提现最小金额需大于1元", Toast.LENGTH_SHORT).show();
				} else if (eliminate) {
					Toast.makeText(TixianActivity.this, "金额小数点后最多2位", Toast.LENGTH_SHORT).show();
				} else {
					timoney = am;
					Intent intent = new Intent(TixianActivity.this, CheckpaypswActivity.class);
					// The amount text is passed on for display, while timoney keeps the parsed
					// value for onActivityResult.
					intent.putExtra("paymoney", money);
					startActivityForResult(intent, REQUEST_AUTH_PAY_PASSWORD);
				}
			}
		}
	}

	private void getbanklistAndUnionPayChannel() {
		if (application.getDatas_load() != null) {
			int userid = Integer.parseInt(application.getDatas_load().getId());
			// Integer.parseInt throws if the cached user id is not numeric.
			HttpMethods.getInstance().getBankAccountAndUnionPayChannel(mAccountsAndChannelsObserver, userid, 1, 3);
		}

	}

	private void requestTip() {
		if (application.getDatas_load() != null) {
			// 发起请求提示语
			HttpMethods.getInstance().getTixianTip(observer);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avtixian_image_back:
			finish();
			break;
		case R.id.avtixian_relatie_morebank:
			Intent intent = new Intent(TixianActivity.this, MybankblindActivity.class);
			intent.putExtra("czhiortxian", "tixian");
			// Result code 96 from this screen is handled in onActivityResult under request 95.
			startActivityForResult(intent, 95);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the tixian action and updates the same card fields. It reads the card number at
	 * index 2, phone at 3 and a bind id at 5, and builds the tail label with the f_tail_number
	 * format string.
	 */
	class Tixianreciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			Log.e("extras", "extras");
			ArrayList<String> list = extras.getStringArrayList("tixian1");
			mTbankedname.setText(list.get(4));
			cardno = list.get(2);
			name = list.get(0);
			phone = list.get(3);
			sfzno = list.get(1);
			bindid = list.get(5);
			String f_tail_number = getResources().getString(R.string.f_tail_number);
			mTcarno.setText(String.format(f_tail_number,
					list.get(2).substring(list.get(2).length() - 4, list.get(2).length())));
		}
	}

	private Alertdialogall zidingy;

	/**
	 * Turns the button red when the trimmed input is non-empty and gray otherwise. It does not
	 * validate the amount.
	 */
	private TextWatcher watcher1 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (("" + mEmoney.getText().toString().trim()).equals("")) {
				mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
			} else {
				mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));

			}
		}
	};

	/**
	 * Kept in a field so that the button handlers can dismiss the dialog they belong to.
	 */
	AlertDialog bindardAd;

	private void showAlertDialog(String title, String message) {
		bindardAd = new AlertDialog.Builder(TixianActivity.this).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(TixianActivity.this, MywalletcardActivity.class);
						intent.putExtra("czhiortxian", "no");
						// Whatever result code comes back from the bind screen, onActivityResult
						// re-runs the card request.
						startActivityForResult(intent, REQUEST_BIND_CARD);
						bindardAd.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						bindardAd.dismiss();
					}
				}).create();
		bindardAd.show();
	}

	private Observer<BaseResponse> mCashObserver = new Observer<BaseResponse>() {
		@Override
		public void onSubscribe(Disposable d) {

		}

		@Override
		public void onNext(BaseResponse baseResponse) {

			String info = "提现失败,请稍后重试";
			// On success the screen closes one second later, so the toast is seen first.
			if (baseResponse != null && baseResponse.resultSuccess()) {
				Toast.makeText(TixianActivity.this, "提现成功", Toast.LENGTH_SHORT).show();
				Log.e("提现", baseResponse.toString());
				mTok.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			} else {
				if (baseResponse != null) {
					Log.e("提现", baseResponse.toString());
					// A failed response shows the server's info text. A null response keeps the
					// default retry message.
					info = baseResponse.getInfo();

					if (baseResponse.getData() != null) {
					}
				}
				Toast.makeText(TixianActivity.this, info, Toast.LENGTH_SHORT).show();
			}
			// Hidden after every response, so the progress frame never stays up once the request
			// has answered.
			mRelati2.setVisibility(View.GONE);
		}

		@Override
		public void onError(Throwable e) {
			Toast.makeText(TixianActivity.this, "系统服务繁忙,请稍后重试", Toast.LENGTH_SHORT).show();
			mRelati2.setVisibility(View.GONE);
		}

		@Override
		public void onComplete() {
			mRelati2.setVisibility(View.GONE);
		}
	};

}
