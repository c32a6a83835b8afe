/*
 * Shows another user's profile (nickname, masked phone, membership tier, verification status and
 * avatar) loaded from the server, and lets the logged-in user send a friend request, open
 * PaytofriendActivity for that user, or delete them as a friend. onCreate reads the target userid
 * and the closed flag from the launching intent, then intview wires the views. If the application
 * holds no login data, intview forwards the same intent to LoadActivity and loads the profile only
 * after a 658 result comes back. The profile fetch fills the avatar, user_login and user_nicename
 * fields, which the main button later compares or passes on. Posting a Datas_event2 with str1 "0"
 * closes the screen.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.example.woke.LoadActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Datas_event2;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendinfoActivity extends Activity {
	
	/**
	 * Overlay shown while getfriendinfo runs; mRelatvie1 below is the one shown during add and
	 * delete requests.
	 */
	private RelativeLayout mRelatvie;
	private RelativeLayout mRelatvie1;
	private ImageView mIcon;
	private TextView mTname;
	private TextView mTphone;
	private TextView mTpai;
	private TextView mTstats;
	private Intent intent;
	private String userid;
	private MyApp application;
	private ImageLoader imageLoader;
	
	private TextView mTok;
	//1加好友
	private int closed;
	
	/**
	 * These stay null until getfriendinfo succeeds, so a button tap before then compares or
	 * forwards nulls.
	 */
	private String avatar;
	private String user_login;
	private String user_nicename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendinfo);
		// Registered here and unregistered in onDestroy, so onEventMainThread only fires while
		// this screen exists.
		EventBus.getDefault().register(this);
		intent=getIntent();
		userid=intent.getStringExtra("userid");
		// With the default 0, every value other than 1 gives the delete-and-pay mode rather than
		// the add mode.
		closed=intent.getIntExtra("closed", 0);
		// One loader per screen; onDestroy clears both its disk and memory caches.
		imageLoader= new ImageLoader(FriendinfoActivity.this);
		intview();
	}
	
	@Override
	protected void onDestroy() {
		imageLoader.clearCache();
		imageLoader.clearMemoryCache();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void intview() {
		application=(MyApp) getApplication();
		findViewById(R.id.avfriendinfo_image_back).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRelatvie=(RelativeLayout)findViewById(R.id.avfriendinfo_frame);
		mRelatvie1=(RelativeLayout)findViewById(R.id.avfriendinfo_frame1);
		mTok=(TextView)findViewById(R.id.avfriendinfo_ok);
		mTok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no login data held by the application, a tap does nothing.
				if (application.getDatas_load()!=null) {
					if (closed==1) {
						// If the profile has not loaded yet, user_login is null and equals returns
						// false, so the friend request is still sent.
						if (application.getDatas_load().getUser_login().equals(user_login)) {
							Toast.makeText(FriendinfoActivity.this, "不可以添加自己!", Toast.LENGTH_SHORT).show();
						}else {
							addfreidn();
						}
					}else {
						// Hands the fetched profile fields to the next screen along with the
						// target userid.
						Intent intent=new Intent(FriendinfoActivity.this,PaytofriendActivity.class);
						intent.putExtra("userid", userid);
						intent.putExtra("avatar",avatar);
						intent.putExtra("user_login", user_login);
						intent.putExtra("user_nicename", user_nicename);
						startActivity(intent);
					}	
				}	
			}
		});
		TextView mTdelete=(TextView) findViewById(R.id.avfriendinfo_image_deletef);
		mTdelete.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				deletefreidn();
			}
		});
		mTname=(TextView)findViewById(R.id.avfriendinfo_textname);
		mTphone=(TextView)findViewById(R.id.avfriendinfo_phone);
		mTpai=(TextView)findViewById(R.id.avfriendinfo_pai);
		mIcon=(ImageView) findViewById(R.id.avfriendinfo_image_inco);
		mTstats=(TextView)findViewById(R.id.avfriendinfo_text_statces);
		// Add mode hides the delete control and relabels the main button, whose handler then calls
		// addfreidn.
		if (closed==1) {
			mTdelete.setVisibility(View.GONE);
			mTok.setText("添加");
		}
		if (application.getDatas_load()==null) {
			// Reuses the launch intent, so the userid and closed extras travel to LoadActivity;
			// only a 658 reply in onActivityResult triggers the fetch, and any other result leaves
			// the views unfilled.
			intent.setClass(FriendinfoActivity.this,LoadActivity.class);
			startActivityForResult(intent, 657);
		}else {
			getfriendinfo();
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Datas_event2 event) {
		// Any other str1 value is ignored.
		if (event.str1.equals("0")) {
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login round trip started in intview with code 657 and answered with 658 reloads
		// the profile.
		if (requestCode==657&&resultCode==658) {
			getfriendinfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//添加好友
	private void addfreidn() {
		if (application.getDatas_load()!=null) {
			// A new client is built for each request; the PersistentCookieStore lets cookies saved
			// by earlier requests be sent with this one.
			AsyncHttpClient ahc = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(FriendinfoActivity.this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params=new RequestParams();
			params.put("g", "api");
			params.put("m", "user");
			params.put("a", "addNearby");
			// The server gets the logged-in user's id as the sender and the viewed user's id as
			// the target.
			params.put("userid", application.getDatas_load().getId());
			params.put("touserid", userid);
			// The g, m and a parameters select the server action, here addNearby.
			ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("params", response.toString());
					try {
						String flag=response.getString("flag");
						String info=response.getString("info");
						// On success the button is relabeled and made unclickable so the request
						// cannot be sent again from this screen; either way the server's info text
						// is shown.
						if (flag.equals("success")) {
							Toast.makeText(FriendinfoActivity.this, info, Toast.LENGTH_SHORT).show();
							mTok.setText("等待对方验证");
							mTok.setClickable(false);
						}else {
							Toast.makeText(FriendinfoActivity.this, info, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}
				@Override
				public void onStart() {
					super.onStart();
					// onStart and onFinish bracket the request, so the overlay is visible only
					// while it is in flight.
					mRelatvie1.setVisibility(View.VISIBLE);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					mRelatvie1.setVisibility(View.GONE);
				}
			});
		}
	}
	
	//删除好友
	private void deletefreidn() {
		if (application.getDatas_load()!=null) {
			AsyncHttpClient ahc = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(FriendinfoActivity.this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params=new RequestParams();
			params.put("g", "api");
			params.put("m", "user");
			params.put("a", "delFriden");
			params.put("userid", application.getDatas_load().getId());
			// Same sender id as addfreidn, but the target goes in deluser for the delFriden
			// action.
			params.put("deluser", userid);
			
			Log.e("params", params.toString());
			ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("删除好友", "删除"+response);
					
					try {
						String flag=response.getString("flag");
						String info=response.getString("info");
						if (flag.equals("success")) {
							Toast.makeText(FriendinfoActivity.this, info, Toast.LENGTH_SHORT).show();
							// A successful delete closes the screen, since the profile no longer
							// belongs to a friend.
							finish();
						}else {
							Toast.makeText(FriendinfoActivity.this, info, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Toast.makeText(FriendinfoActivity.this, "删除好友失败", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Toast.makeText(FriendinfoActivity.this, "删除好友失败", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onStart() {
					super.onStart();
					mRelatvie1.setVisibility(View.VISIBLE);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					mRelatvie1.setVisibility(View.GONE);
				}
			});
		}
	}
	
	//好友详情	
	private void getfriendinfo() {
		if (application.getDatas_load()!=null) {
			AsyncHttpClient ahc = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(FriendinfoActivity.this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params=new RequestParams();
			params.put("g", "api");
			params.put("m", "user");
			params.put("a", "fridenDetails");
			// Only the viewed user's id is sent, not the logged-in user's.
			params.put("userid", userid);
			
			Log.e("params", params.toString());
			ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("好友详情", "详情"+response);				
					try {
						String flag=response.getString("flag");
						if(flag.equals("success")){
							JSONObject jsonObject=response.getJSONObject("data");
						    // The profile sits two levels deep, under data.data; a missing key
						    // throws JSONException, which is only printed.
						    JSONObject object1=jsonObject.getJSONObject("data");
						    object1.getString("id");
						    String user_no_status=object1.getString("user_no_status");
						    avatar=object1.getString("avatar");
						    user_login=object1.getString("user_login");
						    String user_type=object1.getString("user_type");
						    user_nicename=object1.getString("user_nicename");
						    
						    // Viewing one's own profile only changes the button background; in add
						    // mode the tap handler still refuses with a toast.
						    if (application.getDatas_load().getUser_login().equals(user_login)) {
						    	mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
							}
						    
						    // Status "3" leaves the label untouched, "1" shows unverified, and any
						    // other value shows under review.
						    if (!user_no_status.equals("3")) {
						    	//1未认证，其余为审核中；3不显示状态
								if (user_no_status.equals("1")) {
									mTstats.setText("未认证");
									mTstats.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
								}else {
									mTstats.setText("认证审核中");
									mTstats.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
								}
							}
						    mTname.setText(user_nicename);
							imageLoader.DisplayImage("http://"+avatar, mIcon, false, true, true,0);
							// Keeps the first three and last four characters, e.g. "13812345678"
							// becomes "138****5678"; the value needs at least four characters or
							// substring throws.
							mTphone.setText(user_login.substring(0, 3)+"****"+user_login.subSequence(user_login.length()-4, user_login.length()));
							// Types 2, 3 and 4 map to bronze, silver and gold; anything else,
							// including 1, shows agent.
							if (user_type.equals("2")) {
								mTpai.setText("铜牌会员");
							}else if (user_type.equals("3")) {
								mTpai.setText("银牌会员");
							}else if (user_type.equals("4")) {
								mTpai.setText("金牌会员");
							}else {
								mTpai.setText("代理商");
							}
						}else {
							Toast.makeText(FriendinfoActivity.this, "好友数据获取失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A failed fetch closes the screen rather than leave it empty.
					super.onFailure(statusCode, headers, responseString, throwable);
					Toast.makeText(FriendinfoActivity.this, "好友数据获取失败", Toast.LENGTH_SHORT).show();
					finish();
				}
				@Override
				public void onStart() {
					super.onStart();
					// Unlike add and delete, the fetch uses the first overlay, mRelatvie.
					mRelatvie.setVisibility(View.VISIBLE);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					mRelatvie.setVisibility(View.GONE);
				}
			});
		}
	}
}
