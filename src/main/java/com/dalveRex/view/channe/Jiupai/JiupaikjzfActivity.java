/*
 * Shows a card-to-card quick payment confirmation screen and sends the payment to one of several
 * server channels, chosen by the "from" intent extra. initData reads the logged-in user id, the
 * paying and receiving card records, the amount and the channel id (way_id) from the intent.
 * initActivity then shows masked card numbers and, for type "0" cards, the expiry and CVV rows.
 * For "jiupai" and the default channel, the get-code button first opens an order and stores the
 * returned ids in fields that the later confirm call sends back, so that request must succeed
 * before confirming. The "cjie", "yitong", "yibao" and "ght" channels confirm without a code and,
 * on success, call orderRecord to log the bill before leaving the screen.
 */
package com.dalveRex.view.channe.Jiupai;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.woke.ReciverFActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.Mywalletnocard_Pass;
import com.dalveRex.view.base.BaseActivity;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JiupaikjzfActivity extends BaseActivity implements View.OnClickListener {
    TextView fk_shoucarno_double, fk_carno_double, fk_carname_double, fk_idcarno_double, money_double, cvv_double, yxq_double, phone_double, hqyzm_double_tv;
    EditText yzm_double_et;
    LinearLayout yxq_double_ll, cvv_double_ll;
    View line_double_view, linetwo_double_view;
    ImageView back_double_iv;
    Button czhi_double_bt;
    /**
     * kspayorderid is set by hqYzm when the pre-pay status is "00" and is sent back by zfMb. yzm
     * holds the trimmed code text, read when the confirm button is clicked.
     */
    String user_id, kspayorderid, yzm;
    int way_id;
    /**
     * Amount in yuan from the intent. It defaults to 0.01f when the "money" extra is missing, and
     * it is sent unchanged as the amount field of every payment request.
     */
    float money;
    Data_bindcarlist paylistdata, listdata;
    Dialog dialog;
    private LinearLayout llPhoneCode;
    private String from;
    /**
     * orderId and outTradeNo are filled only by a successful jiupaiOrder response and are echoed
     * by goConfirmPay; until then they are null.
     */
    private String orderId;
    private String outTradeNo;
    private TextView tvTitle;
    /**
     * The paying card number. It comes from the "payCardNo" extra and falls back to
     * paylistdata.cardno in initData. ghtPay and the no-paylistdata display path use this field
     * instead of paylistdata.
     */
    private String payCardNo;
    private String getCardNo;
    Intent intent;
    /**
     * Countdown for the get-code label. A new timer is assigned on each accepted click and the
     * current one is cancelled in onDestroy.
     */
    private CountDownTimer cd;

    @Override
    public void setContentView() {
        // 设置界面
        setContentView(R.layout.activity_html_double);
    }

    @Override
    public void initView() {
        fk_shoucarno_double = (TextView) myFindViewById(R.id.fk_shoucarno_double);
        fk_carno_double = (TextView) myFindViewById(R.id.fk_carno_double);
        fk_carname_double = (TextView) myFindViewById(R.id.fk_carname_double);
        fk_idcarno_double = (TextView) myFindViewById(R.id.fk_idcarno_double);
        money_double = (TextView) myFindViewById(R.id.money_double);
        cvv_double = (TextView) myFindViewById(R.id.cvv_double);
        yxq_double = (TextView) myFindViewById(R.id.yxq_double);
        phone_double = (TextView) myFindViewById(R.id.phone_double);
        yzm_double_et = (EditText) myFindViewById(R.id.yzm_double_et);
        hqyzm_double_tv = (TextView) myFindViewById(R.id.hqyzm_double_tv);
        yxq_double_ll = (LinearLayout) myFindViewById(R.id.yxq_double_ll);
        cvv_double_ll = (LinearLayout) myFindViewById(R.id.cvv_double_ll);
        line_double_view = myFindViewById(R.id.line_double_view);
        linetwo_double_view = myFindViewById(R.id.linetwo_double_view);
        back_double_iv = (ImageView) myFindViewById(R.id.back_double_iv);
        czhi_double_bt = (Button) myFindViewById(R.id.czhi_double_bt);
        llPhoneCode = (LinearLayout) myFindViewById(R.id.ll_phone_code);
        hqyzm_double_tv.setOnClickListener(this);
        back_double_iv.setOnClickListener(this);
        czhi_double_bt.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        // The user id comes from the application-wide login data and is sent as user_id in every
        // request below.
        MyApp app = (MyApp) getApplication();
        Datas_load id = app.getDatas_load();
        user_id = id.getId();
        intent = getIntent();
        paylistdata = (Data_bindcarlist) intent.getSerializableExtra("paylistdata");
        listdata = (Data_bindcarlist) intent.getSerializableExtra("listdata");
        // Missing extras fall back to defaults: money becomes 0.01f and way_id becomes 0. way_id
        // later selects the bill-log URL in orderRecord and the result handling in yitongPay.
        money = intent.getFloatExtra("money", 0.01f);
        way_id = intent.getIntExtra("way_id", 0);
        from = intent.getStringExtra("from");
        payCardNo = intent.getStringExtra("payCardNo");
        // When the payCardNo extra is empty or absent, paylistdata must be present, because its
        // cardno is read here.
        if (TextUtils.isEmpty(payCardNo)) {
            payCardNo = paylistdata.cardno;
        }
        // 畅捷、易通、易宝、高汇通 隐藏获取验证码的布局
        if (TextUtils.equals("cjie", from) || TextUtils.equals("yitong", from) || TextUtils.equals("yibao", from) || TextUtils.equals("ght", from)) {
            // These four channels confirm without an SMS code, so the code row is hidden. The
            // confirm handler skips the empty-code check for the same four values.
            llPhoneCode.setVisibility(View.GONE);
        }
        Log.e("initData2", "" + money + "////" + way_id);
    }

    @Override
    public void initActivity() {
        // listdata, the receiving card, must be present and at least 4 characters long. The mask
        // keeps the first 4 and last 3 digits, e.g. "6222020200112233445" becomes "6222    ***
        // ***    ***    445".
        String shou_card_no = listdata.cardno;
        fk_shoucarno_double.setText(shou_card_no.substring(0, 4) + "    ***    ***    ***    " + shou_card_no.substring(shou_card_no.length() - 3, shou_card_no.length()));
        // Without a paying-card record, only the masked payCardNo and the amount are filled in.
        // The name, ID and phone views keep their layout defaults, and the method returns early.
        if (paylistdata == null) {
            // 高汇通绑卡后只传来付款卡号
            fk_carno_double.setText(payCardNo.substring(0, 4) + "    ***    ***    ***    " + payCardNo.substring(payCardNo.length() - 3, payCardNo.length()));
            money_double.setText(money + "");
            return;
        }
        // Type "0" cards are the ones hqYzm sends as cardType "00". Only for them are the expiry
        // and CVV rows and their divider lines made visible and filled.
        if (paylistdata.type.equals("0")) {
            yxq_double_ll.setVisibility(View.VISIBLE);
            cvv_double_ll.setVisibility(View.VISIBLE);
            line_double_view.setVisibility(View.VISIBLE);
            linetwo_double_view.setVisibility(View.VISIBLE);
            cvv_double.setText(paylistdata.code);
            yxq_double.setText(paylistdata.validthru);
        }
        String pay_card_no = paylistdata.cardno;
        fk_carno_double.setText(pay_card_no.substring(0, 4) + "    ***    ***    ***    " + pay_card_no.substring(pay_card_no.length() - 3, pay_card_no.length()));
        fk_carname_double.setText(paylistdata.name);
        // The same local variable is reused for the ID number, which gets the same 4-and-3 mask as
        // the card numbers.
        pay_card_no = paylistdata.idcard;
        fk_idcarno_double.setText(pay_card_no.substring(0, 4) + "    ***    ***    ***    " + pay_card_no.substring(pay_card_no.length() - 3, pay_card_no.length()));
        money_double.setText(money + "");
        phone_double.setText(paylistdata.phone);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from writing to the label after the activity is
        // gone.
        if (cd != null) {
            cd.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_double_iv:
                finish();
                break;
            case R.id.hqyzm_double_tv:
                // A true result from yzmfastClick drops the click: no request is sent and no timer
                // starts.
                if (yzmfastClick()) {

                } else {
                    // "jiupai" opens its order through jiupaiOrder. Every other channel goes
                    // through hqYzm's pre-pay, including the ones whose code row is hidden, if the
                    // button is reached.
                    if (TextUtils.equals("jiupai", from)){
                        jiupaiOrder();
                    }else {
                        hqYzm();
                    }
                    // The 60 s countdown starts right after the request is sent, whatever its
                    // outcome. At each 1 s tick the remaining milliseconds are divided by 1000,
                    // e.g. 45000 shows " 45秒 ". onFinish restores the original label.
                    cd=new CountDownTimer(60000,1000) {
                        @Override
                        public void onTick(long sec) {
                            hqyzm_double_tv.setText(" "+sec/1000+"秒 ");
                        }

                        @Override
                        public void onFinish() {
                            hqyzm_double_tv.setText("获取验证码");
                        }
                    } ;
                    cd.start();
                }
                break;
            case R.id.czhi_double_bt:
                yzm = yzm_double_et.getText().toString().trim();
                // An empty code blocks only the channels that need one. For example, from="cjie"
                // with an empty field still goes on to cjieZF, while from="jiupai" shows the
                // empty-code toast.
                if(yzm.equals("")&&!TextUtils.equals("cjie", from)&&!TextUtils.equals("yitong", from)&&!TextUtils.equals("yibao", from)&&!TextUtils.equals("ght", from)){
                    tishiToast("验证码为空");
                }else{
                    if (fastClick()) {

                    } else {
                        // The loading dialog is created before dispatch. Each confirm method below
                        // closes it in both its success and failure callbacks.
                        dialog = createLoadDial();
                        // 畅捷
                        if (TextUtils.equals("cjie", from)) {
                           cjieZF();
                        } else if (TextUtils.equals("yitong", from)) {
                        //易通
                            yitongPay("https://app.paygate.example:8384/index.php?g=Api&m=Yitongjf&a=backPay");
                        } else if (TextUtils.equals("yibao", from)) {
                            //易宝
                            yitongPay("https://app.paygate.example:8384/index.php?g=Api&m=Yibaorepay&a=trade");
                        } else if (TextUtils.equals("ght", from)) {
                            //高汇通
                            ghtPay();
                        } else if (TextUtils.equals("jiupai", from)) {
                            //九派
                            goConfirmPay();
                        } else {
                            //魔宝
                            zfMb();
                        }
                    }
                }
                break;
        }
    }

    /**
     * First step of the "jiupai" flow. It posts the paying and receiving card numbers and the
     * amount. When the response flag is "success", it reads orderid and outtradeno from data.data
     * into the fields that goConfirmPay later sends. Otherwise the server's info text is shown.
     * This needs paylistdata, because it reads paylistdata.cardno.
     */
    private void jiupaiOrder() {
        AsyncHttpClient ahc=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("user_id",user_id);
        params.put("way",way_id);
        params.put("bankaccount",paylistdata.cardno);//付款人银行卡号
        params.put("receive_card",listdata.cardno);//收款人银行卡号
        params.put("amount",money);
        ahc.post("https://app.paygate.example:8384/index.php?g=Api&m=Jiupai&a=sameNameQuickPay", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = null;
                try {
                    result = new String(bytes, "utf-8");
                    try {
                        JSONObject json = new JSONObject(result);
                        // getString throws when "flag" is missing. That JSONException is only
                        // printed, so a malformed reply leaves orderId and outTradeNo unchanged
                        // and shows nothing to the user.
                        if (json.getString("flag").equals("success")) {
                            tishiToast("验证码已发送~");
                            JSONObject object=json.getJSONObject("data").getJSONObject("data");
                            orderId=object.getString("orderid");
                            outTradeNo=object.getString("outtradeno");
                        } else {
                            tishi(json.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure only shows a toast. The countdown already started by onClick
                // keeps running.
                tishiToast("网络异常，请重新获取验证码");
            }
        });
    }

    /**
     * Pre-pay request for the default channel. It sends the amount, the account name and the card
     * number, plus expiry and CVV for type "0" cards. When data.data status is "00", it stores
     * kspayorderid for zfMb; any other status shows refmsg, and a non-success flag shows info.
     */
    public void hqYzm() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("transAmount", money);//金额
        params.put("cardByName", paylistdata.brname);//户名
        params.put("cardByNo", paylistdata.cardno);//卡号
        // "01" is the default card type. It is switched to "00" only for type "0" cards, matching
        // the mapping in the comment below.
        String cardType = "01";
        if (paylistdata.type.equals("0")) {
            cardType = "00";
            String dd = paylistdata.validthru;
            // The stored validthru is reordered by swapping its two 2-character halves, e.g.
            // "1225" becomes "25" + "12" = "2512". This needs at least 4 characters.
            String validthru = dd.substring(2, 4) + dd.substring(0, 2);
            params.put("expireDate", validthru);//有效期
            params.put("CVV", paylistdata.code);//CVV
        }
        params.put("cardType", cardType);//卡类型 00贷记卡 01储蓄卡
        ahc.post("https://app.paygate.example:8384/index.php?g=Api&m=Mobao&a=quickPrePay", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        try {
                            String result = new String(arg2, "utf-8");
                            Log.e("获取畅魔宝验证码///", result);
                            JSONObject fs = null;
                            try {
                                fs = new JSONObject(result);
                                if (fs.getString("flag").equals("success")) {
                                    JSONObject object = fs.getJSONObject("data").getJSONObject("data");
                                    if (object.getString("status").equals("00")) {
                                        kspayorderid = object.getString("kspayorderid");
                                    } else {
                                        tishi(object.getString("refmsg"));
                                    }
                                } else {
                                    tishi(fs.getString("info"));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {

                    }
                });
    }

    /**
     * Confirm call for "cjie", which needs no code. When data.data code is "000000", it toasts
     * success and calls orderRecord to log the bill. Any other code shows refmsg. A JSON error
     * tells the user to check the bill later, since the payment may already have gone through.
     */
    public void cjieZF() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("bankAccountNo", paylistdata.cardno);//付款人银行卡号
        params.put("receive_card", listdata.cardno);//收款人银行卡号
        params.put("amount", money);//金额（元）
        ahc.post("https://app.paygate.example:8384/index.php?g=Api&m=Changjie&a=consume", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        closeLoadDial(dialog);
                        String result = null;
                        try {
                            result = new String(arg2, "utf-8");
                            JSONObject fs = null;
                            try {
                                fs = new JSONObject(result);
                                if (fs.getString("flag").equals("success")) {
                                    JSONObject object = fs.getJSONObject("data").getJSONObject("data");
                                    if (object.getString("code").equals("000000")) {
                                        //交易成功
                                        tishiToast("支付成功！");
                                        orderRecord();
                                    } else {
                                        tishi(object.getString("refmsg"));
                                    }
                                } else {
                                    // optJSONObject returns null instead of throwing, so a failure
                                    // reply without a nested data object falls back to the
                                    // top-level info message. Otherwise data.data respmsg is
                                    // shown.
                                    JSONObject object = fs.optJSONObject("data") == null ? null : fs.optJSONObject("data").optJSONObject("data");
                                    if (object == null) {
                                        tishi(fs.getString("info"));
                                    } else {
                                        tishi(object.getString("respmsg"));
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                tishiToast("支付结果获取失败，请稍后查询账单");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        closeLoadDial(dialog);
                    }
                });
    }

    /**
     * Shared confirm call for "yitong" and "yibao", which differ only in the URL passed in. How
     * the result is read depends on way_id, not on the URL.
     */
    private void yitongPay(String url) {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("bankaccount", paylistdata.cardno);//付款人银行卡号
        params.put("receive_card", listdata.cardno);//收款人银行卡号
        params.put("amount", money);//金额（元）
        Log.e("易通金服确认支付params", "way=" + way_id + ", amount=" + money);
        ahc.post(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        closeLoadDial(dialog);
                        try {
                            String result = new String(arg2, "utf-8");
                            Log.e("畅捷无验证快捷确认支付result//", result);
                            JSONObject fs = null;
                            try {
                                fs = new JSONObject(result);
                                if (fs.getString("flag").equals("success")) {
                                    // For way_id 93, a success flag alone counts as paid: the bill
                                    // is logged without reading data.data.
                                    if (way_id==93){
                                        orderRecord();
                                    }else {
                                        JSONObject object = fs.getJSONObject("data").getJSONObject("data");
                                        // For other ways, respcode "0000" means paid. way_id 120
                                        // reports any other code as a toast, while other ways show
                                        // it through tishi. A non-success flag always shows a
                                        // toast.
                                        if (object.getString("respcode").equals("0000")) {
                                            //交易成功
                                            tishiToast(fs.getString("info"));
                                            orderRecord();
                                        } else if (way_id==120){
                                            tishiToast(fs.getString("info"));
                                        }else {
                                            tishi(fs.getString("info"));
                                        }
                                    }
                                } else {
                                    tishiToast(fs.getString("info"));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                tishiToast("支付结果获取失败，请稍后查询账单");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        closeLoadDial(dialog);
                    }
                });
    }

    // 高汇通
    private void ghtPay() {
        // Reads no field of paylistdata. It sends payCardNo instead, so it works on the path where
        // only a paying card number was passed in. dealcode "10000" in data.data counts as paid
        // and leads to orderRecord; any other dealcode shows refmsg.
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("amount", money);//金额（元）
        params.put("card_no", payCardNo);// 付款卡
        params.put("other_card_no", listdata.cardno);//收款卡号
        ahc.post("https://app.paygate.example:8384/index.php?g=Api&m=Gaohuitong&a=quickPayApply", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        closeLoadDial(dialog);
                        String result = null;
                        try {
                            result = new String(arg2, "utf-8");
                            JSONObject fs = null;
                            try {
                                fs = new JSONObject(result);
                                if (fs.getString("flag").equals("success")) {
                                    JSONObject object = fs.getJSONObject("data").getJSONObject("data");
                                    if (object.getString("dealcode").equals("10000")) {
                                        //交易成功
                                        tishiToast("支付成功！");
                                        orderRecord();
                                    } else {
                                        tishi(object.getString("refmsg"));
                                    }
                                } else {
                                    tishi(fs.getString("info"));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                tishiToast("支付结果获取失败，请稍后查询账单");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        closeLoadDial(dialog);
                    }
                });
    }


    // 九派
    private void goConfirmPay() {
        // Second step of the "jiupai" flow. It sends the SMS code together with the outTradeNo and
        // orderId stored by jiupaiOrder. On a success flag, it shows data.data info and goes to
        // Mywalletnocard_Pass. Unlike the no-code channels, it does not call orderRecord.
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("bankaccount", paylistdata.cardno);//付款人银行卡号
        params.put("receive_card", listdata.cardno);//收款人银行卡号
        params.put("amount", money);//金额（元）
        params.put("outTradeNo", outTradeNo);//第一次请求获取到的订单号
        params.put("orderId", orderId);//第一次请求获取到的订单号
        params.put("messageCode", yzm);//短信验证码
        ahc.post("https://app.paygate.example:8384/index.php?g=Api&m=Jiupai&a=paySameNameQuickPay", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                closeLoadDial(dialog);
                String result = null;
                try {
                    result = new String(bytes, "utf-8");
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("flag").equals("success")) {
                            JSONObject object = json.getJSONObject("data").getJSONObject("data");
                            tishiToast(object.getString("info"));
                            Intent inten = new Intent(JiupaikjzfActivity.this, Mywalletnocard_Pass.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, if Mywalletnocard_Pass is already in
                            // the task, the activities above it are removed instead of a second
                            // copy being stacked on top. finish() then removes this screen too.
                            inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(inten);
                            finish();
                        } else {
                            tishi(json.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tishiToast("支付结果获取失败，请稍后查询账单");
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

    /**
     * Confirm call for the default channel. It sends the code and the kspayorderid saved by hqYzm.
     * Status "00" in data.data counts as paid and returns to Mywalletnocard_Pass. Otherwise refmsg
     * is shown, or the top-level info when data.data is absent.
     */
    public void zfMb() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("yzm", yzm);
        params.put("ralriFenOrderId", kspayorderid);
        ahc.post("https://app.paygate.example:8384/index.php?g=Api&m=Mobao&a=quickPay", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        closeLoadDial(dialog);
                        try {
                            String result = new String(arg2, "utf-8");
                            Log.e("魔宝快捷确认支付result//", result);
                            JSONObject fs = null;
                            try {
                                fs = new JSONObject(result);
                                if (fs.getString("flag").equals("success")) {
                                    JSONObject object = fs.getJSONObject("data").getJSONObject("data");
                                    //status=00交易成功  剩余为失败
                                    if (object.getString("status").equals("00")) {
                                        Intent inten = new Intent(JiupaikjzfActivity.this, Mywalletnocard_Pass.class);
                                        inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(inten);
                                        finish();
                                    } else
                                        tishi(object.getString("refmsg"));
                                } else {
                                    JSONObject object = fs.optJSONObject("data") == null ? null : fs.optJSONObject("data").optJSONObject("data");
                                    if (object == null) {
                                        tishi(fs.getString("info"));
                                    } else {
                                        tishi(object.getString("refmsg"));
                                    }
                                }
                            } catch (JSONException e1) {

                                // A malformed reply is only printed. The dialog is already closed,
                                // so the user sees no result message.
                                e1.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        closeLoadDial(dialog);
                    }
                });
    }

    /**
     * Logs the bill after a no-code payment has succeeded. It picks one of four URLs by way_id,
     * posts only user_id and way, and shows the server's info text. On a success flag it goes to
     * ReciverFActivity, clearing the activities above it.
     */
    private void orderRecord() {
        String mUrl = null;
        switch (way_id) {//原无验证快捷通道
            case 82:
                mUrl = "https://app.paygate.example:8384/index.php?g=Api&m=Changjie&a=moneyLog";
                break;
            case 93://易宝重复支付
                mUrl = "https://app.paygate.example:8384/index.php?g=Api&m=Yibaorepay&a=moneyLog";
                break;
            case 120://易通支付
                mUrl = "https://app.paygate.example:8384/index.php?g=Api&m=Yitongjf&a=moneyLog";
                break;
            case 121://高汇通重复支付
                mUrl = "https://app.paygate.example:8384/index.php?g=Api&m=Gaohuitong&a=userMoneyLog";
                break;
        }
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        Log.e("畅捷无验证 账单记录", params.toString());
        ahc.post(mUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String result = new String(arg2, "utf-8");
                    Log.e("获取畅魔宝验证码///", result);
                    JSONObject fs = null;
                    try {
                        fs = new JSONObject(result);
                        // info is toasted before the flag is checked, so the server's message
                        // appears on both success and failure replies.
                        tishiToast(fs.getString("info"));
                        if (fs.getString("flag").equals("success")) {
                            Intent inten = new Intent(JiupaikjzfActivity.this, ReciverFActivity.class);
                            inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(inten);
                            finish();
                        }


                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // Every shown caller runs this only after a successful payment, so the message
                // warns against paying again when only the bill log failed.
                tishiToast("网络异常，账单记录失败，请勿重复支付");
            }
        });
    }

    /**
     * Posts the same card fields as cjieZF, but to the quickPay URL that zfMb uses, and checks
     * code "000000" in data.data. On success it goes straight to Mywalletnocard_Pass without
     * calling orderRecord. Failure replies show refmsg, or info when data.data is absent.
     */
    public void cjiePay() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("bankAccountNo", paylistdata.cardno);//付款人银行卡号
        params.put("receive_card", listdata.cardno);//收款人银行卡号
        params.put("amount", money);//金额（元）
        Log.e("畅捷无验证确认支付params", params.toString());
        ahc.post("https://app.paygate.example:8384/index.php?g=Api&m=Mobao&a=quickPay", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        closeLoadDial(dialog);
                        try {
                            String result = new String(arg2, "utf-8");
                            Log.e("畅捷无验证快捷确认支付result//", result);
                            JSONObject fs = null;
                            try {
                                fs = new JSONObject(result);
                                if (fs.getString("flag").equals("success")) {
                                    JSONObject object = fs.getJSONObject("data").getJSONObject("data");
                                    if (object.getString("code").equals("000000")) {
                                        Intent inten = new Intent(JiupaikjzfActivity.this, Mywalletnocard_Pass.class);
                                        inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(inten);
                                        finish();
                                    } else
                                        tishi(object.getString("refmsg"));
                                } else {
                                    JSONObject object = fs.optJSONObject("data") == null ? null : fs.optJSONObject("data").optJSONObject("data");
                                    if (object == null) {
                                        tishi(fs.getString("info"));
                                    } else {
                                        tishi(object.getString("refmsg"));
                                    }
                                }
                            } catch (JSONException e1) {

                                // A malformed reply is only printed, after the dialog has already
                                // been closed.
                                e1.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        closeLoadDial(dialog);
                    }
                });
    }

}
