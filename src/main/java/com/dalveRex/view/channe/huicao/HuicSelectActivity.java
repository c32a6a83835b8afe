/*
 * Lets the user pick a paying card and a receiving card and then pay the amount passed in the
 * starting intent. On start it posts user_id to a status URL chosen by the "from" extra. A
 * returned status of "1" fills the receiving card from the reply. Card picks come back through
 * onActivityResult by result code, and a receiving card picked while status is not "1" first goes
 * through HuicJinjinActivity. The pay button needs both pay_card_no and card_no, then payByChannel
 * posts to a URL chosen by the same "from" value and opens an HTML page or ReciverFActivity on
 * success.
 */
package com.dalveRex.view.channe.huicao;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.MybankblindActivity;
import com.example.woke.ReciverFActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.method.MyApp;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证选择卡类
 *
 */
public class HuicSelectActivity extends BaseActivity implements View.OnClickListener {
    Intent intent;
    ImageView back;
    TextView rbselect_text_title;
    RelativeLayout zhifu_rbselect_rl,jieshuan_rbselect_rl;
    TextView zfcard_rbselect,jscard_rbselect,money_rbselect_et;
    Button paybt;
    int vip_level;
    Dialog mydialog;
    /**
     * status stays "0" until checkMerchantStatus reads it from the reply, and onActivityResult
     * uses it to decide whether a new receiving card needs HuicJinjinActivity; pay_card_no and
     * card_no start null, which the pay button treats as not chosen.
     */
    String user_id,pay_card_no,card_no,status="0";
    float money;
    int way_id;
    /**
     * Hold the last Data_bindcarlist returned by the card list screen for the receiving card and
     * the paying card respectively.
     */
    Data_bindcarlist listdata,payListdata;
    Double yueMoney;
    private String from;
    private String statesBindCard;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_rb_select);
    }

    @Override
    public void initView() {
        money_rbselect_et= (TextView) myFindViewById(R.id.money_rbselect_et);
        rbselect_text_title= (TextView) myFindViewById(R.id.rbselect_text_title);
        zhifu_rbselect_rl= (RelativeLayout) myFindViewById(R.id.zhifu_rbselect_rl);
        jieshuan_rbselect_rl= (RelativeLayout) myFindViewById(R.id.jieshuan_rbselect_rl);
        zfcard_rbselect= (TextView) myFindViewById(R.id.zfcard_rbselect);
        jscard_rbselect= (TextView) myFindViewById(R.id.jscard_rbselect);
        back= (ImageView) myFindViewById(R.id.back_rbselect_iv);
        paybt= (Button) myFindViewById(R.id.pay_rbselect_bt);

    }

    @Override
    public void initData() {
        intent=getIntent();
        way_id=intent.getIntExtra("way_id", 0);
        // Falls back to 0.01 when the intent has no "money" extra; the value is shown and later
        // sent as "amount".
        money=intent.getFloatExtra("money", (float) 0.01);
        yueMoney=0.00;
        user_id=MyApp.getInstance().getDatas_load().getId();
        // Integer.parseInt throws NumberFormatException if the stored user type is not a plain
        // integer string.
        vip_level=Integer.parseInt(MyApp.getInstance().getDatas_load().getUser_type());

    }

    @Override
    public void initActivity() {
        zhifu_rbselect_rl.setOnClickListener(this);
        jieshuan_rbselect_rl.setOnClickListener(this);
        back.setOnClickListener(this);
        rbselect_text_title.setOnClickListener(this);
        paybt.setOnClickListener(this);
        // Float concatenation shows the float form, e.g. money 100 displays as "100.0 元".
        money_rbselect_et.setText(money+" 元");
        // This dialog is the one the status-check handlers close when the reply or failure
        // arrives.
        mydialog= Util.createLoadingDialog(this);
        from = this.getIntent().getStringExtra("from");

        // Called last so that from and mydialog are already set when the reply handlers use them.
        checkMerchantStatus();
    }

    private void checkMerchantStatus() {
        String mUrl = "";
        // TextUtils.equals accepts a null from, so a missing extra falls through to the last URL.
        if (TextUtils.equals("yibao", from)) {
            mUrl = "https://app.payserver.example:8384/index.php?g=Api&m=Yibaorepay&a=merchantWhether";
        }
        else if (TextUtils.equals("yibao_bls", from)) {
            mUrl = "https://app.payserver.example:8384/index.php?g=Api&m=Yibaoeasy&a=merchantWhether";
        }
        else {
            mUrl = "https://app.payserver.example:8384/index.php?g=Api&m=Huichao&a=merchantWhether";
        }
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        ahc.post(mUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    // Only a 200 reply body is decoded and parsed.
                    if (arg0==200) {
                        String ars=new String(arg2,"utf-8");
                        try {
                            JSONObject jsonObject=new JSONObject(ars);
                            Util.closeDialog(mydialog);
                            // Expected reply shape is {"flag":..., "data":{"data":{"status":...,
                            // "accno":...}}}; a missing key throws JSONException, which is only
                            // printed.
                            if (jsonObject.get("flag").equals("success")) {
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                JSONObject jsonObject3 =jsonObject2.getJSONObject("data");
                                status = jsonObject3.getString("status");
                                // Status "1" means the server already holds a receiving card, so
                                // accno becomes card_no and the pay button can proceed without the
                                // user picking one.
                                if (status.equals("1")) {
                                    card_no = jsonObject3.getString("accno");
                                    jscard_rbselect.setText(Util.bankCard( card_no));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Util.closeDialog(mydialog);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the record screen for the same way_id and from values.
            case R.id.rbselect_text_title:
                Intent inte=new Intent(this,HuicRecordActivity.class);
                inte.putExtra("way_id", way_id);
                inte.putExtra("from", from);
                startActivity(inte);
                break;

            case R.id.back_rbselect_iv:
                this.finish();
                break;
            case R.id. zhifu_rbselect_rl:
                Intent intent=new Intent(this,MybankblindActivity.class);
                intent.putExtra("czhiortxian", "zhifucard");
                // Request 4300; the card list answers with result 4301, handled in
                // onActivityResult.
                startActivityForResult(intent, 4300);
                break;
            case R.id.jieshuan_rbselect_rl:
                Intent intent2=new Intent(this,MybankblindActivity.class);
                intent2.putExtra("czhiortxian", "zscard");
                // Always sends "yibao_bls" to the card list, whatever from this screen was opened
                // with; the answer arrives as result 4303.
                intent2.putExtra("from", "yibao_bls");
                startActivityForResult(intent2, 4302);
                break;
            case R.id.pay_rbselect_bt:
                // Null and empty card numbers both count as not chosen; the paying card is checked
                // before the receiving card.
                if (pay_card_no==null||pay_card_no.equals("")) {
                    Toast.makeText(this, "付款未选择", Toast.LENGTH_SHORT).show();
                }else if(card_no==null||card_no.equals("")){
                    Toast.makeText(this, "收款卡未选择", Toast.LENGTH_SHORT).show();
                }else{
                    // A fresh dialog replaces the reference so the payByChannel handlers close
                    // this one.
                    mydialog= Util.createLoadingDialog(this);
                        payByChannel();
                }

                break;


            default:
                break;
        }

    }

    /**
     * 使用不同的通道进行支付，易宝和汇潮的接口不一样，调用不同的接口
     */
    private void payByChannel() {
        String mUrl = "";
        if (TextUtils.equals("yibao", from)) {
            mUrl = "https://app.payserver.example:8384/index.php?g=Api&m=Yibaorepay&a=trade";
        }
        else if (TextUtils.equals("yibao_bls", from)) {
            mUrl = "https://app.payserver.example:8384/index.php?g=Api&m=Yibaoeasy&a=bindOrPay";
        }
        else {
            mUrl = "https://app.payserver.example:8384/index.php?g=Api&m=Huichao&a=kuaiPay";
        }

        AsyncHttpClient ahc=new AsyncHttpClient();
        RequestParams  params=new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("bankaccount", pay_card_no);
        params.put("receive_card", card_no);
        params.put("amount", money);
        ahc.post(mUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    if (arg0==200) {
                        String ars=new String(arg2,"utf-8");
                        try {
                            Util.closeDialog(mydialog);
                            JSONObject jsonObject=new JSONObject(ars);
                            // getString throws JSONException when "info" is absent, which lands in
                            // the catch that shows the failure toast.
                            String info = jsonObject.getString("info");
                            if (jsonObject.get("flag").equals("success")) {
                                tishiToast("支付成功！");
                                // For "yibao_bls", data.data.url decides the next screen: a
                                // non-empty url opens HuicHtmlActivity with it, otherwise
                                // ReciverFActivity opens; the screen finishes in every case.
                                if (TextUtils.equals("yibao_bls", from)) {
                                    //易宝收款
                                    JSONObject dataJson = jsonObject.getJSONObject("data");
                                    JSONObject mJson = dataJson.getJSONObject("data");
                                    if (mJson.has("url")) {
                                        String mUrl = mJson.getString("url");
                                        if (!TextUtils.isEmpty(mUrl)) {
                                            Intent intent = new Intent(HuicSelectActivity.this, HuicHtmlActivity.class);
                                            intent.putExtra("html", mUrl);
                                            startActivity(intent);
                                        }else {
                                            startActivity(new Intent(HuicSelectActivity.this, ReciverFActivity.class));
                                        }
                                    }else {
                                        startActivity(new Intent(HuicSelectActivity.this, ReciverFActivity.class));
                                    }
                                    finish();
                                }else {
                                    // Other channels pass the data.data string to HuicHtmlActivity
                                    // as "html"; without a "data" key the screen stays open after
                                    // the success toast.
                                    if (jsonObject.has("data")) {
                                        String string = jsonObject.getJSONObject("data").getString("data");
                                        Intent intent = new Intent(HuicSelectActivity.this, HuicHtmlActivity.class);
                                        intent.putExtra("html", string);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }else {
                                Util.closeDialog(mydialog);
                                // When a "data" object is present, its data.message replaces the
                                // top-level info as the shown error.
                                if (jsonObject.has("data")) {
                                    info = jsonObject.getJSONObject("data").getJSONObject("data").getString("message");
                                }
                                tishi(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tishiToast("支付失败！");
                        }

                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Util.closeDialog(mydialog);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches only on resultCode set by the called screen; requestCode is not checked.
        if (resultCode==4301) {
            payListdata=(Data_bindcarlist) data.getSerializableExtra("listdata");
            pay_card_no=payListdata.cardno;
            // Shows the first four and last three digits, e.g. "1234567890123456" becomes "1234
            // ***    ***    ***    456".
            zfcard_rbselect.setText(pay_card_no.substring(0, 4)+"    ***    ***    ***    "+pay_card_no.substring((pay_card_no.length()-3),pay_card_no.length()));
        }
        else if (resultCode==4303) {
            listdata=(Data_bindcarlist) data.getSerializableExtra("listdata");
            card_no=listdata.cardno;
            // With status "1" the card is only shown; otherwise it is shown and HuicJinjinActivity
            // opens with card_no, from and way under request 4306.
            if(status.equals("1"))
            {
                jscard_rbselect.setText(card_no.substring(0, 4)+"    ***    ***    ***    "+card_no.substring((card_no.length()-3),card_no.length()));
            }else{
                jscard_rbselect.setText(card_no.substring(0, 4)+"    ***    ***    ***    "+card_no.substring((card_no.length()-3),card_no.length()));
                Intent intent=new Intent(this,HuicJinjinActivity.class);
                intent.putExtra("card_no", card_no);
                intent.putExtra("from", from);
                intent.putExtra("way", way_id);
                startActivityForResult(intent, 4306);
            }
        }else if (resultCode==4305) {

        }
        else if (resultCode==4307) {
            // Result 4307 returns the receiving card as a plain string extra, replacing any
            // card_no chosen earlier, masked the same way.
            card_no=data.getStringExtra("card_no");
            jscard_rbselect.setText(card_no.substring(0, 4)+"    ***    ***    ***    "+card_no.substring((card_no.length()-3),card_no.length()));
        }
    }
}
