/*
 * Shows the logged-in user's friend list as a ListView grouped by initial letter, with a letter
 * sidebar and a search box that scroll to matching rows, and starts a one-to-one chat when a row
 * is tapped. Each onResume reads the login data from MyApp; if present it reloads the friend list
 * over HTTP and checks for pending friend requests to toggle a red dot. The shared datalist is
 * filled and sorted in the network callbacks, then the adapter is notified. A row tap runs a fixed
 * chain: fetch a chat token, log in through NimUIKit, check permissions with EasyPermissions, then
 * open the session. An EventBus YxListEvent clears and reloads the list.
 */
package com.beltetra.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.example.woke.AddfriendActivity;
import com.example.woke.LoadActivity;
import com.example.woke1.FriendsActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.norlanex.handle.CharacterParser;
import com.norlanex.handle.PinyinComparator1;
import com.norlanex.handle.SideBar;
import com.beltetra.data.Datas_freinds;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.model.YxListEvent;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment is its own click, item-click and permission listener, so the two header buttons,
 * row taps and EasyPermissions results all come back into this class.
 */
public class NearbyFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Root view, inflated once and cached; onCreateView hands back this same view when the
     * fragment's view is recreated, so its listeners and adapter are kept.
     */
    private View layout;
    private ImageView target;
    private MyApp application;
    /**
     * Latches to true once any pending request with status "1" is seen, so later items in the same
     * response cannot hide the dot again; nothing shown here sets it back to false.
     */
    private boolean showdian;
    private ImageView mDian;
    private ListView mListView;
    private LayoutInflater minflater;
    /**
     * Backing list for Myadapter, the sidebar lookup and the search watcher; network callbacks
     * clear it, refill it, sort it and then notify the adapter.
     */
    private ArrayList<Datas_freinds> datalist = new ArrayList<>();
    private Myadapter adapter;
    private ImageLoader imageLoader;
    private PinyinComparator1 pinyinComparator;
    private CharacterParser characterParser;
    private SideBar sideBar;
    private EditText mEcarno;
    /**
     * Login data taken from MyApp; null means no user is logged in, and the button handlers check
     * it before opening other screens.
     */
    private Datas_load loaded;
    private AlertDialog alertDialog;
    /**
     * Skips the login prompt on the first onResume without a login; only later resumes show the
     * dialog.
     */
    private boolean isFirst = true;
    private AbortableFuture<LoginInfo> loginRequest;

    /**
     * Scrolls the list to the first friend whose name starts with the typed text; it does not
     * filter the list.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String stringr = mEcarno.getText().toString().trim();
            String strings = "" + stringr;

            // An empty query does nothing, so the list stays where it is.
            if (strings.equals("")) {

            } else {
                // Names shorter than the query are skipped, so substring cannot throw. The cut
                // piece has the same length as the query, which makes endsWith an exact prefix
                // match: for the query "zh", the name "zhang" gives "zh" and matches.
                int lengsom = strings.length();
                for (int i = 0; i < datalist.size(); i++) {
                    if (datalist.get(i).name != null && datalist.get(i).name.length() >= lengsom) {
                        String trim = datalist.get(i).name.substring(0, lengsom);
                        if (trim.endsWith(strings)) {
                            // The first match in list order wins, and the method returns so no
                            // later row can override it.
                            mListView.setSelection(i);
                            return;
                        }
                    }
                }
            }

        }
    };
    /**
     * Account id of the last tapped row. It is read later when the chat opens, which may come only
     * after a permission request.
     */
    String accid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run more than once for one fragment instance, and EventBus throws if
        // the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        if (layout == null) {
            minflater = inflater;
            imageLoader = new ImageLoader(getActivity());
            layout = minflater.inflate(R.layout.frment_nearby, null);
            intview();
        } else {
            // The cached view may still be attached to its old parent. A view can have only one
            // parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        // Frees the image caches and undoes the EventBus registration made in onCreateView.
        imageLoader.clearCache();
        imageLoader.clearMemoryCache();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Wires up views and listeners; it is called only when the layout is first inflated.
     */
    private void intview() {
        application = (MyApp) getActivity().getApplication();
        target = (ImageView) layout.findViewById(R.id.fmfriend_up_right);
        mDian = (ImageView) layout.findViewById(R.id.fmfriend_up_dian);
        layout.findViewById(R.id.fmnearby_relative_friend).setOnClickListener(this);
        mListView = (ListView) layout.findViewById(R.id.fmnearby_listview);
        mListView.setOnItemClickListener(this);
        adapter = new Myadapter();
        mListView.setAdapter(adapter);
        layout.findViewById(R.id.fmnearby_imge_add).setOnClickListener(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator1();
        sideBar = (SideBar) layout.findViewById(R.id.sidrbar22);
        // A touched sidebar letter is passed as its char code to getPositionForSection. The result
        // is -1 when no friend has that initial, and then the list does not scroll.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                Log.e("" + s, "" + s.charAt(0));
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1 && position < adapter.getCount()) {
                    mListView.setSelection(position);
                }
            }
        });
        mEcarno = (EditText) layout.findViewById(R.id.fmnearby_edit_ser);
        mEcarno.addTextChangedListener(watcher);
    }


    /**
     * Runs on every return to the fragment, so the list and the request dot are refreshed each
     * time it becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");
        loaded = application.getDatas_load();
        if (loaded == null) {
            // Without a login, the first resume stays silent and each later one asks the user to
            // log in.
            if (isFirst) {
                isFirst = false;
            } else {
                showAlertDialog("还未登录", "前往登录", 1);
            }
        } else {
            // Two separate requests: one rebuilds the friend list, the other only updates the
            // new-request dot.
            getYunxunList();
            getnewfriend();
        }
    }

    /**
     * Fetches the pending friend requests. Of each item only the status is used, to decide whether
     * the red dot near the header is shown.
     */
    private void getnewfriend() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        // Uses the persistent cookie store, so cookies saved by earlier requests are sent with
        // this one.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        ahc.setCookieStore(myCookieStore);
        RequestParams params = new RequestParams();
        params.put("g", "api");
        params.put("m", "user");
        params.put("a", "newFridenlist");
        params.put("userid", loaded.getId());
        Log.e("params", params.toString());
        ahc.get("https://app.server.example:8384/index.php?", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("新好友列表", "请求" + response);
                try {
                    // Any flag other than "success" leaves the dot as it was. A missing key throws
                    // JSONException, which is caught and only printed.
                    String flag = response.getString("flag");
                    if (flag.equals("success")) {
                        JSONObject json = response.getJSONObject("data");
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String id = item.getString("id");
                            String to = item.getString("touser");
                            String from = item.getString("fromuser");
                            String head = item.getString("head");
                            String fromstatus = item.getString("status");
                            String name = item.getString("name");
                            // For statuses "0","1","0": the first item hides the dot, the second
                            // shows it and sets showdian, and the third cannot hide it again.
                            if (fromstatus.equals("1")) {
                                showdian = true;
                                mDian.setVisibility(View.VISIBLE);
                            } else {
                                if (!showdian) {
                                    mDian.setVisibility(View.GONE);
                                }
                            }
                        }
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
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * The positive button opens LoginActivity's screen (LoadActivity); both buttons close the
     * dialog through the alertDialog field, which is set before the dialog is shown.
     */
    private void showAlertDialog(String title, String message, int type) {
        alertDialog = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoadActivity.class);
                startActivity(intent);
                alertDialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        }).create();
        alertDialog.show();
    }

    /**
     * Another friend-list loader using a different endpoint. It parses with fastjson and uses the
     * same initial-letter logic as getYunxunList.
     */
    private void getfriendlist() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        ahc.setCookieStore(myCookieStore);
        RequestParams params = new RequestParams();
        params.put("g", "api");
        params.put("m", "user");
        params.put("a", "myFridenlist");
        params.put("userid", loaded.getId());
        ahc.get("https://app.server.example:8384/index.php?", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The list is cleared and the adapter notified before parsing, so the old rows
                // disappear even if the flag is not "success".
                datalist.clear();
                adapter.notifyDataSetChanged();
                Log.e("上传", "手机号" + response);
                try {
                    String flag = response.getString("flag");
                    if (flag.equals("success")) {
                        JSONObject json = response.getJSONObject("data");
                        datalist.clear();
                        String jsonArray = json.getString("data");
                        ArrayList<Datas_freinds> changelist = (ArrayList<Datas_freinds>) com.alibaba.fastjson.JSONArray.parseArray(jsonArray, Datas_freinds.class);
                        // datalist takes the same object references as changelist, so the
                        // setShouzimu calls in the loop below also update the rows in datalist,
                        // and the sort sees those initials.
                        datalist.addAll(changelist);

                        for (int i = 0; i < changelist.size(); i++) {
                            String name = changelist.get(i).getName();
                            String shouzimu = null;
                            Log.e("name", "ss" + name);
                            if (name != null) {
                                shouzimu = characterParser.getSelling(name);
                            }
                            String shou;
                            // Worked cases: a result "zhang" gives "Z", which matches [A-Z] and is
                            // kept; a null name or empty result gives "#"; a result starting with
                            // "3" fails the regex and also becomes "#".
                            if (shouzimu == null || shouzimu.equals("")) {
                                shou = "#";
                            } else {
                                shou = shouzimu.substring(0, 1).toUpperCase();
                            }
                            if (shou.matches("[A-Z]")) {
                                changelist.get(i).setShouzimu(shou.toUpperCase());
                            } else {
                                changelist.get(i).setShouzimu("#");
                            }
                        }
                        // getPositionForSection returns the first row with a given letter, so each
                        // letter gets a single header only if rows sharing an initial end up next
                        // to each other after this sort.
                        Collections.sort(datalist, pinyinComparator);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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

    /**
     * Adapter over datalist that shows a letter header above the first row of each initial.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the friend; callers read datalist directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: a new row inflates and caches its child views in a tag,
         * and a recycled row reuses them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder hold;
            if (convertView == null) {
                hold = new Holder();
                convertView = minflater.inflate(R.layout.friendb_item_layout, null);
                hold.usericon = (ImageView) convertView.findViewById(R.id.item_friendb_icon);
                hold.iconcheck = (ImageView) convertView.findViewById(R.id.item_friendb_iconcheck);
                hold.textname = (TextView) convertView.findViewById(R.id.item_friendb_text);
                hold.textpr = (TextView) convertView.findViewById(R.id.item_friendb_textp);
                hold.textci = (TextView) convertView.findViewById(R.id.item_friendb_textc);
                hold.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
                hold.address = convertView.findViewById(R.id.item_friendb_address);
                convertView.setTag(hold);
            } else {
                hold = (Holder) convertView.getTag();
            }
            // Visibility and text are set again on every bind, because a recycled row keeps
            // whatever the previous item left in it.
            hold.iconcheck.setVisibility(View.GONE);
            hold.address.setVisibility(View.VISIBLE);
            final Datas_freinds myfriend = datalist.get(position);
            int section = getSectionForPosition(position);
            // The header shows only on the first row with this initial. For initials A, A, B, row
            // 0 shows "A", row 1 shows nothing and row 2 shows "B".
            if (position == getPositionForSection(section)) {
                hold.tvLetter.setVisibility(View.VISIBLE);
                hold.tvLetter.setText(myfriend.getShouzimu());
            } else {
                hold.tvLetter.setVisibility(View.GONE);
            }
            hold.textname.setText(myfriend.getName());
            hold.textpr.setText("");
            hold.textci.setText("");
            return convertView;
        }

        public int getSectionForPosition(int position) {
            // Returns the char code of the row's initial, so 'Z' gives 90, or -1 for an empty
            // list. The loaders set shouzimu on every item they add, which this call needs.
            return datalist.size() == 0 ? -1 : (int) datalist.get(position).shouzimu.charAt(0);
        }

        /**
         * A linear scan for the first row whose uppercased initial has the given char code, or -1
         * if none matches. getView calls it for every row it binds.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = datalist.get(i).shouzimu;
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        public class Holder {
            View address;
            ImageView usericon, iconcheck;
            TextView textname, textpr, textci, tvLetter;
        }
    }

    private static final int BASIC_PERMISSION_REQUEST_CODE = 100;
    private static final int READ_AND_WRITE_STORE_MY = 9;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.e("MainActivity", "requestCode" + requestCode);
    }

    /**
     * All of these must be held before a chat session is opened.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{// 基本权限(比如拍照啊,读取)
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Both header actions need a login; without one a toast is shown and no screen opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fmnearby_imge_add:
                if (loaded == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), AddfriendActivity.class);
                startActivity(intent);
                break;
            case R.id.fmnearby_relative_friend:
                if (loaded == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent1 = new Intent(getActivity(), FriendsActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Saves the tapped friend's account id for the chat, then starts the token and login chain
     * that ends in methodRequiresTwoPermission.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        accid = datalist.get(position).getAccid();
        getToken(accid);
    }

    private void onLoginDone() {
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    /**
     * @des 获取云信登录token
     */

    public void getToken(final String accid) {
        // Reads the login again from MyApp instead of relying on the last onResume, and sends the
        // logged-in user's id, not the tapped friend's.
        loaded = application.getDatas_load();
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", loaded.getId());
        Log.e("获取云信登录token params", params.toString());
        Log.e("获取云信登录token url", "https://app.server.example:8384/index.php?s=/Api/Yunxin/token");
        ahc.post("https://app.server.example:8384/index.php?s=/Api/Yunxin/token", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Only status 200 is handled; any other success code does nothing.
                switch (statusCode) {
                    case 200:
                        try {
                            String res = new String(bytes, "utf-8");
                            try {
                                JSONObject json = new JSONObject(res);
                                String msg = json.getString("info");
                                String flag = json.getString("flag");
                                if (flag.equals("success")) {
                                    // Token and account are read from data.data. This local accid
                                    // is the logged-in user's account for the chat login and hides
                                    // the parameter and the field; the field still holds the
                                    // tapped friend for the chat.
                                    String token = json.getJSONObject("data").getJSONObject("data").getString("token");
                                    String accid = json.getJSONObject("data").getJSONObject("data").getString("accid");


                                    // On a successful login the flow continues to the permission
                                    // check and then the chat; a failure is only logged.
                                    loginRequest = NimUIKit.login(new LoginInfo(accid, token), new RequestCallback<LoginInfo>() {
                                        @Override
                                        public void onSuccess(LoginInfo param) {
                                            Log.e("获取云信登录token", "登录成功");
                                            methodRequiresTwoPermission();

                                        }

                                        @Override
                                        public void onFailed(int code) {
                                            Log.e("获取云信登录token", "登录失败");
                                        }

                                        @Override
                                        public void onException(Throwable exception) {
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Logs the response body, or an empty string when there is none.
                Log.e("onFailure", bytes == null ? "" : new String(bytes).toString());
            }
        });
    }

    /**
     * Loads the friend list, removes the user's own entry, sets each friend's initial letter,
     * sorts the list and refreshes the adapter.
     */
    public void getYunxunList() {
        loaded = application.getDatas_load();
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", loaded.getId());
        Log.e("获取云信会有列表 params", params.toString());
        Log.e("获取云信会有列表 url", "https://app.server.example:8384/index.php?s=/Api/Yunxin/getUserFriend");

        ahc.post("https://app.server.example:8384/index.php?s=/Api/Yunxin/getUserFriend", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                switch (statusCode) {
                    case 200:
                        try {
                            String res = new String(bytes, "utf-8");
                            Log.e("获取云信会有列表 Result", res);
                            try {
                                JSONObject json = new JSONObject(res);
                                String flag = json.getString("flag");
                                if (flag.equals("success")) {
                                    JSONArray jsonArray = json.getJSONObject("data").getJSONArray("data");
                                    Gson gson = new Gson();

                                    // The list is cleared only after a "success" flag, so a failed
                                    // response keeps the current rows.
                                    datalist.clear();
                                    ArrayList<Datas_freinds> changelist = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each element is parsed with Gson. The logged-in user's
                                        // own record is dropped by comparing user ids; a record
                                        // with no user id is kept.
                                        Datas_freinds userInfos = gson.fromJson(jsonArray.getString(i), Datas_freinds.class);
                                        if (!loaded.getId().equals(userInfos.getUser_id()))
                                            changelist.add(userInfos);
                                    }
                                    for (int i = 0; i < changelist.size(); i++) {
                                        String name = changelist.get(i).getName();
                                        String shouzimu = null;
                                        Log.e("name", "ss" + name);
                                        if (name != null) {
                                            shouzimu = characterParser.getSelling(name);
                                        }
                                        String shou;
                                        if (shouzimu == null || shouzimu.equals("")) {
                                            shou = "#";
                                        } else {
                                            shou = shouzimu.substring(0, 1).toUpperCase();
                                        }
                                        if (shou.matches("[A-Z]")) {
                                            changelist.get(i).setShouzimu(shou.toUpperCase());
                                        } else {
                                            changelist.get(i).setShouzimu("#");
                                        }
                                    }
                                    // Items are added only after their initials are set, so the
                                    // sort and the section headers always find a shouzimu.
                                    datalist.addAll(changelist);
                                    if (!datalist.isEmpty()) {
                                        Log.e("datalist",""+datalist.get(0).toString());
                                    }
                                    Collections.sort(datalist, pinyinComparator);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.e("onFailure", "onFailure");
            }
        });
    }

    /**
     * Passes the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied and, once all permissions are granted, the annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Opens the chat with the tapped friend if every basic permission is held. Otherwise it asks
     * for them, and after they are all granted EasyPermissions calls this method again, which then
     * opens the chat.
     */
    @AfterPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    private void methodRequiresTwoPermission() {

        if (EasyPermissions.hasPermissions(getContext(), BASIC_PERMISSIONS)) {
            // 已经申请过权限，做想做的事
            NimUIKit.startP2PSession(getContext(), accid);
            Log.e("MainActivity", "已经获得读写本地文件的权限云信");
            return;

        } else {
            // 没有申请过权限，现在去申请
            /**
             *@param host Context对象
             *@param  rationale  权限弹窗上的提示语。
             *@param  requestCode 请求权限的唯一标识码
             *@param  perms 一系列权限
             */
            EasyPermissions.requestPermissions(this, "需要读取限", BASIC_PERMISSION_REQUEST_CODE, BASIC_PERMISSIONS);
        }
    }

    /**
     * Runs on the main thread because it touches the adapter. It empties the list at once and then
     * reloads it from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateList(YxListEvent messageEvent) { // 在ui线程执行
        Log.e("xListEvent","接收到了");
        datalist.clear();
        adapter.notifyDataSetChanged();
        getYunxunList();
    }
}
