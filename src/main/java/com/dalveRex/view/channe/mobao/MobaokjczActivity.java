/*
 * Confirms a quick card payment in two server calls that share the kspayorderid field. hqYzm sends
 * the card, amount and way to quickPrePay to request an SMS code and stores the returned order id.
 * zfMb sends the typed code together with that id to quickPay, so it relies on an earlier
 * successful code request. On success zfMb opens the wallet screen and finishes this one. Card
 * data comes from the Intent extras set by MobaoczActivity. A 60-second countdown on the code
 * label is held in a field so onDestroy can cancel it.
 */
package com.dalveRex.view.channe.mobao;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class MobaokjczActivity extends BaseActivity implements View.OnClickListener{
    String user_id;

    ImageView back_mbkjzf_iv;
    Button czhi_mobo_bt;
    EditText yzm_mbo_et;
    String yzm;
    TextView fk_carno_mobo,fk_carname_mobo,fk_idcarno_mobo,
            money_mobo,cvv_mobo,yxq_mobo,phone_mobo,hqyzm_mobo_tv;
    Data_bindcarlist listdata;
    float money;
    View line_mbo_view,linetwo_mbo_view;
    int way_id;
    LinearLayout yxq_mobo_ll,cvv_mobo_ll;
    Dialog dialog;
    /**
     * Set only when quickPrePay answers with flag "success" and nested status "00". Until then it
     * stays null, and zfMb sends it as it stands.
     */
    String kspayorderid;
    /**
     * Holds the latest countdown so onDestroy can stop it. A new tap replaces the reference
     * without cancelling the earlier timer.
     */
    CountDownTimer countDownTimer;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_html_single);
    }

    @Override
    public void initView() {
        fk_carno_mobo=(TextView)myFindViewById(R.id.fk_carno_mobo);
        fk_carname_mobo=(TextView)myFindViewById(R.id.fk_carname_mobo);
        fk_idcarno_mobo=(TextView)myFindViewById(R.id.fk_idcarno_mobo);
        money_mobo=(TextView)myFindViewById(R.id.money_mobo);
        cvv_mobo=(TextView)myFindViewById(R.id.cvv_mobo);
        yxq_mobo=(TextView)myFindViewById(R.id.yxq_mobo);
        phone_mobo=(TextView)myFindViewById(R.id.phone_mobo);
        yzm_mbo_et=(EditText)myFindViewById(R.id.yzm_mbo_et);
        hqyzm_mobo_tv=(TextView)myFindViewById(R.id.hqyzm_mobo_tv);

        yxq_mobo_ll=(LinearLayout)myFindViewById(R.id.yxq_mobo_ll);
        cvv_mobo_ll=(LinearLayout)myFindViewById(R.id.cvv_mobo_ll);
        line_mbo_view=myFindViewById( R.id.line_mbo_view);
        linetwo_mbo_view=myFindViewById( R.id.linetwo_mbo_view);
        back_mbkjzf_iv=(ImageView )myFindViewById( R.id.back_mbkjzf_iv);
        czhi_mobo_bt=(Button)myFindViewById(R.id.czhi_mobo_bt);

        hqyzm_mobo_tv.setOnClickListener(this);
        back_mbkjzf_iv.setOnClickListener(this);
        czhi_mobo_bt.setOnClickListener(this);

    }

    @Override
    public void initData() {
        MyApp myApp=(MyApp)getApplication();
        Datas_load datas_load=myApp.getDatas_load();
        user_id=datas_load.getId();

        // Assigns the intent field declared further down in the class.
        intent=getIntent();
        listdata=(Data_bindcarlist)intent.getSerializableExtra("listdata");
        money=intent.getFloatExtra("money",(float) 0.01);
        way_id=intent.getIntExtra("way_id",0);

        Log.e("initData2",money+"////"+way_id);
    }
    Intent intent;
    @Override
    public void initActivity() {
        // Only cards of type "0" show the expiry and CVV rows and their divider lines. For other
        // types those views keep the visibility set in the layout.
        if (listdata.type.equals("0")){
            yxq_mobo_ll.setVisibility(View.VISIBLE);
            cvv_mobo_ll.setVisibility(View.VISIBLE);
            line_mbo_view.setVisibility(View.VISIBLE);
            linetwo_mbo_view.setVisibility(View.VISIBLE);
            cvv_mobo.setText(listdata.code);
            yxq_mobo.setText(listdata.validthru);
        }
        String cardnotxt=listdata.cardno;
        // Same masking as the card picker: the first four and last three characters with asterisk
        // groups between them. For example, "6222021234567890123" becomes "6222 … 123".
        fk_carno_mobo.setText(cardnotxt.substring(0,4)+"    ***    ***    ***    "
                +cardnotxt.substring(cardnotxt.length()-3,cardnotxt.length()));
        fk_carname_mobo.setText(listdata.name);
        String idcardno=listdata.idcard;
        // Masks the ID card number the same way.
        fk_idcarno_mobo.setText(idcardno.substring(0,4)+"    ***    ***    ***    "
                +idcardno.substring(idcardno.length()-3,idcardno.length()));
        money_mobo.setText(""+money);
        phone_mobo.setText(listdata.phone);

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer write to the label after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_mbkjzf_iv:
                finish();
                break;
            case R.id.hqyzm_mobo_tv://获取验证码
                // The code request and the countdown start only when yzmfastClick reports no
                // recent repeat tap.
                if (!yzmfastClick()){

                    hqYzm();//判断是获取手机验证码

                    // Counts down 60000 ms in 1000 ms ticks. The label shows
                    // millisUntilFinished/1000 rounded down, so 42500 ms appears as 42 seconds.
                    // When the count ends, the label goes back to its request-code text.
                    countDownTimer= new CountDownTimer(60000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            hqyzm_mobo_tv.setText(" "+millisUntilFinished /1000+"秒 ");
                        }
                        public void onFinish() {
                            hqyzm_mobo_tv.setText("获取验证码");
                        }
                    };
                    countDownTimer.start();

                }

                break;
            case R.id.czhi_mobo_bt://直接进行充值

                // Trimming makes input of only spaces count as an empty code.
                yzm=yzm_mbo_et.getText().toString().trim();
                if(yzm.equals("")){
                    tishiToast("验证码为空");
                }else {
                    if (!fastClick()){
                        // The loading dialog opened here is closed by both the success and the
                        // failure callback of zfMb.
                        dialog=createLoadDial();
                        zfMb();
                    }
                }
                break;
        }
    }

    public void hqYzm(){
        AsyncHttpClient ahc=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("user_id",user_id);
        params.put("way",way_id);
        params.put("transAmount",money);
        params.put("cardByName",listdata.brname);
        params.put("cardByNo",listdata.cardno);
        // Defaults to card type "01". It switches to "00" for type "0" cards, which also send
        // expiry and CVV.
        String cardType="01";
        if (listdata.type.equals("0")){
            String validtxt=listdata.validthru;
            // Swaps the two halves of the stored expiry, so "1225" is sent as "2512". It needs at
            // least four characters.
            String validthru=validtxt.substring(2,4)+validtxt.substring(0,2);
            params.put("expireDate",validthru);
            params.put("CVV",listdata.code);
            cardType="00";
        }
        params.put("cardType",cardType);
        ahc.post("https://api.example:8384/index.php?g=Api&m=Mobao&a=quickPrePay", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result=new String(responseBody,"utf-8");
                    Log.e("获取畅魔宝验证码///",result);
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // A code was issued only if flag is "success" and data.data.status is
                        // "00". Otherwise the server's refmsg or info text is shown.
                        if (jsonObject.getString("flag").equals("success")){
                            JSONObject jsonObject1=jsonObject.getJSONObject("data").getJSONObject("data");
                            if (jsonObject1.getString("status").equals("00")){
                                kspayorderid=jsonObject1.getString("kspayorderid");
                            }else {
                                tishi(jsonObject1.getString("refmsg"));
                            }
                        }else{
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The countdown started by the tap keeps running even when the request fails.
                tishiToast("获取验证码失败");
            }
        });
    }
    //魔宝快捷确认支付
    public  void zfMb(){
        AsyncHttpClient ahc=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("user_id",user_id);
        params.put("way",way_id);
        params.put("yzm",yzm);
        params.put("ralriFenOrderId",kspayorderid);
        ahc.post("https://api.example:8384/index.php?g=Api&m=Mobao&a=quickPay", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Closed before parsing, so the dialog goes away whether the body parses or not.
                closeLoadDial(dialog);
                try {
                    String result=new String(responseBody,"utf-8");
                    Log.e("魔宝快捷确认支付result//",result);
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        if (jsonObject.getString("flag").equals("success")){
                            JSONObject jsonObject1=jsonObject.getJSONObject("data").getJSONObject("data");
                            if (jsonObject1.getString("status").equals("00")){
                                Intent intent2=new Intent(MobaokjczActivity.this, Mywalletnocard_Pass.class);
                                // With CLEAR_TOP, if the wallet screen is already in the task,
                                // every activity above it is removed. finish() then ends this one
                                // as well.
                                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent2);
                                finish();//支付成功
                            }else {
                                tishi(jsonObject1.getString("refmsg"));
                            }
                        }else{
                            // fall back to "info" when the response carries no nested data
                            JSONObject dataObject=jsonObject.optJSONObject("data");
                            // optJSONObject returns null instead of throwing when the key is
                            // missing or is not an object, so both levels can be checked without a
                            // JSONException.
                            JSONObject jsonObject1=dataObject==null?null:dataObject.optJSONObject("data");
                            if (jsonObject1 == null){
                                tishi(jsonObject.getString("info"));
                            }else {
                                tishi(jsonObject1.getString("refmsg"));

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure only closes the dialog and shows no message.
                closeLoadDial(dialog);

            }
        });
    }
}
