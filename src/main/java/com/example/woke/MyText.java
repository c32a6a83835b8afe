/*
 * Shows a paged list of payment log entries. They are loaded with AsyncHttpClient and parsed by
 * fastjson into Datas_clear items held in datas_list, which the adapter displays. Pull-to-refresh
 * resets pageno to 1 and loads it, while load-more requests the current pageno. Each applied reply
 * appends its items and advances pageno, and page 1 first clears the list. Both list indicators
 * are stopped when any request finishes.
 */
package com.example.woke;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Myclearadapter;
import com.beltetra.data.Datas_clear;
import com.beltetra.diyview.XListView;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyText extends Activity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private MyApp application;
    private ArrayList<Datas_clear> datas_list = new ArrayList<Datas_clear>();
    private XListView mListView;
    private LayoutInflater inflater;
    private Myclearadapter adapter;
    /**
     * Next page to request. It starts at 1, is incremented only after a successful reply is
     * applied, and is reset to 1 by onRefresh.
     */
    private int pageno = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywalletclear);
        inflater = getLayoutInflater();
        application = (MyApp) getApplication();
        intview();
    }

    private void intview() {
        mListView = (XListView) findViewById(R.id.userinfo_clear_listview);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        adapter = new Myclearadapter(inflater, datas_list);
        mListView.setAdapter(adapter);
        getdata();
    }

    private void getdata() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        ahc.setCookieStore(myCookieStore);
        params.put("g", "api");
        params.put("m", "Scancode");
        params.put("a", "getPayLog");
        params.put("userId", "1391");
        // The page is captured when the request is sent so the reply can be compared with pageno
        // when it arrives.
        final int page = pageno;
        params.put("page", page);
        ahc.get("https://app.payserver.example:8384/index.php?", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                System.err.println("page------------------" + pageno);
                String flag;
                try {
                    flag = response.getString("flag");
                    // If flag is not "success", nothing changes and pageno stays as it is, so the
                    // next load-more asks for the same page again.
                    if (flag.equals("success")) {
                        // Items are read from data.data.list; a missing key throws JSONException,
                        // which is caught and leaves the list untouched.
                        String data = response.getJSONObject("data").getJSONObject("data").getString("list");
                        System.out.println("json------------------" + data);
                        ArrayList<Datas_clear> datalist = (ArrayList<Datas_clear>) JSONArray.parseArray(data, Datas_clear.class);
                        System.out.println("datalist--------------" + datalist);
                        // Stale replies are dropped. With pageno at 3, a load-more sends page 3; a
                        // refresh then resets pageno to 1 and sends page 1. When the page 3 reply
                        // lands, 3 != 1, so it is ignored and only the page 1 reply is applied.
                        if (page != pageno) {
                            return;
                        }
                        // first page replaces the current entries
                        if (pageno == 1) {
                            datas_list.clear();
                        }
                        datas_list.addAll(datalist);
                        adapter.notifyDataSetChanged();
                        pageno++;
                        System.out.println("pageno" + pageno);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

            }

            public void onStart() {
                super.onStart();
            }

            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so neither indicator stays spinning.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

        });

    }

    @Override
    public void onRefresh() {
        pageno = 1;
        getdata();
    }

    @Override
    public void onLoadMore() {
        getdata();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

    }

}
