/*
 * Screen where the logged-in user picks a settlement card and submits merchant registration for
 * the payment channel passed in by the caller. initData reads the user from the application and
 * the channel and amount from the intent. Card choice comes back through onActivityResult. The
 * submit button checks the card, applies the one-second throttle and opens a loading dialog. When
 * way is 82, a single registration request leads on to JiupaiActivity. Otherwise a registration
 * request on the current way is chained to a change request on the sibling way, which leads on to
 * CjieKjzfActivity. The dialog field is shared, so whichever callback ends a chain must close it.
 */
package com.dalveRex.view.channe.changjie;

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
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.channe.Jiupai.JiupaiActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangjieRzActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by initData and onActivityResult and read by the request methods. pay_card_no stays
     * null until a card has been chosen.
     */
    String user_id,controller,bankCode,pay_card_no,useName,merchantName,merchantBillName;
    UnionPayChannel unionPayChannel;
    /**
     * otherWay_id is the sibling of way_id: 77 gives 78, and any other value gives 77.
     */
    int way_id,payWay,otherWay_id;
    Data_bindcarlist listdata;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_changjie_rz);
    }
    ImageView back_cjie_iv;
    RelativeLayout khcard_cjie_rl;
    TextView khk_cjie_tv;
    Button kait_cjie_bt;
    EditText lhk_cjie_et;

    /**
     * Taken from the intent, defaulting to 0.01f when absent, and forwarded unchanged to the next
     * screen.
     */
    private float money;
    /**
     * Created in onClick before a request chain starts and closed by the callback that ends it.
     */
    Dialog dialog;
    @Override
    public void initView() {
        back_cjie_iv = myFindViewById(R.id.back_cjie_iv);
        khcard_cjie_rl = myFindViewById(R.id.khcard_cjie_rl);
        khk_cjie_tv = myFindViewById(R.id.khk_cjie_tv);
        kait_cjie_bt = myFindViewById(R.id.kait_cjie_bt);
        lhk_cjie_et = myFindViewById(R.id.lhk_cjie_et);
    }

    @Override
    public void initData() {
        MyApp app = (MyApp)getApplication();
        Intent intent = getIntent();
        // This local Datas_load hides the Data_bindcarlist field of the same name for the rest of
        // the method.
        Datas_load listdata = app.getDatas_load();
        Log.e("legalPersonName", listdata.toString());
        user_id = listdata.getId();

        // The caller must supply this extra, because the next lines dereference it right away.
        unionPayChannel = (UnionPayChannel) intent.getSerializableExtra("UnionPayChannel");
        money = intent.getFloatExtra("money", 0.01f);

        Log.e("unionPayChannel", unionPayChannel.toString());

        way_id = unionPayChannel.getWay();
        otherWay_id = way_id == 77 ? 78 : 77;
        controller = unionPayChannel.getController();
        payWay = unionPayChannel.getKind();

        String name = "";
        // Uses the nickname unless it is the empty string, otherwise the company name. Example:
        // nickname "" and company "A" give useName "A", and merchantName and merchantBillName
        // "A的商户".
        if (!listdata.getUser_nicename().equals("")) {
            name = listdata.getUser_nicename();
        } else {
            name = listdata.getCom_name();
        }

        useName = name;
        merchantName = name+"的商户";
        merchantBillName = name+"的商户";
        legalPersonID = listdata.getUser_no();
        merchantPersonPhone = listdata.getUser_login();
    }

    @Override
    public void initActivity() {
        back_cjie_iv.setOnClickListener(this);
        khcard_cjie_rl.setOnClickListener(this);
        kait_cjie_bt.setOnClickListener(this);
    }
    String legalPersonID,merchantPersonPhone;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_cjie_iv:
                finish();
                break;
            case R.id.khcard_cjie_rl:
                Intent btcardintent = new Intent(ChangjieRzActivity.this, MybankblindActivity.class);
                btcardintent.putExtra("czhiortxian", "rhlz");
                // The reply is matched in onActivityResult by resultCode 4305, not by this request
                // code.
                startActivityForResult(btcardintent, 4304);
                break;
            case R.id.kait_cjie_bt://开通服务
                // bankCode is given a fixed value here, so of the two checks below only the card
                // check can reject.
                bankCode = "111111";
                if (pay_card_no==null||pay_card_no.equals("")){
                    Toast.makeText(ChangjieRzActivity.this,"请选择结算卡",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bankCode==null||bankCode.equals("")){
                    Toast.makeText(ChangjieRzActivity.this,"请填写联行号",Toast.LENGTH_SHORT).show();
                    return;
                }
                // When fastClick returns true, inside its one-second window, nothing is sent and
                // no dialog is created.
                if (!fastClick()) {
                    dialog = Util.createLoadingDialog(this);
                    // Way 82 uses the single request that takes no bank code or merchant names.
                    // Every other way goes through the two-step path.
                    if (82==way_id){
                        cjWYZEnter();
                    }else{
                        rhlzSelft();
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Posts only the user, way and card. The dialog is closed before branching on the code. "00"
     * opens JiupaiActivity with the channel, the amount, the way and from="cjie". "2015" and any
     * other code show a toast and stay on this screen.
     */
    private void cjWYZEnter(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id",user_id);
        params.put("way",way_id);
        params.put("bankAccountNo",pay_card_no);
        Log.e(" 畅捷无验证入驻（本通道）params","way=" + way_id);
        client.post("https://app.payments.example:8384/index.php?g=Api&m=Changjie&a=merchant",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                try {
                    str = new String(responseBody, "utf-8");
                    Log.e("畅捷入驻（本通道）/////////",str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // Expected reply: a top-level flag, with info shown when the flag is
                        // "unknown". Otherwise data.data carries code and respmsg. A missing key
                        // throws JSONException, which closes the dialog and shows the parse-error
                        // toast.
                        if (jsonObject.getString("flag").equals("unknown")) {
                            Toast.makeText(ChangjieRzActivity.this,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                            Util.closeDialog(dialog);
                        } else {
                            JSONObject object = jsonObject.getJSONObject("data");
                            object = object.getJSONObject("data");

                            String respcode = object.getString("code");
                            Util.closeDialog(dialog);
                            if (respcode.equals("00")){
                                Intent intent = new Intent();
                                intent.setClass(ChangjieRzActivity.this, JiupaiActivity.class);
                                intent.putExtra("UnionPayChannel", unionPayChannel);
                                intent.putExtra("money", money);
                                intent.putExtra("way_id", unionPayChannel.getWay());
                                intent.putExtra("from","cjie");
                                startActivity(intent);
                            }else if (respcode.equals("2015")){
                                Toast.makeText(ChangjieRzActivity.this,"商户已经入驻过",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(ChangjieRzActivity.this,object.getString("respmsg"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.closeDialog(dialog);
                        Toast.makeText(ChangjieRzActivity.this,"数据解析异常",Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    // On this path the dialog is not closed.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Util.closeDialog(dialog);
            }
        });
    }
    /**
     * Registers the current way, also sending the bank code and both merchant names, to the same
     * endpoint as cjWYZEnter.
     */
    public void rhlzSelft(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("bankAccountNo", pay_card_no);
        params.put("bankChannelNo",bankCode);
        params.put("merName", merchantName);
        params.put("merAbbr", merchantBillName);
        Log.e(" 畅捷入驻（本通道）params","way=" + way_id);
        client.post("https://app.payments.example:8384/index.php?g=api&m=changjie&a=merchant",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                try {
                    str = new String(responseBody, "utf-8");
                    Log.e("畅捷入驻（本通道）/////////",str);

                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.getString("flag").equals("unknown")) {
                            Toast.makeText(ChangjieRzActivity.this,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                            Util.closeDialog(dialog);
                        } else {
                            JSONObject object = jsonObject.getJSONObject("data");
                            object = object.getJSONObject("data");
                            String respcode = object.getString("code");
                            if (respcode.equals("00")){
                                // The dialog stays open here, because cjFeilv's callbacks close
                                // it. Only non-"00" outcomes close it in this method.
                                cjFeilv();
                            }else if (respcode.equals("2015")){
                                Util.closeDialog(dialog);
                                Toast.makeText(ChangjieRzActivity.this,"商户已经入驻过",Toast.LENGTH_SHORT).show();
                            }else{
                                Util.closeDialog(dialog);
                                Toast.makeText(ChangjieRzActivity.this,object.getString("respmsg"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.closeDialog(dialog);
                        Toast.makeText(ChangjieRzActivity.this,"数据解析异常",Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Util.closeDialog(dialog);
            }
        });
    }
    /**
     * Second step of the two-step path. It sends the sibling way with changeType "3" for the same
     * user and card.
     */
    public void cjFeilv() {  //开通另外一个通道
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", otherWay_id);
        params.put("bankAccountNo", pay_card_no);
        params.put("changeType", "3");
        Log.e(" 畅捷新增另外一个费率params","changeType=3");
        client.post("https://app.payments.example:8384/index.php?g=api&m=changjie&a=merchantChange",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Closing the dialog first, in both callbacks, ends the loading state on every
                // outcome of the chain.
                Util.closeDialog(dialog);
                    String str = null;
                    try {
                        str = new String(responseBody, "utf-8");

                        Log.e("畅捷新增另外一个费率/////////",str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String respcode = data.getJSONObject("data").getString("code");
                            if (respcode.equals("00")){
                                Toast.makeText(ChangjieRzActivity.this,"开通成功",Toast.LENGTH_LONG).show();
                                // On "00" this screen finishes and CjieKjzfActivity opens with the
                                // channel and amount, so pressing back there skips this screen.
                                finish();
                                Intent intent = new Intent();
                                intent.setClass(ChangjieRzActivity.this, CjieKjzfActivity.class);
                                intent.putExtra("UnionPayChannel", unionPayChannel);
                                intent.putExtra("money", money);
                                startActivity(intent);
                            }else if (respcode.equals("2015")){
                                Toast.makeText(ChangjieRzActivity.this,"商户已经入驻过",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(ChangjieRzActivity.this,data.getJSONObject("data").getString("respmsg"),Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ChangjieRzActivity.this,"数据解析异常",Toast.LENGTH_SHORT).show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Util.closeDialog(dialog);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 4305 is handled. data must then be non-null and carry a "listdata"
        // extra. Its card number is stored and shown.
        if (resultCode == 4305) {// 选择结算卡
            listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
            pay_card_no = listdata.cardno;
            khk_cjie_tv.setText(pay_card_no);
        }
    }
    /**
     * Same registration request as rhlzSelft, but with way fixed at 78. It only logs the reply and
     * closes the dialog in both callbacks.
     */
    public void rhlzOther(){ //入驻另外通道
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", 78);
        params.put("bankAccountNo", pay_card_no);
        params.put("bankChannelNo",bankCode);
        params.put("merName", merchantName);
        params.put("merAbbr", merchantBillName);
        Log.e(" 畅捷入驻（另外通道）params",params.toString());
        client.post("https://app.payments.example:8384/index.php?g=api&m=changjie&a=merchant",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Util.closeDialog(dialog);
                String str = null;
                try {
                    str = new String(responseBody, "utf-8");
                    Log.e("畅捷入驻（另外通道）/////////",str);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Util.closeDialog(dialog);
            }
        });
    }

}
