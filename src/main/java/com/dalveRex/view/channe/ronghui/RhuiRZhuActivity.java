/*
 * Collects the data needed to register the user as a merchant on one payment channel and posts it
 * to a remote endpoint. initData fills the identity fields from the application's login data and
 * the channel extra in the launching Intent. The user picks a settlement card in
 * MybankblindActivity, which comes back through onActivityResult, and types a bank branch code.
 * The submit button validates both values and then calls rhlz, which posts one form and reads the
 * nested response code. A loading dialog opened before the request is closed in both network
 * callbacks.
 */
package com.dalveRex.view.channe.ronghui;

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
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通道名称：融汇
 */
public class RhuiRZhuActivity extends BaseActivity implements View.OnClickListener{
    ImageView back_rh_iv;
    TextView khk_rh_tv;
    Button kait_ronhui_bt;
    Dialog dialog;
    RelativeLayout khcard_rh_rl;
    EditText lhk_rh_et;
    Data_bindcarlist listdata;
    int way_id;
    int payWay;
    String controller;
    String user_id;
    /**
     * Settlement card number; it stays null until a card comes back from the picker, and
     * submission is blocked while it is null or empty.
     */
    String pay_card_no;
    String merchantPersonPhone;
    String merchantName;
    String merchantBillName;
    String useName;
    String legalPersonID;
    String bankCode;
    /**
     * Channel chosen by the caller; its way, controller and kind become the way, controller and
     * payWay request fields.
     */
    UnionPayChannel unionPayChannel;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_ronghui);
    }

    @Override
    public void initActivity() {
        // The view fields are null until initView runs, so it must run before this method.
        back_rh_iv.setOnClickListener(this);
        khcard_rh_rl.setOnClickListener(this);
        kait_ronhui_bt.setOnClickListener(this);

    }

    @Override
    public void initView() {
        back_rh_iv = (ImageView) myFindViewById(R.id.back_rh_iv);
        khcard_rh_rl = (RelativeLayout) myFindViewById(R.id.khcard_rh_rl);
        khk_rh_tv = (TextView) myFindViewById(R.id.khk_rh_tv);
        kait_ronhui_bt = (Button) myFindViewById(R.id.kait_ronhui_bt);
        lhk_rh_et = (EditText) myFindViewById(R.id.lhk_rh_et);
    }

    @Override
    public void initData() {
        MyApp ma = (MyApp) getApplication();
        Intent intent = getIntent();
        Datas_load load = ma.getDatas_load();
        Log.e("legalPersonName", load.toString());
        user_id = load.getId();
        unionPayChannel = (UnionPayChannel) intent.getSerializableExtra("UnionPayChannel");
        Log.e("unionPayChannel",unionPayChannel.toString());
        way_id = unionPayChannel.getWay();
        controller = unionPayChannel.getController();
        payWay = unionPayChannel.getKind();
        // A non-empty nickname is used as the name; with an empty nickname the company name is
        // used instead, so "Li" gives the merchant name "Li的商户".
        String  legalPersonName =load.getUser_nicename().equals("")?load.getCom_name():load.getUser_nicename();
        useName = legalPersonName;
        merchantName = legalPersonName + "的商户";
        merchantBillName = legalPersonName + "的商户";
        // The user number becomes the legal-person ID, and the login below becomes the contact
        // phone.
        legalPersonID= load.getUser_no();
        merchantPersonPhone = load.getUser_login();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_rh_iv:
                finish();
                break;
            case R.id.khcard_rh_rl:
                // The extra "rhlz" tells the card list what mode it was opened in; request code
                // 4304 marks this launch.
                Intent intent = new Intent(RhuiRZhuActivity.this,MybankblindActivity.class);
                intent.putExtra("czhiortxian","rhlz");
                startActivityForResult(intent,4304);
                break;
            case R.id.kait_ronhui_bt:
                bankCode = lhk_rh_et.getText().toString().trim();
                // The card is checked before the branch code, so the user is told about a missing
                // card first even when both are missing.
                if (pay_card_no == null || pay_card_no.equals("")){
                    Toast.makeText(this,"请选择结算卡",Toast.LENGTH_SHORT).show();
                }else {
                    if (bankCode == null || bankCode.equals("")){
                        Toast.makeText(this,"请填写联行号",Toast.LENGTH_SHORT).show();
                    }else {
                        // Repeated taps are filtered so a single submission is sent; the dialog
                        // created here is the one the callbacks close.
                        if (!fastClick()){
                            dialog =Util.createLoadingDialog(this);
                            rhlz();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 4305 updates the card; the request code is not checked, and any other
        // result leaves the previous card in place.
        if (resultCode == 4305){
            listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
            pay_card_no = listdata.cardno;
            khk_rh_tv.setText(pay_card_no);
        }
    }
    //融汇入驻
    public void rhlz() {
        //有参
        AsyncHttpClient ahc = new AsyncHttpClient();
        // One form mixes user data with fixed values for the location, the merchant type and the
        // account type, and the account holder, legal person and contact all use the same name.
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("controller", controller);
        params.put("payWay", payWay);
        params.put("merchantName", merchantName);
        params.put("merchantBillName", merchantBillName);
        params.put("installProvince", "福建省");
        params.put("installCity", "厦门市");
        params.put("installCounty", "思明区");
        params.put("operateAddress", "福建省厦门市思明区示例路1号");
        params.put("merchantType", "PERSON");
        params.put("legalPersonName", useName);
        params.put("legalPersonID", legalPersonID);
        params.put("merchantPersonName", useName);
        params.put("merchantPersonPhone", merchantPersonPhone);
        params.put("bankType", "TOPRIVATE");
        params.put("accountName", useName);
        params.put("accountNo", pay_card_no);
        params.put("bankCode", bankCode);
        //融汇入驻
        Log.e(" 融汇入驻params", "user_id=" + user_id);
        //准备连接
        ahc.post("https://api.example:8384/index.php?g=Api&m=BjFusion&a=merchantReg", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //关闭loading
                Util.closeDialog(dialog);

                try {
                    String data = new String(responseBody, "utf-8");
                    Log.e("融汇入驻/////////", data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The code sits two levels deep, in data.data.respcode; if either level or
                        // the field is absent, a JSONException is thrown and the catch below shows
                        // the generic failure message.
                        JSONObject data1 = jsonObject.getJSONObject("data");
                        JSONObject data2 = data1.getJSONObject("data");
                        String respcode = data2.getString("respcode");
                        // "0000" shows success and closes the screen. "2015" shows a message that
                        // the merchant has already registered and keeps the screen open. Any other
                        // code shows the server's respmsg.
                        if (respcode.equals("0000")) {
                            Toast.makeText(RhuiRZhuActivity.this, "入驻成功", Toast.LENGTH_LONG).show();
                            RhuiRZhuActivity.this.finish();
                        } else if(respcode.equals("2015")){
                            Toast.makeText(RhuiRZhuActivity.this,"商户已经入驻过",Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(RhuiRZhuActivity.this,data2.getString("respmsg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(RhuiRZhuActivity.this, "入驻失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    // Java guarantees the UTF-8 charset, so this branch is not expected to run,
                    // and if it did no message would be shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                //关闭loading
                Util.closeDialog(dialog);
                // Called for transport errors and for failing HTTP statuses; the dialog is already
                // closed, so the user can submit again.
                Toast.makeText(RhuiRZhuActivity.this, "网络异常，入驻失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
