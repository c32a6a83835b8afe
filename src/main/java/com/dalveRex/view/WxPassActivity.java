/*
 * Shows the payment channels for the amount passed in the starting intent, and sends a tapped
 * channel either to a QR scan or to another screen. initData reads the amount, creates the loading
 * dialog and asks for the bank accounts and channel list. The observer fills mUnionPayChannels,
 * which the adapter built in initActivity is given and redrawn from. A tap checks the amount
 * against the channel's limits, then either starts a scan or opens a follow-up activity with the
 * channel and amount. The scan result returns through onActivityResult, which posts the code with
 * the user, way and amount and shows the reply.
 */
package com.dalveRex.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.BankAccountAndPayChannel;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.http.HttpMethods;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.nova.lfh.zxing.RScannerActivity;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.data.Datas_bankedcard;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.dalveRex.view.adpter.PassAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.channe.huixiang.HuixiangRZActivity;
import com.dalveRex.view.channe.huixiang.HuixiangzfActivity;
import com.dalveRex.view.channe.ronghui.RhKjzfActivity;
import com.dalveRex.view.channe.ronghui.RhuiRZhuActivity;
import com.dalveRex.view.channe.ronghui.RhuiZwmActivity;
import com.dalveRex.view.util.SystemUtil;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WxPassActivity extends BaseActivity implements View.OnClickListener{

	ListView passLv;
	private LayoutInflater inflater;
	Dialog dialog;
	/**
	 * Amount from the starting intent, or 0.01 when the extra is absent. It is displayed, checked
	 * against channel limits and sent with each payment request.
	 */
	private float money;
	private MyApp application;
	/**
	 * The adapter is built from the channel list, so onNext clears and refills these lists instead
	 * of reassigning the fields.
	 */
	private ArrayList<Datas_bankedcard> mBankedCards = new ArrayList<>();
	private ArrayList<UnionPayChannel> mUnionPayChannels = new ArrayList<>();
	PassAdapter passAdapter;
	/**
	 * Set only by myGetbanklistAndUnionPayChannel when login data exists. Otherwise it stays 0,
	 * and the scan request sends 0.
	 */
	int userid;
	/**
	 * Holds the values of the last tapped channel. onActivityResult and isChannelRz read way after
	 * the tap, so a later tap changes what they send or branch on.
	 */
	int way;
	String controller;
	TextView money_wxPass_tv;
	// 弹出的对话框
	AlertDialog alertDialog;
	OnItemClickListener onItemClickListener;
	private Observer<BankAccountAndPayChannel> mAccountsAndChannelsObserver = new Observer<BankAccountAndPayChannel>() {
		@Override
		public void onSubscribe(Disposable d) {

		}

		@Override
		public void onNext(BankAccountAndPayChannel value) {
			// A null emission leaves the lists unchanged and does not close the loading dialog.
			if (value != null) {
				List<Datas_bankedcard> baList = value.getBanklist();
				List<UnionPayChannel> clist = value.getGalllist();

				// Each list is replaced only when the reply has entries, so an empty or missing
				// list keeps what was shown before.
				if (baList != null && baList.size() > 0) {
					mBankedCards.clear();
					mBankedCards.addAll(baList);
				}
				if (clist != null && clist.size() > 0) {
					mUnionPayChannels.clear();
					mUnionPayChannels.addAll(clist);
					// The adapter is still null if the reply arrives before initActivity has built
					// it.
					if (passAdapter != null) {
						passAdapter.notifyDataSetChanged();
					}
				}
				Util.closeDialog(dialog);
			}
		}

		@Override
		public void onError(Throwable e) {
			// Closes the dialog and shows the error text, with the lists left as they were.
			Util.closeDialog(dialog);
			Toast.makeText(WxPassActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete() {

		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_wx_pass);
	}
	@Override
	public void initActivity() {
		// Relies on initData having set money and onItemClickListener first. Otherwise the label
		// shows ￥0.0 and the adapter receives a null listener.
		Log.e("initActivity", money+"");
		money_wxPass_tv.setText("￥"+money);
		Log.e("initActivity", money_wxPass_tv.getText()+"");
		passAdapter = new PassAdapter(getApplicationContext(), mUnionPayChannels);
		passAdapter.setOnItemClickListener(onItemClickListener);
		passLv.setAdapter(passAdapter);
	}
	@Override
	public void initView() {
		passLv = (ListView) myFindViewById(R.id.select_wxPass_lv);
		myFindViewById(R.id.wxPass_image_back).setOnClickListener(this);
		money_wxPass_tv = (TextView) myFindViewById(R.id.money_wxPass_tv);
		myFindViewById(R.id.wxPass_text_title).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WxPassActivity.this,PassFlActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initData() {
		// Example: with no extra, money is 0.01 and the label reads ￥0.01.
		money = this.getIntent().getFloatExtra("money", 0.01f);
		application = (MyApp) getApplication();
		inflater = getLayoutInflater();
		dialog = Util.createLoadingDialog(this);
		// Both loaders need the login data in MyApp. Without it no request is sent and the lists
		// stay empty.
		myGetbanklistAndUnionPayChannel();
		getbanklistAndUnionPayChannel();
		// The two-argument callback does not act at once. It installs a click handler on the row
		// view that captures position and does the work on a later tap.
		onItemClickListener = new OnItemClickListener() {
			@Override
			public void OnItemClick(View view, Object object, int position) {

			}

			@Override
			public void OnItemClick(View view, final int position) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The body runs only when PassfastClick returns false.
						if (!PassfastClick()) {

							Log.e("mUnionlsway_id", mUnionPayChannels.toString());
							way = mUnionPayChannels.get(position).getWay();
							controller = mUnionPayChannels.get(position).getController();
							final UnionPayChannel unionPayChannel = mUnionPayChannels.get(position);
							Intent srintent = new Intent();
							// 110~117 为扫码通道
							if (110<=way && way<=117) {
								// Example: money 5.0 with limits 10 to 5000 shows the too-small
								// alert and no scan starts, while money 20.0 passes both checks.
								if (money<unionPayChannel.getMinamount()) {
									showAlertDialog("交易金额小于单笔最小额度");
								} else if (money>unionPayChannel.getMaxamount()) {
									showAlertDialog("交易金额大于单笔最大额度");
								} else {
									// The scan result comes back through onActivityResult, which
									// reuses the way and money stored by this tap.
									IntentIntegrator intentIntegrator = new IntentIntegrator(WxPassActivity.this);
		                            intentIntegrator.setCaptureActivity(RScannerActivity.class);
		                            intentIntegrator.initiateScan();
								}
							}
							else {
								switch (way) {
								case 100:
								case 98:
								case 96:
								case 80:
									// A limit failure breaks out of the switch before the intent
									// is filled, so only an in-range amount opens RhuiZwmActivity.
									if (money<unionPayChannel.getMinamount()) {
										showAlertDialog("交易金额小于单笔最小额度");
										break;
									} else if (money>unionPayChannel.getMaxamount()) {
										showAlertDialog("交易金额大于单笔最大额度");
										break;
									}
									srintent.setClass(WxPassActivity.this, RhuiZwmActivity.class);
									srintent.putExtra("UnionPayChannel", unionPayChannel);
									srintent.putExtra("money",money);
									srintent.putExtra("flag", "fmwxZwm");
									startActivity(srintent);
									break;
								// Any way outside 110 to 117 and the four listed cases only shows
								// a toast.
								default:
									Toast.makeText(WxPassActivity.this,"通道暂未开通，敬请期待！" , Toast.LENGTH_SHORT).show();
									break;
								}
							}
							
							Log.e("mUonPayChanstion)", ""+way);
						}
					}
				});
			}
		};
	}

	/**
	 * Posts the user id and controller, reads a status from the reply, and for way 75, 76 or 79
	 * opens the first of two activities when status is 1 and the second otherwise. It branches on
	 * the field way at reply time, not on a parameter. Nothing is sent without login data, and a
	 * failed request shows nothing.
	 */
	private void isChannelRz(String controller,final UnionPayChannel unionPayChannel) {
		if (application.getDatas_load() != null) {
			int userid = Integer.parseInt(application.getDatas_load().getId());

			AsyncHttpClient ahc = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", userid);
			params.put("controller", controller);
			Log.e(" 判断通道是否入驻params", params.toString());
			ahc.post("https://app.example:8384/index.php?g=Api&m=public&a=merchantWhether", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
					try {
						String result = new String(bytes, "utf-8");
						Log.e("判断通道是否入驻", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject jsonObject2 = jsonObject.getJSONObject("data");
							// The status is read from data.data.status. A missing key throws
							// JSONException, which is only printed, so no screen opens.
							JSONObject jsonObject3 = jsonObject2.getJSONObject("data");
							int status = jsonObject3.getInt("status");
							Intent intent = new Intent();
							switch (way) {
							case 75:
								if (status==1) {
									intent.setClass(WxPassActivity.this, RhKjzfActivity.class);
									intent.putExtra("UnionPayChannel", unionPayChannel);
									intent.putExtra("money",money);
									startActivity(intent);
								} else {
									intent.setClass(WxPassActivity.this, RhuiRZhuActivity.class);
									intent.putExtra("UnionPayChannel", unionPayChannel);
									intent.putExtra("money",money);
									startActivity(intent);
								}
								
								break;
							case 76:
								if (status==1) {
									intent.setClass(WxPassActivity.this, HuixiangzfActivity.class);
									intent.putExtra("UnionPayChannel", unionPayChannel);
									intent.putExtra("money",money);
									startActivity(intent);
								} else {
									intent.setClass(WxPassActivity.this, HuixiangRZActivity.class);
									intent.putExtra("UnionPayChannel", unionPayChannel);
									intent.putExtra("money",money);
									startActivity(intent);
								}
								
								
								break;
							case 79:
								if (status==1) {
									intent.setClass(WxPassActivity.this, RhuiZwmActivity.class);
									intent.putExtra("UnionPayChannel", unionPayChannel);
									intent.putExtra("money",money);
									startActivity(intent);
								} else {
									intent.setClass(WxPassActivity.this, RhuiRZhuActivity.class);
									intent.putExtra("UnionPayChannel", unionPayChannel);
									intent.putExtra("money",money);
									startActivity(intent);
								}
								
								
								break;

							default:
								Toast.makeText(WxPassActivity.this,"该通道暂未开放，敬请期待" , Toast.LENGTH_SHORT).show();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

				}
			});
		}
	}
	
	/**
	 * 获取通道列表
	 */
	private void myGetbanklistAndUnionPayChannel() {
		// Sends userid with type 1 and kind 1, and only decodes and logs the reply. It also stores
		// userid in the field that the scan request later sends.
		if (application.getDatas_load() !=null) {
			userid = Integer.parseInt(application.getDatas_load().getId());
			AsyncHttpClient ahc = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("type", 1);
			params.put("kind", 1);
			Log.e(" 获取支付宝对应的通道列表params",params.toString());
			ahc.post("https://app.example:8384/index.php?g=Api&m=Gallery&a=getMergeGallBank", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
					try {
						String result = new String(bytes,"utf-8");
						Log.e("WO获取支付宝对应的通道列表",result);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

				}
			});
		}
	}
	/**
	 * 获取通道列表
	 */
	private void getbanklistAndUnionPayChannel() {
		if (application.getDatas_load() != null) {
			int userid = Integer.parseInt(application.getDatas_load().getId());
			// Emits into mAccountsAndChannelsObserver, using the same type 1 and kind 1 values.
			HttpMethods.getInstance().getBankAccountAndUnionPayChannel(mAccountsAndChannelsObserver, userid, 1, 1);
		}
	}
	@Override
	public void onClick(View s) {
		switch (s.getId()) {
		case R.id.wxPass_image_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult", "requestCode"+requestCode);
		// parseActivityResult returns null for request codes the scanner did not start, so other
		// results pass through untouched.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result!=null){
            final String qrCode = result.getContents();
            if (!TextUtils.isEmpty(qrCode)) {
            	Log.e("qrCode", qrCode);
            	if (qrCode.length()>0) {
            		// Posts the scanned code with the user, the last tapped way, the amount and
            		// the device id.
            		OkGo.<String>post("https://app.example:8384/index.php?g=Api&m=Fumin&a=pullWithImp")
							.tag(this)
							.cacheMode(CacheMode.NO_CACHE)
							.cacheKey("no_cache")
							.cacheTime(5000)
							.params("user_id", userid)
							.params("way", way)
							.params("amount", money)
							.params("auth_code", qrCode)
							.params("terminal_id",SystemUtil.getDeviceId(this))
							.execute(new StringCallback() {
								@Override
								public void onSuccess(Response<String> response) {
									try {
										Util.closeDialog(dialog);
										JSONObject jsonObject = new JSONObject(response.body());
										// On flag success the message starts as info. When data is
										// present it becomes data.data.msg, and code 10000 shows
										// the fixed success text instead. Example: code 10000
										// shows 充值成功 and returns, while any other code shows its
										// msg.
										if (jsonObject.getString("flag").equals("success")) {
											String infor = jsonObject.getString("info");
											if (jsonObject.getString("flag").equals("success") && jsonObject.has("data")) {
												infor = jsonObject.getJSONObject("data").getJSONObject("data").getString("msg");
												if(jsonObject.getJSONObject("data").getJSONObject("data").getString("code").equals("10000")){
													tishi("充值成功");
													return;
												}
											}
											tishi(infor);
										} else {
											tishi(jsonObject.getString("info"));
										}


									} catch (JSONException e) {
										// A body that is not JSON, or lacks flag, ends here with
										// the result-unknown message.
										e.printStackTrace();
										tishi("支付结果未知，请稍后查询订单");
									}
								}

								@Override
								public void onFinish() {
									// Closes the loading dialog on every finish, including
									// failures where onSuccess never ran.
									Util.closeDialog(dialog);
									super.onFinish();
								}
							});
				} 
            }
        }
	}

	private void showAlertDialog(String s) {
		// Kept in the field so the button handler can dismiss it. Each call replaces the previous
		// reference.
		alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(s)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				})
				.create();

		alertDialog.show();
	}

}
