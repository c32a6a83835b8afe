/*
 * Bank-card binding screen: name and ID number come from the app's loaded user data, and the user
 * types a card number, phone and, for credit cards, a CVV and an expiry month. When the
 * card-number field loses focus, getcardinfo looks the card up. That lookup sets isxinyongka,
 * shows or hides the credit-card rows and enables or greys out the confirm button. On confirm,
 * onClick checks the fields in a fixed order and calls bankcardto, which posts the card. On
 * success, the czhiortxian extra picks how the result leaves the screen: an EventBus event, a
 * result code, a broadcast, or result 14. The picker fills month, year and isEditCardTime, and
 * these are read only at confirm time.
 */
package com.example.woke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.ralrifen.DateUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Datas_nocardback;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.Manifest;
import com.briverel.online.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MywalletcardActivity extends Activity implements View.OnClickListener {

    private String psdnIp;
    private TextView mTok;
    private TextView mTbank;
    private EditText mEphone;
    private EditText mEcvv;
    private EditText mEno, mEcode;
    private TextView mEname, mEsfz;
    private String times;
    private RelativeLayout mBar,mSlsd,mSlsd1,mRzhihang;
    private TextView tvCardTime;
    /**
     * Holds the dialog most recently built by tishi so its OK listener can dismiss it; each tishi
     * call replaces it.
     */
    AlertDialog alertDialog;
    private MyApp application;
    private Intent intent;
    /**
     * Filled with six entries in this order on a withdrawal success: name, ID number, card number,
     * phone, bank name, empty string. Receivers read it by position.
     */
    private ArrayList<String> banklist = new ArrayList<String>();
    private String idCard;
    /**
     * Read from the launching intent and compared with equals in the success handler, so the
     * caller must supply it.
     */
    private String czhiortxian;
    /**
     * Two-digit month and year from the expiry picker, empty until a date is picked; bankcardto
     * joins them month first, e.g. "07" + "29" gives "0729".
     */
    private String month = "";
    private String year = "";
    private Map<String,String> bankcardtoyeepay;
    /**
     * Set only by a successful card lookup (cardtype "2"); it stays false before any lookup, so
     * the debit rules apply by default.
     */
    private boolean isxinyongka;
    /**
     * Becomes true on the first picker selection and is never reset; confirm uses it as the sign
     * that month and year were chosen.
     */
    private boolean isEditCardTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywalletcard);
        intent=getIntent();
        psdnIp = Intentnet.getPsdnIp();
        application =(MyApp)getApplication();
        // Decides the post-success branch in bankcardto (chongzhi, chongzhi1, tixian, tixian1,
        // nocarpay, or anything else).
        czhiortxian=intent.getStringExtra("czhiortxian");
        idCard=intent.getStringExtra("idcard");
        intview();
    }

    private void intview() {
        findViewById(R.id.avmywalletcard_image_back).setOnClickListener(this);
        mTok = (TextView) findViewById(R.id.avmywalletcard_blind_ok);
        mTok.setOnClickListener(this);
        mEno = (EditText) findViewById(R.id.avmywalletcard_blind_editno);
        mEname = (TextView) findViewById(R.id.avmywalletcard_blind_name);
        mEsfz = (TextView) findViewById(R.id.avmywalletcard_blind_sfz);
        mTbank = (TextView) findViewById(R.id.avmywalletcard_blind_whcihbank);
        mEphone = (EditText) findViewById(R.id.avmywalletcard_blind_phone);
        mRzhihang = (RelativeLayout) findViewById(R.id.avmywalletcard_blind_yepaymore);
        mRzhihang.setOnClickListener(this);
        mEcvv = (EditText) findViewById(R.id.avmywalletcard_blind_cvv);
        mEcode = (EditText) findViewById(R.id.avmywalletcard_blind_phonecode);
        mBar= (RelativeLayout) findViewById(R.id.avmywallet_progr_bar);
        mSlsd= (RelativeLayout) findViewById(R.id.avmywall_bank_wehls);
        mSlsd1= (RelativeLayout) findViewById(R.id.avmywall_bank_wehls1);
        tvCardTime = (TextView) findViewById(R.id.tv_card_time);
        // This row is visible only after a lookup reports a credit card, so the expiry picker is
        // reachable only in that case.
        mSlsd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间选择器
                Calendar c = Calendar.getInstance();
                Calendar mStartDate = Calendar.getInstance();
                mStartDate.set(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));   //设置当前时间
                Calendar mEndDate=Calendar.getInstance();
                mEndDate.add(Calendar.YEAR,30);
                //时间选择器
                TimePickerView tpv = new TimePickerView.Builder(MywalletcardActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Confirm validation for credit cards checks this flag rather than month
                        // and year, since one selection sets both.
                        isEditCardTime = true;
                        //设置时间
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                        String mFormatDate = sdf.format(date);
                        // Worked example: a date in July 2029 formats as "2029-07", so year
                        // becomes "29", month "07", and the label shows "07/29".
                        year = mFormatDate.split("-")[0].substring(2);
                        month = mFormatDate.split("-")[1];
                        tvCardTime.setText(month+"/"+year);
                    }
                }).setType(new boolean[]{true, true, false, false, false, false})
                        .setOutSideCancelable(true)
                        .setRange(2018,2068)
                        .isCyclic(true)
                        .setOutSideCancelable(false)
                        .setDate(Calendar.getInstance())
                        .build();
                tpv.show();
            }
        });
        MyApp myApp = MyApp.getInstance();
        Datas_load datas_load = myApp.getDatas_load();
        Log.e("bindcard",""+datas_load);
        // Without loaded user data, the name and ID labels stay empty, so confirm stops at the
        // name check.
        if(datas_load!=null){
            mEname.setText(datas_load.getUser_nicename());
            mEsfz.setText(datas_load.getUser_no());
        }
        // The lookup fires only when focus leaves the field and the trimmed number is longer than
        // 10 characters. A 16-digit number triggers it, but a 10-character entry does not and
        // leaves the earlier bank name and card type in place.
        mEno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Log.e("hasFocus","hasFocus");
                }else {
                    String trim = mEno.getText().toString().trim();
                    if (trim.length()>10){
                        Log.e("hasFocus", "" + trim.length() );
                        getcardinfo(trim);
                    }
                }
            }
        });

    }

    /**
     * Issues a GET with the g/m/a routing values and the card number as query parameters, then
     * updates the card-type rows, bank name and confirm button from the reply.
     */
    private void getcardinfo(String cardno1) {

        AsyncHttpClient ahc=new AsyncHttpClient();
        // A persistent cookie store lets the session cookies saved for this app go out with the
        // request.
        PersistentCookieStore myCookieStore=new PersistentCookieStore(this);
        ahc.setCookieStore(myCookieStore);
        RequestParams params=new RequestParams();


        params.put("g","api");
        params.put("m","YeePay");
        params.put("a","queryCardInfo");
        params.put("cardno",cardno1);

        ahc.get("https://app.example:8384/index.php?",params,new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                System.out.println(statusCode);
                Log.e("银行卡查询","response"+response);
                try {
                    // A missing flag or info key throws JSONException, which the catch below only
                    // prints, so the screen stays as it was.
                    String flag = response.getString("flag");
                    String info = response.getString("info");
                    if (flag.equals("success")){
                        JSONObject data1 = response.getJSONObject("data");
                        // The card details sit two levels down, under data and then data again.
                        JSONObject data = data1.getJSONObject("data");
                        System.out.println(data);
                        // The server's cardtype "2" is handled as a credit card, which shows the
                        // CVV and expiry rows; any other value hides them.
                        if (data.getString("cardtype").equals("2"))
                        {
                            //信用卡
                            mSlsd.setVisibility(View.VISIBLE);
                            mSlsd1.setVisibility(View.VISIBLE);
                            isxinyongka=true;
                        }else {
                            //储蓄卡
                            mSlsd.setVisibility(View.GONE);
                            mSlsd1.setVisibility(View.GONE);
                            isxinyongka=false;
                        }
                        String list_bankno=data.getString("cardno");
                        Log.e("list_bankno",list_bankno);
                        String list_bankname=data.getString("bankname");
                        String isvalid=data.getString("isvalid");

                        mTbank.setText(list_bankname);
                        Log.e("list_bankname",list_bankname+"========-------------------------");
                        // An isvalid of "0" greys out and disables confirm; any other value makes
                        // it red and clickable again, undoing an earlier rejection.
                        if (isvalid.equals("0")){

                            Toast.makeText(MywalletcardActivity.this,"无效的银行卡",Toast.LENGTH_SHORT).show();
                            mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
                            mTok.setClickable(false);
                        }else {
                            mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
                            mTok.setClickable(true);

                        }


                    }else if (flag.equals("unknow")){
                        tishi(info);
                        mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
                        mTok.setClickable(false);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network or HTTP failure changes nothing on screen, so bank name, card type and
            // button keep their previous state.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    /**
     * Posts the card for the loaded user; if no user data is loaded, nothing is sent and no
     * message appears. youxiaoqi and youxiaoqi1 arrive as month and year from onClick.
     */
    private void bankcardto( final String name, final String sfz, final String cardno, final String cvv, final String youxiaoqi, final String youxiaoqi1, final String phone, final String bank) {
        if(application.getDatas_load()!=null){
        AsyncHttpClient ahc=new AsyncHttpClient();
        PersistentCookieStore myCookieStore=new PersistentCookieStore(this);
        ahc.setCookieStore(myCookieStore);
        RequestParams params=new RequestParams();


        params.put("g","api");
        params.put("m","bankList");
        params.put("a","addCard");
        params.put("user_id",application.getDatas_load().getId());
        params.put("name",name);
        params.put("idcardno",sfz);
        params.put("cardno",cardno);
        params.put("brname",bank);
        params.put("phone",phone);
        // The CVV is sent under the "code" key.
        params.put("code",cvv);
        // addCard uses a different coding from the lookup: credit is "0" and debit is "1", where
        // the lookup reported credit as "2".
        if (isxinyongka){
            params.put("cardType","0");
        }else {
            params.put("cardType","1");        }
        // For a debit card the picker is normally never opened, so validthru is sent as an empty
        // string.
        params.put("validthru",youxiaoqi+youxiaoqi1);
        ahc.post("https://app.example:8384/index.php?g=api&m=bankList&a=addCard",params,new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("bankcardto","response"+response);
                String tishi="";
                try {
                    String flag = response.getString("flag");
                    String info = response.getString("info");
                    // On "unknow" only a toast appears and the screen stays open for another try.
                    if (flag.equals("unknow")) {
                        Toast.makeText(MywalletcardActivity.this,""+info,Toast.LENGTH_SHORT).show();
                    }else if (flag.equals("success")){
                        Toast.makeText(MywalletcardActivity.this,""+info,Toast.LENGTH_SHORT).show();
                        // The chongzhi, chongzhi1 and nocarpay branches each build the same
                        // Datas_nocardback, with card type, holder data, CVV and validity, and
                        // post it on the default EventBus before closing.
                        if (czhiortxian.equals("chongzhi")){//充值打银行卡
                            Datas_nocardback datas = new Datas_nocardback();
                            if (isxinyongka){
                                datas.setCardtype("0");
                            }else {
                                datas.setCardtype("1");

                            }
                            datas.setName(name);
                            datas.setSfz(sfz);
                            datas.setCardno(cardno);
                            datas.setPhone(phone);
                            datas.setBank(bank);
                            datas.setCvv(cvv);
                            datas.setValidthru(youxiaoqi+youxiaoqi1);
                            EventBus.getDefault().post(datas);
                            MywalletcardActivity.this.finish();
                        }else if (czhiortxian.equals("chongzhi1")){//充值打银行卡
                            Datas_nocardback datas = new Datas_nocardback();
                            if (isxinyongka){
                                datas.setCardtype("0");
                            }else {
                                datas.setCardtype("1");

                            }
                            datas.setName(name);
                            datas.setSfz(sfz);
                            datas.setCardno(cardno);
                            datas.setPhone(phone);
                            datas.setBank(bank);
                            datas.setCvv(cvv);
                            datas.setValidthru(youxiaoqi+youxiaoqi1);
                            EventBus.getDefault().post(datas);
                            MywalletcardActivity.this.finish();
                        }else if (czhiortxian.equals("tixian")){//提现
                            Log.e("9","-ss");
                            banklist.add(name);
                            banklist.add(sfz);
                            banklist.add(cardno);
                            banklist.add(phone);
                            banklist.add(bank);
                            banklist.add("");
                            intent.putExtra("tixian1",banklist);
                            setResult(96,intent);
                            MywalletcardActivity.this.finish();
                        }else if (czhiortxian.equals("tixian1")){//提现
                            Log.e("9s","-sds");
                            banklist.add(name);
                            banklist.add(sfz);
                            banklist.add(cardno);
                            banklist.add(phone);
                            banklist.add(bank);
                            banklist.add("");
                            Intent intent = new Intent();
                            intent.setAction("com.beltetra.tixian");
                            intent.putExtra("tixian1",banklist);
                            sendBroadcast(intent, Manifest.permission.BROADCAST);
                            MywalletcardActivity.this.finish();
                        }else if (czhiortxian.equals("nocarpay")){
                            Datas_nocardback datas = new Datas_nocardback();
                            if (isxinyongka){
                                datas.setCardtype("0");
                            }else {
                                datas.setCardtype("1");

                            }
                            datas.setName(name);
                            datas.setSfz(sfz);
                            datas.setCardno(cardno);
                            datas.setPhone(phone);
                            datas.setBank(bank);
                            datas.setCvv(cvv);
                            datas.setValidthru(youxiaoqi+youxiaoqi1);
                            EventBus.getDefault().post(datas);
                            MywalletcardActivity.this.finish();
                        }else {
                            setResult(14,intent);
                            MywalletcardActivity.this.finish();
                        }

                    }else {
                        tishi=response.getString("info");
                        JSONObject data1 = response.optJSONObject("data");
                        JSONObject data2 = data1 != null ? data1.optJSONObject("data") : null;
                        if (data2 != null && data2.has("msg")) {
                          tishi = data2.getString("msg");

                        }
                        tishi(tishi);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Transport or parse failures only toast and log; the user stays on the form.
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(MywalletcardActivity.this,"数据失败！",Toast.LENGTH_SHORT).show();
                Log.e("绑卡","失败"+responseString);
            }

            @Override
            public void onStart() {
                super.onStart();
                // While the post is in flight, the spinner shows and confirm is disabled, so
                // repeated taps cannot send the card twice.
                mBar.setVisibility(View.VISIBLE);
                mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
                mTok.setClickable(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Whatever the outcome, finishing always restores the red, clickable confirm
                // button.
                mBar.setVisibility(View.GONE);
                mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
                mTok.setClickable(true);

            }
        });
    }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.avmywalletcard_image_back:
                finish();
                break;
            case R.id.avmywalletcard_blind_ok:

                int anInt = new Random().nextInt(100);
                times = DateUtil.getTimess1()+anInt;
                // Name and ID are read from labels filled from user data; the other values come
                // from what the user entered or from the lookup.
                String name = mEname.getText().toString().trim();
                String sfz = mEsfz.getText().toString().trim();
                String cardno = mEno.getText().toString().trim();
                String cvv = mEcvv.getText().toString().trim()+"";
                String phone = mEphone.getText().toString().trim();
                String bank = mTbank.getText().toString().trim()+"";
                System.out.println(cardno);
                // Checks run in a fixed order: card number, name, ID, the credit-only checks,
                // phone, then bank name. Only the first failure is toasted, and no request is
                // sent.
                if (cardno!=null&&!cardno.equals("")){

                    if (name!=null&&!name.equals("")){

                        if (sfz!=null&&!sfz.equals("")){

                            // Credit cards need a CVV and a picked expiry. Both expiry checks test
                            // the same flag, so an unpicked date always produces the month
                            // message.
                            if (isxinyongka){
                                if (cvv.equals("")){
                                    Toast.makeText(this,"信用卡背后3位数不能为空",Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                if (!isEditCardTime){
                                    Toast.makeText(this,"信用卡有效期月份不能为空",Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                if (!isEditCardTime){
                                    Toast.makeText(this,"信用卡有效期年份不能为空",Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }

                            if (phone!=null&&!phone.equals("")){
                                // Bank name is required only for debit cards; for a credit card an
                                // empty bank name is still sent.
                                if (bank.equals("")&&!isxinyongka){
                                    Toast.makeText(this,"银行全称不能为空",Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                // Month and year go in as the two validity parts; for debit cards
                                // they are still empty unless the picker was used.
                                bankcardto(name,sfz,cardno,cvv,month,year,phone,bank);
                            }else {
                                Toast.makeText(this,"预留手机号不能为空",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(this,"身份证不能为空",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(this,"名字不能为空",Toast.LENGTH_SHORT).show();

                    }
                }else {
                    Toast.makeText(this,"银行卡不能为空",Toast.LENGTH_SHORT).show();

                }

                break;

        }
    }
    /**
     * Shows a modal "提示" dialog with the given message and a single OK button that dismisses it
     * through the alertDialog field.
     */
    public void tishi(String message){
        alertDialog = new AlertDialog.Builder(MywalletcardActivity.this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();

                    }
                }).create();
        alertDialog.show();
    }

}
