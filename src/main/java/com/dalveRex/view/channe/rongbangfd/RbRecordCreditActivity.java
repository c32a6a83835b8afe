/*
 * Shows the bill records for the current user and payment channel in a list. initData reads the
 * user id from the application plus the "way_id" and "rb" extras and creates the empty list;
 * initActivity binds the adapter to that same list, then ghtLog posts user_id and way to one of
 * two moneyLog endpoints chosen by "rb". A success response is parsed entry by entry with Gson
 * into RbZd rows that are appended to the shared list before the adapter is notified; any other
 * flag shows a message through tishi. ghtLog depends on initData having run first, since it reads
 * the extras and fills the list it creates.
 */
package com.dalveRex.view.channe.rongbangfd;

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

/**
 * 账单记录
 */
public class RbRecordCreditActivity extends BaseActivity {
    RbRecordAdapter RbRecordAdapter;
    ListView recclv;
    /**
     * Defaults to 0 when the extra is missing; it is sent as "way" and also handed to the adapter.
     */
    int way_id;

    ImageView reccback;
    String user_id;
    /**
     * "rbfd" selects the m=Rongbang endpoint; any other value selects m=RongbangJf.
     */
    String fdOreJf;
    Dialog dialog;
    /**
     * Rows are only appended; nothing in this class clears the list.
     */
    ArrayList<RbZd> ghtList;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_record_credit);
    }

    @Override
    public void initView() {
        recclv = (ListView) findViewById(R.id.recc_lv);

        reccback = (ImageView) findViewById(R.id.recc_back);
        reccback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RbRecordCreditActivity.this.finish();
            }
        });


    }

    @Override
    public void initData() {
        user_id = ((MyApp) getApplication()).getDatas_load().getId();
        way_id = getIntent().getIntExtra("way_id", 0);
        fdOreJf = getIntent().getStringExtra("rb");
        ghtList = new ArrayList<>();
    }

    @Override
    public void initActivity() {
        Log.e("RecordCreditActivity", way_id + "");
        // The adapter holds this same list reference, so appending to ghtList and calling
        // notifyDataSetChanged is enough to refresh the view.
        RbRecordAdapter = new RbRecordAdapter(RbRecordCreditActivity.this, ghtList, way_id);
        recclv.setAdapter(RbRecordAdapter);
        // Closed by closeLoadDial in both response callbacks.
        dialog = Util.createLoadingDialog(this);
        ghtLog();
    }

    public void ghtLog() {
        String url = "";
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);

        if (fdOreJf.equals("rbfd")) {
            url = "https://app.payments.example:8384/index.php?g=Api&m=Rongbang&a=moneyLog";
            Log.e("荣邦账单记录url", url);
            Log.e("荣邦账单记录params", params.toString());
        } else {
            url = "https://app.payments.example:8384/index.php?g=Api&m=RongbangJf&a=moneyLog";
            Log.e("荣邦账单记录url", url);
            Log.e("荣邦账单记录params", params.toString());
        }

        ahc.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Closed before parsing, so the dialog goes away even when the body cannot be
                // read.
                closeLoadDial(dialog);

                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("荣邦账单记录result", result);
                    try {
                        RbZd ghtZh = null;
                        JSONObject jsonObject = new JSONObject(result);
                        // Expected shape is {"flag":"success","data":{"data":[...]}}; each array
                        // element is read back as a JSON string and mapped to RbZd, so an array of
                        // 3 entries adds 3 rows.
                        if (jsonObject.get("flag").equals("success")) {
                            Gson gson = new Gson();

                            JSONObject inObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = inObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ghtZh = gson.fromJson(jsonArray.getString(i), RbZd.class);
                                ghtList.add(ghtZh);
                            }
                            RbRecordAdapter.notifyDataSetChanged();
                        } else {
                            // info is the default message; optJSONObject yields null for a missing
                            // or non-object value, so dealmsg replaces it only when data.data
                            // exists. For example
                            // {"flag":"fail","info":"x","data":{"data":{"dealmsg":"y"}}} shows
                            // "y".
                            String info = jsonObject.getString("info");
                            if (jsonObject.has("data")) {
                                JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                                JSONObject jsonObject3 = jsonObject2 == null ? null : jsonObject2.optJSONObject("data");
                                if (jsonObject3 != null) {
                                    info = jsonObject3.optString("dealmsg", info);
                                }

                            }
                            tishi(info);
                        }
                    } catch (JSONException e1) {
                        // A malformed body only prints the stack trace: the list keeps its rows
                        // and no message is shown.
                        e1.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure only the dialog is closed; the list stays as it was and the user gets
                // no message.
                closeLoadDial(dialog);
            }
        });
    }


}
