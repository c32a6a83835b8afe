/*
 * Shows one fixed-term product, identified by the "id" extra, and estimates its returns. intview
 * starts three independent asynchronous GETs to the same endpoint. getdatainfo fills the labels,
 * progress bar and buy button and sets the product rate. getbankinfo sets the bank deposit rate.
 * getdingqipeople counts the buyers. A dialog layout is inflated once and reused; its text watcher
 * recomputes both estimated returns from the two rates whenever the amount changes. Clicks reuse
 * the launching intent to open the buy, buyer-list and detail screens.
 */
package com.example.woke1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_zhcaipeople;
import com.beltetra.data.Datas_dingqi;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhcaidingqiActivity extends Activity implements View.OnClickListener{

	private View mProgress,mygou;
	private TextView mTlilv,mTdaoxiri,mTdateqixian,mTtotalmoney,mTlastmoney,mTqixidate,mTqigoumoney,mTpeople,mTmygou;
	private TextView mTok,mTtitlname;
	private String id;
	private ProgressBar mPsetprss;
	private Intent intent;
	/**
	 * When true the screen shows the user's own holding: the detail request goes to the "user"
	 * module with the userid, the "my purchase" row stays visible and the buy button is disabled
	 * from the start.
	 */
	private boolean fromwhere;
	private MyApp application;
	private String product_name;
	private String date,product_title,min_money,exp_money,interest;
	/**
	 * Appended to on each buyer-record response and never cleared; only its size is read here.
	 */
	private ArrayList<Data_zhcaipeople>datalist= new ArrayList<Data_zhcaipeople>();//定期购买人的集合
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhcaidingqi);
		// Kept so onClick can reuse it with setClass, which means the launching extras such as
		// "fromwhere" travel along to every screen opened from here.
		intent=getIntent();
		id=intent.getStringExtra("id");
		fromwhere=intent.getBooleanExtra("fromwhere", false);
		intview();
	}
	private TextView mTomoney,mTbmoney,mEinday;
	private EditText mEinmoney;
	private View layout_log;
	private void intview(){
		application=(MyApp)getApplication();
		// Inflated once with no parent and reused by every dialog shown from the returns button.
		layout_log = getLayoutInflater().inflate(R.layout.ardialog_cpu, null);
		findViewById(R.id.avzhcaidingqi_image_back).setOnClickListener(this);
		mTok=(TextView)findViewById(R.id.avzhcaidingqi_text_buy);//购买定期
		mTok.setOnClickListener(this);
		findViewById(R.id.avzhcaidingqi_text_cpu).setOnClickListener(this);//展示复投收益
		findViewById(R.id.avzhcaidingqi_relative_people).setOnClickListener(this);//已购买人的页面
		
		mPsetprss=(ProgressBar)findViewById(R.id.zhcaidingqi_setprogress);//进度条
		
		mTtitlname=(TextView)findViewById(R.id.avzhcaidingqi_text_titelname);//标题名称
		
		mTlilv=(TextView)findViewById(R.id.avzhcaidingqi_text_lilv);//利率
		mTdaoxiri=(TextView)findViewById(R.id.avzhcaidingqi_text_daoxidate);//到息日
		mTdateqixian=(TextView)findViewById(R.id.avzhcaidingqi_text_dateqixian);//期限
		mTlastmoney=(TextView)findViewById(R.id.avzhcaidingqi_text_lastmoney);//剩余可投金额
		mTpeople=(TextView)findViewById(R.id.avzhcaidingqi_text_people);//购买人数
		mTqigoumoney=(TextView)findViewById(R.id.avzhcaidingqi_text_qigoumoney);//起购金额
		mTqixidate=(TextView)findViewById(R.id.avzhcaidingqi_text_qixidate);//起息日期
		mTtotalmoney=(TextView)findViewById(R.id.avzhcaidingqi_text_totalmoney);//总投资金额
		mygou=findViewById(R.id.avzhcaidingqi_relati_mygou);
		if(fromwhere==false){
			mygou.setVisibility(View.GONE);
		}else{
			mTok.setTextColor(getResources().getColor(R.color.texthint));
			mTok.setClickable(false);
		}
		mTmygou=(TextView)findViewById(R.id.avzhcaidingqi_text_mygou);//我购买的金额
		findViewById(R.id.avzhcaidingqi_relative_content).setOnClickListener(this);//详细内容
		mProgress = findViewById(R.id.zhcaidingqi_progress);
		
		mTomoney=(TextView)layout_log.findViewById(R.id.ardialog_text_outmoney);
		mTbmoney=(TextView)layout_log.findViewById(R.id.ardialog_text_bankout);
		mEinday=(TextView)layout_log.findViewById(R.id.ardialog_edit_inday);
		mEinmoney=(EditText)layout_log.findViewById(R.id.ardialog_edit_inmoney);
		layout_log.findViewById(R.id.ardialog_image_finish).setOnClickListener(this);//关闭
		// Attached before any response arrives; until then zhinterest and bankli are 0, so both
		// estimates show 0.
		mEinmoney.addTextChangedListener(watcher1);
		// The three requests run concurrently with no ordering between them; each handler only
		// touches its own fields and views.
		getdatainfo();  //获取定期产品信息
		getbankinfo();//获取银行年利率
		getdingqipeople();// 获取所有购买的用户列表
	}
	
	
	//获取银行年利率  银行同期存款的利率
	private void  getbankinfo(){
		final AsyncHttpClient ahc=new AsyncHttpClient();
		// Cookies persisted on the device are sent with this request.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
		ahc.setCookieStore(myCookieStore);  
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "financial");
		params.put("a", "dingqiCount");
		params.put("finanid",id);
		ahc.get("https://app.finance.example:8384/index.php?", params, new JsonHttpResponseHandler(){
			public void onStart() {
				super.onStart();
				mProgress.setVisibility(View.VISIBLE);
			}

			public void onFinish() {
				super.onFinish();
				mProgress.setVisibility(View.GONE);
			}

			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String flag=response.getString("flag");
					response.getString("info");
					if(flag.equals("success")){
						// The rate arrives as a string nested at data.data and is kept as a
						// percentage in bankli for the text watcher.
						String data=response.getJSONObject("data").getString("data");
						bankli=Float.parseFloat(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				
			}
		});
	}
	//获取定期产品信息
	private float bankli=(float)0.0,bankdate=(float)0.0;
	private void  getdatainfo(){
		// With no login data no request is sent, so the handlers below never run and the labels
		// keep their layout values.
		if(application.getDatas_load()!=null){
			AsyncHttpClient ahc=new AsyncHttpClient();
			RequestParams params=new RequestParams();
			params.put("g", "api");
			if(fromwhere==true){
				params.put("m", "user");
			}else{
				params.put("m", "financial");
			}
			params.put("a", "dingqiDetail");
			params.put("finanid", id);
			if(fromwhere==true){
				params.put("userid", application.getDatas_load().getId());
			}
			ahc.get("https://app.finance.example:8384/index.php?", params, new JsonHttpResponseHandler(){
				public void onStart() {
					super.onStart();
					mProgress.setVisibility(View.VISIBLE);
				}

				public void onFinish() {
					super.onFinish();
					mProgress.setVisibility(View.GONE);
					// date is only set by a successful parse, so a null here means the detail
					// failed and buying is blocked.
					if(date==null){
						mTok.setTextColor(getResources().getColor(R.color.texthint));
						mTok.setClickable(false);
					}
				}

				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("kld","ld"+response);
					try {
						String flag=response.getString("flag");
						response.getString("info");
						if(flag.equals("success")){//获取成功
							String data=response.getJSONObject("data").getString("data");
							Datas_dingqi datas=com.alibaba.fastjson.JSONObject.parseObject(data, Datas_dingqi.class);
							product_name=datas.getProduct_name();
							date=datas.getDate();
							product_title=datas.getProduct_title();
							min_money=datas.getMin_money();
							interest=datas.getInterest();
							if(fromwhere==true){//我购买的金额
								String mygou=datas.getMybuy();
								// Drops the last three characters of the purchased amount, e.g.
								// "5000.00" becomes "5000"; assumes at least three characters.
								int len=mygou.length();
								int end=len-3;
								mTmygou.setText(mygou.substring(0, end)+"元");
							}
							
							exp_money=datas.getExp_money();//剩余可投金额
							mTtitlname.setText(datas.getProduct_name());//产品名字类型
							mTlilv.setText(datas.getInterest()+"%");
							mTdaoxiri.setText(datas.getJiexi());//到息日
							mTdateqixian.setText(datas.getDate()+"天");//期限
							mTtotalmoney.setText(datas.getMoney()+"元");
							mTqixidate.setText(datas.getQixi());
							mTqigoumoney.setText(datas.getMin_money()+"元");//起购金额
							mTlastmoney.setText(datas.getExp_money()+"元");//剩余可投金额
							// Leading spaces are for display; the text watcher trims them before
							// parsing the days.
							mEinday.setText("  "+datas.getDate());//投资期限
							bankdate=Float.parseFloat(datas.getDate());
							float s_lastmoney=Float.parseFloat(datas.getExp_money());
							zhinterest=Float.parseFloat(datas.getInterest());
							float s_totalmoney=Float.parseFloat(datas.getMoney());
							// Progress is the percent already sold: 0 left means 100 and buying
							// disabled, nothing sold means 0, otherwise the truncated share with a
							// floor of 1.
							if(s_lastmoney==0){
								mPsetprss.setProgress(100);//进度
								mTok.setTextColor(getResources().getColor(R.color.texthint));
								mTok.setClickable(false);
							}else{
								if(s_totalmoney==s_lastmoney){
									mPsetprss.setProgress(0);//进度
								}else if(s_lastmoney>0){
									// Example: total 10000, left 2500 gives (7500/10000)*100 = 75;
									// left 9950 gives 0.5, cast to 0, then shown as 1 so a partly
									// sold product never looks untouched.
									int progress=(int)((s_totalmoney-s_lastmoney)/s_totalmoney*100);
									if(progress==0){
										mPsetprss.setProgress(1);//进度
									}else{
										mPsetprss.setProgress(progress);//进度
									}
									
								}
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				};

				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					
				}
			});
		}
	}
	//定期购买人
	private void getdingqipeople(){
		final AsyncHttpClient ahc=new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
		ahc.setCookieStore(myCookieStore);  
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "financial");
		params.put("a", "dingqiRecord");
		params.put("finanid",id);
		ahc.get("https://app.finance.example:8384/index.php?", params, new JsonHttpResponseHandler(){
			public void onStart() {
				super.onStart();
			}
			public void onFinish() {
				super.onFinish();
			}
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String flag=response.getString("flag");
					if(flag.equals("success")){
						JSONObject jsonobj=response.getJSONObject("data");
						JSONArray jsonarray=jsonobj.getJSONArray("data");
						// Each record needs all six string fields; a missing one throws
						// JSONException, ending the loop but keeping the records already added.
						for(int i=0;i<jsonarray.length();i++){
							JSONObject jsonobject=jsonarray.getJSONObject(i);
							String createdate=jsonobject.getString("createdate");
							String money=jsonobject.getString("money");
							String userid=jsonobject.getString("userid");
							String id=jsonobject.getString("id");
							String phone=jsonobject.getString("phone");
							String count=jsonobject.getString("count");
							Data_zhcaipeople data=new Data_zhcaipeople(createdate, money, userid, id, phone, count);
							datalist.add(data);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The label changes only when there is at least one record; otherwise the layout
				// text stays.
				if(datalist.size()>0){
					mTpeople.setText(datalist.size()+"人已购买"+"   ");
			}
			};

			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				
			}
		});
		
	}

	private Dialog dialog;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avzhcaidingqi_image_back:
			finish();
			break;
		case R.id.avzhcaidingqi_text_buy://立即购买
			intent.setClass(this, DingqibuyActivity.class);
			intent.putExtra("interest", interest);//利率
			intent.putExtra("min_money", min_money);//起购金额
			intent.putExtra("exp_money", exp_money);//剩余可投金额
			intent.putExtra("date", date);//期限
			// The product name is sent under the key "product_title".
			intent.putExtra("product_title", product_name);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.avzhcaidingqi_text_cpu://复投
			// A view can have only one parent, so the reused layout is detached from the window of
			// a previous dialog before being set on the new one.
			ViewGroup parent = (ViewGroup) layout_log.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			// Content is replaced after show() so the window exists; the dialog gets none of the
			// default alert content.
			dialog.getWindow().setContentView(layout_log);
			// Clearing these flags lets the EditText take focus and the soft keyboard, which is
			// then shown at once.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			break;
		case R.id.ardialog_image_finish://关闭复投框
			// Reached only from the close button inside the dialog layout, so a dialog has already
			// been created.
			dialog.dismiss();
			break;
		case R.id.avzhcaidingqi_relative_people://购买人列表
			intent.setClass(this, DingqipeopleActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.avzhcaidingqi_relative_content://项目详情
			intent.setClass(this, ZhcaidinginfoActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Product annual rate in percent, set by getdatainfo.
	 */
	private float zhinterest;
	/*输入金额改变，重新计算收益*/
	private TextWatcher watcher1 = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			// The term comes from the days label filled by getdatainfo; both texts must be
			// non-empty before parsing.
			String inday=mEinday.getText().toString().trim()+"";
			String inmoney=mEinmoney.getText().toString().trim()+"";
			if(!inday.equals("")&&!inmoney.equals("")){
			try{
			float day=Float.parseFloat(inday);
			float smoney=Float.parseFloat(inmoney);
				// Simple interest: rate percent times amount times days over 365, e.g. 6% on 10000
				// for 90 days gives 6*10000*0.01*90/365 ≈ 147.95, printed unrounded as a double.
				mTomoney.setText((zhinterest*smoney*0.01*day/365)+"元");
				// The same formula with the bank rate, giving a comparison figure for the same
				// amount and term.
				mTbmoney.setText(bankli*smoney*0.01*day/365+"元");
			}catch(NumberFormatException e){
			}
			} 
		}
	};
	
}
