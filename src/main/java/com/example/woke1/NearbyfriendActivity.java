/*
 * Lists other users for the signed-in user and lets them send a friend request from each row. On
 * start it posts the search word, empty at first, to a user-list endpoint, drops the user's own
 * entry, fills datalist and refreshes Nearbyadater. A search dialog re-runs that request with a
 * typed word. An invite tap posts an add-friend request, broadcasts a YxListEvent and reloads. A
 * separate path through the permission checks takes one location fix and appends nearby users to
 * the same datalist.
 */
package com.example.woke1;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_nearbyperson;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.YxListEvent;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class NearbyfriendActivity extends BaseActivity implements AMapLocationListener, ListView.OnItemClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Coordinates of the last successful fix, written only in getmapresult when the error code is
     * 0.
     */
    private double longitude;//经度
    private double latitude;//纬度
    private RelativeLayout mBar;
    private ImageLoader imageLoader;
    private ListView mListView;
    private Nearbyadater adapter;
    private Datas_load loaded;
    /**
     * The adapter's only backing list: both the user-list and the nearby responses write into it,
     * and getView and onItemClick index it by row position, so each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Data_nearbyperson> datalist = new ArrayList<Data_nearbyperson>();
    private MyApp application;
    /**
     * Created only in initAMap, so it stays null until location permission has been confirmed.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Text forms of the coordinates; getmapresult sends the nearby request only when both are
     * non-null and non-empty, so nothing is sent before the first successful fix.
     */
    private String gaodeweidu;
    private String gaodejingdu;

    private static final int LOCATION_PHONE_STORAGE = 0x0c;

    /**
     * Loading dialog closed by the HTTP callbacks through Util.closeDialog; each new request
     * overwrites it, so only the most recently created dialog is referenced.
     */
    Dialog dialog;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_nearbyfriend);
    }

    /**
     * application is assigned before intview runs, because intview's first getYunxunListAble call
     * reads the signed-in user from it.
     */
    @Override
    public void initView() {
        imageLoader = new ImageLoader(this);
        application = (MyApp) getApplication();
        intview();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initActivity() {

    }

    /**
     * Asks for users within "range" 50000 of the given point and appends them to datalist without
     * clearing it. Nothing is sent when getDatas_load is null. mBar is shown on start and hidden
     * on finish, whether the request succeeds or fails.
     */
    private void sendjinweidu(String lat, String lng) {
        if (application.getDatas_load() != null) {
            AsyncHttpClient ahc = new AsyncHttpClient();
            // Attaches cookies persisted by earlier requests that used this store.
            PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
            ahc.setCookieStore(myCookieStore);
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("m", "user");
            params.put("a", "nearbyList");
            params.put("userid", application.getDatas_load().getId());
            params.put("lat", lat);
            params.put("lng", lng);
            params.put("range", "50000");
            ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("福建", response.toString());
                    String info = "";
                    try {
                        // A missing "flag" throws JSONException, caught below, leaving the list
                        // unchanged; any value other than "success" is ignored without a message.
                        boolean flag = response.getString("flag").equals("success");
                        if (flag) {
                            JSONObject json1 = response.getJSONObject("data");
                            // The user array sits two levels deep: response.data.data holds a JSON
                            // array string that fastjson maps to Data_nearbyperson objects.
                            info = json1.getString("data");
                            ArrayList<Data_nearbyperson> data1 = (ArrayList<Data_nearbyperson>) JSONArray.parseArray(info, Data_nearbyperson.class);
                            datalist.addAll(data1);
                            adapter.notifyDataSetChanged();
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

    /**
     * Sends an addNearby request for touserid when a user is signed in, and toasts the server's
     * "info" text for both success and non-success flags.
     */
    private void addsomeone(String touserid, final int index) {
        if (application.getDatas_load() != null) {
            AsyncHttpClient ahc = new AsyncHttpClient();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
            ahc.setCookieStore(myCookieStore);
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("m", "user");
            params.put("a", "addNearby");
            params.put("userid", application.getDatas_load().getId());
            params.put("touserid", touserid);
            ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        String flag = response.getString("flag");
                        // "info" is read before the flag is tested, so a reply without "info"
                        // throws and shows no toast even on success.
                        String info = response.getString("info");
                        if (flag.equals("success")) {
                            Toast.makeText(NearbyfriendActivity.this, "" + info, Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(NearbyfriendActivity.this, "" + info, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.e("responseString", "d" + responseString);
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

    /**
     * Wires the back and search controls, binds the list to the adapter, then opens a loading
     * dialog and starts the first user-list request with word still empty, so the screen opens
     * unfiltered.
     */
    private void intview() {
        findViewById(R.id.avnearbyf_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.textView1_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only position 0, the single entry in the others array, starts a search; the text
                // is trimmed, so whitespace-only input searches with an empty word like the first
                // load.
                mAlertViewExt = new AlertView("搜索", null, "取消", null, new String[]{"完成"},
                        NearbyfriendActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                    public void onItemClick(Object o, int position) {
                        mAlertViewExt.dismiss();
                        if (position == 0) {
                            word = etName.getText().toString().trim();
                            dialog = Util.createLoadingDialog(NearbyfriendActivity.this);
                            getYunxunListAble();
                        }
                    }
                });
                // etName is reassigned each time the search dialog is built, so the item listener
                // reads the field of the dialog currently showing.
                ViewGroup extView = (ViewGroup) LayoutInflater.from(NearbyfriendActivity.this).inflate(R.layout.alertext_form, null);
                etName = (EditText) extView.findViewById(R.id.etName);
                mAlertViewExt.addExtView(extView);
                mAlertViewExt.show();
            }
        });
        mBar = (RelativeLayout) findViewById(R.id.avnearby_progress_bar);

        mListView = (ListView) findViewById(R.id.avnearbyf_listview);
        mListView.setOnItemClickListener(this);
        adapter = new Nearbyadater();
        mListView.setAdapter(adapter);

        // The dialog is created before the request so its success and failure callbacks have one
        // to close.
        dialog = Util.createLoadingDialog(NearbyfriendActivity.this);
        getYunxunListAble();
    }


    /**
     * 权限请求
     */
    @AfterPermissionGranted(LOCATION_PHONE_STORAGE)
    private void methodRequiresTwoPermission() {
        // 这里创建一个权限列表，把需要使用的权限放到这里
        String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                .ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};

        // 首先先判断你是否获取了这些权限
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 已获取权限，开始定位
            initAMap();
        } else {
            // 没有申请过权限，现在去申请
            EasyPermissions.requestPermissions(this, "应用需要定位您的位置", LOCATION_PHONE_STORAGE, perms);

        }
    }

    // 将权限请求结果交给EasyPermissions处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls on this activity, and re-runs the method annotated with this request code once all
        // requested permissions are held.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Any granted subset for this request code starts location here, even if another
        // permission in the set was refused.
        if (requestCode == LOCATION_PHONE_STORAGE) {
            initAMap();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == LOCATION_PHONE_STORAGE) {
            new AlertDialog.Builder(this)
                    .setMessage("请在<权限管理>里打开定位权限")
                    .setPositiveButton("前往", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's system details page, where permissions can be
                            // switched on; the "package" Uri built from getPackageName selects the
                            // app.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", null).create().show();
        }
    }

    /**
     * Builds a new client and option on each call; with setOnceLocation(true) the client delivers
     * a single fix to onLocationChanged, so each call leads to at most one nearby request.
     */
    private void initAMap() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置只定位一次
        locationOption.setOnceLocation(true);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Clears both caches the ImageLoader exposes before the activity is torn down.
        imageLoader.clearCache();
        imageLoader.clearMemoryCache();
        super.onDestroy();
    }

    /**
     * 返回结果
     */
    public String getmapresult(AMapLocation amapLocation) {
        // A null location returns null and sends nothing.
        if (null == amapLocation) {
            return null;
        }
        // The text only feeds the return value and the failure log; the nearby request depends on
        // the coordinate fields, not on this text.
        StringBuffer sb = new StringBuffer();
        //errCode等于0代表定位成功，其他的为定位失败
        if (amapLocation.getErrorCode() == 0) {
            // Only an error code of 0 updates longitude, latitude and their string forms.
            sb.append("定位成功" + "\n");

            sb.append("定位类型: " + amapLocation.getLocationType() + "\n");
            sb.append("经    度    : " + amapLocation.getLongitude() + "\n");
            longitude = amapLocation.getLongitude();
            // longitude + "" gives the double's decimal text, for example 116.397 becomes
            // "116.397".
            gaodejingdu = longitude + "";

            sb.append("纬    度    : " + amapLocation.getLatitude() + "\n");
            latitude = amapLocation.getLatitude();
            gaodeweidu = latitude + "";

            sb.append("精    度    : " + amapLocation.getAccuracy() + "米 " + "\n");
            sb.append("提供者    : " + amapLocation.getProvider() + "\n");

            // The provider name is compared with the platform GPS provider; speed, bearing and
            // satellite count are added only for GPS fixes, address details otherwise.
            if (amapLocation.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
                // 以下信息只有提供者是GPS时才会有
                sb.append("速    度    : " + amapLocation.getSpeed() + "\ufffd\ufffd/\ufffd\ufffd" + "\n");
                sb.append("角    度    : " + amapLocation.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : " + amapLocation.getSatellites() + "\n");
            } else {
                //国家
                sb.append("国    家    : " + amapLocation.getCountry() + "\n");
                //省
                sb.append("省            : " + amapLocation.getProvince() + "\n");
                //市
                sb.append("市            : " + amapLocation.getCity() + "\n");
                //城市编码
                sb.append("城市编码 : " + amapLocation.getCityCode() + "\n");
                //区
                sb.append("区            : " + amapLocation.getDistrict() + "\n");
                //区域 码
                sb.append("区域 码   : " + amapLocation.getAdCode() + "\n");
                //地址
                sb.append("地    址    : " + amapLocation.getAddress() + "\n");
                //兴趣点
                sb.append("兴趣点   : " + amapLocation.getPoiName() + "\n");
            }
        } else {
            //定位失败
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + amapLocation.getErrorCode() + "\n");
            sb.append("错误信息:" + amapLocation.getErrorInfo() + "\n");
            sb.append("错误描述:" + amapLocation.getLocationDetail() + "\n");
            Log.e("123",sb.toString());
            // A failed fix leaves the coordinate fields as they were, so if an earlier fix
            // succeeded the check below sends those earlier coordinates again.
            Toast.makeText(this, "定位失败！", Toast.LENGTH_LONG).show();
        }

        if (gaodejingdu != null && gaodeweidu != null && !gaodejingdu.equals("") && !gaodeweidu.equals("")) {
            // Latitude goes first and longitude second, matching sendjinweidu's (lat, lng)
            // parameters.
            sendjinweidu(gaodeweidu, gaodejingdu);
        }

        return sb.toString();
    }

    /**
     * 定位结果回调
     *
     * @param amapLocation 位置信息类
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Null locations stop here, so getmapresult's own null check is not reached from this
        // callback.
        if (amapLocation != null) {
            AMapLocation location = amapLocation;
            getmapresult(location);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes datalist directly, which holds as long as no header rows are
        // added; the opened profile gets the row's user id and a "closed" value of 1.
        Intent intent = new Intent(this, FriendinfoActivity.class);
        intent.putExtra("userid", datalist.get(position).getUser_id());
        intent.putExtra("closed", 1);
        startActivity(intent);
    }

    /**
     * Reads the enclosing activity's datalist directly, so its row count and contents follow
     * whatever the requests last stored there once notifyDataSetChanged runs.
     */
    class Nearbyadater extends BaseAdapter {

        public class Holder {
            TextView username;
            ImageView icon;
            ImageView yaoqing;
            TextView juli;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are inflated once and then recycled; the Holder kept in the view's tag saves
            // repeated findViewById lookups.
            if (convertView == null) {
                holder = new Holder();
                convertView = getLayoutInflater().inflate(R.layout.item_friend_forf, null);
                holder.username = (TextView) convertView.findViewById(R.id.item_friden_textname);
                holder.yaoqing = (ImageView) convertView.findViewById(R.id.item_friden_result);
                holder.icon = (ImageView) convertView.findViewById(R.id.avuserinfo_image_inco);
                holder.juli = (TextView) convertView.findViewById(R.id.item_friden_textinfo);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final Data_nearbyperson nearbyperson = datalist.get(position);
            holder.username.setText(nearbyperson.getName());
            // Name, distance text and invite image are set on every bind, because a recycled row
            // would otherwise keep the previous user's values.
            holder.juli.setText("");
            holder.yaoqing.setImageDrawable(getResources().getDrawable(R.drawable.avphonef_right2));
            // A new listener is attached on each bind and captures this row's nearbyperson, so a
            // recycled view invites the user it now shows.
            holder.yaoqing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = Util.createLoadingDialog(NearbyfriendActivity.this);
                    addyxFrend(nearbyperson.getUser_id());
                }
            });
            return convertView;
        }

    }


    /**
     * Search term sent with each user-list request; empty until a search is confirmed, then kept
     * for later reloads such as the one after an invite.
     */
    String word = "";
    AlertView mAlertViewExt;
    EditText etName;
    int type = 0;

    /**
     * Posts user_id and word to the user-list endpoint. Unlike the location requests it does not
     * check for a signed-in user, so getDatas_load must return non-null before this runs or
     * loaded.getId() throws.
     */
    public void getYunxunListAble() {
        loaded = application.getDatas_load();
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", loaded.getId());
        params.put("word", word);
        Log.e("获取可以添加列表 params", params.toString() + "");
        Log.e("获取可以添加列表 url", "https://app.example:8384/index.php?s=/Api/Yunxin/getUserList" + "");
        ahc.post("https://app.example:8384/index.php?s=/Api/Yunxin/getUserList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The loading dialog is closed before any decoding or parsing, so it disappears
                // even when the body is unreadable.
                Util.closeDialog(dialog);
                if (statusCode == 200) {
                    try {
                        String Result = new String(bytes, "utf-8");
                        Log.e("获取可以添加列表 Result", Result + "");
                        try {
                            // The list is cleared before the flag is checked, so a non-success
                            // reply leaves it empty rather than showing old rows.
                            datalist.clear();
                            adapter.notifyDataSetChanged();
                            JSONObject json = new JSONObject(Result);
                            if (json.getString("flag").equals("success")) {
                                if (json.has("data")) {
                                    JSONObject json1 = json.getJSONObject("data");
                                    String data = json1.getString("data");
                                    ArrayList<Data_nearbyperson> mlist = (ArrayList<Data_nearbyperson>) JSONArray.
                                            parseArray(data, Data_nearbyperson.class);
                                    // Drops the signed-in user from the results by comparing ids
                                    // as strings.
                                    for (int i = 0; i < mlist.size(); i++) {//排除 本人
                                        if (loaded.getId().equals(mlist.get(i).getUser_id())) {
                                            mlist.remove(i);
                                        }
                                    }
                                    datalist.addAll(mlist);
                                }
                                // Runs for any "success" reply, including one without "data", so
                                // the cleared list is redrawn as empty in that case.
                                adapter.notifyDataSetChanged();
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a network or HTTP error the dialog closes, a toast reports the failure and
                // any body is logged; datalist keeps its previous rows.
                Util.closeDialog(dialog);
                Toast.makeText(NearbyfriendActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                Log.e("onFailure", (bytes == null ? "" : new String(bytes)) + "");
            }
        });
    }

    /**
     * Posts an invite from the signed-in user to to_user_id; like getYunxunListAble it reads
     * loaded without a null check.
     */
    public void addyxFrend(String to_user_id) {
        loaded = application.getDatas_load();
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", loaded.getId());
        params.put("to_user_id", to_user_id);
        Log.e("添加云信好友 params", params.toString() + "");
        Log.e("添加云信好友 url", "https://app.example:8384/index.php?s=/Api/Yunxin/addFriendByUserId" + "");
        ahc.post("https://app.example:8384/index.php?s=/Api/Yunxin/addFriendByUserId", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Util.closeDialog(dialog);
                try {
                    if (statusCode == 200) {
                        String Result = new String(bytes, "utf-8");
                        Log.e("添加云信好友 Result", Result + "");
                        try {
                            JSONObject json = new JSONObject(Result);
                            // "info" is read before the flag, so a reply without it throws
                            // JSONException and falls to the "请求失败" message below.
                            String msg = json.getString("info");
                            if (json.getString("flag").equals("success")) {
                                tishiToast("已经发送");
                                YxListEvent event=new YxListEvent();
                                // Notifies any EventBus subscribers of YxListEvent that the friend
                                // state changed; this activity only posts it.
                                EventBus.getDefault().post(event);
                                datalist.clear();
                                adapter.notifyDataSetChanged();
                                // The reload reuses the dialog field, already closed above, so no
                                // loading dialog is shown while the refreshed list loads with the
                                // current word.
                                getYunxunListAble();
                            } else {
                                tishi(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tishi("请求失败");
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Util.closeDialog(dialog);
                // Network or HTTP failure: the dialog closes, tishi shows "请求失败" and the list is
                // left as it was.
                tishi("请求失败");
                Log.e("onFailure", (bytes == null ? "" : new String(bytes)) + "");
            }
        });
    }
}
