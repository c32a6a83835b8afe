/*
 * Lists the user's bound bank cards fetched from the server. Depending on the "czhiortxian" mode
 * in the starting intent, tapping a card returns it to the caller through setResult, forwards it
 * to another screen, or opens the unbind screen. Card types are checked per mode: "1" is accepted
 * where the messages ask for a savings card and "0" where they ask for a credit card. The add
 * button opens MywalletcardActivity; in unlisted modes this screen waits for result 14 and
 * reloads. Unbinding comes back as result 11 and removes the row locally.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.Mybankbadter;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.method.MyApp;
import com.dalveRex.view.OpenBusinessActivity;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MybankblindActivity extends Activity implements AdapterView.OnItemClickListener {

    private MyApp application;
    private ListView mListView;
    private LayoutInflater inflater;
    private Mybankbadter adapter;

    private RelativeLayout mBar;
    /**
     * Mode from the starting intent. It selects both what the add button opens and how a tapped
     * card is handled, and it is compared with equals, so it must be present.
     */
    private String czhiortxian;
    private ArrayList<String> cardlist = new ArrayList<String>();
    /**
     * Backing list for the adapter; every change to it is followed by notifyDataSetChanged.
     */
    private ArrayList<Data_bindcarlist> datalist = new ArrayList<Data_bindcarlist>();
    private Intent myintent;
    /**
     * Rebuilt on each tap with the card's fields in the fixed order name, idcard, phone, cardno,
     * brname, type, code, validthru.
     */
    private ArrayList<String> list = new ArrayList<String>();
    private boolean addbank;
    private float money;
    String idCard;
    /**
     * Caller tag from the intent that lifts the card type check in the zscard and rhkjzf modes.
     */
    private String from;
    String passway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybankblind);
        inflater = getLayoutInflater();
        application = (MyApp) getApplication();
        myintent = getIntent();
        czhiortxian = myintent.getStringExtra("czhiortxian");
        from = myintent.getStringExtra("from");
        intview();
    }

    private void intview() {
        mBar = (RelativeLayout) findViewById(R.id.avmybankb_progres_bar);
        mListView = (ListView) findViewById(R.id.avmybankb_list_view);
        mListView.setOnItemClickListener(this);

        findViewById(R.id.avmybankb_text_add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The id number of the first listed card is passed to the add screen as idcard;
                // with no cards, an empty string is sent.
                if (datalist.size() == 0) {
                    idCard = "";
                } else {
                    Data_bindcarlist listdata = datalist.get(0);
                    idCard = listdata.idcard;
                }
                // The chongzhi and tixian modes pass a mode ending in "1" and finish this screen,
                // so the new card is not reloaded here.
                if (czhiortxian.equals("chongzhi")) {
                    Intent intent = new Intent(MybankblindActivity.this, MywalletcardActivity.class);
                    intent.putExtra("czhiortxian", "chongzhi1");
                    intent.putExtra("idcard", idCard);
                    startActivity(intent);
                    finish();
                } else if (czhiortxian.equals("tixian")) {// 提现添加的银行卡也返回
                    Intent intent = new Intent(MybankblindActivity.this, MywalletcardActivity.class);
                    intent.putExtra("czhiortxian", "tixian1");
                    intent.putExtra("idcard", idCard);
                    startActivity(intent);
                    finish();
                } else if (czhiortxian.equals("nocarpay")) {
                    Intent intent = new Intent(MybankblindActivity.this, MywalletcardActivity.class);
                    intent.putExtra("czhiortxian", "nocarpay");
                    startActivity(intent);
                    finish();
                } else {
                    // Any other mode starts the add screen for request 13, which onActivityResult
                    // answers by reloading the list when result 14 comes back.
                    Intent intent = new Intent(MybankblindActivity.this, MywalletcardActivity.class);
                    intent.putExtra("czhiortxian", "no");
                    startActivityForResult(intent, 13);
                }
            }
        });

        findViewById(R.id.avmybankbilid_image_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new Mybankbadter(inflater, datalist);
        mListView.setAdapter(adapter);
        getbanklist();
    }

    private void getbanklist() {

        // Only sent when login data exists. Cards are appended to datalist, so a reload must clear
        // it first.
        if (application.getDatas_load() != null) {
            AsyncHttpClient ahc = new AsyncHttpClient();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
            ahc.setCookieStore(myCookieStore);
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("m", "BankList");
            params.put("a", "getBankList");
            params.put("userid", application.getDatas_load().getId());

            ahc.get("https://app.payserver.example:8384/index.php?", params, new JsonHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("MybankblindActivity", "response received");
                    String flag;
                    try {
                        flag = response.getString("flag");
                        // The info value is discarded, but a missing "info" key still throws
                        // JSONException and skips parsing.
                        response.getString("info");
                        if (flag.equals("success")) {
                            JSONObject data = response.getJSONObject("data");
                            data.getString("data");
                            // Each element must carry all twelve keys read below. The first
                            // missing key throws and ends the loop, while cards already added stay
                            // in datalist.
                            JSONArray cardlist = data.getJSONArray("data");
                            for (int i = 0; i < cardlist.length(); i++) {
                                JSONObject carinfo = cardlist.getJSONObject(i);
                                String id = carinfo.getString("id");
                                String phone = carinfo.getString("phone");
                                String brname = carinfo.getString("brname");
                                String name = carinfo.getString("name");
                                String validthru = carinfo.getString("validthru");
                                String idcard = carinfo.getString("idcard");
                                String cardno = carinfo.getString("cardno");
                                String user_id = carinfo.getString("user_id");
                                String code = carinfo.getString("code");
                                String type = carinfo.getString("type");
                                String identityid = carinfo.getString("identityid");
                                String bindid = carinfo.getString("bindid");
                                Data_bindcarlist item = new Data_bindcarlist(id, phone, brname, name, validthru,
                                        idcard, cardno, user_id, code, type, identityid, bindid);
                                datalist.add(item);
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // The adapter is refreshed only when at least one card is present.
                    if (datalist.size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else if (datalist.size() > 0 && addbank) {
                    }
                }

                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Toast.makeText(MybankblindActivity.this, "数据失败！", Toast.LENGTH_SHORT).show();
                }

                public void onStart() {
                    super.onStart();
                    // The progress bar stays visible from request start until onFinish, on success
                    // and failure alike.
                    mBar.setVisibility(View.VISIBLE);
                }

                public void onFinish() {
                    super.onFinish();
                    mBar.setVisibility(View.GONE);
                }
            });

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        Intent intent = new Intent();
        list.clear();
        final Data_bindcarlist listdata = datalist.get(position);
        list.add(listdata.name);
        list.add(listdata.idcard);
        list.add(listdata.phone);
        list.add(listdata.cardno);
        list.add(listdata.brname);
        list.add(listdata.type);
        list.add(listdata.code);
        list.add(listdata.validthru);
        Log.e("onItemClick", czhiortxian);
        // Each mode below checks the card type if it needs to and returns the card with its own
        // result code: chongzhi 93, tixian 96, zhifucard, skuancard and mobaoAll 4301, zscard and
        // wu 4303, rhlz 4305, rhkjzf 4307, huixiangrz 4309, huixzf 4311, creditcard 4315. A
        // rejected card only shows a toast and keeps the list open.
        if (czhiortxian.equals("chongzhi")) {

            // chongzhi and tixian return the field list rather than the card object, under keys
            // named after the mode with "1" added.
            intent.putExtra("chongzhi1", list);
            setResult(93, intent);
            finish();
        } else if (czhiortxian.equals("tixian")) {
            // 提现要为储蓄卡
            if (listdata.type.equals("1")) {
                intent.putExtra("tixian1", list);
                setResult(96, intent);
                finish();
            } else {
                Toast.makeText(MybankblindActivity.this, "提现要为储蓄卡", Toast.LENGTH_SHORT).show();
            }

        } else if (czhiortxian.equals("nocarpay")) {
            // nocarpay forwards the card, together with the money and passway from the starting
            // intent, to OpenBusinessActivity and leaves this screen open; money is 0 when the
            // extra is absent.
            passway = getIntent().getStringExtra("passway");
            money = getIntent().getFloatExtra("money", 0);
            Intent intent1 = new Intent(MybankblindActivity.this, OpenBusinessActivity.class);
            intent1.putExtra("nocarpay", list);
            intent1.putExtra("money", money);
            intent1.putExtra("passway", passway);
            startActivity(intent1);
        } else if (czhiortxian.equals("zhifucard")) {// 付款卡
            // 付款卡，要为信用卡
            if (listdata.type.equals("0")) {
                intent.putExtra("listdata", listdata);
                setResult(4301, intent);
                finish();
            } else {
                Toast.makeText(MybankblindActivity.this, "付款卡要为信用卡", Toast.LENGTH_SHORT).show();
            }

        } else if (czhiortxian.equals("skuancard")) {// 收款卡

            // As with zhifucard, only type "0" is accepted here.
            if (listdata.type.equals("0")) {
                intent.putExtra("listdata", listdata);
                setResult(4301, intent);
                finish();
            } else {
                Toast.makeText(MybankblindActivity.this, "收款卡要为信用卡", Toast.LENGTH_SHORT).show();
            }

        } else if (czhiortxian.equals("zscard")) {// 转账收款
            // Callers tagged "ght" or "yibao_bls" accept any card type; all others need type "1".
            if (TextUtils.equals("ght", from) || TextUtils.equals("yibao_bls", from)) {
                intent.putExtra("listdata", listdata);
                setResult(4303, intent);
                finish();
            } else {
                if (listdata.type.equals("1")) {
                    intent.putExtra("listdata", listdata);
                    setResult(4303, intent);
                    finish();
                } else {
                    Toast.makeText(MybankblindActivity.this, "收款卡要为储蓄卡", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (czhiortxian.equals("wu")) {
            intent.putExtra("listdata", listdata);
            setResult(4303, intent);
            finish();
        } else if (czhiortxian.equals("rhlz")) {
            if (listdata.type.equals("1")) {
                intent.putExtra("listdata", listdata);
                setResult(4305, intent);
                finish();
            } else {
                Toast.makeText(MybankblindActivity.this, "结算卡要为储蓄卡", Toast.LENGTH_SHORT).show();
            }

        } else if (czhiortxian.equals("rhkjzf")) {
            // Coming from "jd", any card passes; otherwise type "0" is required.
            if (TextUtils.equals("jd", from)) {
                intent.putExtra("listdata", listdata);
                setResult(4307, intent);
                finish();
            } else if (listdata.type.equals("0")) {
                intent.putExtra("listdata", listdata);
                setResult(4307, intent);
                finish();
            } else {
                Toast.makeText(MybankblindActivity.this, "支付卡要为信用卡", Toast.LENGTH_SHORT).show();
            }

        } else if (czhiortxian.equals("huixiangrz")) {
            if (listdata.type.equals("1")) {
                intent.putExtra("listdata", listdata);
                setResult(4309, intent);
                finish();
            } else {
                Toast.makeText(MybankblindActivity.this, "结算卡要为储蓄卡", Toast.LENGTH_SHORT).show();
            }

        } else if (czhiortxian.equals("huixzf")){
            if (listdata.type.equals("0")) {
                intent.putExtra("listdata", listdata);
                setResult(4311, intent);
                finish();
            } else {
                Toast.makeText(MybankblindActivity.this, "支付卡要为信用卡", Toast.LENGTH_SHORT).show();
            }
        }else if (czhiortxian.equals("creditcard")) {
            intent.putExtra("listdata", listdata);
            // The "card" extra from the starting intent is sent back unchanged with the chosen
            // card.
            intent.putExtra("card", myintent.getStringExtra("card"));
            setResult(4315, intent);
            finish();
        }else if (czhiortxian.equals("mobaoAll"))
		{
			intent.putExtra("listdata",listdata);
			intent.putExtra("card", myintent.getStringExtra("card"));
			setResult(4301, intent);
			finish();
		}else {
            // Any other mode opens the unbind screen with the card's fields and its list position,
            // and waits on request 12 for result 11.
            intent.setClass(MybankblindActivity.this, JiebangActivity.class);
            intent.putExtra("no", list);
            Log.e("list", list.size() + "");
            intent.putExtra("currentno", position);
            startActivityForResult(intent, 12);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == 11) {
            // currentno is the position sent when the unbind screen was opened; the default -1
            // means it is missing and nothing is removed. For example, unbinding the card at
            // position 2 returns 2 and removes the third row.
            int currentno = data.getIntExtra("currentno", -1);

            if (currentno > -1) {
                datalist.remove(currentno);
                list.clear();
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 13 && resultCode == 14) {
            // a card was added: reload the list
            addbank = true;
            // Cleared before reloading because getbanklist appends; without this, every existing
            // card would show twice.
            datalist.clear();
            adapter.notifyDataSetChanged();
            getbanklist();

        }

    }

}
