/*
 * Loads the user's transaction records from a server endpoint and shows them in a ListView.
 * initData reads the user id, the "way_id" and "from" extras, and initActivity binds an
 * RbRecordAdapter to ghtList before calling ghtLog once. ghtLog picks the URL from "from" and
 * way_id, then appends each parsed RbZd to the same ghtList and tells the adapter to refresh.
 */
package com.dalveRex.view.channe.huicao;

import android.app.Dialog;
import android.text.TextUtils;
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

public class HuicRecordActivity extends BaseActivity {
     ListView recclv; /*显示刷卡流水*/
    ImageView reccback;//返回按钮
    /**
     * Defaults to 0 when the extra is missing; 126 switches the URL in ghtLog and is also passed
     * to the adapter.
     */
    int way_id;
    /**
     * The adapter holds this same list, so adding to it and then calling notifyDataSetChanged is
     * what updates the screen.
     */
    ArrayList<RbZd> ghtList;
    RbRecordAdapter RbRecordAdapter;
    String user_id; /* 用户id */
    Dialog dialog;
    private String from;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_record_credit);
    }

    @Override
    public void initView() {
        recclv =(ListView) findViewById(R.id.recc_lv);
        reccback=(ImageView) findViewById(R.id.recc_back);
        reccback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        user_id = ((MyApp) getApplication()).getDatas_load().getId();
        way_id=getIntent().getIntExtra("way_id", 0);
        from=getIntent().getStringExtra("from");
        ghtList=new ArrayList<>();
    }

    @Override
    public void initActivity() {
        /*设置流水列表*/
        Log.e("RecordCreditActivity", way_id+"");
        // The adapter must exist before ghtLog runs, because the success callback calls
        // notifyDataSetChanged on it.
        RbRecordAdapter=new RbRecordAdapter(this, ghtList, way_id);
        recclv.setAdapter(RbRecordAdapter);
        dialog = Util.createLoadingDialog(this);
        ghtLog(); //调取流水记录
    }
    /**
     * Sends user_id and way_id to the chosen moneyLog endpoint and fills ghtList from the reply; a
     * second call would append the records again rather than replace them.
     */
    public void ghtLog(){
        String mUrl;
        if(TextUtils.equals("yibao", from)){ //易宝
            mUrl = "https://api.example:8384/index.php?g=Api&m=Yibaorepay&a=moneyLog";
        }
        else  if(TextUtils.equals("tonglian", from)){ //通联
            mUrl="https://api.example:8384/index.php?g=Api&m=Tonglian&a=moneyLog";
        }else{   //汇潮
            mUrl = "https://api.example:8384/index.php?g=Api&m=Huichao&a=clearMoneyLog";
        }
        // Checked after the "from" branches, so way_id 126 overrides any URL they chose.
        if (way_id == 126) {
            mUrl = "https://api.example:8384/index.php?g=Api&m=Yibaoeasy&a=moneyLog";  //便利收流水
        }
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
            Log.e("汇想账单记录url", "https://api.example:8384/index.php?g=Api&m=Huichao&a=clearMoneyLog");
            Log.e("汇想账单记录params", params.toString());
            ahc.post(mUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                closeLoadDial(dialog);
                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("汇想账单记录result", result);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.get("flag").equals("success")) {
                            Gson gson = new Gson();
                            // Records sit under data.data as an array; each element's string form
                            // is mapped by Gson to one RbZd and appended in server order.
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                RbZd RbZd = gson.fromJson(jsonArray.getString(i1), RbZd.class);
                                ghtList.add(RbZd);
                            }
                            RbRecordAdapter.notifyDataSetChanged();
                        } else {
                         String   info = jsonObject.getString("info");
                            // optJSONObject returns null instead of throwing, so a reply with no
                            // nested data still shows the top-level info.
                            JSONObject outerData = jsonObject.optJSONObject("data");
                            JSONObject innerData = outerData == null ? null : outerData.optJSONObject("data");
                            if(innerData != null){
                                // If data.data exists, its "dealmsg" replaces info; when dealmsg
                                // is absent, optString keeps info as the fallback.
                                info=innerData.optString("dealmsg", info);
                            }
                            tishi(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tishi("数据解析失败");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                closeLoadDial(dialog);
            }
        });
    }


}
