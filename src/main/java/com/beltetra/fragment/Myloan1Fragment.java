/*
 * Lists the logged-in user's loan and quota records fetched from the server, reloading them on
 * every resume. A tap opens one of two detail screens, chosen by the record's type. Before opening
 * the borrow screen, it stores a payment state code on the application object, derived from the
 * record's status. A broadcast receiver removes a row when another screen reports that a borrow
 * succeeded. The inflated layout and its receiver are kept across view recreation.
 */
package com.beltetra.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.woke.BorrowinfoActivity;
import com.example.woke.CreditinfoActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Myloanadter;
import com.beltetra.data.Data_myloan;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myloan1Fragment extends Fragment implements AdapterView.OnItemClickListener {
    private View layout;
    private ListView mListView;
    private LayoutInflater minflater;
    /**
     * The adapter shows this list and onItemClick reads it, so list positions are indices into it;
     * it is cleared before each load and refilled from the reply.
     */
    private ArrayList<Data_myloan> datalist1 = new ArrayList<Data_myloan>();
    private ArrayList<Fragment> list = new ArrayList<Fragment>();
    private boolean makenew;
    private Myloanadter adapter;
    private Myhotpreciver reciver;
    private String getuser_id;
    private MyApp myapp;
    private Datas_load dataload;
    private RelativeLayout mRelativ;
    private Intentnet net;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and reused; it must be detached from its old parent because
        // a view can have only one parent. intview therefore runs once, which registers the
        // receiver only once.
        if (layout == null) {
            minflater = inflater;
            layout = minflater.inflate(R.layout.item_singel_listview, null);
            intview();
        } else {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }

    @Override
    public void onResume() {
        // Rows are cleared and the adapter notified before the request, so stale rows vanish at
        // once; without a login, only a toast appears and the list is left as it was.
        super.onResume();
        net = new Intentnet();
        myapp = (MyApp) getActivity().getApplication();
        dataload = myapp.getDatas_load();
        if (dataload == null) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            getuser_id = myapp.getDatas_load().getId();
            datalist1.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            getmyloandata1();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in intview when the fragment itself is destroyed.
        getActivity().unregisterReceiver(reciver);
    }



    private void intview() {
        reciver = new Myhotpreciver();
        IntentFilter filter1 = new IntentFilter();
        // Broadcasts sent with this exact action string reach Myhotpreciver.
        filter1.addAction("com.beltetra.personborrowinfoavtivity");
        getActivity().registerReceiver(reciver, filter1);
        mListView = (ListView) layout.findViewById(R.id.listview_singel);
        mListView.setOnItemClickListener(this);
        mRelativ = (RelativeLayout) layout.findViewById(R.id.fmmyloan_frame);
    }

    private void getmyloandata1() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        // The persistent cookie store sends cookies saved by earlier requests, so the server can
        // tie this call to the logged-in session.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        ahc.setCookieStore(myCookieStore);
        RequestParams params = new RequestParams();
        // The g, m and a parameters select the server handler, and user_id picks whose records are
        // returned.
        params.put("g", "api");
        params.put("m", "quota");
        params.put("a", "getPersonFlag");
        params.put("user_id", getuser_id);
        ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The overlay covers the request; onFinish hides it on both success and failure.
                mRelativ.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mRelativ.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("我的99贷款", response + "");
                // Each resume starts a new request, so clearing here again keeps overlapping
                // replies from stacking rows; the last reply to arrive wins.
                datalist1.clear();
                String flag = null;
                try {
                    flag = response.getString("flag");
                    // Only a "success" flag is parsed. A missing field throws JSONException, which
                    // stops the loop but keeps the rows parsed so far.
                    if (flag.equals("success")) {
                        JSONArray arra = response.getJSONObject("data").getJSONArray("data");
                        for (int i = 0; i < arra.length(); i++) {
                            JSONObject data = arra.getJSONObject(i);
                            String id = data.getString("id");
                            String user_id = data.getString("user_id");
                            String type = data.getString("type");
                            String interest = data.getString("interest");
                            String quota_money = data.getString("quota_money");
                            String quota_use = data.getString("quota_use");
                            String services_fee = data.getString("services_fee");
                            String repay_date = data.getString("repay_date");
                            String creat_date = data.getString("creat_date");
                            String status = data.getString("status");
                            String mark = data.getString("mark");
                            String exp_date = data.getString("exp_date");
                            String quota_type = data.getString("quota_type");
                            String friend = data.getString("friend");
                            String quota_pic = data.getString("quota_pic");
                            String quota_pic1 = data.getString("quota_pic1");
                            String quota_pic2 = data.getString("quota_pic2");
                            String flag1 = data.getString("flag");
                            Data_myloan item = new Data_myloan(id, user_id, type, interest, quota_money, quota_use, services_fee, repay_date, creat_date, status, mark, exp_date, quota_type, friend, quota_pic, quota_pic1, quota_pic2, flag1);
                            datalist1.add(item);
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // When makenew is false, a non-empty result gets a fresh adapter. Otherwise the
                // existing adapter, if any, is notified, so an empty result still clears rows
                // shown earlier.
                if (datalist1.size() > 0 && !makenew) {
                    adapter = new Myloanadter(minflater, datalist1, getuser_id);
                    mListView.setAdapter(adapter);
                } else if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // getActivity is null once the fragment is detached, so the toast is skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "数据获取失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (!net.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "请检查您的网络！", Toast.LENGTH_SHORT).show();
        } else {
            // Any type other than "1" opens the credit screen with the record and user ids; type
            // "1" opens the borrow screen.
            if (!datalist1.get(position).type.equals("1")) {
                Intent intent = new Intent(getActivity(), CreditinfoActivity.class);
                intent.putExtra("id", datalist1.get(position).id);
                intent.putExtra("user_id", datalist1.get(position).user_id);
                startActivity(intent);
            } else  {
                Intent intent = new Intent(getActivity(), BorrowinfoActivity.class);
                intent.putExtra("badboy", true);
                intent.putExtra("id", datalist1.get(position).id);
                // The value 102 is sent when the record's flag is "2"; any other flag sends the
                // row position.
                if(datalist1.get(position).flag1.equals("2")){
                    intent.putExtra("currno",102);
                }else {
                    intent.putExtra("currno", position);
                }
                String user_id = datalist1.get(position).user_id;
                String status = datalist1.get(position).status;
                String flag = datalist1.get(position).flag1;
                // Only the last character of status is tested, and the first match wins. Example:
                // status "17" owned by the current user sets "13", but the same status on another
                // user's record sets "10". A last digit of 0, 5, 8 or 9 leaves the previously
                // stored value in place.
                if (status.endsWith("1") || status.endsWith("2") || status.endsWith("3")) {
                    myapp.sethavetopay("14");
                } else if (status.endsWith("4") && user_id.equals(dataload.getId())) {
                    myapp.sethavetopay("13");
                } else if (status.endsWith("4") && !user_id.equals(dataload.getId())) {
                    myapp.sethavetopay("10");
                } else if (status.endsWith("7") && user_id.equals(dataload.getId())) {
                    myapp.sethavetopay("13");
                } else if (status.endsWith("6")) {
                    myapp.sethavetopay("12");
                } else if (status.endsWith("7") && !user_id.equals(dataload.getId())) {
                    myapp.sethavetopay("10");
                }
                startActivity(intent);
            }
        }
    }

    class Myhotpreciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "parent" holds a row index, and 101 marks it as absent. A row is removed only when
            // sucessbor is true and the index is in range: with parent 2 and 5 rows, the third row
            // is removed.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            boolean sucessbor = bundle.getBoolean("sucessbor", false);
            int parent = bundle.getInt("parent", 101);
            if (parent != 101) {
                if (sucessbor && datalist1 != null && parent >= 0 && parent < datalist1.size()) {
                    datalist1.remove(parent);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
