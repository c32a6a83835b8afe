/*
 * Shows the current user's record list for one channel. initData reads the user id from the
 * application, reads way_id from the intent and creates ghtList. initActivity must run after
 * initView and initData because it binds the list view to an adapter over that list, creates the
 * loading dialog and calls ghtLog. ghtLog posts user_id and way to the server. When the flag is
 * "success", it parses each entry of data.data into an RbZd with Gson, appends it to the shared
 * list and refreshes the adapter. Any other flag shows a message.
 */
package com.dalveRex.view.channe.yibao;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.dalveRex.view.adpter.RbRecordAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.RbZd;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YbRecordActivity extends BaseActivity {
    ImageView reccback;
    ListView recclv;
    /**
     * The adapter holds this same list, so ghtLog adds rows in place and only has to notify the
     * adapter.
     */
    ArrayList<RbZd> ghtList;
    RbRecordAdapter RbRecordAdapter;
    String user_id ;
    Dialog dialog;
    int way_id;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_record_credit);
    }

    @Override
    public void initView() {
        recclv= (ListView) findViewById(R.id.recc_lv);
         reccback = (ImageView) findViewById(R.id.recc_back);
        reccback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        user_id = ((MyApp)getApplication()).getDatas_load().getId();
        // If the intent has no "way_id" extra, this falls back to 0, and that 0 is sent as "way".
        way_id = getIntent().getIntExtra("way_id", 0);
        ghtList = new ArrayList<RbZd>();
    }

    @Override
    public void initActivity() {
        Log.e("RecordCreditActivity",way_id+"");
        RbRecordAdapter = new RbRecordAdapter(this, ghtList, way_id);
        recclv.setAdapter(RbRecordAdapter);
        dialog = Util.createLoadingDialog(YbRecordActivity.this);
        ghtLog();
    }

    public void ghtLog() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
       Log.e("易宝账单记录url", "https://api.example:8384/index.php?g=Api&m=Yibao&a=moneyLog");
       Log.e("易宝账单记录params", params.toString());
        ahc.post("https://api.example:8384/index.php?g=Api&m=Yibao&a=moneyLog", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The dialog closes before parsing, so it is dismissed even when the response
                // cannot be parsed.
                closeLoadDial(dialog);
                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("易宝账单记录result", result);
                    JSONObject json = null;
                    JSONArray array = null;
                    try {
                        json = new JSONObject(result);
                        // If "flag" is missing, get throws a JSONException, which leads to the
                        // parse-error message below.
                        if (json.get("flag").equals("success")) {
                            Gson gson = new Gson();
                            array = json.getJSONObject("data").getJSONArray("data");
                            // Rows are appended to whatever the list already holds. The list is
                            // not cleared first.
                            for (int i1 = 0; i1 < array.length(); i1++) {
                                RbZd RbZd = gson.fromJson(array.getString(i1), RbZd.class);
                                ghtList.add(RbZd);
                            }
                            RbRecordAdapter.notifyDataSetChanged();
                        }else{
                            // The top-level info is the default text. It is replaced by
                            // data.data.dealmsg only when that nested object exists. optString
                            // keeps the default if dealmsg itself is absent.
                            String info = null;
                            info = json.getString("info");
                            JSONObject dataObj = json.optJSONObject("data");
                            if (dataObj != null && dataObj.optJSONObject("data") != null){
                                info = dataObj.getJSONObject("data").optString("dealmsg", info);
                            }
                            tishi(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tishi("数据解析异常");
                    }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure only closes the dialog and shows no message, so the list stays
                // empty.
                closeLoadDial(dialog);
            }
        });
    }
}
