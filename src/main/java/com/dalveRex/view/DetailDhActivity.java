/*
 * Shows one repayment or quick-pay record passed in as the "detail" extra, filling the screen with
 * its time, status, fee, amounts and masked card numbers. initData reads the record, the user id
 * and the channel id, and initActivity then formats them, so it depends on initData having run
 * first. A status of "99" also opens a loading dialog and calls zf. zf posts the order to the
 * payForSameName endpoint and shows the server's reply as a message.
 */
package com.dalveRex.view;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.GhtZd;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailDhActivity extends BaseActivity {
    private TextView detailtime;
    private TextView detailstate;
    private TextView detailfate;
    private TextView detailmomey;
    private TextView detaildaomomey;
    private TextView detailzfcard;
    private TextView detailshoucard;
    private TextView detailname;
    private ImageView detailback;
    private TextView detailtitle;
    GhtZd ghtZd;
    Dialog mydialog;
    String  user_id;
    /**
     * Channel id from the "way_id" extra, 0 when the extra is absent; zf sends it as "way".
     */
    int way_id;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_detail_dh);

    }

    @Override
    public void initView() {
        detailtime=(TextView)findViewById(R.id.detail_time);
        detailstate=(TextView)findViewById(R.id.detail_state);
        detailfate=(TextView)findViewById(R.id.detail_fate);
        detailmomey=(TextView)findViewById(R.id.detail_momey);
        detaildaomomey=(TextView)findViewById(R.id.detail_daomomey);
        detailzfcard=(TextView)findViewById(R.id.detail_zfcard);
        detailshoucard=(TextView)findViewById(R.id.detail_shoucard);
        detailname=(TextView)findViewById(R.id.detail_name);
        detailback=(ImageView)findViewById(R.id.detail_back);
        detailtitle=(TextView)findViewById(R.id.detail_title);
    }

    @Override
    public void initData() {
        ghtZd = (GhtZd) getIntent().getSerializableExtra("detail");
        user_id=((MyApp)getApplication()).getDatas_load().getId();
        way_id=getIntent().getIntExtra("way_id",0);
        Log.e("DetailDhActivity",way_id+"");
    }

    @Override
    public void initActivity() {
        detailtime.setText(Util.getStrTi(ghtZd.getCreate_time()));
        String state="";
        // Status codes map to display text. "99" and unknown codes both read as a failed arrival,
        // but only "99" retries through zf. zf runs asynchronously, so the rest of this method
        // fills the screen without waiting for it.
        switch (ghtZd.getStatus()){
            case "00":
                state="成功到账";
                break;
            case "03":
                state="支付中";
                break;
            case "04":
                state="支付成功";
                break;
            case "05":
                state="支付失败";
                break;
            case "99":
                state="到账失败";
                mydialog = Util.createLoadingDialog(DetailDhActivity.this);
                zf();
                break;
            default:
                state="到账失败";
                break;

        }
        detailstate.setText(state);
        // The rate is a fraction turned into a percent, with the fixed fee appended; for example,
        // rate "0.5" and fee "2" show "50.0%+2".
        detailfate.setText(Float.valueOf(ghtZd.getRate())*100+"%+"+ghtZd.getFee());
        detailmomey.setText(Util.twoString(ghtZd.getAmount())+"元");
        detaildaomomey.setText(Util.twoString(ghtZd.getCurr_money())+"元");
        // Types other than "0" and "1" keep the title set in the layout.
        if (ghtZd.getType().equals("0")){
            detailtitle.setText("代还详情");
        } else if (ghtZd.getType().equals("1")){
            detailtitle.setText("快捷详情");
        }
        // Same first-four, last-three masking as the repay screen, for the paying and receiving
        // cards; each number needs at least four characters.
        detailzfcard.setText(ghtZd.getCard_no().substring(0, 4) + "    ***    ***    ***    " + ghtZd.getCard_no().substring(ghtZd.getCard_no().length()-3, ghtZd.getCard_no().length()));
        detailshoucard.setText(ghtZd.getOther_card_no().substring(0, 4) + "    ***    ***    ***    " + ghtZd.getOther_card_no().substring(ghtZd.getOther_card_no().length()-3, ghtZd.getOther_card_no().length()));
        MyApp application = (MyApp) getApplication();
        detailname.setText(application.getDatas_load().getUser_nicename());
        Log.e("快捷详情",ghtZd.toString());

        detailback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Sends the record's receiving card and order number along with the user and channel. The
     * server's message is shown whichever flag comes back.
     */
    public void zf() {

        AsyncHttpClient ahc = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("card_no", ghtZd.getOther_card_no());
        params.put("orderNo",ghtZd.getOrder_no());


        Log.e("高汇通高汇通代付接口params", "way=" + way_id);

        ahc.post("https://app.payapp.example:8384/index.php?g=Api&m=Chuangxin&a=payForSameName", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeLoadDial(mydialog);
                try {

                    String result = new String(responseBody, "utf-8");
                    Log.e("高汇通高汇通代付接口result", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.get("flag").equals("success")) {
                            String info = jsonObject.getString("info");
                            // In both the success and failure branches, a data object overrides
                            // the top-level info with data.data.dealmsg.
                            if (jsonObject.has("data")) {
                                info = jsonObject.getJSONObject("data").getJSONObject("data").getString("dealmsg");
                            }
                            tishi(info);
                        } else {
                            String info = jsonObject.getString("info");
                            if (jsonObject.has("data")) {
                                info = jsonObject.getJSONObject("data").getJSONObject("data").getString("dealmsg");
                            }
                            tishi(info);
                        }


                    } catch (JSONException e) {

                        e.printStackTrace();
                        // If the reply isn't the expected JSON, the outcome is unknown, so the
                        // user is told to check later.
                        tishi("到账结果未知，请稍后查询");
                    }
                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network error only the dialog is closed and no message is shown.
                closeLoadDial(mydialog);
            }
        });
    }
}
