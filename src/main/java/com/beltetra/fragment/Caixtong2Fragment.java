/*
 * Lets the user choose a phone number, shows that number's province and operator, lists the data
 * packages that operator offers, and places a data top-up for the chosen package. The number comes
 * from the logged-in account, from typing into mEphone, or from a broadcast received by
 * Czhilreciver. qurrayprivicen looks up the number's location over HTTP and, on success, calls
 * qurraydatalist, which fills the parallel lists list_hf and list_hfp and refreshes the grid. A
 * grid tap stores the package in cz_price and face_price, the confirm button opens PopupWindows,
 * and a later broadcast whose extra is the literal "phoneno" sends the top-up through
 * cxtchongzhil. All of these steps share the fields phoneno, pid, province, operators and isshuru.
 */
package com.beltetra.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.CheckpaypswActivity;
import com.example.woke1.PhonefriendActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.diyview.Alertdialogall;
import com.beltetra.method.Checkpaypsw;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.briverel.online.Manifest;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Caixtong2Fragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	private LayoutInflater minflater;
	private String phoneno;
	private View layout;
	private MyApp application;
	private Czhilreciver reciver;
	/**
	 * cz_price holds the chosen package size and face_price its price. onItemClick sets both; the
	 * popup and the top-up request read them.
	 */
	private String cz_price;
	private String face_price;
	/**
	 * pid is taken from the package query response and sent back unchanged in the top-up request.
	 */
	private String pid;
	/**
	 * list_hf (sizes) and list_hfp (prices) are parallel: entry i of one belongs with entry i of
	 * the other. Both come from splitting a server string on '|'.
	 */
	private ArrayList<String> list_hf=new ArrayList<String>();
	private ArrayList<String> list_hfp=new ArrayList<String>();
	/**
	 * clickTemp is the highlighted grid index. It starts at 0, so the first cell is highlighted
	 * before any tap.
	 */
	private int clickTemp;
	private TextView mTphone,mTsllm,mTmliu,mTzm1, mTok, mTwhere;
	private EditText mEphone;
	private GridView mGridView;
	private Chongzliuadapter adapter;
	private String province,operators;
	private Alertdialogall zidingy;
	/**
	 * isshuru is true while the typed field is the active input. It decides whether mEphone or
	 * mTphone supplies the number.
	 */
	private boolean isshuru;
	private RelativeLayout mLayout, mBar;
	private ImageView mIlist;
	private View nowifi;
	private Intentnet net;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is built once and reused. On a later call it is first detached from
		// its old parent, because a view can have only one parent and re-adding it would throw.
		if(layout==null){
			minflater=inflater;
			layout=minflater.inflate(R.layout.cxtong1_layout, null);
			//初始化控件
			intview();
		}else{
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		}
		return layout;
	}

	private void intview() {		
		net = new Intentnet();
		reciver = new Czhilreciver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.beltetra.cxtonglactivity");
		// Passing a permission means only senders that hold it can deliver this action to the
		// receiver; it is unregistered in onDestroy.
		getActivity().registerReceiver(reciver, intentFilter, Manifest.permission.BROADCAST, null);
		//自定义dialog
		zidingy = new Alertdialogall();
		mBar = (RelativeLayout) layout.findViewById(R.id.fmcxtf_frame1);
		application=(MyApp) getActivity().getApplication();
		mGridView=(GridView) layout.findViewById(R.id.fmcxtong_f1_gridview);
		adapter = new Chongzliuadapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
		//手机号注册手机的归属地
		mTphone=(TextView) layout.findViewById(R.id.fmcxtong_f1_phone1);
		mTwhere=(TextView) layout.findViewById(R.id.fmcxtong_f1_where);
		mEphone=(EditText) layout.findViewById(R.id.fmcxtong_f1_ephone);
		//默认选中自己的 
		if(application.getDatas_load()!=null){
			phoneno=application.getDatas_load().getUser_login();
			mTphone.setText(phoneno.substring(0, 3)+" "+phoneno.substring(3,7)+" "+phoneno.substring(phoneno.length()-4, phoneno.length()));
		}
		mIlist=(ImageView) layout.findViewById(R.id.fmcxtong_f1_phonelist);
		nowifi=layout.findViewById(R.id.fmcxtong_when_nowifi);
		nowifi.setOnClickListener(this);
		mLayout=(RelativeLayout) layout.findViewById(R.id.fm_cxt1_relative1);
		mTsllm=(TextView) layout.findViewById(R.id.fmcxtong_relative_sellm);
		mTmliu=(TextView) layout.findViewById(R.id.fmcxtong_relative_m);
		mTzm1=(TextView) layout.findViewById(R.id.fmcxtong_relative_zm1);
		mTok=(TextView) layout.findViewById(R.id.fmcxtong_relative_ok);
		
		mIlist.setOnClickListener(this);
		mTphone.setOnClickListener(this);
		mTok.setOnClickListener(this);
		// When offline, no lookup is made and the no-network view is shown; tapping that view
		// retries through onClick.
		if(!net.isNetworkConnected(getActivity())){
			Toast.makeText(getActivity(), "网络链接不可用", Toast.LENGTH_SHORT).show();
			nowifi.setVisibility(View.VISIBLE);
		}else{
		//查询号码的归属地--联网
			qurrayprivicen(phoneno);
		}
		mEphone.addTextChangedListener(watcher);
	}
	//手动输入手机号
	private TextWatcher watcher=new TextWatcher() {
		private int startwordno,endwordno;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
		}
		@Override
		public void afterTextChanged(Editable s) {
			// If the trimmed text grows past 11 characters, the character just before the cursor
			// is deleted. For example, typing a 12th digit at the end gives start=end=12, and
			// delete(11,12) removes it. At exactly 11 characters the number is taken and looked
			// up.
			startwordno=mEphone.getSelectionStart();
			endwordno=mEphone.getSelectionEnd();
			if (mEphone.getText().toString().trim().length() > 11) {
				s.delete(startwordno - 1, endwordno);
				int tempSelection = endwordno;
				mEphone.setText(s);
				mEphone.setSelection(tempSelection);		
				Log.e("11", "11");
			} else if (mEphone.getText().toString().trim().length() == 11) {
				phoneno = s.toString().trim();
				Log.e("phoneno", phoneno);
				qurrayprivicen(phoneno);
			}
		}
	};
	//查询号码的归属地
	private void qurrayprivicen(final String phoneno) {
	// The lookup runs only for a logged-in user and reuses the app's persistent cookies. A
	// "success" flag reads data.data, fills the location label and chains to the package query.
	// Any other flag, or a failure, leaves the screen unchanged.
	if(application.getDatas_load()!=null){
		AsyncHttpClient ahc=new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
		ahc.setCookieStore(myCookieStore);
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "mobile");
		params.put("a", "queryProvince");
		params.put("mobile", phoneno);
		ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("电话归宿地", "的"+response);
				// The response can arrive after the fragment has left its activity. In that case
				// it returns before touching views or the application.
				if (getActivity() == null) {
					return;
				}
				try {
					if(response.getString("flag").equals("success")){
						JSONObject object=response.getJSONObject("data").getJSONObject("data");
						// The value is discarded, but getString still throws JSONException when
						// the key is absent, which skips the rest of the block.
						object.getString("provinceid");
						province = object.getString("province");
						String operatorsid=object.getString("operatorsid");
						operators = object.getString("operators");
						//给归属地的地址赋值
						if(phoneno.equals(application.getDatas_load().getUser_login())){						
							mTwhere.setText("账号绑定号码("+province+operators+")");
						}else{
							mTwhere.setText("("+province+operators+")");
						}
						//查询流量的套餐套餐
						qurraydatalist(operatorsid);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}});
	}
		}
	//查询流量的套餐
	private void qurraydatalist(String operatorsid) {
		AsyncHttpClient ahc=new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
		ahc.setCookieStore(myCookieStore);
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "mobile");
		params.put("a", "queryInfoByType");
		params.put("oid", operatorsid);
		params.put("type","2");
		ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("套餐", "套餐"+response);
				try {
					if(response.getString("flag").equals("success")){
						nowifi.setVisibility(View.GONE);
						list_hf.clear();
						list_hfp.clear();
						JSONObject object=response.getJSONObject("data").getJSONObject("data");
						object.getString("id");
						pid=object.getString("pid");
						String packages=object.getString("liulian");
						String hfprice=object.getString("llprice");
						// The pipe is escaped because split takes a regex. "100|500|1024" yields
						// three sizes, and "5|20|30" gives the prices at the same indexes.
						String [] hf1=packages.split("\\|");
						for(int i=0;i<hf1.length;i++){
							String string1=hf1[i];
							list_hf.add(string1);
						}
						String[] hfp1=hfprice.split("\\|");
						for(int k=0;k<hfp1.length;k++){
							String string1=hfp1[k];
							list_hfp.add(string1);	
						}
					}else{
						nowifi.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The grid is refreshed only when both lists have entries, so an empty response
				// does not redraw it.
				if(list_hf.size()>0&&list_hfp.size()>0){
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				nowifi.setVisibility(View.VISIBLE);
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}});
	}
	//充值流量
	private void cxtchongzhil(String pid) {
		if(application.getDatas_load()!=null){
			AsyncHttpClient ahc=new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
			ahc.setCookieStore(myCookieStore);
			RequestParams params=new RequestParams();
			params.put("g", "api");
			params.put("m", "mobile");
			params.put("a", "liulianChargeByType");
			params.put("account_no", phoneno);
			params.put("packageSize", cz_price);
			params.put("money", face_price);
			params.put("pid", pid);
			params.put("user_id",application.getDatas_load().getId());
			Log.e("params", params.toString());
			ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("充值", "充值"+response);
					if (getActivity() == null) {
						return;
					}
					try {
						String flag=response.getString("flag");
						String info=response.getString("info");
						if(flag.equals("success")){
							Toast.makeText(getActivity(), ""+info, Toast.LENGTH_SHORT).show();
							getActivity().finish();
						}else{
							Toast.makeText(getActivity(), ""+info, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "充值失败", Toast.LENGTH_SHORT).show();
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switches to typed input and clears the location label; a lookup then happens only once
		// 11 digits are typed.
		case R.id.fmcxtong_f1_phone1://手机号
			isshuru=true;
			mTphone.setVisibility(View.GONE);
			mEphone.setVisibility(View.VISIBLE);
			mTwhere.setText("");
			break;
		// Returns to the text display and opens the contact picker with a "from" extra. A number
		// that later arrives through Czhilreciver is then shown in mTphone.
		case R.id.fmcxtong_f1_phonelist://选择联系人号码
			isshuru=false;
			mTphone.setVisibility(View.VISIBLE);
			mEphone.setVisibility(View.GONE);
			Intent i2=new Intent(getActivity(), PhonefriendActivity.class);
			i2.putExtra("from", "where1");
			startActivity(i2);
			break;
		case R.id.fmcxtong_when_nowifi:
			if(!net.isNetworkConnected(getActivity())){
				Toast.makeText(getActivity(), "网络链接不可用", Toast.LENGTH_SHORT).show();
				nowifi.setVisibility(View.VISIBLE);
			}else{
			//查询号码的归属地
				qurrayprivicen(phoneno);
			}
			break;
		// Takes the number from the active input with spaces removed ("138 1234 5678" becomes
		// "13812345678"). The popup shows itself in its constructor, so the returned object is not
		// kept.
		case R.id.fmcxtong_relative_ok:			
			if(!isshuru){
				phoneno = mTphone.getText().toString().replace(" ", "");
			}else{
				phoneno = mEphone.getText().toString().replace(" ", "");
			}
			new PopupWindows(getActivity(), phoneno, cz_price);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Checkpaypsw check = new Checkpaypsw();
			if (check.check(application)) {
				zidingy.showAlertDialog(getActivity(), "还未设置支付密码", "前往设置？");
			} else {
				String string=list_hf.get(arg2);
				String string2=list_hfp.get(arg2);
				cz_price=string;//流量
				face_price=string2;//面值
				mTsllm.setText(string2+"元");
				mTmliu.setText(string+"M");
				mTzm1.setText(string2+"元");
				mLayout.setVisibility(View.VISIBLE);
				if(!isshuru){
					phoneno = mTphone.getText().toString().trim();
				}else{
					phoneno = mEphone.getText().toString().trim();
				}
				adapter.setSeclection(arg2);
				adapter.notifyDataSetChanged();
			}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in intview, so the receiver does not outlive the fragment.
		getActivity().unregisterReceiver(reciver);
	}

	//接受广播
	class Czhilreciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "phoneno" extra equal to the literal "phoneno" triggers the top-up with the
			// current pid. Any other value is treated as a new number: it is looked up and shown
			// in whichever input is active.
			String phoneno1=intent.getExtras().getString("phoneno").toString().trim();
			if(phoneno1.equals("phoneno")){
				cxtchongzhil(pid);
			}else{
				phoneno=phoneno1;
				if(!net.isNetworkConnected(getActivity())){
					Toast.makeText(getActivity(), "网络链接不可用", Toast.LENGTH_SHORT).show();
					nowifi.setVisibility(View.VISIBLE);
				}else{
				//查询号码的归属地--联网
					qurrayprivicen(phoneno);
				}
				if(!isshuru){
					mTphone.setText(phoneno1.substring(0, 3)+" "+phoneno1.substring(3,7)+" "+phoneno1.substring(phoneno1.length()-4, phoneno1.length()));
				}else{
					Log.e("phoneno1", phoneno1);
					// In typed mode, setText runs the TextWatcher, which looks the number up again
					// when it is 11 characters long.
					mEphone.setText(phoneno1);
				}
			}
		}

	}
	//确认支付
	public class PopupWindows extends PopupWindow {
		/**
		 * The constructor builds, sizes and shows the popup at once. The inner panel gets two
		 * thirds of the screen height and the full width. The cz_price parameter shadows the
		 * field, while face_price, province and operators are read from the fragment.
		 */
		public PopupWindows(Context mContext, String phoneno, String cz_price) {
			super();
			View view = View.inflate(mContext, R.layout.item_popu_cxt, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.popowind_cxt_zhifu);
			ViewGroup.LayoutParams params = ll_popup.getLayoutParams();
			params.height = MyApp.screenHigth/3*2;
			params.width = MyApp.screenWidth;
			ll_popup.setLayoutParams(params);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// A non-null background is set together with outside-touchable, so the window closes
			// on touches outside it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(view, Gravity.BOTTOM, 0, 0);
			update();
			TextView mTextinfo = (TextView) view.findViewById(R.id.popowind_cxt_textinfo);
			TextView mTextmone = (TextView) view.findViewById(R.id.popowind_cxt_textmoney);
			mTextinfo.setText(phoneno+province+operators+cz_price+"M流量充值");
			mTextmone.setText(face_price+"元");    
			view.findViewById(R.id.popowind_cxt_finish).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			// Confirming opens the payment-password screen with the price and a "liuliang" marker,
			// then closes the popup.
			view.findViewById(R.id.popowind_cxt_zhifuok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),CheckpaypswActivity.class);
					intent.putExtra("paymoney", face_price);
					intent.putExtra("cxtong", "liuliang");
					startActivity(intent);				
					dismiss();
				}
			});
		}
	}
	
	/**
	 * Grid adapter over list_hf. getItem and getItemId both return the position.
	 */
	class Chongzliuadapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list_hf.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public void setSeclection(int position) {
			clickTemp=position; 
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call and convertView is not reused. Cell i shows
			// list_hf[i] with an "M" suffix, and the cell at clickTemp gets the red background and
			// text color.
			View view=getActivity().getLayoutInflater().inflate(R.layout.item_gridview_liul, null);
			RelativeLayout mReachange=(RelativeLayout) view.findViewById(R.id.item_grid_cxtrelative);
			TextView mTmoney=(TextView) view.findViewById(R.id.item_czhiadter_moneyl);
			TextView mThowmcuh=(TextView) view.findViewById(R.id.item_czhiadter_howmuchl);
			String hf_str = list_hf.get(position);
			mTmoney.setText(hf_str + "M");
			//选中项高亮
			if (clickTemp == position) {
				mReachange.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_sxzylinered));
				mTmoney.setTextColor(getResources().getColor(R.color.lightred));
			}else{
				mReachange.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_sxzyline));
				mTmoney.setTextColor(getResources().getColor(R.color.texthint));
			}
			return view;
		}
		class Holder{
			RelativeLayout mReachange;
			TextView mTmoney,mThowmcuh;
		}
	}
	
}
