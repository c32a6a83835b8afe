/*
 * Hosts a bottom bar with three tabs that swap fragments inside one container, and at startup
 * wires up JPush messaging, a storage permission request and an automatic login. onCreate reads
 * launch extras, drops fragments restored after recreation, builds the tabs, registers a broadcast
 * receiver and queues an alias message on mHandler. It then requests storage permission on API 23+
 * and calls uploadFile when the "loaduser" preferences hold "load". uploadFile posts the stored
 * credentials and, on a "success" flag, puts the parsed user data on MyApp and announces it over
 * EventBus. mHandler serves both the alias step and the double-back exit timer: every message it
 * handles clears isExit.
 */
package com.example.woke;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.ralrifen.DateUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.bugly.beta.Beta;
import com.beltetra.data.Datas_event2;
import com.beltetra.fragment.NearbyFragment;
import com.beltetra.fragment.TabHomeFragment;
import com.beltetra.fragment.UserFragment;
import com.beltetra.jpush.ExampleUtil;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * All three tab rows share this activity as click listener, and onClick routes each of them to
 * onTabChange.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each tab fragment is created on its first selection and afterwards reused through show and
     * hide, so its state survives switching tabs.
     */
    private TabHomeFragment mainFragment;
    private NearbyFragment  friendFragment;
    private UserFragment    userFragment;
    private FragmentTransaction fragmentTransaction;
    /**
     * The fragment now shown; onTabChange hides it before showing the next one.
     */
    private Fragment currentFragment;
    private MyApp application;
    /**
     * True between onResume and onPause; public and static so other classes can read it.
     */
    public static boolean isForeground = false;
    private int mPreviousScrollState;
    private int mScrollState;
    private RelativeLayout rlMain, rlFriend, rlMy;
    private ImageView ivMain, ivFriend, ivMy;
    private TextView tvMain, tvFriend, tvMy;
    private LinearLayout llFragmentArea;
    private String appName;
    private SharedPreferences sharep;
    /* for JPush Notification */
    private static final int MSG_SET_ALIAS  = 1001;
    /**
     * Returned by uploadFile right after the request is queued, so the returned value does not
     * depend on the login response.
     */
    private static String servifee="f";
    private MessageReceiver mMessageReceiver;
    /**
     * Extra keys that MessageReceiver reads from incoming broadcasts; KEY_TITLE is not read here.
     */
    public static final String KEY_TITLE    = "title";
    public static final String KEY_MESSAGE  = "message";
    public static final String KEY_EXTRAS   = "extras";
	/**
	 * Broadcasts must carry exactly this action for MessageReceiver to handle them.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.woke.MESSAGE_RECEIVED_ACTION";
	private static final int READ_AND_WRITE_STORE =8;
	private final String[] BASIC_PERMISSIONS={
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.CAMERA",
			"android.permission.RECORD_AUDIO",
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.ACCESS_FINE_LOCATION",

	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.e("Util.sHA1)",Util.sHA1(this));
		String deadToLive = getIntent().getStringExtra("deadToLive");
		String chenkUp = getIntent().getStringExtra("chenkUp");
		// TextUtils.equals accepts null, so a launch without these extras simply skips both
		// branches.
		if (TextUtils.equals("deadToLive",deadToLive)){
			Intent intent=new Intent(this,MyinfoActivity.class);
			startActivity(intent);
		}
		if (TextUtils.equals("chenkUp",chenkUp)){
			Beta.checkUpgrade();
		}

		// Relaxes the thread policy so disk or network work on the main thread is not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		application = (MyApp) getApplication();
		// These preferences hold the "name", "password" and "load" values that onCreate,
		// uploadFile and exit read or write.
		sharep = getSharedPreferences("loaduser", MODE_PRIVATE);
        // Concatenating with "" turns a missing extra into the text "null" rather than a null
        // reference.
        stringExtra=""+getIntent().getStringExtra("sdsdsf");
		// 初始化极光推送
        JPushInterface.init(getApplicationContext());
        // 重建时去掉恢复出来的标签页，由 initView 重新添加首页
        if (savedInstanceState != null) {
            // commitNow applies the removal at once, before initView queues its own add, so the
            // container does not end up with a restored and a new home fragment.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                ft.remove(f);
            }
            ft.commitNow();
        }
        // 初始化
        initView();
        // 注册消息接收广播
        registerMessageReceiver();
        // 设置别名
        setAlias();
		String timess1 = DateUtil.getTimess1();
		Log.e(timess1, timess1);
		//android 6.0后动态获取权限
		if (Build.VERSION.SDK_INT>=23){
			methodRequiresTwoPermission();
		}
		// Stored on MyApp; uploadFile asks JPush for the ID again rather than reading it back from
		// MyApp.
		String registrationID = JPushInterface.getRegistrationID(this);
		application.setregid(registrationID);
		Log.e("registrationID","哈哈"+registrationID);
        // 已登录过时自动登录,获取用户数据
		if (sharep.getString("load","not").equals("load")) {
			uploadFile();
		}else {
			Log.e("not","not");
		}
    }
    private String stringExtra="";
    /**
     * Looks up the tab views, registers the listener, then shows the home tab through onTabChange,
     * which adds TabHomeFragment because mainFragment is still null.
     */
    private void initView() {
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        rlFriend = (RelativeLayout) findViewById(R.id.rl_friend);
        rlMy = (RelativeLayout) findViewById(R.id.rl_my);
        ivMain = (ImageView) findViewById(R.id.iv_main);
        ivFriend = (ImageView) findViewById(R.id.iv_friend);
        ivMy = (ImageView) findViewById(R.id.iv_my);
        llFragmentArea = (LinearLayout) findViewById(R.id.ll_fragment_area);
        tvMain = (TextView) findViewById(R.id.tv_main);
        tvFriend = (TextView) findViewById(R.id.tv_friend);
        tvMy = (TextView) findViewById(R.id.tv_my);
        rlFriend.setOnClickListener(this);
        rlMain.setOnClickListener(this);
        rlMy.setOnClickListener(this);
        ivMain.setSelected(true);
        onTabChange(rlMain);
    }

    /**
     * Registered at runtime in onCreate and unregistered in onDestroy, so these two calls must
     * stay paired.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * 设置别名
     */
    private void setAlias() {
        // Routing through mHandler runs the alias call later on the handler's looper rather than
        // inside onCreate, and as a side effect clears isExit.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS));
    }

    /**
     * 接收消息分发
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                // For message "hi" and extras "{\"k\":1}" the text is "message : hi\nextras :
                // {\"k\":1}\n"; a null message shows as "null", and the extras line is dropped
                // when ExampleUtil.isEmpty reports it empty.
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                setCostomMsg(showMsg.toString());
            }
        }
    }

    private void setCostomMsg(String msg){
    }

	/**
	 * Checks only write access to storage; if missing, EasyPermissions asks with a rationale, and
	 * the annotation runs this method again once the request code is granted.
	 */
	@AfterPermissionGranted(READ_AND_WRITE_STORE)
	private void methodRequiresTwoPermission() {
		String[] perms ={"android.permission.WRITE_EXTERNAL_STORAGE"};
		if (EasyPermissions.hasPermissions(this, perms)) {
			Log.e("MainActivity","已经获得读写本地文件的权限");
		} else {
			EasyPermissions.requestPermissions(this, "需要读取本地文件权限",
					READ_AND_WRITE_STORE, perms);
		}
	}

    /**
     * Built with the no-argument constructor during activity construction, so it binds to the main
     * thread's looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing the flag here ends the two-second window that exit opens with its delayed
            // what=0 message.
            isExit = false;
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    //调用JPush API设置Alias
                    JPushInterface.setAlias(getApplicationContext(), JPushInterface.getRegistrationID(getApplicationContext()), null);
                    break;
                // The delayed message from exit lands here, where only the isExit reset applies.
                default:
            }
        }
    };

	/**
	 * Queues an asynchronous login with the stored credentials and the current JPush registration
	 * ID, and returns before any response arrives.
	 */
	public String uploadFile() {
		sharep = getSharedPreferences("loaduser", MODE_PRIVATE);
		String regId = JPushInterface.getRegistrationID(this);
		String name= sharep.getString("name","");
		String password= sharep.getString("password","");
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The routing keys g, m and a go both in the query string and in the POST body.
		params.put("g", "api");
		params.put("m", "user");
		params.put("a", "login");
		params.put("username", name);
		params.put("password", password);
		params.put("registerid", regId);
		ahc.post("https://app.service.example:8384/index.php?g=api&m=user&a=login", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A missing "flag" or nested "data" throws JSONException, caught
							// below; any flag other than "success" leaves everything unchanged.
							if (response.getString("flag").equals("success")) {
								// The inner "data" value is read as a string holding JSON, which
								// Gson then parses into Datas_load.
								String string = response.getJSONObject("data").getString("data");
								Gson gson = new Gson();
								Datas_load datas_load = gson.fromJson(string, Datas_load.class);
								MyApp myApp = (MyApp) getApplication();
								myApp.setDatas_load(datas_load);
								// MyApp is updated before the event is posted, so subscribers
								// receiving str1 "load_suess" can read the new user data from it.
								Datas_event2 evens=new Datas_event2();
								evens.str1 = "load_suess";
								EventBus.getDefault().post(evens);
								// Writes back the same name and password that were just sent.
								SharedPreferences.Editor edit = sharep.edit();
								edit.putString("name",name);
								edit.putString("password",password);
								edit.commit();
							}

						} catch (JSONException e) {
							// A parse failure is only printed; MyApp and the preferences stay as
							// they were.
							e.printStackTrace();
						}

					}

					// Failures only reach the library's default handling; nothing is retried or
					// shown to the user.
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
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
		return servifee;
	}
	/**
	 * Each tap builds one transaction: hide the current fragment, show the target or add it on
	 * first use, recolour icons and labels, then commit. The container is hidden while this runs
	 * and made visible at the end.
	 */
	public void onTabChange(View view) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
            llFragmentArea.setVisibility(View.GONE);
        }
        // An id outside the three rows only hides the current fragment, and currentFragment keeps
        // pointing at it.
        switch (view.getId()) {
            case R.id.rl_main:
                if (mainFragment != null) {
                    fragmentTransaction.show(mainFragment);
                } else {
                    mainFragment = new TabHomeFragment();
                    fragmentTransaction.add(R.id.ll_fragment_area, mainFragment);
                }
                ivMain.setSelected(true);
                ivFriend.setSelected(false);
                ivMy.setSelected(false);
                tvMain.setTextColor(Color.RED);
                tvFriend.setTextColor(Color.parseColor("#999999"));
                tvMy.setTextColor(Color.parseColor("#999999"));
                // Recorded so the next call knows which fragment to hide.
                currentFragment = mainFragment;
                break;
            case R.id.rl_friend:
                if (friendFragment != null) {
                    fragmentTransaction.show(friendFragment);
                } else {
                    friendFragment = new NearbyFragment();
                    fragmentTransaction.add(R.id.ll_fragment_area, friendFragment);
                }
                ivFriend.setSelected(true);
                ivMain.setSelected(false);
                ivMy.setSelected(false);
                tvFriend.setTextColor(Color.RED);
                tvMain.setTextColor(Color.parseColor("#999999"));
                tvMy.setTextColor(Color.parseColor("#999999"));
                currentFragment = friendFragment;
                break;
            case R.id.rl_my:
                if (userFragment != null) {
                    fragmentTransaction.show(userFragment);
                } else {
                    userFragment = new UserFragment();
                    fragmentTransaction.add(R.id.ll_fragment_area, userFragment);
                }
                ivMy.setSelected(true);
                ivMain.setSelected(false);
                ivFriend.setSelected(false);
                tvMy.setTextColor(Color.RED);
                tvMain.setTextColor(Color.parseColor("#999999"));
                tvFriend.setTextColor(Color.parseColor("#999999"));
                currentFragment = userFragment;
                break;
            default:
                break;
        }
        // Every switch, including the first home add from initView, is pushed onto the back stack.
        fragmentTransaction.addToBackStack(null);
        // Lets a switch commit even after the activity has saved its state; such a switch is not
        // kept in that saved state.
        fragmentTransaction.commitAllowingStateLoss();
        llFragmentArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        onTabChange(v);

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that registerMessageReceiver added in onCreate.
        unregisterReceiver(mMessageReceiver);
        // 取消注册EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The back key goes to exit and returns false; every other key gets default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            b = false;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    // 记录是否连续两次退出
    private boolean isExit;

    /**
     * 判断只按了一次还是两次的方法
     */
    public void exit() {
        if (!isExit) {
            // 将isExit值设置为true
            isExit = true;
            // 使用Toast提示用户
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // 两秒后发送消息,由mHandler将isExit重置为false
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // Setting "load" to "not" makes the next onCreate skip uploadFile.
            SharedPreferences.Editor edit = sharep.edit();
            edit.putString("load", "not");
            edit.commit();
            // Sends the user to the home screen before the process ends.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            onDestroy();
            System.exit(0);
        }
    }
    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        isForeground = false;
        super.onPause();
    }
    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        isForeground = true;
        // Runs on every resume, so the custom builder is set again each time the activity returns
        // to the foreground.
        setStyleCustom();//customer_notitfication_layout
        super.onResume();
    }

    /**
     * Builds a notification style from a custom layout with one image and two text views, and
     * registers it with JPush under builder ID 2.
     */
    private void setStyleCustom() {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
                MainActivity.this, R.layout.customer_notitfication_layout,
                R.id.imageView1, R.id.textView1, R.id.textView2);
        // 指定定制的 Notification Layout
        // 指定最顶层状态栏小图标
        builder.layoutIconDrawable = R.mipmap.icn__launch_oem;

        builder.developerArg0 = "developerArg2";

        JPushInterface.setPushNotificationBuilder(2, builder);
    }
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult( requestCode, permissions, grantResults, this);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The switch has only a default branch, so every touch event goes to the standard dispatch
		// unchanged.
		switch (event.getAction()) {
			default:
				return super.dispatchTouchEvent(event);
		}
	}


}
