/*
 * Collects a repayment amount plus a paying card and a receiving card, asks the server to
 * pre-create a quick-pay order, and hands the resulting order to GhtZfActivity. Both cards are
 * picked in MybankblindActivity under request code 4314, and onActivityResult stores each choice
 * in its own slot according to the tag that comes back. The pay button checks the amount and both
 * cards, opens the loading dialog held in mydialog, and calls yOrder. The yOrder callbacks close
 * that dialog and then either show a message or start the next screen. way_id is set once in
 * initData and goes with every request and screen launch.
 */
package com.dalveRex.view;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.MybankblindActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.channe.gaohuitong.GhtZfActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡还款
 */
public class CreditRepayActivity extends BaseActivity implements View.OnClickListener {
    EditText money_repaycreditard_et;
    TextView shuom_text_title, jscard_repaycredit;
    RelativeLayout zhifu_repaycreditard_rl, jieshuan_repaycredit_rl;
    TextView zfcard_repaycreditard;
    ImageView back;
    Intent intent;
    Data_bindcarlist listdata;
    Button paybt;
    /**
     * Channel id, fixed at 89 in initData; sent as the "way" parameter and forwarded to the record
     * screen and the payment screen.
     */
    int way_id;
    String money;
    /**
     * Loading dialog opened by the pay button just before yOrder; the request callbacks close it.
     */
    Dialog mydialog;
    String user_id;
    /**
     * card_no holds the receiving card number (the "shoukuan" pick) and is sent as other_card_no;
     * smsCode_bind is filled only from result code 4313.
     */
    String card_no,smsCode_bind;
    TextView dhjl_tv,detail_tv;
    int vip_level;
    /**
     * Copied from whichever card was picked last, so a later pick of either kind overwrites them.
     */
    String phone,expired_date,cvv;
    Data_bindcarlist paylistdata,shoulistdata;
    UnionPayChannel unionPayChannel;
    /**
     * Paying card number (the "fukuan" pick), sent as card_no; while it is empty the pay button
     * only shows a toast.
     */
    String pay_card_no;
    String card;
    Double yueMoney;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_credit_repay);
    }

    @Override
    public void initActivity() {
        zhifu_repaycreditard_rl.setOnClickListener(this);
        jieshuan_repaycredit_rl.setOnClickListener(this);
        back.setOnClickListener(this);
        shuom_text_title.setOnClickListener(this);
        paybt.setOnClickListener(this);
        dhjl_tv.setOnClickListener(this);
        detail_tv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        money_repaycreditard_et = (EditText) myFindViewById(R.id.money_repaycreditard_et);
        shuom_text_title = (TextView) myFindViewById(R.id.shuom_text_title);
        zhifu_repaycreditard_rl = (RelativeLayout) myFindViewById(R.id.zhifu_repaycreditard_rl);
        jieshuan_repaycredit_rl = (RelativeLayout) myFindViewById(R.id.jieshuan_repaycredit_rl);
        zfcard_repaycreditard = (TextView) myFindViewById(R.id.zfcard_repaycreditard);
        jscard_repaycredit = (TextView) myFindViewById(R.id.jscard_repaycredit);
        back = (ImageView) myFindViewById(R.id.back_repaycreditard_iv);
        paybt= (Button) myFindViewById(R.id.pay_repaycredit_bt);
        dhjl_tv= (TextView) myFindViewById(R.id.dhjl_tv);
        detail_tv= (TextView) myFindViewById(R.id.detail_tv);
    }

    @Override
    public void initData() {
        intent = getIntent();
        way_id = 89;
        yueMoney = 0.0;
        user_id = ((MyApp) getApplication()).getDatas_load().getId();
        // user_type must hold an integer string, otherwise parseInt throws NumberFormatException
        // here.
        vip_level = Integer.parseInt(((MyApp) getApplication()).getDatas_load().getUser_type());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shuom_text_title:
                Intent inte = new Intent(CreditRepayActivity.this, RecordCreditActivity.class);
                inte.putExtra("way_id", way_id);
                startActivity(inte);
                break;
            case R.id.back_repaycreditard_iv:
                finish();
                break;
            //选择支付卡
            case R.id.zhifu_repaycreditard_rl:
                // Both card pickers use request code 4314; onActivityResult tells them apart only
                // by the "card" extra ("fukuan" or "shoukuan") that comes back.
                Intent intent = new Intent(CreditRepayActivity.this, MybankblindActivity.class);
                intent.putExtra("czhiortxian", "creditcard");
                intent.putExtra("card","fukuan");
                startActivityForResult(intent, 4314);
                break;
            //选择接收卡
            case R.id.jieshuan_repaycredit_rl:
                Intent intent2 = new Intent(CreditRepayActivity.this, MybankblindActivity.class);
                intent2.putExtra("czhiortxian", "creditcard");
                intent2.putExtra("card","shoukuan");
                startActivityForResult(intent2, 4314);
                break;
            //还款按钮
            case R.id.pay_repaycredit_bt:
                money = money_repaycreditard_et.getText().toString().trim();

                // Checks run in the order amount, receiving card, paying card; only the first
                // missing item is reported and no request is sent.
                if (money == null || money.equals("")) {
                    Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                } else if (card_no == null || card_no.equals("")) {
                    Toast.makeText(this, "收款卡未选择", Toast.LENGTH_SHORT).show();
                } else if (pay_card_no == null || pay_card_no.equals("")) {
                    Toast.makeText(this, "付款卡未选择", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is created before the request so that the callbacks in yOrder
                    // have a dialog to close.
                    mydialog = Util.createLoadingDialog(CreditRepayActivity.this);
                        yOrder();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 4315 and 4313 read data, so any other result, such as a cancelled
        // picker, leaves every field unchanged.
        if(resultCode==4315){//信用卡选卡
            listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
            String  idcard = data.getStringExtra("card");
            phone = listdata.phone;
            expired_date = listdata.validthru;
            cvv= listdata.code;
            // The picker sends back the tag given in onClick; any value other than "fukuan" is
            // treated as the receiving card.
            if(idcard.equals("fukuan")) {
                pay_card_no = listdata.cardno;
                paylistdata=listdata;
                card=pay_card_no;
                // Shows the first four and last three characters, e.g. "6222021234567890" becomes
                // "6222    ***    ***    ***    890"; the number needs at least four characters
                // for substring.
                zfcard_repaycreditard.setText(pay_card_no.substring(0, 4) + "    ***    ***    ***    " + pay_card_no.substring(pay_card_no.length()-3, pay_card_no.length()));
            }else {
                shoulistdata=listdata;
                card_no=listdata.cardno;
                card=card_no;
                jscard_repaycredit.setText(card_no.substring(0, 4) + "    ***    ***    ***    " + card_no.substring(card_no.length()-3, card_no.length()));
            }
        }else if (resultCode==4313){//验证码

            smsCode_bind=data.getStringExtra("smsCode_bind");

        }
    }

    /**
     * Posts the pre-order request with the user, both card numbers, the channel and the amount
     * string exactly as typed; the amount is not parsed or range-checked before sending.
     */
    private void yOrder(){
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("card_no", pay_card_no);
        params.put("way", way_id);
        params.put("amount", money);
        params.put("other_card_no",card_no);

        Log.e("高汇通快捷支付预下单url", "https://app.payapp.example:8384/index.php?g=Api&m=Chuangxin&a=quickPayApply");
        Log.e("高汇通快捷支付预下单params", "way=" + way_id + ", amount=" + money);

        ahc.post("https://app.payapp.example:8384/index.php?g=Api&m=Chuangxin&a=quickPayApply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    try {
                        String result = new String(responseBody, "utf-8");
                        Log.e("高汇通快捷支付预下单Result", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The success path needs flag "success" and then dealcode "10000"
                            // inside data.data, which also supplies orderno and needsms.
                            if (jsonObject.get("flag").equals("success")){
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");
                                if (jsonObject1.getString("dealcode").equals("10000")){
                                    String orderno = jsonObject1.getString("orderno");
                                    String needsms = jsonObject1.getString("needsms");
                                    Util.closeDialog(mydialog);
                                    // needsms "0" shows that the card isn't supported, and "1"
                                    // opens GhtZfActivity with both card records, the amount, the
                                    // channel and the order number. Any other value only closes
                                    // the dialog.
                                    if (needsms.equals("0")){
                                        tishi("抱歉，该通道暂不支持该银行卡");
                                    }else if (needsms.equals("1")){
                                        Intent intent = new Intent(CreditRepayActivity.this, GhtZfActivity.class);
                                        intent.putExtra("paylistdata",paylistdata);
                                        intent.putExtra("listdata",shoulistdata);
                                        intent.putExtra("money",money);
                                        intent.putExtra("way_id",way_id);
                                        intent.putExtra("orderno",orderno);
                                        startActivity(intent);
                                     }
                                }else{
                                    Util.closeDialog(mydialog);
                                    tishi(jsonObject1.getString("info"));
                                }
                            }else{
                                Util.closeDialog(mydialog);
                                String info = jsonObject.getString("info");
                                // When the flag is not "success", the top-level info is shown
                                // unless a data object is present, in which case data.data.dealmsg
                                // replaces it.
                                if (jsonObject.has("data")) {
                                    info = jsonObject.getJSONObject("data").getJSONObject("data").getString("dealmsg");
                                }
                                tishi(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.closeDialog(mydialog);
                            tishi("数据解析失败");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP error: close the dialog and show a generic retry message.
                Util.closeDialog(mydialog);
                tishi("请求失败，请稍后重试");
            }
        });
    }


}
