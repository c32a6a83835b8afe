/*
 * Lists past draws for the lottery id passed in the launching intent. It posts that id to the
 * issue-list endpoint, keeps only entries that have a winning code, and shows them through
 * LotterAdapter. Server errors, parse errors and network errors each show a message through tishi,
 * and the back icon finishes the screen.
 */
package com.dalveRex.view.Lottery;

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
import com.dalveRex.view.adpter.LotterAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.DoubleLo;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenLottActivity extends BaseActivity {

    private  ListView recordopenlv;
    private  ImageView  recordopenback;
    LotterAdapter lotterAdapter;
    /**
     * LotterAdapter wraps this same list, so rows added in the response callback appear after
     * notifyDataSetChanged.
     */
    ArrayList<DoubleLo> data;//通过网络获取数据
    Dialog  mydialog;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_lott);
    }

    @Override
    public void initView() {

        recordopenlv=(ListView) findViewById(R.id.record_open_lv);
        recordopenback=(ImageView) findViewById(R.id.record_open_back);



    }

    @Override
    public void initData() {

        data=new ArrayList<>();

        // The id from the launching intent is sent unchanged as the request's lotteryid parameter.
        String   lotteryid= getIntent().getStringExtra("lotteryid");//lotteryid

        // Created before the request; both callbacks close it.
        mydialog= Util.createLoadingDialog(this);
        queryLotteryList(lotteryid);
    }

    @Override
    public void initActivity() {
        // Relies on initData having created the data list first, since the adapter wraps that
        // instance.
        lotterAdapter=new LotterAdapter(getApplicationContext(),data);
        recordopenlv.setAdapter(lotterAdapter);
        recordopenback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



 //获取最新几期期号---
    public void queryLotteryList(String lotteryid){
        // 创建 httpClient 实例
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("lotteryid", lotteryid);
        Log.e("查询奖期列表params",params.toString());
        // 发送一个 post 请求到服务器
        ahc.post("https://app.example:8384/index.php?s=/Api/Hycp/getIssuesByLotteryid", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statuscode,
                                          Header[] headers, byte[] content) {
                        closeLoadDial(mydialog);
                        // string类型返回数据
                        String result;
                        try {
                            result = new String(content, "utf-8");
                            Log.e("查询奖期列表result",result);

                            JSONObject jsonObject;
                            // 转json 判断数据
                            try {
                                jsonObject = new JSONObject(result);

                                if (jsonObject.get("flag").equals("success")) {

                                    Gson gson = new Gson();
                                    JSONArray jsonArray=jsonObject.getJSONObject("data").getJSONArray("data");
                                    for(int i=0;i<jsonArray.length();i++){
                                        DoubleLo doubleLo=gson.fromJson(jsonArray.getString(i),DoubleLo.class);
                                        // TextUtils.isEmpty is true for null or "", so entries
                                        // with no winning code are skipped and only drawn results
                                        // are listed.
                                        if(!TextUtils.isEmpty(doubleLo.getBonuscode())){
                                            Log.e("doubleLo.getStatus()",""+i);
                                            data.add(doubleLo);
                                        }

                                        }
                                    Log.e("doubleLo.getStatus()",""+data.toString());
                                       lotterAdapter.notifyDataSetChanged();

                                }else {

                                    // The error text defaults to info and is replaced by
                                    // data.data.dealmsg when a data object is present.
                                    String info=jsonObject.getString("info");
                                      if(jsonObject.has("data")){
                                          info=jsonObject.getJSONObject("data").getJSONObject("data").getString("dealmsg");
                                      }
                                    tishi(info);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed reply shows a parse-failure message, leaving the
                                // list as it was.
                                tishi("数据解析失败");
                            }


                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1,
                                          byte[] arg2, Throwable arg3) {

                        // The dialog is closed before the network-failure message is shown.
                        closeLoadDial(mydialog);
                        tishi("网络请求失败");

                    }

                });
    }

}
