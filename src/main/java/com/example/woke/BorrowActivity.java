/*
 * Collects a loan request (amount, interest rate, purpose, repayment date, validity days and
 * optional friends), checks it, fetches a service fee from the server and passes everything on to
 * BorrowsureActivity. Purpose and friends come back from child screens through onActivityResult on
 * request codes 401 and 402. The repayment date is picked through DateTimePickDialogUtil, which
 * writes it into mTpaytime. Submitting runs getparams, then the login and real-name checks, then
 * getservice, and the confirm screen opens only from the fee callback.
 */
package com.example.woke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke1.FriendborrowActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.beltetra.uiviewpay.DateTimePickDialogUtil;
import com.dalveRex.view.turui.MyRealNameActivity;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowActivity extends Activity implements View.OnClickListener{
    private EditText mEbdays;
    private EditText mEblili;
    private TextView mTbmoney;
    private TextView mTtowhy;
    private View layout_log;
    private WebView mWebView;
    private CheckBox mBox;
    private TextView mTok;
    /**
     * Reused for every launch. setClass changes the target, but extras put for an earlier launch,
     * such as "chenckedf", stay on it.
     */
    private Intent intent=new Intent();
    private RelativeLayout mFrame;
    private MyApp myapp;
    /**
     * allmoney, lili, adays, forwhy and time are filled by getparams only after validation passes,
     * then read by the getservice callback.
     */
    private float allmoney;
    private float lili;
    private int adays;
    private String forwhy;
    private String time;
    private TextView mTfriend;
    private Dialog dialog;
    private ArrayList<String> photolist;
    private View timePicker1;
    private Intentnet net;
    /**
     * Start value for the date picker, overwritten in onCreate.
     */
    private String initEndDateTime="2015年12月23日 17:44";
    private TextView mTpaytime;
    ArrayList<String> list=new ArrayList<String>();
    private ArrayList<String> friendIds=new ArrayList<String>();
    /**
     * Comma-separated ids of the chosen friends. Empty means no friends were picked, shown as all
     * friends.
     */
    private String useridlist="";
    private AlertDialog alertDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow);
        net=new Intentnet();
        // The picker opens at the string from Intentnet.getcurrenttime1 with "12:00" appended.
        initEndDateTime=Intentnet.getcurrenttime1()+"12:00";
        Log.e("strTime1","+"+initEndDateTime);
        myapp=(MyApp)getApplication();
        intview();
    }

    private void intview() {
        // Inflated without a parent and not added to the screen here; only its WebView is kept.
        layout_log=getLayoutInflater().inflate(R.layout.xieyi_layout, null);
        mWebView=(WebView)layout_log.findViewById(R.id.webView1);
        mEbdays=(EditText)findViewById(R.id.avborrow_edit_bdays);
        mEblili=(EditText)findViewById(R.id.avborrow_edit_blili);
        mTbmoney=(TextView)findViewById(R.id.avborrow_text_bmoney);
        findViewById(R.id.avborrow_image_back).setOnClickListener(this);
        mTtowhy=(TextView)findViewById(R.id.avborrow_text_towhy);
        mTtowhy.setOnClickListener(this);
        mTpaytime=(TextView)findViewById(R.id.avborrow_text_paytime);
        mTpaytime.setOnClickListener(this);
        findViewById(R.id.avborrow_red_text).setOnClickListener(this);
        mTok=(TextView)findViewById(R.id.avborrow_text_ok);
        mFrame=(RelativeLayout)findViewById(R.id.avborosse_frame_show);
        mTfriend=(TextView)findViewById(R.id.avborrow_text_friends);
        mTfriend.setOnClickListener(this);
        mBox=(CheckBox)findViewById(R.id.avborrow_check_box);
        // The agreement checkbox gates the submit button: red and clickable when ticked, grey and
        // unclickable otherwise.
        mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
                    mTok.setClickable(true);
                }else {
                    mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
                    mTok.setClickable(false);
                }
            }
        });
        mTok.setOnClickListener(this);
        // Must come after setOnClickListener, because setting a click listener makes the view
        // clickable again.
        mTok.setClickable(false);
       
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 401 is the purpose screen. Only result code 302 is taken, carrying the chosen
        // photos and the purpose text.
        if(requestCode==401){
            if(resultCode==302){
                photolist=data.getStringArrayListExtra("photolist");
                String fortype=data.getStringExtra("fortype");;
                Log.e("data",""+photolist);
                mTtowhy.setText(fortype);
            }
        }else if(requestCode==402){
            if(resultCode==403){
                // Request 402 is the friend picker. Only result code 403 is taken, and the
                // returned list replaces the earlier choice.
                friendIds=data.getStringArrayListExtra("datalist");
                if(friendIds.size()>0){
                    mTfriend.setText("已添加"+friendIds.size()+"个好友");
                     // ArrayList.toString gives "[7, 9]", and dropping the first and last
                     // characters leaves "7, 9", with a space after each comma.
                     useridlist=friendIds+"";
                     useridlist=(String) useridlist.subSequence(1, useridlist.length()-1);
                }else{
                    mTfriend.setText("全部好友");
                    useridlist="";
                }
                Log.e("useridlist","***"+useridlist);
            }
        }
    }
    /**
     * Runs the checks in a fixed order. The first one that fails shows its toast and stops, so
     * only one message appears per tap.
     */
    private void getparams(){
        String tmoney=mTbmoney.getText().toString().trim();
        boolean moneyOverTwoDecimals=false;
        int indexOf=tmoney.indexOf('.');
        int length=tmoney.length();
        // Counts digits after the point as length minus index minus one. "12.345" has length 6 and
        // the point at 2, giving 3 digits, so it is rejected; "12.34" gives 2 and passes.
        if(indexOf>-1&&(length-indexOf-1)>2){
            moneyOverTwoDecimals=true;
        }
        String tlili=mEblili.getText().toString().trim();
        boolean rateOverTwoDecimals=false;
        int indexOf1=tlili.indexOf('.');
        int length1=tlili.length();
        if(indexOf1>-1&&(length1-indexOf1-1)>2){
            rateOverTwoDecimals=true;
        }
        float rate = 0.0f;
        // Parsed early for the over-100 check. An empty field leaves 0, and the empty-rate check
        // catches it first.
        if(!tlili.equals("")){
            rate = Float.parseFloat(tlili);
        }
        forwhy=mTtowhy.getText().toString().trim();
        time=mTpaytime.getText().toString().trim();
        int getcurrenttime=Intentnet.getcurrenttime();
        int paytime=0;
        boolean paytimeLater=false;
        // The date from Intentnet.getTime is parsed as an int and must be strictly greater than
        // Intentnet.getcurrenttime. An empty date leaves paytimeLater false, but the empty-date
        // check comes earlier in the chain.
        if(time!=null&&!time.equals("")){
            String strTime=Intentnet.getTime(time);
            paytime=Integer.parseInt(strTime);
            if((paytime-getcurrenttime)>0){
                paytimeLater=true;
            }else{
                paytimeLater=false;
            }
        }
        String days=mEbdays.getText().toString().trim();
        // Order: amount empty, amount over 100000, amount decimals, rate empty, rate decimals,
        // rate over 100, purpose, date, validity days, and finally the date being in the future.
        if(tmoney.equals("")||tmoney==null){
            Toast.makeText(BorrowActivity.this, "金额不能为空", Toast.LENGTH_SHORT).show();
        }else if(!tmoney.equals("")&&tmoney!=null&&Float.parseFloat(tmoney)>100000){
            Toast.makeText(BorrowActivity.this, "最大借款额不超过100000元", Toast.LENGTH_SHORT).show();
        }else if(moneyOverTwoDecimals){
            Toast.makeText(BorrowActivity.this, "金额小数点后最多2位", Toast.LENGTH_SHORT).show();
        }else if(tlili.equals("")||tlili==null){
            Toast.makeText(BorrowActivity.this, "利率不能为空", Toast.LENGTH_SHORT).show();
        }else if(rateOverTwoDecimals){
            Toast.makeText(BorrowActivity.this, "利率小数点后最多2位", Toast.LENGTH_SHORT).show();
        }else if(rate>100){
            Toast.makeText(BorrowActivity.this, "利率不能超过100%", Toast.LENGTH_SHORT).show();
        }else if(forwhy.equals("")||forwhy==null){
            Toast.makeText(BorrowActivity.this, "借款用途不能为空", Toast.LENGTH_SHORT).show();
        }else if(time.equals("")||time==null){
            Toast.makeText(BorrowActivity.this, "还款时间不能为空", Toast.LENGTH_SHORT).show();
        }else if(days.equals("")||days==null){
            Toast.makeText(BorrowActivity.this, "此单有效时间不能为空", Toast.LENGTH_SHORT).show();
        }else if(paytimeLater==false){
            Toast.makeText(BorrowActivity.this, "还款日期应大于当前日期", Toast.LENGTH_SHORT).show();
        }else{
            allmoney=Float.parseFloat(tmoney);
            lili=Float.parseFloat(tlili);
            // The 30-day limit is checked only after parsing, so it sits outside the main chain.
            adays=Integer.valueOf(days);
            if(adays>30){
                Toast.makeText(BorrowActivity.this, "有效时间不能超过30天", Toast.LENGTH_SHORT).show();
            }else{
                // Missing login data or a null id opens the login dialog (type 1). A
                // user_no_status other than "3" opens the real-name dialog (type 2). Only a user
                // who passes both reaches getservice.
                if(myapp.getDatas_load()==null){
                                            showAlertDialog("还未登录", "前往登录？", 1);
                }else if(myapp.getDatas_load().getId()==null){
                                            showAlertDialog("还未登录", "前往登录？", 1);
                }else if(!myapp.getDatas_load().getUser_no_status().equals("3")){
                                        showAlertDialog("还未实名认证","前往认证？",2);
                                        Toast.makeText(BorrowActivity.this, "还未实名认证", Toast.LENGTH_SHORT).show();
                }else{
                	getservice();
                }
            }
           
           
        }
    }
 
   
    /**
     * Sends a GET with g, m and a parameters and a PersistentCookieStore, so stored cookies go
     * along with the request. The callback opens the confirm screen only when flag is "success".
     */
    private void getservice(){
            AsyncHttpClient ahc=new AsyncHttpClient();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
            ahc.setCookieStore(myCookieStore);
            RequestParams params=new RequestParams();
            params.put("g", "api");
            params.put("m", "quota");
            params.put("a", "getQuotafee");
            ahc.get("https://api.example:8384/index.php?", params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode,
                        org.apache.http.Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("response", "ddd"+response);
                    try {
                        // Any other flag value ends here with nothing shown to the user.
                        if(response.getString("flag").equals("success")){
                            String servifee=response.getJSONObject("data").getString("data");
                             float feeFloat=Float.parseFloat(servifee);
                            // The fee string is parsed twice: its whole part as an int for
                            // "parseInt" and as a float for the net amount.
                            int fee=(int)Double.parseDouble(servifee);
                            intent.setClass(BorrowActivity.this, BorrowsureActivity.class);
                            intent.putExtra("allmoney", allmoney);
                            intent.putExtra("lili", lili); 
                            intent.putExtra("atime",time);
                            intent.putExtra("forwhy",forwhy);
                            intent.putExtra("adays",adays);
                            intent.putExtra("parseInt",fee);
                            // Net amount is the loan minus the fee. With allmoney 1000 and fee
                            // "12.5", "parseInt" gets 12 and "parseFloat" gets 987.5.
                            intent.putExtra("parseFloat",allmoney-feeFloat);
                            // photolist stays null if no purpose was picked with photos;
                            // useridlist is empty when no friends were chosen.
                            intent.putExtra("photolist", photolist);
                            intent.putExtra("stringExtra", useridlist);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers,
                        String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // A network or HTTP failure shows a "publish failed" toast.
                    Toast.makeText(BorrowActivity.this, "发布失败！", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onStart() {
                    super.onStart();
                    // onStart shows the mFrame overlay and greys the button for the request's
                    // duration, and onFinish hides it and turns the button red again.
                    mFrame.setVisibility(View.VISIBLE);
                    mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                    mFrame.setVisibility(View.GONE);
                    mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
                }
            });
    }
    //对话框
    private void showAlertDialog(String info, String message, final int type) {
        // The title and message are shown as given. The positive button may launch a screen, and
        // both buttons dismiss.
        alertDialog= new AlertDialog.Builder(this)
                .setTitle(info)
                .setMessage(message)
                .setPositiveButton("确定", 
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A type of 1 opens login and 2 opens real-name verification. Any other
                        // value only dismisses the dialog.
                        if (type==1) {
                            intent.setClass(BorrowActivity.this, LoadActivity.class);
                            startActivity(intent);
                        }else if (type==2) {
                            intent.setClass(BorrowActivity.this, MyRealNameActivity.class);
                            startActivity(intent);
                        }
                        // Dismisses after any launch, so the dialog is gone when the user comes
                        // back.
                        alertDialog.dismiss();
                    }
                }).setNegativeButton("取消", 
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }
    @Override
    public void onClick(View v) {
        // Dispatches on view id. Taps on the submit view arrive only while the checkbox keeps it
        // clickable.
        switch (v.getId()) {
        case R.id.avborrow_image_back:
            finish();
            break;
        case R.id.avborrow_text_paytime:
            DateTimePickDialogUtil dateTimePicKDialog=        
            new DateTimePickDialogUtil(BorrowActivity.this, initEndDateTime);
            dateTimePicKDialog.dateTimePicKDialog(mTpaytime);
            break;
        case R.id.avborrow_text_towhy:
            intent.setClass(this, BorrowforActivity.class);
            startActivityForResult(intent, 401);
            break;
        case R.id.avborrow_text_friends:
            intent.setClass(this, FriendborrowActivity.class);
            // Sends the current choice so the picker can pre-check those friends.
            intent.putExtra("chenckedf", friendIds);
            startActivityForResult(intent, 402);
            break;
        case R.id.avborrow_red_text:
            // Opens YuqiActivity with rate, amount and repayment date in that order, without
            // running any of getparams' checks.
            String lili="" + mEblili.getText().toString().trim();
            String money="" + mTbmoney.getText().toString().trim();
            String day="" + mTpaytime.getText().toString().trim();
            new Intentnet();
            String strTime;
            // An empty date is passed as an empty string; otherwise it is converted by
            // Intentnet.getTime in the same way as in getparams.
            if(day.equals("")){
            	strTime=day;
            }else{
            	strTime=Intentnet.getTime(day);
            }
            ArrayList<String> list=new ArrayList<String>();
            list.add(lili);
            list.add(money);
            list.add(strTime);
            // This local intent hides the shared field, so extras left on the field are not sent
            // to YuqiActivity.
            Intent intent=new Intent(this, YuqiActivity.class);
            intent.putExtra("list", list);
            startActivity(intent);
            break;
        case R.id.avborrow_text_ok:
            // Validation, the login checks and the fee request all start from here.
            getparams();
            break;

        default:
            break;
        }
       
    }
}
