/*
 * Lets the user pick a paying card and a receiving card for a repayment of a fixed amount, asks
 * the server whether the user's merchant record is already registered, and then submits the trade.
 * Card choice goes to MybankblindActivity with request code 4300 or 4302 and comes back through
 * onActivityResult, keyed by result code 4301 for the paying card and 4303 for the receiving card.
 * The shared field status starts at "0" and becomes "1" either from the registration check or from
 * result 4307 sent back by YbJingjianActivity. While it is "0", choosing a receiving card opens
 * that registration screen. Submitting posts both cards with the amount and opens YbHtmlActivity
 * with the HTML the server returns.
 */
package com.dalveRex.view.channe.yibao;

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
 * 易宝代还选支付卡
 */
public class YbselectDhActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout zhifu_rbselect_rl, jieshuan_rbselect_rl;
    ImageView back;
    TextView zfcard_rbselect, jscard_rbselect, money_rbselect_et, rbselect_text_title;
    Button paybt;
    Intent intent;
    Data_bindcarlist listdata;
    Data_bindcarlist payListdata;

    /**
     * Paying and receiving card numbers; both must be non-empty before the pay button sends
     * anything. card_no can be filled by the registration check as well as by a card choice.
     */
    String pay_card_no, card_no;
    int vip_level, way_id;  //way_id通道id
    Double yueMoney;
    String user_id;
    /**
     * Amount passed in by the caller; it is 0.01 when the intent carries no "money" extra.
     */
    float money;
    String status = "0";  //判断是否进件 0,没进件。1进件
    /**
     * Loading dialog closed by the response handlers of both requests; the pay button replaces it
     * with a new one before sending.
     */
    Dialog mydialog;
    String smsseq, ordercode, treatycode, authcode;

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
        money_rbselect_et.setText(money + " 元");
        // Created here so that the handlers of the registration check started next have a dialog
        // to close.
        mydialog = Util.createLoadingDialog(this);
        //判断是否进件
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
        money = intent.getFloatExtra("money", 0.01f);
        yueMoney = 0.00;
        // user_id comes from the logged-in user data held by MyApp and is sent with both requests.
        user_id = ((MyApp) getApplication()).getDatas_load().getId();
        // user_type must be an integer string, or Integer.parseInt throws NumberFormatException.
        vip_level = Integer.parseInt(((MyApp) getApplication()).getDatas_load().getUser_type());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbselect_text_title:  //代还记录
                // The record screen receives the channel id plus a "yb" marker.
                Intent inte = new Intent(YbselectDhActivity.this, YbRecordActivity.class);
                inte.putExtra("way_id", way_id);
                inte.putExtra("yb", "yb");
                startActivity(inte);
                break;
            case R.id.back_rbselect_iv:
                finish();
                break;
            case R.id.zhifu_rbselect_rl:
                Intent intent = new Intent(this, MybankblindActivity.class);
                // The "czhiortxian" extra tells the card list which role is being chosen.
                // onActivityResult checks only the result code it returns, never the request code
                // 4300.
                intent.putExtra("czhiortxian", "zhifucard");
                startActivityForResult(intent, 4300);
                break;
            case R.id.jieshuan_rbselect_rl:

                Intent intent2 = new Intent(this, MybankblindActivity.class);
                intent2.putExtra("czhiortxian", "skuancard");
                startActivityForResult(intent2, 4302);
                break;
            case R.id.pay_rbselect_bt:
                // The paying card is checked first, so with neither card chosen only the
                // paying-card message shows.
                if (pay_card_no == null || pay_card_no.equals("")) {
                    Toast.makeText(YbselectDhActivity.this, "付款未选择", Toast.LENGTH_SHORT).show();
                } else if (card_no == null || card_no.equals("")) {
                    Toast.makeText(YbselectDhActivity.this, "收款卡未选择", Toast.LENGTH_SHORT).show();
                } else {
                    // 支付
                    mydialog = Util.createLoadingDialog(this);
                    rbyuZf();
                }
                break;
        }
    }

    //判断是否进件接口
    private void ybisRz() {
        // Posts user_id and, on a success flag, reads data.data.status. A status of "1" also
        // carries the already-registered receiving card accno, which is stored and shown through
        // Util.bankCard. A non-200 code, another flag or a JSON error leaves status at "0".
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        String url = "https://app.payserver.example:8384/index.php?g=Api&m=Yibaorepay&a=merchantWhether";
        Log.e("易宝代还判断商户是否入驻url", url);
        Log.e("易宝代还判断商户是否入驻params", params.toString());
        ahc.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] body) {
                if (i == 200) {
                    String result = null;
                    try {
                        result = new String(body, "utf-8");
                        Log.e("易宝代还判断商户是否入驻Result", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Closed as soon as the reply parses, before the flag is looked at.
                            Util.closeDialog(mydialog);
                            if (jsonObject.get("flag").equals("success")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");
                              // The server value is kept as sent, so anything other than "0" or
                              // "1" neither fills the card nor opens the registration screen on a
                              // later card choice.
                              status = jsonObject1.getString("status");
                                if (status.equals("1")) {
                                    card_no = jsonObject1.getString("accno");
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
                Util.closeDialog(mydialog);   //关闭加载框
            }
        });
    }


    /**
     * Posts way_id, both card numbers and the float amount. A success flag with a data object
     * yields HTML in data.data for YbHtmlActivity. Any other flag shows data.data.message when
     * data exists, or info otherwise, through tishi.
     */
    private void rbyuZf() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("bankaccount", pay_card_no);   //付款
        params.put("receive_card", card_no);    //收款
        params.put("amount", money);
        String url = "https://app.payserver.example:8384/index.php?g=Api&m=Yibaorepay&a=trade";
        Log.e("易宝代还订单支付url", url);
        Log.e("易宝代还订单支付params", "user_id=" + user_id + ", way=" + way_id);
        ahc.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] body) {
                if (i == 200) {
                    String result = null;
                    try {
                        result = new String(body, "utf-8");
                        Log.e("易宝代还订单支付Result", result);
                        try {
                            Util.closeDialog(mydialog); //关闭加载框
                            JSONObject jsonObject = new JSONObject(result);
                            // Read before the flag check, so a reply without info goes to the
                            // JSONException toast even when it succeeded.
                            String info = jsonObject.getString("info");
                            if (jsonObject.get("flag").equals("success")) {
                                // A success reply without data opens nothing and shows no message.
                                if(jsonObject.has("data")){
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    String html = jsonObject1.getString("data");
                                    Intent intent = new Intent(YbselectDhActivity.this,YbHtmlActivity.class);
                                    intent.putExtra("html",html);
                                    startActivity(intent);
                                }
                            } else {
                                Util.closeDialog(mydialog); //关闭加载框
                                if(jsonObject.has("data")){
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                                    info = jsonObject2.getString("message");
                                }
                                tishi(info);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the reply lacks the expected fields, such as info or
                            // data.data.
                            Toast.makeText(YbselectDhActivity.this, "支付结果解析失败，请稍后查询订单状态", Toast.LENGTH_LONG).show();
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Util.closeDialog(mydialog); //关闭加载框
                Toast.makeText(YbselectDhActivity.this, "支付请求失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches only on resultCode, and data is read without a null check, so each of these
        // codes has to come with an Intent.
        if (resultCode == 4301) {
            payListdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
            pay_card_no = payListdata.cardno;
            // Shows the first four and last three digits: 6222021234567890123 becomes "6222    ***
            // ***    ***    123". A number shorter than four characters makes substring throw.
            zfcard_rbselect.setText(pay_card_no.substring(0, 4) + "    ***    ***    ***    " + pay_card_no.substring(pay_card_no.length() - 3, pay_card_no.length()));
        } else if (resultCode == 4303) {
            listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
            card_no = listdata.cardno;
            // With status "0" the card goes to YbJingjianActivity and is not displayed yet; the
            // display waits for result 4307. With status "1" card_no is replaced but the text
            // keeps its earlier value.
            if (status.equals("0")) {   //判断是否进件
                Intent intent = new Intent(YbselectDhActivity.this,YbJingjianActivity.class);
                intent.putExtra("card_no",card_no);
                startActivityForResult(intent,4306);
            }
        }else if(resultCode == 4307){
            // Marks registration done, so later receiving-card choices skip the registration
            // screen. The text shows the returned "card_no" extra, while the field card_no keeps
            // the value set by result 4303.
            status = "1";
            String no = data.getStringExtra("card_no");
            jscard_rbselect.setText(no.substring(0, 4) + "    ***    ***    ***    " + no.substring(no.length() - 3, no.length()));
        }
    }

}
