/*
 * Pays an amount, taken from the intent, through one channel after the user has chosen a paying
 * card and a settlement card. On start, ybisRz asks the server whether the user is already
 * registered. Status "1" fills card_no and the settlement label. Card choice goes through
 * MybankblindActivity. onActivityResult then branches on the returned result code: 4301 sets the
 * paying card, and 4303 sets the settlement card and opens YbJingjianActivity, whose 4307 result
 * is displayed. The pay button requires both card numbers and then calls rbyuZf. On success,
 * rbyuZf opens YbHtmlActivity with the returned HTML.
 */
package com.dalveRex.view.channe.yibao;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.MybankblindActivity;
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

public class YbSelectActivity extends BaseActivity implements View.OnClickListener {
    int vip_level;
    TextView money_rbselect_et, rbselect_text_title, zfcard_rbselect, jscard_rbselect;
    RelativeLayout zhifu_rbselect_rl, jieshuan_rbselect_rl;
    ImageView back;
    Button paybt;
    /**
     * Defaults to 0.01 when the intent carries no "money" extra. It is sent unchanged as "amount".
     */
    float money;
    Dialog mydialog;
    Intent intent;
    /**
     * Stays "0" until ybisRz replaces it with the server's status. Only "1" is treated as
     * registered.
     */
    String status = "0";
    /**
     * card_no is the settlement card, set either by ybisRz or by result 4303. pay_card_no is set
     * only by result 4301.
     */
    String card_no, pay_card_no, user_id, treatycode, ordercode, authcode, smsseq;
    int way_id;
    Data_bindcarlist listdata, payListdata;
    Double yueMoney;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_rb_select);
    }

    @Override
    public void initActivity() {
        zhifu_rbselect_rl.setOnClickListener(this);
        jieshuan_rbselect_rl.setOnClickListener(this);
        back.setOnClickListener(this);
        rbselect_text_title.setOnClickListener(this);
        paybt.setOnClickListener(this);
        // Float concatenation gives labels such as "0.01 元" for the default amount.
        money_rbselect_et.setText(money + " 元");
        // ybisRz closes this dialog in its callbacks.
        mydialog = Util.createLoadingDialog(YbSelectActivity.this);
        ybisRz();
    }


    @Override
    public void initView() {
        money_rbselect_et = (TextView) myFindViewById(R.id.money_rbselect_et);
        rbselect_text_title = (TextView) myFindViewById(R.id.rbselect_text_title);
        zhifu_rbselect_rl = (RelativeLayout) myFindViewById(R.id.zhifu_rbselect_rl);
        jieshuan_rbselect_rl = (RelativeLayout) myFindViewById(R.id.jieshuan_rbselect_rl);
        zfcard_rbselect = (TextView) myFindViewById(R.id.zfcard_rbselect);
        jscard_rbselect = (TextView) myFindViewById(R.id.jscard_rbselect);
        back = (ImageView) myFindViewById(R.id.back_rbselect_iv);
        paybt = (Button) myFindViewById(R.id.pay_rbselect_bt);
    }

    @Override
    public void initData() {
        intent = getIntent();
        way_id = intent.getIntExtra("way_id", 0);
        money = intent.getFloatExtra("money", (float) 0.01);
        yueMoney = 0.00;
        user_id = ((MyApp) getApplication()).getDatas_load().getId();
        // parseInt throws NumberFormatException if the stored user type is not numeric.
        vip_level = Integer.parseInt(((MyApp) getApplication()).getDatas_load().getUser_type());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbselect_text_title:
                Intent inte = new Intent(YbSelectActivity.this, YbRecordActivity.class);
                inte.putExtra("way_id", way_id);
                inte.putExtra("yb", "yb");
                startActivity(inte);
                break;
            case R.id.back_rbselect_iv:
                finish();
                break;
            case R.id.zhifu_rbselect_rl:
                Intent intent = new Intent(this, MybankblindActivity.class);
                intent.putExtra("czhiortxian", "zhifucard");
                // onActivityResult matches result codes only, so this request code (and 4302
                // below) is never checked.
                startActivityForResult(intent, 4300);
                break;
            case R.id.jieshuan_rbselect_rl:
                String jscard = jscard_rbselect.getText().toString().trim();
                // A settlement card can be picked only while the label is empty. Once the server
                // or YbJingjianActivity has filled it, tapping shows a notice instead.
                if (TextUtils.isEmpty(jscard)) {
                    Intent intent2 = new Intent(this, MybankblindActivity.class);
                    intent2.putExtra("czhiortxian", "zscard");
                    startActivityForResult(intent2, 4302);
                } else {
                    tishi("此通道只能进件一次");
                }
                break;
            case R.id.pay_rbselect_bt:
                // Both card numbers must be non-null and non-empty. A fresh loading dialog
                // replaces mydialog before each trade request.
                if (pay_card_no != null && !pay_card_no.equals("")) {
                    if (card_no != null && !card_no.equals("")) {
                        mydialog = Util.createLoadingDialog(YbSelectActivity.this);
                        rbyuZf();
                    } else {
                        Toast.makeText(this, "收款卡未选择", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "付款未选择", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    private void ybisRz() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        Log.e("易宝判断商户是否入驻url", "https://api.example:8384/index.php?g=Api&m=Yibao&a=merchantWhether");
        Log.e("易宝判断商户是否入驻params", params.toString());
        ahc.post("https://api.example:8384/index.php?g=Api&m=Yibao&a=merchantWhether", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Only HTTP 200 is parsed. Other success codes leave status at "0" and the label
                // unchanged.
                if (i == 200) {
                    try {
                        String result = new String(bytes, "utf-8");
                        Log.e("易宝判断商户是否入驻Result", result);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result);
                            Util.closeDialog(mydialog);
                            if (json.get("flag").equals("success")) {
                                // The status sits two levels deep, under data.data. A missing
                                // level throws a JSONException, which is only printed.
                                JSONObject data = json.getJSONObject("data").getJSONObject("data");
                                status = data.getString("status");
                                if (status.equals("1")) {
                                    card_no = data.getString("accno");
                                    // Util.bankCard formats the account number before it is shown.
                                    jscard_rbselect.setText(Util.bankCard(card_no));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Util.closeDialog(mydialog);
            }
        });
    }


    private void rbyuZf() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("bankaccount", pay_card_no);
        params.put("amount", money);
        Log.e("易宝订单支付url", "https://api.example:8384/index.php?g=Api&m=Yibao&a=trade");
        // Only way and amount are logged, not the user id or card number.
        Log.e("易宝订单支付params", "way=" + way_id + ", amount=" + money);
        ahc.post("https://api.example:8384/index.php?g=Api&m=Yibao&a=trade", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    if (i == 200) {
                        String result = new String(bytes, "utf-8");
                        Log.e("易宝订单支付Result", result);
                        JSONObject json = null;
                        try {
                            Util.closeDialog(mydialog);
                            json = new JSONObject(result);
                            // info is read before the flag is checked. A response without "info"
                            // therefore goes to the catch block and shows the parse-failure toast,
                            // even when flag is "success".
                            String info = json.getString("info");
                            if (json.get("flag").equals("success")) {
                                if (json.has("data")) {
                                    // The nested data.data string is passed as HTML. If "data" is
                                    // absent on success, nothing happens after the dialog closes.
                                    String html = json.getJSONObject("data").getString("data");
                                    Intent intent = null;
                                    intent = new Intent(YbSelectActivity.this, YbHtmlActivity.class);
                                    intent.putExtra("html", html);
                                    startActivity(intent);
                                }
                            } else {
                                Util.closeDialog(mydialog);
                                if (json.has("data")) {
                                    // If a data object exists, its data.data.message replaces the
                                    // top-level info. If the inner object is missing, this throws
                                    // and leads to the parse-failure toast.
                                    info = json.getJSONObject("data").getJSONObject("data").getString("message");
                                }
                                tishi(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(YbSelectActivity.this, "支付结果解析失败，请稍后查询订单状态", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Util.closeDialog(mydialog);
                Toast.makeText(YbSelectActivity.this, "支付请求失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's Intent is read directly. Each branch relies on the "listdata" or "card_no"
        // extra being present.
        if (resultCode == 4301) {
            payListdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
            pay_card_no = payListdata.cardno;
            // Shows the first 4 and last 3 digits. For example, "6222020012345678" becomes "6222
            // ***    ***    ***    678". The number must have at least 4 characters, or substring
            // throws.
            zfcard_rbselect.setText(pay_card_no.substring(0, 4) + "    ***    ***    ***    " + pay_card_no.substring(pay_card_no.length() - 3, pay_card_no.length()));
        } else if (resultCode == 4303) {
            listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
            card_no = listdata.cardno;
            // Choosing a settlement card immediately opens the registration screen with that
            // number. Its 4307 result lands in the last branch.
            Intent intent = new Intent(this, YbJingjianActivity.class);
            intent.putExtra("card_no", card_no);
            startActivityForResult(intent, 4306);
        } else if (resultCode == 4307) {
            String no = data.getStringExtra("card_no");
            // Only the label is updated from the returned number. card_no was already set when
            // result 4303 arrived.
            jscard_rbselect.setText(no.substring(0, 4) + "    ***    ***    ***    " + no.substring(no.length() - 3, no.length()));
        }
    }

}
