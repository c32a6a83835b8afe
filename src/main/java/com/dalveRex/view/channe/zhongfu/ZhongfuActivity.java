/*
 * Collects a payment card and a settlement card for an amount passed in, then posts a payment
 * request and opens ZfKtzfActivity with the HTML the server returns. initData reads the amount,
 * the channel and the user fields that every request sends, and initActivity needs both the views
 * from initView and the money from initData. Cards are chosen in MybankblindActivity and come back
 * through onActivityResult, which fills pay_card_no and card_no. The other three request methods
 * post merchant registration, account-change and rate-change calls using the same user and channel
 * fields. Each request closes the shared loading dialog in its success and failure callbacks.
 */
package com.dalveRex.view.channe.zhongfu;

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
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中付
 */
public class ZhongfuActivity extends BaseActivity implements View.OnClickListener {

    TextView money_zhongfu_tv;
    RelativeLayout zhifu_zhongfu_rl, jieshuan_zhongfu_rl;
    ImageView back;
    TextView zfcard_zhongfu, jscard_zhongfu;
    Button paybt;
    Intent intent;
    /**
     * Taken from the channel's getWay and sent as the "way" parameter in every request.
     */
    int way_id;
    /**
     * Falls back to 0.01 when the intent carries no "money" extra, and is sent as the payment
     * amount.
     */
    float money;
    UnionPayChannel unionPayChannel;
    Data_bindcarlist listdata;
    /**
     * Both stay null until a card picker returns, and the pay button checks them before sending
     * anything.
     */
    String pay_card_no, card_no;
    int status;
    String user_id, merchantName, useName;
    /**
     * Created just before zfZf and closed by whichever request callback runs first.
     */
    Dialog dialog;
    int vip_level;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_zhongfu2);
    }

    @Override
    public void initActivity() {
        zhifu_zhongfu_rl.setOnClickListener(this);
        jieshuan_zhongfu_rl.setOnClickListener(this);
        back.setOnClickListener(this);
        paybt.setOnClickListener(this);
        // Float concatenation shows one decimal at minimum; for example 100f displays as "￥100.0".
        money_zhongfu_tv.setText("￥" + money);
    }

    @Override
    public void initView() {
        money_zhongfu_tv = (TextView) myFindViewById(R.id.money_zhongfu_tv);
        zhifu_zhongfu_rl = (RelativeLayout) myFindViewById(R.id.zhifu_zhongfu_rl);
        jieshuan_zhongfu_rl = (RelativeLayout) myFindViewById(R.id.jieshuan_zhongfu_rl);
        zfcard_zhongfu = (TextView) myFindViewById(R.id.zfcard_zhongfu);
        jscard_zhongfu = (TextView) myFindViewById(R.id.jscard_zhongfu);
        back = (ImageView) myFindViewById(R.id.back_zhongfu_iv);
        paybt = (Button) myFindViewById(R.id.pay_zhongfu_bt);
    }

    @Override
    public void initData() {
        intent = getIntent();
        money = intent.getFloatExtra("money", 0.01f);
        unionPayChannel = (UnionPayChannel) intent.getSerializableExtra("UnionPayChannel");
        // The UnionPayChannel extra is used without a null check, so the caller must always supply
        // it.
        way_id = unionPayChannel.getWay();
        status = intent.getIntExtra("status", 0);
        MyApp myApp = (MyApp) getApplication();
        Datas_load datas_load = myApp.getDatas_load();
        //用于姓名的填写
        if (!datas_load.getUser_nicename().equals("")) {
            useName = datas_load.getUser_nicename();
        } else {
            useName = datas_load.getCom_name();
        }
        //商户名的填写
        merchantName = useName + "的商户";
        //中付入驻要用的user_id
        user_id = ((MyApp) getApplication()).getDatas_load().getId();
        //用户等级
        String uservip = ((MyApp) getApplication()).getDatas_load().getUser_type();
        // parseInt throws NumberFormatException when the user type is not a decimal integer, which
        // stops initData at this point.
        vip_level = Integer.parseInt(uservip);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_zhongfu_iv:
                finish();
                break;
            case R.id.zhifu_zhongfu_rl: {
                Intent intent = new Intent(ZhongfuActivity.this, MybankblindActivity.class);
                intent.putExtra("czhiortxian", "zhifucard");
                // Request codes 4300 and 4302 only launch the picker; onActivityResult tells the
                // two cards apart by result code instead.
                startActivityForResult(intent, 4300);
                break;
            }
            case R.id.jieshuan_zhongfu_rl: {
                Intent intent = new Intent(ZhongfuActivity.this, MybankblindActivity.class);
                intent.putExtra("czhiortxian", "zscard");
                startActivityForResult(intent, 4302);
                break;
            }
            case R.id.pay_zhongfu_bt:
                // The payment card is validated first; both numbers must be non-null and non-empty
                // before the dialog opens and the request is sent.
                if (null == pay_card_no || pay_card_no.equals("")) {
                    Toast.makeText(this, "支付卡未选择", Toast.LENGTH_SHORT).show();
                } else if (null == card_no || card_no.equals("")) {
                    Toast.makeText(this, "结算卡未选择", Toast.LENGTH_SHORT).show();
                } else {
                    dialog = Util.createLoadingDialog(this);
                    zfZf();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch uses resultCode, not requestCode: the picker must return 4301 for a payment
        // card and 4303 for a settlement card. Any other result, including a cancel, leaves the
        // stored cards unchanged, and data is read without a null check.
        if (resultCode == 4301) {
            listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
            pay_card_no = listdata.cardno;
            // The display keeps the first four and last three digits; "6222021234567890123"
            // becomes "6222    ***    ***    ***    123". A number shorter than four characters
            // would throw StringIndexOutOfBoundsException.
            zfcard_zhongfu.setText(pay_card_no.substring(0, 4) + "    ***    ***    ***    " + pay_card_no.substring(pay_card_no.length() - 3, pay_card_no.length()));
        } else if (resultCode == 4303) {
            listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
            card_no = listdata.cardno;
            jscard_zhongfu.setText(card_no.substring(0, 4) + "    ***    ***    ***    " + card_no.substring(card_no.length() - 3, card_no.length()));
        }
    }


    //中付入驻
    public void rzZhongfu() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("card_no", pay_card_no);
        params.put("subMerName", merchantName);
        params.put("subMerAddr", "示例省示例市示例区示例路1号");
        Log.e(" 中付入驻（本通道）params", params.toString());
        // onSuccess runs for a successful HTTP status. The body is decoded as UTF-8, a "success"
        // flag shows the server's info as a toast, and any other flag passes info to tishi.
        ahc.post("https://pay.example:8384/index.php?g=api&m=zhongfu&a=createMer", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("中付入驻", result);
                    try {
                        // The dialog is closed before parsing, so it is dismissed even when the
                        // body is not valid JSON.
                        Util.closeDialog(dialog);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("flag").equals("success")) {
                            Toast.makeText(ZhongfuActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        } else {
                            tishi(jsonObject.getString("info"));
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
                Util.closeDialog(dialog);
            }
        });
    }

    //中付入驻账户修改
    public void changeRzZhongfu() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        // Only the payment card number goes to the server here, under the name card_no; the
        // settlement card is not sent.
        params.put("card_no", pay_card_no);
        Log.e(" 中付入驻账号修改params", params.toString());
        ahc.post("https://pay.example:8384/index.php?g=api&m=zhongfu&a=updateCheckOutAccount", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("中付入驻账号修改", result);
                    try {
                        Util.closeDialog(dialog);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("flag").equals("success")) {
                            Toast.makeText(ZhongfuActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        } else {
                            tishi(jsonObject.getString("info"));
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
                Util.closeDialog(dialog);
            }
        });
    }

    //中付费率修改
    public void zfFlChange() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        Log.e(" 中付费率修改params", params.toString());
        ahc.post("https://pay.example:8384/index.php?g=api&m=zhongfu&a=updateMer", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("中付费率修改", result);
                    try {
                        Util.closeDialog(dialog);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("flag").equals("success")) {
                            // Unlike the other two setup calls, success here also closes the
                            // screen. The toast after finish still works because the activity
                            // context stays valid.
                            finish();
                            Toast.makeText(ZhongfuActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        } else {
                            tishi(jsonObject.getString("info"));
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
                Util.closeDialog(dialog);
            }
        });
    }


    //中付支付
    public void zfZf() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        // Sent as a float, matching the value shown in money_zhongfu_tv.
        params.put("amount", money);
        params.put("credit_card", pay_card_no);
        params.put("debit_card", card_no);
        Log.e(" 中付支付url", "https://pay.example:8384/index.php?g=api&m=zhongfu&a=pay");
        // This log line lists only user_id, way and amount; the card numbers are left out.
        Log.e(" 中付支付params", "user_id=" + user_id + "&way=" + way_id + "&amount=" + money);
        ahc.post("https://pay.example:8384/index.php?g=api&m=zhongfu&a=pay", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("中付支付", result);
                    try {
                        Util.closeDialog(dialog);
                        JSONObject jsonObject = new JSONObject(result);
                        String info = jsonObject.getString("info");
                        // get returns an Object, and equals matches only when flag is a JSON
                        // string equal to "success".
                        if (jsonObject.get("flag").equals("success")) {
                            // On success the page HTML sits at data.data. When the response has no
                            // data key, nothing follows beyond closing the dialog.
                            if (jsonObject.has("data")) {
                                JSONObject datajson = jsonObject.getJSONObject("data");
                                String html = datajson.getString("data");
                                Intent intent = new Intent(ZhongfuActivity.this, ZfKtzfActivity.class);
                                intent.putExtra("html", html);
                                startActivity(intent);
                            }
                        } else {
                            // On failure a nested data.data.dealmsg replaces info. If data exists
                            // but has no inner data object, getJSONObject throws and the
                            // parse-failure toast is shown instead.
                            if (jsonObject.has("data")) {
                                JSONObject datajson = jsonObject.getJSONObject("data");
                                JSONObject dataajson = datajson.getJSONObject("data");
                                info = dataajson.getString("dealmsg");
                            }
                            tishi(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure leaves the payment outcome unknown, so the long toast
                        // asks the user to check the order status later rather than retry.
                        Toast.makeText(ZhongfuActivity.this, "支付结果解析失败，请稍后查询订单状态", Toast.LENGTH_LONG).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Covers network errors and non-success HTTP statuses; the user is asked to check
                // the network and retry.
                Util.closeDialog(dialog);
                Toast.makeText(ZhongfuActivity.this, "支付请求失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            }
        });
    }


}
