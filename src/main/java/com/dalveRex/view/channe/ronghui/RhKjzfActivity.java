/*
 * Runs a card quick-pay screen. initData reads the logged-in user's profile and the channel and
 * amount passed in the Intent, then posts a product-opening request. Choosing a bound card on
 * another screen fills pay_card_no and starts a check of whether quick pay is enabled for that
 * card; if it is not, the user can open it through an HTML page. Fetching an SMS code stores the
 * server's order number in orderNum, and the pay button sends that order number with the typed
 * code to confirm the payment. Because of these shared fields, a card must be chosen before a code
 * can be requested, and a code should be requested before paying.
 */
package com.dalveRex.view.channe.ronghui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.dalveRex.view.html.RhkjzfHtmlActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network call here builds a new AsyncHttpClient, posts form parameters, and handles the
 * reply in anonymous callbacks that touch this activity's fields and widgets.
 */
public class RhKjzfActivity extends BaseActivity implements View.OnClickListener {

	ImageView back_rhkjzf_iv;//返回

	RelativeLayout zfcard_rhkjzf_rl;// 选择支付卡
	TextView khk_rhkjzf_tv;// 快捷支付点击选择银行卡
	Button zhifu_rhkjzf_bt;//点击支付按钮

	/**
	 * Assigned only when a code request returns respcode "0000", and read by rhZhifu as the order
	 * to confirm.
	 */
	String orderNum;//验证码返回的订单号
	EditText yzm_rhkjzf_et;//验证码

	TextView hqyzm_rhkjzf_tv;//获取验证码

	String user_id;//用户id
	/**
	 * Stays null until a card comes back from the card screen; both the code button and the pay
	 * button check it before doing anything.
	 */
	String pay_card_no;//支付卡号
	/**
	 * Holds the whole selected card record; only its cardno is read in this file.
	 */
	Data_bindcarlist listdata;
	String useName;
	String bankCode;
	String merchantName;//商户名称
	String merchantBillName;//结算名称
	String legalPersonID;//身份证号
	String merchantPersonPhone;//手机号

	UnionPayChannel unionPayChannel;
	/**
	 * Falls back to 0.01 when the launching Intent has no "money" extra.
	 */
	float amount;
	/**
	 * way_id and payWay both come from the UnionPayChannel extra and are sent as "way" and
	 * "payWay" in the requests.
	 */
	int way_id;//通道ID

	String msgCode;
	int payWay;

	/**
	 * Created when payment starts and closed in both rhZhifu callbacks, so it stays up for exactly
	 * one confirm request.
	 */
	Dialog dialog;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_rh_kjzf);
	}

	/**
	 * Every view field used here is assigned in initView, so initView has to run first.
	 */
	@Override
	public void initActivity() {
		back_rhkjzf_iv.setOnClickListener(this);
		zfcard_rhkjzf_rl.setOnClickListener(this);
		zhifu_rhkjzf_bt.setOnClickListener(this);
		hqyzm_rhkjzf_tv.setOnClickListener(this);

	}

	@Override
	public void initView() {
		back_rhkjzf_iv = (ImageView) myFindViewById(R.id.back_rhkjzf_iv);
		zfcard_rhkjzf_rl = (RelativeLayout) myFindViewById(R.id.zfcard_rhkjzf_rl);
		khk_rhkjzf_tv = (TextView) myFindViewById(R.id.khk_rhkjzf_tv);
		zhifu_rhkjzf_bt = (Button) myFindViewById(R.id.zhifu_rhkjzf_bt);
		yzm_rhkjzf_et = (EditText) myFindViewById(R.id.yzm_rhkjzf_et);
		hqyzm_rhkjzf_tv = (TextView) myFindViewById(R.id.hqyzm_rhkjzf_tv);
	}

	@Override
	public void initData() {
		// The user id, name, ID number and login phone all come from the application-wide
		// Datas_load object.
		MyApp myApp = (MyApp) getApplication();
		Intent intent = getIntent();
		Datas_load datas_load = myApp.getDatas_load();
		user_id = datas_load.getId();
		unionPayChannel = (UnionPayChannel) intent.getSerializableExtra("UnionPayChannel");
		amount = intent.getFloatExtra("money",0.01f);
		Log.e("unionPayChannel",unionPayChannel.toString());
		way_id = unionPayChannel.getWay();
		payWay = unionPayChannel.getKind();
		String name;
		// The company name is preferred and the nickname is used only when the company name is
		// empty; for example, an empty company name and nickname "A" give merchantName "A的商户".
		if (!datas_load.getCom_name().equals("")){
			name = datas_load.getCom_name();
		}else {
			name = datas_load.getUser_nicename();
		}
		useName = name;
		merchantName = name+"的商户";
		merchantBillName = name+"的商户";
		legalPersonID = datas_load.getUser_no();
		merchantPersonPhone = datas_load.getUser_login();

		// Sent on every launch; its reply is only logged, so the result does not affect the rest
		// of the flow.
		openRhGood();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_rhkjzf_iv://返回
				finish();
				break;
			case R.id.zfcard_rhkjzf_rl:// 选择支付卡
				Intent intent = new Intent(RhKjzfActivity.this, MybankblindActivity.class);//跳到绑卡界面
				intent.putExtra("czhiortxian","rhkjzf");
				// Starts the card screen with request code 4306 and the marker "rhkjzf";
				// onActivityResult looks only at the result code that comes back.
				startActivityForResult(intent,4306);
				break;
			case R.id.hqyzm_rhkjzf_tv://获取验证码
				if(pay_card_no != null && !pay_card_no.equals("")){
					// fastClick from the base class filters rapid repeat taps; the request goes
					// out only when it returns false.
					if (!fastClick()){
						hqYzm();//获取验证码
					}
				}else{
					Toast.makeText(this,"请选择银行卡",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.zhifu_rhkjzf_bt://点击支付
					// Trimming means a code made only of spaces counts as empty and triggers the
					// "please fill in" toast.
					msgCode = yzm_rhkjzf_et.getText().toString().trim();
					if(pay_card_no != null && !pay_card_no.equals("")){
						if(msgCode != null && !msgCode.equals("")){
							if (!fastClick()){
								// The loading dialog is shown before the request so both rhZhifu
								// callbacks have a dialog to close.
								dialog = Util.createLoadingDialog(this);
								rhZhifu();//支付
							}
						}else{
							Toast.makeText(this,"请填写验证码",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this,"请选择支付卡",Toast.LENGTH_SHORT).show();
					}

				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 4307 carries a card, and it is read from the "listdata" extra; other
		// results leave the current card unchanged.
		if (resultCode == 4307){
			listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
			pay_card_no = listdata.cardno;
			khk_rhkjzf_tv.setText(pay_card_no);
			// Checks the new card right away, so the enable prompt appears as soon as a card is
			// chosen.
			isKaitongZhifu();//判断是否开通同快捷支付
		}
	}

	//判断是否开通同快捷支付
	public void isKaitongZhifu(){
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",user_id);
		params.put("way",way_id);
		params.put("accNo",pay_card_no);
		Log.e("判断是否开同快捷支付params","way="+way_id);
		ahc.post("https://app.example:8384/index.php?g=Api&m=BjFusion&a=openKuaiQuery",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes,"utf-8");
					Log.e("判断是否开同快捷支付",result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getString("flag").equals("success")){
							JSONObject data = jsonObject.getJSONObject("data");
							JSONObject dataData = data.getJSONObject("data");
							// The result value is compared as a string, so a numeric 0 in the JSON
							// still matches "0".
							if (dataData.getString("result").equals("0")){ //未开通

									AlertDialog alertDialog = new AlertDialog.Builder(RhKjzfActivity.this)
											.setTitle("该卡尚未开通快捷支付")
											.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Starts enabling only when the user confirms;
													// cancel just closes the prompt.
													OpenRhkjzf();
												}
											}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											})
											.create();
									alertDialog.show();

							}else {
								Toast.makeText(RhKjzfActivity.this, dataData.getString("respmsg"), Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(RhKjzfActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				try {
					// A failed request can arrive with no body, so the body is logged only when
					// present; the toast is shown either way.
					if (bytes != null) {
						String result = new String(bytes,"utf-8");
						Log.e("onFailure",result);
					}
					Toast.makeText(RhKjzfActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Asks the server to enable quick pay for the selected card. On flag "success", data.data is
	 * an HTML string that is passed to RhkjzfHtmlActivity under the key "rhkjzfhtml" for display;
	 * otherwise the info text is shown as a toast.
	 */
	public void OpenRhkjzf(){
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",user_id);
		params.put("way",way_id);
		params.put("accNo",pay_card_no);
		Log.e("//开通融汇快捷支付params","way="+way_id);
		ahc.post("https://app.example:8384/index.php?g=Api&m=BjFusion&a=openKuai",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes,"utf-8");
					Log.e("开通融汇快捷支付",result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getString("flag").equals("success")){
							JSONObject data = jsonObject.getJSONObject("data");
							String rhkjzfhtml = data.getString("data");
								Intent intent = new Intent(RhKjzfActivity.this, RhkjzfHtmlActivity.class);
								intent.putExtra("rhkjzfhtml", rhkjzfhtml);
								startActivity(intent);
						}else {
							Toast.makeText(RhKjzfActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(RhKjzfActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
			}
		});
	}

	//获取融汇验证码
	public void hqYzm(){
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",user_id);
		params.put("way",way_id);
		params.put("amount",amount);
		params.put("goodsName",getResources().getString(R.string.oem_app_name)+"的产品");
		params.put("orderIp",Util.getIPAddress(this));
		params.put("cardNo",pay_card_no);
		Log.e("获取北京融汇验证码","way="+way_id);
		ahc.post("https://app.example:8384/index.php?g=Api&m=BjFusion&a=kuaiPay",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes,"utf-8");
					Log.e("获取北京融汇验证码///",result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject data1 = data.getJSONObject("data");
						// Keeping orderNum only on "0000" means a failed request leaves any
						// earlier order number in place.
						if (data1.getString("respcode").equals("0000")){
							orderNum = data1.getString("ordernum");
							Toast.makeText(RhKjzfActivity.this,data1.getString("respmsg"),Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(RhKjzfActivity.this,data1.getString("respmsg"),Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(RhKjzfActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
			}
		});
	}
	//北京融汇项目开通
	public void openRhGood(){
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",user_id);
		params.put("way",way_id);
		params.put("productType","KUAI");
		Log.e("北京融汇商户产品开通",params.toString());
		ahc.post("https://app.example:8384/index.php?g=Api&m=BjFusion&a=openProject",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes,"utf-8");
					Log.e("北京融汇商户产品开通///",result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}
	//北京融汇快捷确定支付
	public void rhZhifu(){
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",user_id);
		params.put("way",way_id);
		params.put("amount",amount);
		params.put("orderNum",orderNum);
		params.put("smsVerifyCode",msgCode);
		Log.e("北京融汇快捷支付码后确定支付params","orderNum="+orderNum);
		ahc.post("https://app.example:8384/index.php?g=Api&m=BjFusion&a=kuaiPayConfirm",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// The dialog is closed before the reply is parsed, so it goes away even when
				// parsing fails.
				Util.closeDialog(dialog);
				try {
					String result = new String(bytes,"utf-8");
					Log.e("北京融汇快捷支付填写完验证码后确定支付",result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject data1 = data.getJSONObject("data");
						if (data1.getString("respcode").equals("0000")){
							Toast.makeText(RhKjzfActivity.this,"支付成功",Toast.LENGTH_LONG).show();
							finish();
						}else {
							Toast.makeText(RhKjzfActivity.this,data1.getString("respmsg"),Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Unlike the other handlers, a parse error here also shows a failure
						// toast, because the user is waiting on the loading dialog.
						Toast.makeText(RhKjzfActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Util.closeDialog(dialog);
			}
		});
	}

	//北京融汇商户入驻
	public void rhlz(){
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",user_id);
		params.put("way",way_id);
		params.put("amount",amount);
		params.put("payWay",payWay);
		params.put("merchantName",merchantName);
		params.put("merchantBillName",merchantBillName);
		params.put("installProvince","福建省");
		params.put("installCity","厦门市");
		params.put("installCounty","思明区");
		params.put("operateAddress","福建省厦门市思明区示例路1号");
		params.put("merchantType","PERSON");
		params.put("legalPersonName",useName);
		params.put("legalPersonID",legalPersonID);
		params.put("merchantPersonName",useName);
		params.put("merchantPersonPhone",merchantPersonPhone);
		params.put("bankType","TOPRIVATE");
		params.put("accountName",useName);
		params.put("accountNo",pay_card_no);
		params.put("bankCode",bankCode);
		Log.e("params",params.toString());
		ahc.post("https://app.example:8384/index.php?g=Api&m=BjFusion&a=merchantReg",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {

				try {
					String result = new String(bytes,"utf-8");
					Log.e("YINLZCT_URL/////////",result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject data1 = data.getJSONObject("data");
						// Success is decided only by respcode "0000"; any other code shows
						// respmsg.
						if (data1.getString("respcode").equals("0000")){
							Toast.makeText(RhKjzfActivity.this,"入驻成功",Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(RhKjzfActivity.this,data1.getString("respmsg"),Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}
}
