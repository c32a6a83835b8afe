/*
 * Shows a confirmation screen for a chosen set of lottery balls, submits the bet to a remote
 * endpoint and, on APOS A8 devices, prints a signed ticket. initData reads the selections, issue,
 * note count and amount from the launching intent, and it needs the root view that initView looks
 * up. initActivity labels the play as single or multiple and wires the confirm button, which
 * builds the order code in getOrderNumString and posts it in doubleBet. A success response sets
 * isBet, which the print button requires; on A8 it also fills a Dlt record for printerSample.
 * Layout changes detect the keyboard closing so the multiplier can be clamped and the amount
 * recomputed.
 */
package com.dalveRex.view.Lottery;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.ldept.PrinterSample;
import com.dalveRex.view.ldept.SignatureView;
import com.dalveRex.view.model.Dlt;
import com.dalveRex.view.model.Ticket;
import com.dalveRex.view.util.BmpUtil;
import com.dalveRex.view.util.SystemUtil;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for layout changes on its own root view to notice when the soft keyboard has been
 * dismissed.
 */
public class TicketActivity extends BaseActivity implements View.OnLayoutChangeListener {
    private ImageView ticketright;
    private ImageView iconright;
    private TextView ticket_title;
    private TextView ticketmoney;
    private TextView ticketnum;
    private ImageView ticketdelete;
    private ImageView ticketleft;
    /**
     * Multiplier input; its text becomes beishu, is clamped to 1–999 when the keyboard closes, and
     * defaults to 1 when left empty on confirm.
     */
    EditText beishubetet;
    private ImageView ticketback;
    /**
     * Selected balls as index strings; getOrderNumString adds 1 to each before formatting, so "0"
     * becomes ball 01.
     */
    ArrayList<String> redBall;
    ArrayList<String> blueBall;
    String orderissue;
    String saletype;
    String user_id;
    /**
     * Server lottery code, set as red digits then "|" then blue digits, e.g. "010533|12".
     */
    String orderString;
    /**
     * Space-separated form of the same balls with "+ " between groups, used on the printed ticket.
     */
    String printOrdetString;
    String lotteryid;
    /**
     * Note count and amount as text with one trailing character; that character is dropped before
     * parsing, e.g. "10元" becomes 10.
     */
    String zhuTv;
    String monTv;
    String title;
    private TextView zhu_ticket_tv;
    private TextView money_ticket_tv;
    Button ticket_ok;
    ArrayList<Ticket> tickets;
    Dialog mydialog;
    /**
     * Set to true only after the server reports success; it stops further posts from the confirm
     * button and unlocks printing.
     */
    boolean isBet;
    String beishu;
    /**
     * Amount as text: monTv's number times the multiplier.
     */
    String money;
    String endtime;

    PrinterSample printerSample;
    String path;
    private SignatureView mSignaturePad;
    private Button mClearButton;
    private Button printButton;
    LinearLayout singnllticket;
    //A8的捷显label
    Dlt dle;
    private int screenHeight = 0;
    /**
     * Stays false unless the device model string contains "APOS A8"; it controls the signature
     * area and ticket record.
     */
    boolean isA8;

    /**
     * Minimum growth of the root view's bottom edge that counts as the keyboard closing.
     */
    private int keyHeight = 0;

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
        ticketdelete = (ImageView) findViewById(R.id.ticket_delete);
        ticketleft = (ImageView) findViewById(R.id.ticket_left);
        ticketback = (ImageView) findViewById(R.id.ticket_back);
        beishubetet = (EditText) findViewById(R.id.beishu_bet_et);
        mSignaturePad = (SignatureView) findViewById(R.id.signature_ticket);
        mClearButton = (Button) findViewById(R.id.clear_tivket);
        printButton = (Button) findViewById(R.id.print_button);
        singnllticket = (LinearLayout) findViewById(R.id.singn_ll_ticket);
        zhu_ticket_tv = (TextView) myFindViewById(R.id.zhu_ticket_tv);
        money_ticket_tv = (TextView) myFindViewById(R.id.money_ticket_tv);
        ticket_ok = (Button) myFindViewById(R.id.ticket_ok);
        ticket_title = (TextView) myFindViewById(R.id.ticket_title);
        activityRootView = findViewById(R.id.root_layout);

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // One third of the screen, e.g. a 1920-pixel screen gives 640.
        keyHeight = screenHeight / 3;//弹出键盘时保存的高度

        // Print and clear are enabled only while the pad holds a signature; clearing disables both
        // again.
        mSignaturePad.setOnSignedListener(new SignatureView.OnSignedListener() {
            @Override
            public void onSigned() {
                mClearButton.setEnabled(true);
                printButton.setEnabled(true);
                mClearButton.setText("清除");
            }

            @Override
            public void onClear() {
                mClearButton.setText("请签名");
                printButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
            }
        });
        // printerSample already exists here because initView builds it through printReceipt after
        // wiring these listeners.
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing before a successful bet would produce a ticket with no server record,
                // so it is refused.
                if (!isBet) {
                    tishi("请先投注");
                    return;
                }
                Bitmap bmp = mSignaturePad.getSignatureBitmap();
                bmp = BmpUtil.zoomImg(bmp, 100, 144);
                // The signature is scaled, saved to a file, and its path handed to the printer
                // before printing starts.
                path = BmpUtil.saveBmp(bmp);
                Log.e("path", path + "");
                printerSample.doublePrint(path);
                printerSample.startPrint();
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so
                // the bet screens are not left on the back stack.
                Intent intent = new Intent(TicketActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        //打印
        printReceipt();
    }

    @Override
    public void initData() {
        //是否是A8
        if (SystemUtil.getSystemModel().contains("APOS A8")) {
            // isA8 is never set back to false, so it stays true for the life of this activity once
            // the model matches.
            isA8 = true;
        }
        //获取user_id
        user_id = ((MyApp) getApplication()).getDatas_load().getId();
        //获取从上个页面给的list数据
        Intent intent = getIntent();
        redBall = intent.getStringArrayListExtra("blueBall");
        blueBall = intent.getStringArrayListExtra("redBall");
        orderissue = intent.getStringExtra("orderissue");
        endtime = intent.getStringExtra("endtime");
        zhuTv = intent.getStringExtra("zhuTv");
        monTv = intent.getStringExtra("monTv");
        lotteryid = intent.getStringExtra("lotteryid");
        tickets = new ArrayList<Ticket>();
        // Uses activityRootView, which initView assigns, so initView has to run before this.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void initActivity() {
        String momeyTv = "";
        if (isA8) {
            singnllticket.setVisibility(View.VISIBLE);
        } else {
            singnllticket.setVisibility(View.GONE);
        }
        // Single play ("0") is the default; only the two cases below can change it to multiple
        // ("1").
        saletype = "0";
        momeyTv = "单式 " + zhuTv + monTv;
        // More balls than a single ticket holds means multiple play, e.g. id "118" with 7 red
        // balls, or "106" with 3 blue balls.
        switch (lotteryid) {
            case "118":
                title = "双色球";
                if (redBall.size() > 6 || blueBall.size() > 1) {
                    momeyTv = "复式 " + zhuTv + monTv;
                    saletype = "1";
                }
                break;
            case "106":
                title = "大乐透";
                if (redBall.size() > 5 || blueBall.size() > 2) {
                    momeyTv = "复式 " + zhuTv + monTv;
                    saletype = "1";
                }
                break;
            // Any other id gets an empty title and is always treated as single play.
            default:
                title = "";
                momeyTv = "单式 " + zhuTv + monTv;
                saletype = "0";
                break;
        }
        ticket_title.setText(title + "确定投注");

        ticketmoney.setText(momeyTv);
        ticketback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String strNum = Util.getViewString(redBall, blueBall);
        ticketnum.setText(Html.fromHtml(strNum));
        zhu_ticket_tv.setText(zhuTv);
        money_ticket_tv.setText(monTv);
        ticket_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on each tap so orderString and printOrdetString match the current
                // selections before posting.
                getOrderNumString();
                beishu = beishubetet.getText().toString().trim();
                // An empty multiplier is treated as 1 and written back into the field, so the
                // screen shows what is sent.
                if (beishu.equals("")) {
                    beishu = "1";
                    beishubetet.setText(beishu);
                }

                // E.g. monTv "10元" and beishu "3" give money "30"; text that is not an integer
                // throws NumberFormatException.
                money = Integer.parseInt(monTv.substring(0, monTv.length() - 1)) * Integer.parseInt(beishu) + "";
                if (!isBet) {//是否已投注
                    // The loading dialog is closed in the response callbacks of doubleBet.
                    mydialog = Util.createLoadingDialog(TicketActivity.this);
                    doubleBet();
                }
            }
        });
    }

    /**
     * Converts each ball index to a two-digit number by adding 1 and zero-padding below 10. E.g.
     * red ["0","4","32"] and blue ["11"] give orderString "010533|12" and printOrdetString "01 05
     * 33 + 12 ".
     */
    private void getOrderNumString() {
        ArrayList<String> chenckBall = redBall;
        StringBuffer printStringBuffer = new StringBuffer();
        StringBuffer sbRed = new StringBuffer();
        StringBuffer sbBlue = new StringBuffer();
        for (int i = 0; i < chenckBall.size(); i++) {
            int s = Integer.valueOf(chenckBall.get(i)) + 1;
            String buleball;
            if (s < 10) {
                buleball = "0" + s;
            } else {
                buleball = s + "";
            }
            printStringBuffer.append(buleball + " ");
            sbRed.append(buleball);
        }
        // The same loop variable is reused for the second group, so the red group is always
        // written first.
        chenckBall = blueBall;
        printStringBuffer.append("+ ");
        for (int i = 0; i < chenckBall.size(); i++) {
            int s = Integer.valueOf(chenckBall.get(i)) + 1;
            String buleball;
            if (s < 10) {
                buleball = "0" + s;
            } else {
                buleball = s + "";
            }
            printStringBuffer.append(buleball + " ");
            sbBlue.append(buleball);
        }
        // Red and blue digits are concatenated without separators; only the "|" splits the two
        // groups.
        orderString = (sbRed.toString() + "|" + sbBlue.toString());
        printOrdetString = printStringBuffer.toString();
        Log.e("orderString", orderString);
    }


    /**
     * 投注
     */
    public void doubleBet() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("user_id", user_id);
        params.put("lotteryid", lotteryid);
        params.put("issue", orderissue);
        params.put("childtype", "0");

        params.put("saletype", saletype);
        params.put("lotterycode", orderString);
        params.put("appnumbers", beishu);


        // Note count with its trailing character removed, e.g. "5注" is sent as "5".
        params.put("lotterynumber", zhuTv.substring(0, zhuTv.length() - 1));
        params.put("money", money);
        Log.e("彩票双色球投注url", "https://app.lottery.example:8384/index.php?s=/Api/Hycp/bettingLotteryForNumbers");
        Log.e("彩票双色球投注params", params.toString());

        // Posts asynchronously; the outcome is handled only in the onSuccess and onFailure
        // callbacks below.
        client.post("https://app.lottery.example:8384/index.php?s=/Api/Hycp/bettingLotteryForNumbers", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Log.e("彩票双色球投注result", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String flag = jsonObject.getString("flag");
                        // Only a "flag" of "success" counts as a placed bet; any other value shows
                        // the server's message instead.
                        if (flag.equals("success")) {
                            isBet = true;
                            // Only A8 devices build a ticket record, so printing on other models
                            // uses no Dlt data from this response.
                            if (isA8) {
                                dle = new Dlt();
                                Log.e("SystemUtil", SystemUtil.getSystemModel());

                                String time = jsonObject.getString("time");
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject data2 = data.getJSONObject("data");
                                String ltappid = data2.getString("ltappid");
                                Log.e("彩票双色球投注", time + "  " + time);

                                // 格式化时间
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // The server time is in seconds, so it is multiplied by 1000 for
                                // Date and formatted as local date-time text.
                                time = sdf.format(new Date(Long.parseLong(time) * 1000));
                                dle.setBetTime(time);
                                dle.setJydanhao(ltappid);
                                dle.setQs(orderissue);
                                dle.setKjRq(endtime);
                                // Ticket type follows the saletype chosen in initActivity: "0" is
                                // single, anything else multiple.
                                if (saletype.equals("0")) {
                                    dle.setType("单式票");
                                } else {
                                    dle.setType("复式票");
                                }
                                dle.setBieshu(beishu);
                                dle.setMomey(money);
                                dle.setNum(printOrdetString);
                                printerSample.setDlt(dle);
                                dle.setCaizhong(title);
                            }
                            Util.closeDialog(mydialog);
                            tishi("投注成功");
                        } else {
                            Util.closeDialog(mydialog);
                            String info = jsonObject.getString("info");
                            if (jsonObject.has("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                info = data.getJSONObject("data").getString("dealmsg");
                            }
                            tishi(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.closeDialog(mydialog);
                        tishi("投注结果异常");
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Called on network errors or error status codes; isBet stays false, so the bet can be
            // retried.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeLoadDial(mydialog);
                tishi("投注失败");
            }
        });

    }

    private View activityRootView;

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The bottom edge growing by more than keyHeight means the keyboard went away, e.g. with
        // keyHeight 640 a jump from 1100 to 1800 (700) qualifies. Zero values are skipped because
        // they occur before the first real layout.
        if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {//收起键盘
            beishu = beishubetet.getText().toString().trim();
            // Keeps the multiplier within 1–999, e.g. "0" becomes "1" and "1500" becomes "999";
            // non-integer text throws NumberFormatException.
            if (beishu.equals("") || Integer.parseInt(beishu) < 1) {
                beishubetet.setText("1");
                Toast.makeText(TicketActivity.this, "最小倍数注数为1", Toast.LENGTH_LONG).show();
            } else if (Integer.parseInt(beishu) > 999) {
                beishubetet.setText("999");
                Toast.makeText(TicketActivity.this, "最大倍数为999", Toast.LENGTH_LONG).show();
            }

            // Read again so the amount uses the value after clamping.
            beishu = beishubetet.getText().toString().trim();

            // E.g. monTv "2元" with multiplier 5 shows "10元".
            money = Integer.parseInt(monTv.substring(0, monTv.length() - 1)) * Integer.parseInt(beishu) + "";
            money_ticket_tv.setText(money + "元");
        }
    }

    /**
     * Creates the printer helper with two hooks: a service crash triggers a rebind, and a "SUCESS"
     * status returns to MainActivity the same way the print button does.
     */
    public void printReceipt() {
        printerSample = new PrinterSample(TicketActivity.this) {
            @Override
            protected void onDeviceServiceCrash() {
                TicketActivity.this.onDeviceServiceCrash();
            }

            @Override
            protected void displayPrinterInfo(String info) {
                Log.e("displayPrinterInfo", info);
                TicketActivity.this.displayInfo(info);
                if (info.equals("SUCESS")) {
                    Intent intent = new Intent(TicketActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    TicketActivity.this.startActivity(intent);
                    TicketActivity.this.finish();
                }
            }
        };
    }

    /**
     * Binding on each resume makes the device service available whenever this screen is in the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // bind device service when resume
        bindDeviceService();
    }

    /**
     * Unbinding here pairs each bind in onResume with exactly one unbind.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // unbind device service when pause
        unbindDeviceService();
    }

    public void onDeviceServiceCrash() {
        // Invoked by the printer helper when the device service crashes; rebind it.
        bindDeviceService();
    }
}
