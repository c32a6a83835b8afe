/*
 * Collects a paying card and a settlement card for a fixed amount and posts a payment request for
 * them. Card choice goes to MybankblindActivity with request code 4300 or 4302. onActivityResult
 * then stores the returned card by result code 4301 or 4303 and shows it masked. The pay button
 * needs both card numbers, creates the loading dialog and calls zctPay, whose handlers close it. A
 * reply is parsed only for channel way_id 73: success opens YinZctHtmlActivity with the transtr
 * string, and failure shows a message.
 */
package com.dalveRex.view.channe.zhangcaitong;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.MybankblindActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.html.YinZctHtmlActivity;
import com.dalveRex.view.model.YlianZctPay;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付卡和结算卡并支付
 */
public class SeletCardActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout zhifu_selectcard_rl, jieshuan_selectcard_rl;
    ImageView back;
    TextView zfcard_seletcard, jscard_seletcard, money_seletcard_tv;
    Button paybt;
    Intent intent;
    /**
     * Holds whichever card came back last, paying or settlement, because both result branches
     * overwrite it.
     */
    Data_bindcarlist listdata;
    UnionPayChannel unionPayChannel;

    String pay_card_no, card_no;
    /**
     * Created by the pay button and closed by both zctPay handlers.
     */
    Dialog dialog;
    int vip_level, way_id;
    /**
     * Amount from the caller; it is 0.01 when the intent has no "money" extra.
     */
    float money;
    String user_id;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_selet_card);
    }

    @Override
    public void initActivity() {
        zhifu_selectcard_rl.setOnClickListener(this);
        jieshuan_selectcard_rl.setOnClickListener(this);
        back.setOnClickListener(this);
        paybt.setOnClickListener(this);
        money_seletcard_tv.setText("￥" + money);

    }

    @Override
    public void initView() {
        money_seletcard_tv = (TextView) myFindViewById(R.id.money_seletcard_tv);
        zhifu_selectcard_rl = (RelativeLayout) myFindViewById(R.id.zhifu_selectcard_rl);
        jieshuan_selectcard_rl = (RelativeLayout) myFindViewById(R.id.jieshuan_selectcard_rl);
        zfcard_seletcard = (TextView) myFindViewById(R.id.zfcard_seletcard);
        jscard_seletcard = (TextView) myFindViewById(R.id.jscard_seletcard);
        back = (ImageView) myFindViewById(R.id.back_selectc_iv);
        paybt = (Button) myFindViewById(R.id.pay_selectc_bt);

    }

    @Override
    public void initData() {
        intent = getIntent();
        money = intent.getFloatExtra("money", 0.01f);
        way_id = intent.getIntExtra("way_id", 0);
        user_id = ((MyApp) getApplication()).getDatas_load().getId();
        // user_type must parse as an integer or NumberFormatException is thrown. The value is sent
        // as vip_level.
        vip_level = Integer.parseInt(((MyApp) getApplication()).getDatas_load().getUser_type());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhifu_selectcard_rl:
                Intent intent = new Intent(this, MybankblindActivity.class);
                intent.putExtra("czhiortxian", "zhifucard");
                startActivityForResult(intent, 4300);
                break;
            case R.id.jieshuan_selectcard_rl:

                Intent intent2 = new Intent(this, MybankblindActivity.class);
                // The extra tells the card list which role is being chosen; only the returned
                // result code matters afterwards.
                intent2.putExtra("czhiortxian", "zscard");
                startActivityForResult(intent2, 4302);
                break;
            case R.id.back_selectc_iv:
                finish();
                break;
            case R.id.pay_selectc_bt:
                // The paying card is checked before the settlement card, so only one message shows
                // at a time.
                if (pay_card_no == null || pay_card_no.equals("")) {
                    Toast.makeText(SeletCardActivity.this, "支付卡未选择", Toast.LENGTH_SHORT).show();
                } else if (card_no == null || card_no.equals("")) {
                    Toast.makeText(SeletCardActivity.this, "结算卡未选择", Toast.LENGTH_SHORT).show();
                } else {
                    // 支付
                    dialog = Util.createLoadingDialog(this);
                    zctPay();
                }
                break;
        }
    }

    private void zctPay() {
        // Only logs; the request is sent whether or not this condition holds.
        if (listdata != null && card_no != null) {
            Log.e("onActivityResult", money + " " + way_id + " " + vip_level);
        }
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        // Going through the float's decimal text keeps the amount as typed. For example, 0.1f is
        // sent as 0.1 rather than the widened 0.10000000149011612.
        params.put("amount", Double.parseDouble(String.valueOf(money)));
        params.put("way", way_id);
        params.put("pay_card_no", pay_card_no);
        params.put("card_no", card_no);
        params.put("vip_level", vip_level);
        Log.e("zctPay", money + " " + way_id + "  " + vip_level);
        ahc.post("https://app.payserver.example:8384/index.php?s=/Api/Zcto/pullAndPush", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // Closed for every successful HTTP callback, before the status code or channel is
                // checked.
                Util.closeDialog(dialog);
                if (statusCode == 200) {
                    // For any other channel, or a non-200 code, the reply is dropped with no
                    // message.
                    if (way_id == 73) {
                        String result = null;
                        try {
                            result = new String(body, "utf-8");
                            Log.e("zctPay/////////////////", result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Log.e("zctPay", "jsonObject" + result);
                                if (jsonObject.get("flag").equals("success")) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<YlianZctPay>() {
                                    }.getType();
                                    // Gson maps the whole reply into YlianZctPay, and the nested
                                    // data.data.transtr string becomes the "url" extra for the
                                    // HTML screen.
                                    YlianZctPay ylianZctPay = gson.fromJson(result, type);
                                    Intent intent = new Intent(SeletCardActivity.this, YinZctHtmlActivity.class);
                                    intent.putExtra("url", ylianZctPay.getData().getData().getTranstr());
                                    startActivity(intent);

                                } else {
                                    // For "操作失败": an empty data shows info as a toast. A data
                                    // object shows a fixed message when data.data.code is
                                    // "888888", or otherwise data.data.message. Any other info
                                    // text is shown directly through tishi.
                                    if (jsonObject.getString("info").equals("操作失败")) {
                                        // getString throws when data is absent, and the catch
                                        // below then shows the parse-failure toast. An object
                                        // value comes back as its JSON text, so it takes the else
                                        // branch.
                                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("")) {
                                            Toast.makeText(SeletCardActivity.this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                                        } else {
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                            JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                                            String code = jsonObject2.getString("code");
                                            if (code.equals("888888")) {
                                                tishi("抱歉，该通道今日额度已用完，请选择其他通道！");

                                            } else {
                                                String msg = jsonObject2.getString("message");
                                                tishi(msg);   //提示信息
                                            }
                                        }
                                    } else {
                                        tishi(jsonObject.getString("info"));
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(SeletCardActivity.this, "支付结果解析失败，请稍后查询订单状态", Toast.LENGTH_LONG).show();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Util.closeDialog(dialog);
                Toast.makeText(SeletCardActivity.this, "支付请求失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches only on the result code, and data must be non-null for both codes.
        if (resultCode == 4301) {
            listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
            pay_card_no = listdata.cardno;
            zfcard_seletcard.setText(pay_card_no.substring(0, 4) + "    ***    ***    ***    " + pay_card_no.substring(pay_card_no.length() - 3, pay_card_no.length()));
        } else if (resultCode == 4303) {
            // Overwrites the paying card's listdata; only the card number strings keep both
            // choices.
            listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
            card_no = listdata.cardno;
            // Same masking as the paying card: first four and last three digits, with substring
            // throwing below four characters.
            jscard_seletcard.setText(card_no.substring(0, 4) + "    ***    ***    ***    " + card_no.substring(card_no.length() - 3, card_no.length()));
        }
    }

}
