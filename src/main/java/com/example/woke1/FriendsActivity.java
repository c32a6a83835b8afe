/*
 * Shows the signed-in user's incoming friend requests in a swipe-menu list and lets the user
 * accept them. Setup in initView loads the app's user data, wires the navigation buttons, requests
 * the server's new-friend list and then, via sqingList, the pending requests. sqingList fills the
 * shared datalist, drops entries from the user themselves, then rebuilds the Friendadter adapter
 * and the swipe menus. Tapping a row's agree image calls tgfriend, which on success clears
 * datalist and calls sqingList again. The loading dialog and the progress bar are shared by these
 * requests and are hidden again by their callbacks.
 */
package com.example.woke1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.xl.xxl.imagecache.ImageLoader;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_askresult;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageLoader imageLoader;
	private ProgressBar mBar;
	
	private Friendadter adapter;
	private SwipeMenuListView mListView;
	private AlertDialog alertDialog;
	private MyApp application;
	/**
	 * Rows backing the adapter; only sqingList adds to it, and both sqingList and tgfriend clear
	 * it before a reload.
	 */
	private ArrayList<Data_askresult> datalist = new ArrayList<Data_askresult>();
	/**
	 * Ends up holding the fromuser of the last entry that getnewfriend parsed.
	 */
	private String fromid = "";
	/**
	 * Loading dialog closed by the callbacks of sqingList and tgfriend; it is replaced each time a
	 * row's agree image is tapped.
	 */
	Dialog dialog;
	/**
	 * User data read from the application at the start of sqingList and tgfriend; its id is sent
	 * as user_id.
	 */
	private Datas_load loaded;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_friends);
	}

	@Override
	public void initView() {
		imageLoader = new ImageLoader(this);
		// The application object must be set before intview, because getnewfriend and sqingList
		// read the user data from it.
		application = (MyApp) getApplication();
		intview();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initActivity() {

	}

	private void intview() {
		findViewById(R.id.avfriends_text_phonef).setOnClickListener(this);
		findViewById(R.id.avfriends_text_nearby).setOnClickListener(this);
		findViewById(R.id.avfriend_image_back).setOnClickListener(this);

		mListView = (SwipeMenuListView) findViewById(R.id.avfriend_listview);
		mBar = (ProgressBar) findViewById(R.id.avnewfrindakd_progress_bar);
		getnewfriend();
		// The dialog is created before sqingList starts, so that request's callbacks have a dialog
		// to close.
		dialog = Util.createLoadingDialog(this);
		sqingList();
	}
	@Override
	protected void onDestroy() {
		// Both the disk and memory caches of the image loader are emptied when the screen is
		// destroyed.
		imageLoader.clearCache();
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}
	//处理好友申请  0同意  1拒绝  2删除
	private void agreeadd(int type,String id,final int position){
		// The type selects the server action: 0 sends addFriden, 1 rejectFriden, any other value
		// delNewfriden, so type 2 gives delNewfriden.
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		
		// g, m and a become query parameters that pick the server module and action; the id is the
		// request to act on.
		params.put("g", "api");
		params.put("m", "user");
		String url = "";
		if(type==0){
			url = "addFriden";
		}else if(type==1){
			url = "rejectFriden";
		}else{
			url = "delNewfriden";
		}
		params.put("a", url);
		params.put("id", id);
		
		Log.e("params", params.toString());
		// The progress bar is shown in onStart and hidden in onFinish, which runs after either
		// onSuccess or onFailure.
		ahc.get("https://app.friends.example:8384/index.php?", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("同意", "请求"+response);
				try {
					// getString throws JSONException when flag or info is missing; the catch only
					// logs it.
					String flag = response.getString("flag");
					response.getString("info");
					flag.equals("success");
				}  catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			// 上传失败时调用
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("上传", "手机号失败" + responseString);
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
	
	/**
	 * Builds a grey reject item and then a red delete item, which become menu indexes 0 and 1 in
	 * the click listener.
	 */
	private void createMenu1(SwipeMenu menu) {
		SwipeMenuItem openItem = new SwipeMenuItem(
				getApplicationContext());
		openItem.setBackground(new ColorDrawable(Color.rgb(0xc9, 0xc9,
				0xCE)));
		// Each item is 90dp wide; at a screen density of 2.0 dp2px gives 180 pixels.
		openItem.setWidth(dp2px(90));
		openItem.setTitle("拒绝");
		openItem.setTitleSize(18);
		openItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(openItem);
		openItem.getId();
		

		SwipeMenuItem deleteItem = new SwipeMenuItem(
				getApplicationContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
				0x3F, 0x25)));
		deleteItem.setWidth(dp2px(90));
		deleteItem.setTitle("删除");
		deleteItem.setTitleColor(Color.WHITE);
		deleteItem.setTitleSize(18);
		menu.addMenuItem(deleteItem);
	}
	
	/**
	 * Builds a menu with only a red delete item, used for view type 0.
	 */
	private void createMenu2(SwipeMenu menu) {
		
		SwipeMenuItem openItem2 = new SwipeMenuItem(
				getApplicationContext());
		openItem2.setBackground(new ColorDrawable(Color.rgb(0xF9,
				0x3F, 0x25)));
		openItem2.setWidth(dp2px(90));
		openItem2.setTitle("删除");
		openItem2.setTitleSize(18);
		openItem2.setTitleColor(Color.WHITE);
		menu.addMenuItem(openItem2);
	}
	
	private void notifardata() {

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// choose the menu by view type
				switch (menu.getViewType()) {
				case 0:
					createMenu2(menu);
					break;
				case 1:
					createMenu1(menu);
					break;
				default:
					break;
				}
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The swipe position is also the index into datalist, since the adapter maps rows
				// to it one to one.
				Data_askresult item = datalist.get(position);
				return true;
			}
		});
	}
	private void getnewfriend(){
		// No request is sent when the application holds no user data.
		if(application.getDatas_load()!=null){
					
			AsyncHttpClient ahc = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params = new RequestParams();
			
			params.put("g", "api");
			params.put("m", "user");
			params.put("a", "newFridenlist");
			params.put("userid",application.getDatas_load().getId());
			
			Log.e("params", params.toString());
			ahc.get("https://app.friends.example:8384/index.php?", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						String flag = response.getString("flag");
						if(flag.equals("success")){
							JSONObject jsonObject = response.getJSONObject("data");
							JSONArray jsonArray  = jsonObject.getJSONArray("data");
							
							// Each field is read with getString, so a missing key throws and ends
							// the loop at that entry.
							for(int i =0;i<jsonArray.length();i++){
								JSONObject object2 = jsonArray.getJSONObject(i);
								object2.getString("id");
								object2.getString("touser");
								String fromuser = object2.getString("fromuser");
								object2.getString("head");
								object2.getString("status");
								object2.getString("name");
								fromid = fromuser;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The adapter is rebuilt here only when datalist already has rows, and only
					// sqingList adds them.
					if (datalist.size()>0) {
						adapter = new Friendadter();
						mListView.setAdapter(adapter);
						notifardata();
					}
				}

				// 上传失败时调用
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Log.e("上传", "手机号失败" + responseString);
				}
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}

	private int dp2px(int dp) {
		// applyDimension multiplies dp by the screen density and the cast truncates, so 90dp at
		// density 1.5 gives 135 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// A new Intent is built on every click; only the phone-contacts and nearby cases start
		// another screen.
		switch (v.getId()) {
		case R.id.avfriend_image_back:
			finish();
			break;
		case R.id.avfriends_text_phonef:
			intent.setClass(this, PhonefriendaddActivity.class);
			startActivity(intent);
			break;
		case R.id.avfriends_text_nearby:
			intent.setClass(this, NearbyfriendActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	//申请好友列表
	public void sqingList() {
		
		// The user data must not be null here, because its id is sent without a check.
		loaded = application.getDatas_load();
		AsyncHttpClient ahc = new AsyncHttpClient();

		RequestParams param = new RequestParams();
		param.put("user_id", loaded.getId());
		Log.e("申请好友列表 params",param.toString());
		Log.e("申请好友列表 url", "https://app.friends.example:8384/index.php?s=/Api/Yunxin/myWantFriends");
		ahc.post("https://app.friends.example:8384/index.php?s=/Api/Yunxin/myWantFriends", param, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						Util.closeDialog(dialog);
						// The body is parsed only for status 200; for any other success status the
						// list is left as it was.
						if (statusCode == 200) {
							try {
								String result = new String(bytes, "utf-8");
								Log.e("申请好友列表 Result", result);
								try {
									// Clearing first and notifying the current adapter keeps it
									// from showing rows that are no longer present while the
									// response is parsed.
									datalist.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									JSONObject object = new JSONObject(result);
									if (object.getString("flag").equals("success")) {
										// When data is missing, the list stays empty but a new
										// adapter is still set, so the screen shows no rows.
										if(object.has("data")){
											JSONObject jsonObject = object.getJSONObject("data");
											JSONArray array = jsonObject.getJSONArray("data");
											Gson gson = new Gson();
											for(int i =0;i<array.length();i++){
												Data_askresult translessondata_row = gson.fromJson(array.getString(i), Data_askresult.class);
												// Requests whose user_id equals the signed-in user's
												// id are skipped, so with user id 7 a row with
												// user_id 7 is never shown.
												if(!loaded.getId().equals(translessondata_row.getUser_id())){
													datalist.add(translessondata_row);
												}
												
											}
										}
										// Each reload sets a new adapter and registers the menu
										// creator and click listener again.
										adapter = new Friendadter();
										mListView.setAdapter(adapter);
										notifardata();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytes,
							Throwable throwable) {
						Util.closeDialog(dialog);
						tishi("请求失败");
						// A null body is logged as an empty string rather than passed to the
						// String constructor.
						Log.e("onFailure", (bytes == null ? "" : new String(bytes)).toString());
					}
				});
	}
	
	//通过好友申请
	public void tgfriend(String from_user_id) {
		
		// from_user_id is the user_id of the tapped row, passed in by the adapter's click
		// listener.
		loaded = application.getDatas_load();
		AsyncHttpClient ahc = new AsyncHttpClient();

		RequestParams param = new RequestParams();
		param.put("user_id", loaded.getId());
		param.put("from_user_id", from_user_id);
		Log.e("通过好友申请 params",param.toString());
		Log.e("通过好友申请 url", "https://app.friends.example:8384/index.php?s=/Api/Yunxin/passFriend");
		ahc.post("https://app.friends.example:8384/index.php?s=/Api/Yunxin/passFriend", param, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						Util.closeDialog(dialog);
						try {
							if (statusCode == 200) {
								String result = new String(bytes, "utf-8");
								Log.e("通过好友申请 Result", result);
								try {
									JSONObject object = new JSONObject(result);
									String indo = object.getString("info");
									if (object.getString("flag").equals("success")) {
										tishiToast("添加成功");
										
										datalist.clear();
										// The adapter is non-null here because the request can
										// only start from one of its rows; the list is then
										// reloaded from the server.
										adapter.notifyDataSetChanged();
										sqingList();
									}else{
										// On a non-success flag, the server's info text is shown
										// to the user.
										tishi(indo);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} 
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytes,
							Throwable throwable) {
						Util.closeDialog(dialog);
						tishiToast("请求失败");
						Log.e("onFailure", (bytes == null ? "" : new String(bytes)).toString());
					}
				});
	}
	/**
	 * Adapter over datalist; every row shows the requester's name, a fixed request message and an
	 * agree image that accepts the request.
	 */
	class Friendadter extends BaseAdapter {
		public class ViewHolder {
			public ViewHolder(View view) {
				username = (TextView) view.findViewById(R.id.item_friden_textname1);
				textinfo = (TextView) view.findViewById(R.id.item_friden_textinfo1);
				textresult = (ImageView) view.findViewById(R.id.item_friden_result1);
				mIcon = (ImageView) view.findViewById(R.id.avuserinfo_image_inco1);
				// The holder attaches itself to the view, so getView can fetch it from a recycled
				// view with getTag.
				view.setTag(this);
			}

			TextView username,textinfo;
			ImageView textresult,mIcon;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Data_askresult at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// menu type count
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// current menu type
			return 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A view is inflated and given a holder only when no recycled view is passed in.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_friend_forf1, null);
				new ViewHolder(convertView);

			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Data_askresult bean = datalist.get(position);
			holder.username.setText(bean.getName());
			holder.textinfo.setText("请求加您为好友");
			holder.textresult.setImageDrawable(getResources().getDrawable(R.drawable.avphonef_agree1));
			// The listener is set on every bind, so a recycled view captures the current position
			// rather than an old one.
			holder.textresult.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog = Util.createLoadingDialog(FriendsActivity.this);
					// The row is read from datalist when the tap happens, using the position from
					// the last bind.
					tgfriend(datalist.get(position).getUser_id());
				}
			});
			return convertView;
		}
	}
}
