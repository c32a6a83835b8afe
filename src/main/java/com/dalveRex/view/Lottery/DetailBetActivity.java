/*
 * Shows the details of one lottery bet, fetched from the server by the "id" string extra of the
 * launching intent. initData creates the loading dialog and empty ball lists, then calls cpDetai
 * to post the id. On a "success" flag, the nested data object is parsed by Gson into the shared
 * ticket field and initview fills every view from it; other replies pass a message to tishi.
 * initview chooses the icon, status texts and play description, and builds the bet-ball and
 * drawn-ball lists for two horizontal list adapters, while the back image finishes the activity.
 */
package com.dalveRex.view.Lottery;

import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalveRex.view.adpter.HorLvAdapter;
import com.dalveRex.view.adpter.OpenHorLvAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.TicketDteal;
import com.dalveRex.view.util.Util;
import com.dalveRex.view.view.HorizontalListView;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailBetActivity extends BaseActivity{
    private LinearLayout contentLayout;
    HorizontalListView betNum_horlv, openNum_horlv;
    /**
     * Counts kept as strings for the adapters; openSize is first set from the lottery id in
     * initview and may be overwritten later for id "123".
     */
    String size, openSize;
    private ImageView  detailimage,ticketback;
    private TextView  detailkind, detailissue, detailinfor, detailmoney, detailzjtitle, detailzjmoney;
    private TextView detailtime, lrcstate, betdetailtv,tickettitle;
    HorLvAdapter horLvAdapter;
    OpenHorLvAdapter openAdapter;
    /**
     * Null until a successful reply is parsed; initview dereferences it throughout, so it must
     * only run from cpDetai's success branch.
     */
    TicketDteal ticket;
    ArrayList<String> ball;
    ArrayList<String> openBall;
    private LinearLayout lotterysxright, lotterysxleft;
    /**
     * Created in initData before cpDetai runs, so both response callbacks can close it.
     */
    Dialog mydialog;
    private RelativeLayout bdetaiiltop;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_detail_bet);
    }

    @Override
    public void initView() {
        betNum_horlv = (HorizontalListView) findViewById(R.id.betNum_horlv);
        openNum_horlv = (HorizontalListView) findViewById(R.id.openNum_horlv);
        detailinfor = (TextView) findViewById(R.id.detail_infor);
        detailtime = (TextView) findViewById(R.id.detail_time);
        detailzjmoney = (TextView) findViewById(R.id.detail_zjmoney);
        detailzjtitle = (TextView) findViewById(R.id.detail_zjtitle);
        betdetailtv = (TextView) findViewById(R.id.betdetail_tv);
        detailmoney = (TextView) findViewById(R.id.detail_money);
        lotterysxright = (LinearLayout) findViewById(R.id.lotterysx_right);
        lrcstate = (TextView) findViewById(R.id.lrc_state);
        contentLayout = (LinearLayout) findViewById(R.id.aaa);
        detailissue = (TextView) findViewById(R.id.detail_issue);
        detailkind = (TextView) findViewById(R.id.detail_kind);
        lotterysxleft = (LinearLayout) findViewById(R.id.lotterysx_left);
        detailimage = (ImageView) findViewById(R.id.detail_image);
        bdetaiiltop=(RelativeLayout)findViewById(R.id.bdetaiil_top);
        ticketback=(ImageView)findViewById(R.id.detail_back);
        tickettitle=(TextView)findViewById(R.id.detail_title);
    }

    @Override
    public void initData() {
        String id = getIntent().getStringExtra("id");
        ball = new ArrayList<>();
        openBall = new ArrayList<>();
        // This must come before cpDetai, because the callbacks close mydialog and it would still
        // be null otherwise.
        mydialog = Util.createLoadingDialog(DetailBetActivity.this);
        cpDetai(id);


    }

    @Override
    public void initActivity() {
        ticketback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void cpDetai(String id) {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", id);
        Log.e("彩票详情url", "https://api.example:8384/index.php?s=/Api/Hycp/getUserTicketById");
        Log.e("彩票详情params", params.toString());
        ahc.post("https://api.example:8384/index.php?s=/Api/Hycp/getUserTicketById",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            String result = new String(bytes, "utf-8");
                            // The dialog is closed before parsing, so it is dismissed even when
                            // the JSON below fails to parse.
                            Util.closeDialog(mydialog);
                            Log.e("彩票详情result", result);
                            try {
                                JSONObject js = new JSONObject(result);
                                // A reply without "flag" throws JSONException, which is only
                                // printed, so no view is filled and no message is shown.
                                if (js.get("flag").equals("success")) {
                                    Gson gson = new Gson();
                                    // The ticket sits two levels deep, under data and then data
                                    // again, and is read as a string before Gson maps it.
                                    String dataStr = js.getJSONObject("data").getString("data");
                                    ticket = gson.fromJson(dataStr, TicketDteal.class);
                                    Log.e("ticket", ticket.toString() + "");

                                    initview();

                                } else {
                                    // The top-level info text is the default message; when data is
                                    // present, data.data.dealmsg replaces it, and a missing inner
                                    // key throws before tishi is reached.
                                    String dataStr = js.getString("info");
                                    if(js.has("data")){
                                    JSONObject jo = js.getJSONObject("data");
                                    dataStr = jo.getJSONObject("data").getString("dealmsg");}
                                    tishi(dataStr);
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // On a failed request only the dialog closes, so the views keep their
                        // layout defaults.
                        Util.closeDialog(mydialog);
                    }
                });
    }
    public void initview() {
        int img=R.mipmap.double_ball;
        // Ids outside the three cases get the same icon and openSize "6" as "118".
        switch (ticket.getLotteryid()) {
            case "123":
                img=R.mipmap.night_ball;
                openSize="5";
                break;
            case "118":
                img=R.mipmap.double_ball;
                openSize="6";
                break;
            case "106":
                img=R.mipmap.happy_ball;
                openSize="5";
                break;
            default:
                img=R.mipmap.double_ball;
                openSize="6";
                break;
        }
        detailimage.setImageResource(img);
        detailkind.setText(ticket.getTitle());
        detailissue.setText(ticket.getIssue());
        String zhuangtai;
        String jiang,money;

         // Statuses "99", "4" and "5" show the in-progress texts whatever zjstatus holds; "1" and
         // "2" defer to zjstatus; any other status gets the generic success texts.
         if(ticket.getTicketstatus().equals("99")||ticket.getTicketstatus().equals("4")||
                 ticket.getTicketstatus().equals("5")){
            zhuangtai="出票中";
            jiang="出票中，感谢您助力";
            money="公益事业！";
        }
        else if(ticket.getTicketstatus().equals("2")||ticket.getTicketstatus().equals("1")){
            switch (ticket.getZjstatus()){
                case "0":
                    zhuangtai="等待开奖";
                    jiang="等待开奖,感谢您助力";
                    money="公益事业！";
                    break;
                case "2":
                    zhuangtai="恭喜中奖";
                    lrcstate.setTextColor(Color.RED);
                    jiang="中奖金额";
                    // The value is read as an integer number of hundredths of the displayed unit.
                    int bonus=Integer.valueOf(ticket.getPrebonusvalue());
                    // For example, 300 gives 300 % 100 == 0 and so "3元", while 250 takes the other
                    // branch, passing "2.5" to Util.twoString before the suffix.
                    money=(bonus%100==0?""+bonus/100:Util.twoString(""+bonus/100.0))+"元";
                    break;
                case "1":
                    zhuangtai="未中奖";
                    jiang="未中奖,感谢您助力";
                    money="公益事业！";
                    break;
                case "5":
                    zhuangtai="等待开奖";
                    jiang="等待开奖,感谢您助力";
                    money="公益事业！";
                    break;
                default:
                    zhuangtai="投注成功";
                    jiang="感谢您助力";
                    money="公益事业！";
                    break;
            }


        }
        else{
            zhuangtai="投注成功";
            jiang="感谢您助力";
            money="公益事业！";
        }
        lrcstate.setText(zhuangtai);
        detailzjtitle.setText(jiang);
        detailzjmoney.setText(money);
        // Replaces the plain issue number set earlier with the same number wrapped in the period
        // prefix and suffix.
        detailissue.setText("第" + ticket.getIssue() + "期");
        detailissue.setText("第" + ticket.getIssue() + "期");
        detailmoney.setText(ticket.getLotteryvalue()+"元");
        detailtime.setText(Util.getStrTi(ticket.getCreatetime()));

         if (ticket.getLotteryid().equals("123")) {
            String childtype = ticket.getChildtype();
             String str="";
             // Starting at 7 sends any childtype other than "1" to "5" to the default label, which
             // is the same label as "1".
             int i=7;

             switch (childtype){
                 case "1":
                     i=0;
                     break;
                 case "2":
                     i=1;
                     break;
                 case "3":
                     i=2;
                     break;
                 case "4":
                     i=3;
                     break;
                 case "5":
                     i=4;
                     break;
             }
            switch (i){
                case 0:
                    str = "和值";
                    break;
                case 1:
                    str = "三同号";
                    break;
                case 2:
                    str = "三不同号";
                    break;
                case 3:
                    str =  "三连号通选";
                    break;
                case 4:
                    str = "二同号";
                    break;
                default:
                    str = "和值";
                    break;
            }


            // For example, childtype "3" with lotterynumber 2 and appnumbers 5 shows "三不同号 2注 5倍".
            detailinfor.setText(str + " " + ticket.getLotterynumber() + "注 " + ticket.getAppnumbers() + "倍");
        } else {
            // Other lotteries show only the bet count and multiple.
            detailinfor.setText(ticket.getLotterynumber() + "注 " + ticket.getAppnumbers() + "倍");
        }

        //遍历号码列表

        ball = Util.dealtIssudetial(ticket.getLotterycode());
        // For lottery "123" the bet size and the draw size both equal the number of parsed bet
        // balls.
        if (ticket.getLotteryid().equals("123")) {
            size = "" + ball.size();
            openSize = "" + ball.size();
        } else {
            // Half the index of the first "|": a "|" at index 12 gives "6", and a code without "|"
            // gives -1 / 2 = 0, so "0".
            size = "" + ticket.getLotterycode().indexOf("|")/2;
        }

        // The adapter receives the parsed balls together with the size and lottery id, so it can
        // lay them out per lottery.
        horLvAdapter = new HorLvAdapter(DetailBetActivity.this, ball, size, ticket.getLotteryid());
        betNum_horlv.setAdapter(horLvAdapter);
        horLvAdapter.notifyDataSetChanged();

        //遍历开奖列表
        if (!ticket.getBonuscode().equals("")) {
            // Reached only for a non-empty bonus code; otherwise the draw list never gets an
            // adapter and stays empty.
            openBall = Util.dealtIssueGg(ticket.getBonuscode());

            if (ticket.getLotteryid().equals("123")) {
                // This overrides the value set from the bet balls above, so for "123" the draw
                // adapter sizes itself by the drawn balls.
                openSize = "" + openBall.size();
            }

            // Sums the drawn numbers; every entry must parse as an integer, and for example 1, 4
            // and 6 give 11, shown as "和值为: 11".
            int he = 0;
            for (int i = 0; i < openBall.size(); i++) {
                he = he + Integer.valueOf(openBall.get(i));
            }

            // The childtype is passed along with the sum label, so the adapter receives the play
            // type as well as the numbers.
            openAdapter = new OpenHorLvAdapter(DetailBetActivity.this, openBall, openSize, "和值为: " + he,ticket.getChildtype());
            openNum_horlv.setAdapter(openAdapter);
            openAdapter.notifyDataSetChanged();
        }     }
}
