/*
 * Shows a paged list of loan entries whose kind comes from the "threetype" extra: 0 loads personal
 * entries into datalist, while 1 and 2 load credit or mortgage entries into datalist1 with server
 * type 2 or 3. The first-page request sets totalpage from the response's "info" and builds a fresh
 * adapter. When scrolling stops with the footer visible, currnet is incremented and a load-more
 * variant appends the next page and notifies the existing adapter. A receiver registered between
 * onResume and onPause removes a personal entry when a broadcast says so, and the one launching
 * intent is reused for every navigation.
 */
package com.example.woke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Creditboradter;
import com.beltetra.adapter.Personboradter;
import com.beltetra.data.Datas_perbor1;
import com.beltetra.data.Datas_perbor2;
import com.beltetra.method.MyApp;
import com.dalveRex.view.turui.MyRealNameActivity;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonborrAcitivity extends Activity implements OnItemClickListener ,OnScrollListener{
	//个人借贷
	private RelativeLayout mBar;
	private TextView mTextView;
	private	ListView mListView;
	private View footview;
	private TextView mTtitle;//标题
	private TextView mTtonext;//借钱按钮
	/**
	 * 0 is personal, 1 credit and 2 mortgage; any other value sets no title and loads nothing, and
	 * the borrow button then only runs its login and verification checks.
	 */
	private int threetype;//信用借贷的按钮类型
	private	MyApp application;
	//list1个人借贷的
	private	ArrayList<Datas_perbor1> datalist=new ArrayList<Datas_perbor1>();
	//list2信用借贷
	private ArrayList<Datas_perbor2> datalist1=new ArrayList<Datas_perbor2>();
	/**
	 * Built only once a first personal page arrives with at least one row; getpersondata1 calls
	 * notifyDataSetChanged on it, and the receiver checks it for null before using it.
	 */
	private Personboradter adapter;//借贷adapter
	private LayoutInflater inflater;
	//图片缓存
	private ImageLoader imageLoader;
	/**
	 * Built only once a first credit or mortgage page arrives with at least one row;
	 * getcreditdata1 notifies it after appending to datalist1.
	 */
	private Creditboradter adapter2;//信用借贷
	/**
	 * The intent from getIntent, reused as the target of every startActivity; setClass replaces
	 * the component, but extras put here (threetype, id, user_id, currno) accumulate and are also
	 * delivered to later targets.
	 */
	private Intent intent;
	private AlertDialog alertDialog;
	/**
	 * Parsed from "info" of a first-page response; it stays 0 if that request fails, so the first
	 * idle scroll at the bottom makes currnet 2, 0<2 holds, and no further page is requested.
	 */
	private int totalpage;//总页数
	/**
	 * One-based number of the last page requested; it is incremented before each load-more and is
	 * not decremented if that request fails.
	 */
	private int currnet=1;
	/**
	 * Index of the last visible row including the footer, so it equals the data list's size
	 * exactly when the footer row is on screen.
	 */
	private int lastItem;
	private Myhotpreciver reciver;
	/**
	 * A message with what 20 reloads page currnet through getpersondata1; every other message is
	 * ignored.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				Log.e("currnet","currnet"+currnet);
				getpersondata1(currnet);
				break;

			default:
				break;
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personborr_acitivity);
		// The same loader is handed to whichever adapter gets built and is cleared in onDestroy.
		imageLoader = new ImageLoader(this);
		intent=getIntent();
		threetype=intent.getIntExtra("threetype", 0);//获取类目类型	
		inflater=getLayoutInflater();	 	
		application=(MyApp) getApplication();
		intview();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is created on each resume so that it pairs with the unregister in
		// onPause, and broadcasts are received only while this screen is in the foreground.
		reciver=new Myhotpreciver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.beltetra.personborrowinfoavtivity");
		registerReceiver(reciver,filter);
		
	}
	
	@Override
	protected void onDestroy() {
		//销毁数据缓存
		imageLoader.clearCache();
		imageLoader.clearMemoryCache();
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with the registration in onResume: unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(reciver);
	}
	//初始化控件和数据
	private void intview() {	
		mTextView=(TextView) findViewById(R.id.avperson_text_threetuo);	
		if(threetype!=0){
			mTextView.setText("类型");
		}
		footview=getLayoutInflater().inflate(R.layout.footview,null);
		mListView=(ListView) findViewById(R.id.avperson_listview_list);
		// Added before any adapter is set, so the footer is the last row; with no header view, a
		// data row's position equals its index in datalist or datalist1.
		mListView.addFooterView(footview);
		mListView.setOnItemClickListener(this);//条目监听
		mListView.setOnScrollListener(this);//滚动监听
		// Stays hidden until a load-more begins; onFinish of getpersondata1 hides it again.
		footview.setVisibility(View.GONE);
		mTtitle=(TextView) findViewById(R.id.avperson_text_title);
		mTtonext=(TextView) findViewById(R.id.avperson_text_borrowmoney);
		mBar=(RelativeLayout)findViewById(R.id.avperson_progress_bar);
		findViewById(R.id.avperson_image_back).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// These are separate ifs rather than else-ifs, but since threetype is a single value at
		// most one branch runs; each branch fetches page 1 and shows the progress bar.
		if(threetype==0){
			mTtitle.setText("个人借贷");
			mTtonext.setText("借钱");
			getpersondata(currnet);//联网获取加载数据
		}if(threetype==1){
			mTtitle.setText("信用借贷");
			mTtonext.setText("借钱");
			getcreditdata(2);//type=2信用借贷请求
		}if(threetype==2){
			mTtitle.setText("抵押借贷");
			mTtonext.setText("借钱");
			getcreditdata(3);//type=3抵押借贷
		}
		
		//借钱按钮的点击监听
		mTtonext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			//判断当前状态————前往登录-认证
				if(application.getDatas_load()==null){
					showAlertDialog("还未登录", "前往登录", 1);
				}else if(application.getDatas_load().getUser_no_status().equals("1")){
					showAlertDialog("还未实名认证", "前往认证？", 2);
					Toast.makeText(PersonborrAcitivity.this, "还未实名认", Toast.LENGTH_SHORT).show();
				}else if(application.getDatas_load().getUser_no_status().equals("2")){
					Toast.makeText(PersonborrAcitivity.this, "实名认证审核中，无操作权限", Toast.LENGTH_SHORT).show();
				}else if(threetype==0){
					intent.setClass(PersonborrAcitivity.this, BorrowActivity.class);
					startActivity(intent);
				}else if(threetype==1){
					intent.setClass(PersonborrAcitivity.this, CreditActivity.class);
					// This overwrites the carried threetype extra, mapping this screen's 1 to 2
					// and 2 to 3, which are the server loan types; the field threetype keeps its
					// value from onCreate.
					intent.putExtra("threetype", 2);//借贷类型
					startActivity(intent);
				}else if(threetype==2){
					intent.setClass(PersonborrAcitivity.this, CreditActivity.class);
					intent.putExtra("threetype", 3);//借贷类型
					startActivity(intent);
				}
			}	
		});
	}
	
	/**dialog*/
	private void showAlertDialog(String info, String message, int type) {	
		alertDialog = new AlertDialog.Builder(this).setTitle(info)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(type==1){//跳转登录
							intent.setClass(PersonborrAcitivity.this, LoadActivity.class);
							startActivity(intent);
						}else if(type==2){//跳转实名
							intent.setClass(PersonborrAcitivity.this, MyRealNameActivity.class);
							startActivity(intent);
						}
						alertDialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();	
		alertDialog.show();	
	}
	
	/**加载更多!type=2信用借贷,type=3抵押借贷*/
	private void getcreditdata1(int typedd) {
		AsyncHttpClient ahc=new AsyncHttpClient();
		// The persistent store reuses cookies kept from earlier requests, so the server sees the
		// same session as the rest of the app.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
		ahc.setCookieStore(myCookieStore);
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "quota");
		params.put("a", "quotaCredit");
		params.put("p",""+currnet);
		params.put("type",typedd);//借贷类型————2信用借贷,3抵押借贷
		if(application.getDatas_load()!=null){
			// user_id is sent only when a login record exists; otherwise the list is requested
			// anonymously.
			params.put("user_id",application.getDatas_load().getId());
		}
		ahc.get("https://app.lending.example:8384/index.php?", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
				super.onSuccess(statusCode, headers, response);		
				try {
					String flag=response.getString("flag");
					if(flag.equals("success")){
						// The rows are a JSON array held as a string under data.data, parsed by
						// fastjson into Datas_perbor2 objects.
						String string=response.getJSONObject("data").getString("data");
						ArrayList<Datas_perbor2> parseArray = (ArrayList<Datas_perbor2>) JSONArray.parseArray(string, Datas_perbor2.class);
						datalist1.addAll(parseArray);
						adapter2.notifyDataSetChanged();
					}else{
						//获取数据时发生错误
						Toast.makeText(PersonborrAcitivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}						
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(PersonborrAcitivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
				Log.e("response", "失败" + responseString);
			}

			@Override
			public void onStart() {
				super.onStart();
				// The full-screen progress bar covers the load; getpersondata1 instead relies on
				// the footer row.
				mBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				super.onFinish();		
				mBar.setVisibility(View.GONE);
				Log.e("response", "完成");
			}					
		});
	}
	

	/**type=2信用借贷,type=3抵押借贷请求*/
	private void getcreditdata(int typedd) {
		AsyncHttpClient ahc=new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
		ahc.setCookieStore(myCookieStore);
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "quota");
		params.put("a", "quotaCredit");
		params.put("p",""+currnet);
		params.put("type",typedd);//借贷类型————2信用借贷,3抵押借贷
		if(application.getDatas_load()!=null){
			params.put("user_id",application.getDatas_load().getId());
		}
		ahc.get("https://app.lending.example:8384/index.php?", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
				super.onSuccess(statusCode, headers, response);		
				Log.e("response", "ss" + response);
				try {
					String flag=response.getString("flag");
					String info=response.getString("info");
					if(flag.equals("success")){
						// "info" carries the page count; for example, "3" lets scrolling request
						// pages 2 and 3, then stops.
						totalpage=Integer.parseInt(info);
						String string=response.getJSONObject("data").getString("data");
						ArrayList<Datas_perbor2> parseArray = (ArrayList<Datas_perbor2>) JSONArray.parseArray(string, Datas_perbor2.class);
						datalist1.addAll(parseArray);
					}else{
						//获取数据时发生错误
						Toast.makeText(PersonborrAcitivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				// Runs even when the flag is not "success" or parsing throws, but an adapter is
				// only set when datalist1 already has rows.
				if(datalist1.size()>0){
					adapter2=new Creditboradter(inflater, datalist1, imageLoader);
					mListView.setAdapter(adapter2);
				}			
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(PersonborrAcitivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
				Log.e("response", "失败" + responseString);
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
				Log.e("response", "完成");
			}					
		});
	}
	
	/**联网访问获取数据——type=1*/
	private void getpersondata(int currnet) {
		AsyncHttpClient ahc=new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
		ahc.setCookieStore(myCookieStore);
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "quota");
		params.put("a", "quotaPerson");
		params.put("p",""+currnet);
		// Personal loans are always requested as type "1", unlike the credit requests, which send
		// 2 or 3.
		params.put("type","1");	
		if(application.getDatas_load()!=null){
			params.put("user_id",application.getDatas_load().getId());
		}
		ahc.get("https://app.lending.example:8384/index.php?", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("r上", "" + response);	
				try {
					String flag=response.getString("flag");
					String info=response.getString("info");
					if(flag.equals("success")){
						totalpage=Integer.parseInt(info);
						String string=response.getJSONObject("data").getString("data");
						ArrayList<Datas_perbor1> neslist = (ArrayList<Datas_perbor1>) JSONArray.parseArray(string, Datas_perbor1.class);
						datalist.addAll(neslist);
					}else{
						Toast.makeText(PersonborrAcitivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				// As with the credit list, the adapter is created only when datalist is non-empty,
				// and a later call replaces the previous adapter.
				if(datalist.size()>0){
					adapter=new Personboradter(inflater,datalist,imageLoader);
					mListView.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(PersonborrAcitivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				Log.e("课剪短发了e", "失败" + responseString);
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
				Log.e("response", "完成");
			}	
		});
	}
	
	/**联网访问获取数据——加载更多*/
	private void getpersondata1(int currnet) {	
		AsyncHttpClient ahc=new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
		ahc.setCookieStore(myCookieStore);
		RequestParams params=new RequestParams();
		params.put("g", "api");
		params.put("m", "quota");
		params.put("a", "quotaPerson");
		params.put("p",""+currnet);
		Log.e("currnet","%%%%"+currnet);
		params.put("type","1");	
		if(application.getDatas_load()!=null){
			params.put("user_id",application.getDatas_load().getId());
		}
		ahc.get("https://app.lending.example:8384/index.php?", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("r上", "" + response);	
				try {
					String flag=response.getString("flag");
					if(flag.equals("success")){
						String string=response.getJSONObject("data").getString("data");
						ArrayList<Datas_perbor1> neslist = (ArrayList<Datas_perbor1>) JSONArray.parseArray(string, Datas_perbor1.class);
						datalist.addAll(neslist);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(PersonborrAcitivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(PersonborrAcitivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				Log.e("课剪短发了e", "失败" + responseString);
			}

			@Override
			public void onStart() {
				super.onStart();
				// No progress bar here; onScrollStateChanged has already shown the footer.
				Log.e("e","e");
			}

			@Override
			public void onFinish() {
				super.onFinish();		
				// onFinish follows both success and failure, so the footer is hidden whatever the
				// result.
				footview.setVisibility(View.GONE);
				Log.e("response", "完成");
			}	
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		//各种条目的条点击监听
		if(arg1==footview){
			return;
		}
		if(threetype==0){
			intent.setClass(this, BorrowinfoActivity.class);
			intent.putExtra("id",datalist.get(position).getId());
			intent.putExtra("currno", position);
			startActivityForResult(intent, 401);
		}else if(threetype==1){
			intent.setClass(this,CreditinfoActivity.class);
			intent.putExtra("id",datalist1.get(position).getId());
			intent.putExtra("user_id",datalist1.get(position).getUser_id());
			startActivity(intent);
		}else if(threetype==2){
			intent.setClass(this,CreditinfoActivity.class);
			intent.putExtra("id",datalist1.get(position).getId());
			intent.putExtra("user_id",datalist1.get(position).getUser_id());
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// For example, with rows 0 to 5 showing, first is 0 and count is 6, giving 5; with five
		// data rows plus the footer, that equals datalist.size().
		lastItem=firstVisibleItem+visibleItemCount-1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滚动停止在列表底部时才加载下一页
		if(scrollState==OnScrollListener.SCROLL_STATE_IDLE&&(lastItem==datalist.size()||lastItem==datalist1.size())){
			//加载下一页
			footview.setVisibility(View.VISIBLE);
			// For example, with totalpage 3 and currnet 3, this makes it 4; 3<4 holds, the footer
			// is hidden and no request is sent, while currnet keeps rising on later idle scrolls.
			this.currnet++;	
			Log.e("currnet", "\u001b");
			if(totalpage<currnet){
				footview.setVisibility(View.GONE);
			}else{
				if(threetype==0){
					getpersondata1(currnet);//个人借贷请求
				}else if(threetype==1){
					getcreditdata1(2);//type=2信用借贷请求
				}else if(threetype==2){
					getcreditdata1(3);//type=3抵押借贷请求
				}	
			}
		}
		
	}
	
	/**
	 * Handles the broadcast registered in onResume. When "sucessbor" is true, it removes the
	 * personal entry at index "parent". 101 is the fallback when the extra is absent and is
	 * ignored, and out-of-range indexes are ignored. Because adapter stays null for threetype 1
	 * and 2, the broadcast changes nothing there.
	 */
	class Myhotpreciver extends  BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle extras=intent.getExtras();
				if(extras==null){
					return;
				}
				boolean sucessbor=extras.getBoolean("sucessbor", false);
				int parent=extras.getInt("parent", 101);
				// Removing one row shifts every later index down by one, so any stored position
				// past it now names the following entry.
				if(parent!=101&&sucessbor){
					if(datalist!=null&&parent>=0&&parent<datalist.size()&&adapter!=null){
						datalist.remove(parent);
						adapter.notifyDataSetChanged();
					}
				}			
			}	
	}
}
