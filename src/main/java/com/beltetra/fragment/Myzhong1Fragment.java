/*
 * Fetches a list of records for the user whose id is held in the application's Datas_load and
 * shows them in a ListView; tapping a row opens ZhongchouinfoActivity for that record.
 * onCreateView creates the view and the ImageLoader once and keeps them for later view recreation.
 * onResume builds a new adapter each time and starts a fresh request. The response callback
 * refills datalist in place and notifies the adapter, because datalist is the list object the
 * adapter was given. onCreateView must run before onResume, which uses the inflater and ListView
 * it sets up.
 */
package com.beltetra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.xl.xxl.imagecache.ImageLoader;

import com.alibaba.fastjson.JSONArray;
import com.example.woke1.ZhongchouinfoActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Myzhongcdadter;
import com.beltetra.data.Datas_myzhongc1;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Myzhong1Fragment extends Fragment implements AdapterView.OnItemClickListener{
    private View layout;
    private ListView mListView;
    private Myzhongcdadter adapter;
    private LayoutInflater minflater;
    private Datas_load dataload;
    /**
     * Backing list passed to the adapter by reference; it is only cleared and refilled, never
     * reassigned, so the adapter always sees the current rows.
     */
    private ArrayList<Datas_myzhongc1> datalist=new ArrayList<Datas_myzhongc1>();
    /**
     * Holds the last parsed server result; its entries are copied into datalist.
     */
    private ArrayList<Datas_myzhongc1> newlist=new ArrayList<Datas_myzhongc1>();

    /**
     * Created once with the view and shared with every adapter built in onResume; its caches are
     * emptied in onDestroy.
     */
    private ImageLoader imageLoader;//网络缓存图片

    private MyApp application;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // reuse the view inflated on first creation
        if (layout == null) {
            // Kept because onResume builds adapters from this inflater; inflating with a null root
            // leaves the view unattached so it can be cached in layout.
            this.minflater=inflater;
            imageLoader = new ImageLoader(getActivity());
            layout=minflater.inflate(R.layout.item_singel_listview, null);
            intview();
        } else {
            // On later calls the cached view may still sit in the previous container, and Android
            // refuses a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        // Both the disk-side and memory caches of the image loader are cleared before the fragment
        // is torn down.
        imageLoader.clearCache();
        imageLoader.clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Datas_load is read again on every resume, so a change held by the application is picked
        // up the next time the fragment is shown.
        application=( MyApp )getActivity().getApplication();
        dataload=application.getDatas_load();
        // The adapter wraps the same datalist, so rows from an earlier load show at once while the
        // new request runs; it must be assigned before cxtchongzhi, because the response callback
        // notifies it.
        adapter=new Myzhongcdadter(minflater, datalist, imageLoader, MyApp.screenWidth);
        mListView.setAdapter(adapter);
        cxtchongzhi();
    }

    private void intview() {
        mListView=(ListView) layout.findViewById(R.id.listview_singel);
        mListView.setOnItemClickListener(this);
    }

    private void cxtchongzhi() {
        // Without a Datas_load no request is sent and the list keeps what it already holds.
        if(dataload==null)return;
        AsyncHttpClient ahc = new AsyncHttpClient();
        // Cookies go into the library's persistent store, so session cookies outlive this one
        // client instance.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        ahc.setCookieStore(myCookieStore);
        RequestParams params = new RequestParams();
        params.put("g", "api");
        params.put("m", "user");
        params.put("a", "mycrowd");
        params.put("userid", dataload.getId());
        ahc.get("https://api.example:8384/index.php?", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("我的支持", "充值"+response);
                try {
                    // flag, info and the data object are all read before flag is checked, so a
                    // response missing any of them throws JSONException, which is only printed and
                    // leaves the list unchanged.
                    String flag=response.getString("flag");
                    response.getString("info");
                    JSONObject data=response.getJSONObject("data");
                    if(flag.equals("success")){
                        // The rows come as the string value of data.data, which fastjson turns
                        // into Datas_myzhongc1 objects.
                        String str_result=data.getString("data");
                        // Cleared and refilled rather than replaced, because the adapter holds
                        // this exact list object.
                        datalist.clear();
                        newlist=(ArrayList<Datas_myzhongc1>) JSONArray.parseArray(str_result, Datas_myzhongc1.class);
                        datalist.addAll(newlist);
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
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
        // position indexes datalist; the receiver gets the record's crowdid under id and its
        // status under myzhong.
        Intent intent=new Intent(getActivity(), ZhongchouinfoActivity.class);
        intent.putExtra("id", datalist.get(position).getCrowdid());
        intent.putExtra("myzhong", datalist.get(position).getStatus());
        startActivity(intent);
    }
}
