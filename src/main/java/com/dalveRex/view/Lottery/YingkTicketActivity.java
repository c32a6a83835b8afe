/*
 * Shows a bet confirmation screen and submits the bet to a remote service. initActivity relies on
 * the fields that initData fills from the launching Intent, so it must run after initData. Those
 * fields are the selection list, issue, lottery id, play type, and the ticket-count and amount
 * texts. initActivity joins the selections into a '*'-separated code and picks childtype and
 * saletype from the play type. The confirm button multiplies the amount by the typed multiplier
 * and, under the cap, posts everything through doubleBet. A root layout listener catches the
 * keyboard closing, clamps the multiplier to 1..999 and refreshes the shown amount.
 */
package com.dalveRex.view.Lottery;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YingkTicketActivity extends BaseActivity implements View.OnLayoutChangeListener {

    private ImageView ticketright, ticketleft, ticketdelete, iconright, ticketback;
    private TextView ticketmoney, ticketnum, ticket_title;
    private EditText beishubetet;
    private TextView zhu_ticket_tv, money_ticket_tv;
    /**
     * zhuTv and monTv are display texts whose last character is a unit, so each is cut by one
     * character before being parsed as a number.
     */
    String type, zhuTv, monTv, money, lotteryid;
    Button ticket_ok;
    String beishu, orderissue, user_id;
    private View activityRootView;
    /**
     * keyHeight is derived from screenHeight and is the minimum change of the root view's bottom
     * that onLayoutChange treats as the keyboard opening or closing.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;
    /**
     * Created just before doubleBet and closed in both its success and failure callbacks.
     */
    Dialog mydialog;
    String childtype;
    String saletype;
    /**
     * Built from the selections, possibly replaced by the play-type switch, and sent as
     * lotterycode.
     */
    String orderString;
    ArrayList<String> checkOrder;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_ticket);
    }

    @Override
    public void initView() {
        ticketright = (ImageView) findViewById(R.id.ticket_right);
        iconright = (ImageView) findViewById(R.id.icon_right);
        ticketmoney = (TextView) findViewById(R.id.ticket_money);
        ticketnum = (TextView) findViewById(R.id.ticket_num);
        beishubetet = (EditText) findViewById(R.id.beishu_bet_et);
        ticketdelete = (ImageView) findViewById(R.id.ticket_delete);
        ticketleft = (ImageView) findViewById(R.id.ticket_left);
        ticketback = (ImageView) findViewById(R.id.ticket_back);

        activityRootView = findViewById(R.id.root_layout);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // For example, a 1920-pixel-tall screen gives a threshold of 640 pixels.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        zhu_ticket_tv = myFindViewById(R.id.zhu_ticket_tv);
        money_ticket_tv = myFindViewById(R.id.money_ticket_tv);
        ticket_ok = myFindViewById(R.id.ticket_ok);
        ticket_title = myFindViewById(R.id.ticket_title);
    }

    @Override
    public void initData() {
        // Sent as user_id with every bet request.
        user_id = ((MyApp) getApplication()).getDatas_load().getId();
        Intent intent = getIntent();
        // Each entry becomes one '*'-separated part of the displayed code and of orderString.
        checkOrder = intent.getStringArrayListExtra("blueBall");
        orderissue = intent.getStringExtra("orderissue");
        zhuTv = intent.getStringExtra("zhuTv");
        monTv = intent.getStringExtra("monTv");
        lotteryid = intent.getStringExtra("lotteryid");
        type = intent.getStringExtra("type");
    }

    @Override
    public void initActivity() {
        // Defaults that the play-type switch below overwrites case by case.
        saletype = "0";
        childtype = "1";
        String title = "";
        String momeyTv = "";
        title = "确定投注";
        momeyTv = type + " " + zhuTv + monTv;
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < checkOrder.size(); i++) {

            str.append(checkOrder.get(i) + "*");

        }
        String s = str.toString();
        s = s.substring(0, s.length() - 1);
        ticketnum.setText(s);
        orderString = s;

        switch (type) {
            case "和值":
                switch (lotteryid) {
                    case "123":
                        // For lottery id "123", two or more selections switch saletype to "1":
                        // ["4","7"] gives "1", while ["4"] keeps "0".
                        if (checkOrder.size() > 1) {
                            saletype = "1";
                        }
                        break;
                    default:
                        saletype = "0";
                        break;
                }
                childtype = "1";
                break;
            case "二同号":
                saletype = "0";
                childtype = "5";                break;
            case "二不同号":
                saletype = "0";
                childtype = "6";
                break;
            case "三同号":
                // A first entry longer than three characters replaces the code with all six values
                // at saletype "0". Otherwise its characters are split, e.g. "111" becomes "1*1*1"
                // with saletype "1". The ticketnum text set above keeps the original joined text
                // either way.
                if (checkOrder.get(0).length() > 3) {
                    checkOrder.clear();
                    orderString = "1*2*3*4*5*6";
                    saletype = "0";
                } else {
                    saletype = "1";
                    StringBuffer stringBuffer = new StringBuffer();
                    String mum = checkOrder.get(0);
                    for (int k = 0; k < mum.length(); k++) {
                        stringBuffer.append(mum.charAt(k) + "*");
                    }
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    orderString = stringBuffer.toString();
                }
                childtype = "2";
                break;
            case "三不同号":
                saletype = "0";
                childtype = "3";
                // The joined code is longer than six characters once four or more single-character
                // values are chosen, e.g. "1*2*3*4" is 7 characters. That case becomes all six
                // values with childtype "4", while "1*2*3" stays childtype "3".
                if (orderString.length() > 6) {
                    orderString = "1*2*3*4*5*6";
                    saletype = "0";
                    childtype = "4";
                }
                break;
            default:
                childtype = "1";
                saletype = "0";
                break;

        }
        ticket_title.setText(title);
        ticketmoney.setText(momeyTv);
        ticketback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zhu_ticket_tv.setText(zhuTv);
        money_ticket_tv.setText(monTv);
        ticket_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty multiplier stops here with a prompt. Otherwise the unit is cut from
                // monTv and the rest is multiplied, e.g. "4元" with multiplier "3" gives money
                // "12".
                beishu = beishubetet.getText().toString().trim();
                if (beishu.equals("")) {
                    tishi("最小倍数注数为1");
                    return;
                }
                money = monTv.substring(0, monTv.length() - 1);
                money = Integer.parseInt(money) * Integer.parseInt(beishu) + "";
                // Totals over 20000 are rejected before any request is made.
                if (Integer.parseInt(money) > 20000) {
                    tishi("最高金额2万");
                } else {
                    // The dialog must exist before doubleBet so its callbacks have something to
                    // close.
                    mydialog = Util.createLoadingDialog(YingkTicketActivity.this);
                    doubleBet();
                }


            }
        });

        // Makes this activity receive onLayoutChange for the root view, which drives the
        // multiplier clamping.
        activityRootView.addOnLayoutChangeListener(this);
    }


    /**
     * Posts the bet as form fields, reading beishu and money set by the confirm handler.
     * lotterynumber is zhuTv without its unit. The response arrives asynchronously in the handler
     * below.
     */
    public void doubleBet() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("lotteryid", lotteryid);
        params.put("issue", orderissue);
        params.put("childtype", childtype);
        params.put("saletype", saletype);
        params.put("lotterycode", orderString);
        params.put("appnumbers", beishu);
        params.put("lotterynumber", zhuTv.substring(0, zhuTv.length() - 1));
        params.put("money", money);

        Log.e("彩票双色球投注url", "https://app.lottery.example:8384/index.php?s=/Api/Hycp/bettingLotteryForNumbers");
        Log.e("彩票双色球投注params", params.toString());
        ahc.post("https://app.lottery.example:8384/index.php?s=/Api/Hycp/bettingLotteryForNumbers", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes) {
                closeLoadDial(mydialog);
                try {
                    // Decodes the response body as UTF-8 before parsing it as JSON.
                    String result = new String(bytes,"utf-8");
                    Log.e("彩票双色球投注result", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A flag of "success" shows a toast and closes the screen. Any other flag
                        // shows info, or data.data.dealmsg when a "data" object is present. A
                        // missing key or malformed JSON lands in the JSONException branch with the
                        // generic failure text.
                        if (jsonObject.get("flag").equals("success")) {
                            tishiToast("投注成功");
                            finish();
                        } else {
                            String info = jsonObject.getString("info");
                            if (jsonObject.has("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject datas = data.getJSONObject("data");
                                info = datas.getString("dealmsg");
                            }
                            tishi(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tishi("投注失败");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
                // On a transport or HTTP failure the dialog is closed and the generic failure text
                // is shown.
                closeLoadDial(mydialog);
                tishi("投注失败");
            }
        });

    }


    /**
     * The root bottom shrinking by more than keyHeight does nothing. Growing by more than
     * keyHeight is treated as the keyboard closing, which validates the multiplier at that moment.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高度，就认为软键盘弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {

            // Empty or below 1 becomes "1" and above 999 becomes "999", e.g. "1500" is shown as
            // "999".
            beishu = beishubetet.getText().toString().trim();
            if (beishu.equals("") || Integer.parseInt(beishu) < 1) {
                beishubetet.setText("1");
                Toast.makeText(this, "最小倍数注数为1", Toast.LENGTH_LONG).show();
            } else {
                if (Integer.parseInt(beishu) > 999) {
                    beishubetet.setText("999");
                    Toast.makeText(this, "最大倍数为999", Toast.LENGTH_LONG).show();
                }
            }
            // Re-read after clamping so the amount uses the corrected value, e.g. "2元" with
            // multiplier 999 shows "1998元".
            beishu = beishubetet.getText().toString().trim();
            money = monTv.substring(0, monTv.length() - 1);

            money = Integer.parseInt(money) * Integer.parseInt(beishu) + "";
            money_ticket_tv.setText(money + "元");
        }
    }


}
