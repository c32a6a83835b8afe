/*
 * Collects merchant registration data for a card channel and submits it. initData takes user
 * fields from MyApp's Datas_load and channel fields from the UnionPayChannel extra, deriving the
 * merchant names from the nickname or the company name. The user picks a settlement card from the
 * card list screen, picks a bank name from a list that hqBankName downloads and citySelect shows
 * in a picker, and types a branch code. hxiangRzhu posts all of these and finishes the screen only
 * when the nested resp_code is "000000".
 */
package com.dalveRex.view.channe.huixiang;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.woke.MybankblindActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.base.BaseActivity;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汇享渠道
 * 信息入驻
 *
 */
public class HuixiangRZActivity extends BaseActivity implements View.OnClickListener {

    //银行名称选择
    OptionsPickerView pvOptions;
    /**
     * Filled by hqBankName and read by index in the picker listener; it is cleared before each
     * fill so repeated taps do not duplicate names.
     */
    ArrayList<String> options1Items = new ArrayList<String>();

    ImageView backz_hxrz_iv;
    RelativeLayout jscard_hxrz_rl,jsname_hxrz_rl;
    TextView jscard_hxrz_tv,jsname_hxrz_tv;
    Button zhifu_hxrz_bt;
    /**
     * pay_card_no comes from the card list result, bankName only from the picker, bankCode from
     * the text field on submit, and legalPersonID from the user's stored number.
     */
    String pay_card_no,legalPersonID,bankName,bankCode;
    String user_id;
    EditText lhh_hxrz_tv;
    Data_bindcarlist listdata;
    /**
     * merchantPersonPhone is the phone of the picked card and is sent as "mobile"; the other
     * fields are set once in initData.
     */
    String merchantName,useName,merchantBillName,controller,merchantPersonPhone,thirdPayment;
    int way_id,payWay;
    UnionPayChannel unionPayChannel;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_huixiang_rz);
    }

    @Override
    public void initActivity() {
        backz_hxrz_iv.setOnClickListener(this);
        jscard_hxrz_rl.setOnClickListener(this);
        jsname_hxrz_rl.setOnClickListener(this);
        zhifu_hxrz_bt.setOnClickListener(this);
    }

    @Override
    public void initView() {
        backz_hxrz_iv= (ImageView) myFindViewById(R.id.backz_hxrz_iv);
        jscard_hxrz_rl= (RelativeLayout) myFindViewById(R.id.jscard_hxrz_rl);
        jscard_hxrz_tv= (TextView) myFindViewById(R.id.jscard_hxrz_tv);
        jsname_hxrz_rl= (RelativeLayout) myFindViewById(R.id.jsname_hxrz_rl);
        jsname_hxrz_tv= (TextView) myFindViewById(R.id.jsname_hxrz_tv);
        zhifu_hxrz_bt= (Button) myFindViewById(R.id.zhifu_hxrz_bt);
        lhh_hxrz_tv= (EditText) myFindViewById(R.id.lhh_hxrz_tv);
    }

    @Override
    public void initData() {
        MyApp myApp=(MyApp)getApplication();
        Intent intent=getIntent();
        Datas_load datas_load=myApp.getDatas_load();
        Log.e("legalPersonName",datas_load.toString());
        user_id=datas_load.getId();
        // The starting intent must carry a UnionPayChannel extra, because its toString on the next
        // line runs with no null check.
        unionPayChannel=(UnionPayChannel) intent.getSerializableExtra("UnionPayChannel");
        Log.e("unionPayChannel",unionPayChannel.toString());
        way_id=unionPayChannel.getWay();
        thirdPayment=unionPayChannel.getThirdPayment();
        payWay=unionPayChannel.getKind();
        controller=unionPayChannel.getController();
        // An empty nickname falls back to the company name, e.g. nickname "" and company "ABC"
        // give useName "ABC" and merchantName "ABC的商户".
        useName=datas_load.getUser_nicename().equals("")?datas_load.getCom_name():datas_load.getUser_nicename();
        merchantName=useName+"的商户";
        merchantBillName=useName+"的商户";
        legalPersonID=datas_load.getUser_no();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id. backz_hxrz_iv:
                this.finish();
                break;
            case R.id. jscard_hxrz_rl:
                Intent intent=new Intent(this,MybankblindActivity.class);
                intent.putExtra("czhiortxian", "huixiangrz");
                // Request 4308; the card list answers with result 4309.
                startActivityForResult(intent, 4308);
                break;
            case R.id.jsname_hxrz_rl:
                hqBankName();//银行集合
                break;
            case R.id. zhifu_hxrz_bt:
                // Trimming makes a whitespace-only entry count as empty.
                bankCode=lhh_hxrz_tv.getText().toString().trim();
                if(pay_card_no==null||pay_card_no.equals(""))
                {
                    Toast.makeText(this, "请选择开户卡", Toast.LENGTH_SHORT).show();
                }else if(bankName==null||bankName.equals("")){
                    Toast.makeText(this, "请选择银行卡名称", Toast.LENGTH_SHORT).show();
                }else if(bankCode==null||bankCode.equals("")){
                    Toast.makeText(this, "请填写联行号", Toast.LENGTH_SHORT).show();
                }else{
                    // hxiangRzhu runs only when fastClick() returns false, after all three fields
                    // have passed their checks in order.
                    if (!fastClick()) {
                        hxiangRzhu();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 4309 is handled; the card's phone is kept here for the registration request.
        if (resultCode==4309) {
            listdata=(Data_bindcarlist)data.getSerializableExtra("listdata");
            pay_card_no=listdata.cardno;
            merchantPersonPhone=listdata.phone;
            jscard_hxrz_tv.setText(pay_card_no);
        }
    }


    public void hqBankName()
    {
        AsyncHttpClient ahc=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        Log.e(" 汇享银行卡总行名称params", "无"+params.toString());
        ahc.post("https://app.payserver.example:8384/index.php?g=Api&m=Huixiang&a=bankName", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    // The status code is not checked; the body must be a JSON array, otherwise
                    // JSONException is printed and no picker appears.
                    String ars=new String(arg2,"utf-8");
                    Log.e("汇享银行卡总行名称", ars);
                    JSONArray jsonArray=new JSONArray(ars);
                    options1Items.clear();
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        Log.e("aaaa", jsonArray.get(i)+" ");
                        // Each element is turned into text by string concatenation, so non-string
                        // entries are added as their text form.
                        options1Items.add(jsonArray.get(i)+"");
                    }
                    // The picker is built only after the list is filled, so it always shows the
                    // freshly downloaded names.
                    citySelect();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            }
        });
    }
    //汇享认证板块
    public void hxiangRzhu()
    {
        AsyncHttpClient ahc=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("user_id",user_id);
        params.put("way", way_id);
        params.put("card_no", pay_card_no);
        params.put("controller", controller);
        params.put("merchant_name", merchantName);
        params.put("merchant_province", "福建省");
        params.put("merchant_city", "厦门市");
        params.put("merchant_address", "福建省厦门市示例区示例路1号");
        params.put("family_name", useName);
        params.put("id_card",legalPersonID);
        params.put("mobile", merchantPersonPhone);
        // The picked bank name is sent as both the bank name and the branch name; the typed code
        // is the branch code.
        params.put("payee_bank_name", bankName);
        params.put("payee_branch_name", bankName);
        params.put("payee_branch_code", bankCode);
        params.put("payee_bank_province", "福建省");
        params.put("payee_bank_city", "厦门市");
        Log.e("//汇享商户开通入驻params", "无");
        ahc.post("https://app.payserver.example:8384/index.php?g=Api&m=Huixiang&a=bind", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String ars=new String(arg2,"utf-8");
                    Log.e("汇享商户开通入驻", ars);
                    JSONObject jsonObject=new JSONObject(ars);
                    // Success needs both flag "success" and data.data.resp_code "000000";
                    // otherwise resp_msg or info is shown, and a missing key throws JSONException,
                    // which is only printed.
                    if(jsonObject.getString("flag").equals("success"))
                    {
                        JSONObject jsonObject2=jsonObject.getJSONObject("data");
                        JSONObject jsonObject3=jsonObject2.getJSONObject("data");
                        if(jsonObject3.getString("resp_code").equals("000000"))
                        {
                            Toast.makeText(HuixiangRZActivity.this, "入驻成功", Toast.LENGTH_LONG).show();
                            finish();
                        }else{
                            Toast.makeText(HuixiangRZActivity.this, jsonObject3.getString("resp_msg"), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(HuixiangRZActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Network failure only shows a retry message; the form keeps its values for
                // another submit.
                Toast.makeText(HuixiangRZActivity.this, "入驻失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

    }


    public void citySelect()
    {
        //选项选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                bankName = options1Items.get(options1);
                jsname_hxrz_tv.setText(bankName);
            }
        }).setTitleText("银行选择")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.RED)
                .setTitleColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(Color.LTGRAY)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .build();

        pvOptions.show();

        // Supplies options1Items as a single-level list.
        pvOptions.setPicker(options1Items);//一级选择器
    }

}
