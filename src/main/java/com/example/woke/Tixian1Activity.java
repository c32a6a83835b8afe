/*
 * Runs a withdrawal form for one bank card: the launching intent carries the cardholder and card
 * data, and the user enters an amount and confirms it in a payment-password dialog. The typed
 * password is hashed locally and compared with the stored pay_pwd, and the amount is checked
 * against the stored balance. Only after both checks does tixiandata send the withdrawal request.
 * The confirm view is disabled while that request is in flight, and the screen closes when the
 * server reports success.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.Md5jarss;
import com.beltetra.method.MyApp;
import com.beltetra.uiviewpay.DialogWidget;
import com.beltetra.uiviewpay.PayPasswordView;
import com.briverel.online.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Tixian1Activity extends Activity {

    private MyApp application;
    private String cardType;
    private Intent intent;
    private ArrayList<String> lists;
    private String name;
    private String sfzno;
    private String carno;
    private String phone;
    private String bankname;
    private ArrayList<String> datalist = new ArrayList<>();
    private String playform;
    private String order_id;
    private TextView mEbankname;
    private EditText mEmoney;
    private TextView mTcarno;
    private TextView mTok;
    /**
     * Amount text captured when confirm is tapped; getDecorViewDialog passes it to the password
     * view, and onSurePay parses it as a BigDecimal.
     */
    private String money;
    /**
     * Non-null only while the password dialog is open; both dialog callbacks dismiss it and clear
     * the field.
     */
    private DialogWidget mDialogWidget;
    private TextView mFrame;
    private String list_bankname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian1);
        application = (MyApp) getApplication();
        intent = getIntent();

        // The extra must be a list of at least five strings in this order: name, sfzno, carno,
        // phone, bankname; a missing extra or a shorter list throws during onCreate.
        lists = intent.getStringArrayListExtra("chongzhi1");
        name = lists.get(0);

        sfzno = lists.get(1);
        carno = lists.get(2);
        phone = lists.get(3);
        bankname = lists.get(4);
        intview();
    }

    private void intview() {
        mEbankname = (TextView) findViewById(R.id.avtixian1_text_bankname);

        mEmoney = (EditText) findViewById(R.id.avtixian1_edit_money);
        mTcarno = (TextView) findViewById(R.id.avtixian1_text_cardno);
        mTok = (TextView) findViewById(R.id.avtixian1_text_tixian);


        mFrame = (TextView) findViewById(R.id.avtixian1_text_bankname);
        findViewById(R.id.avczhi1_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no login data the tap does nothing; otherwise a payment password must
                // already be set and the amount field must not be blank before the dialog opens.
                if (application.getDatas_load() != null) {
                    money = "" + mEmoney.getText().toString().trim();
                    if (application.getDatas_load().getPay_pwd() != null && !application.getDatas_load().getPay_pwd().equals("")) {
                        if (money.equals("")) {
                            Toast.makeText(Tixian1Activity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                        } else {
                            // money is assigned before getDecorViewDialog runs, because the
                            // password view is created with that amount.
                            mDialogWidget = new DialogWidget(Tixian1Activity.this, getDecorViewDialog());
                            mDialogWidget.show();

                        }
                    } else {
                        Toast.makeText(Tixian1Activity.this, "请设置支付密码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        findViewById(R.id.avczhi1_relatie_morebank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the launching intent, so MybankblindActivity receives the same chongzhi1
                // list and any other extras this screen got.
                intent.setClass(Tixian1Activity.this, MybankblindActivity.class);
                startActivity(intent);
            }
        });
        mEbankname.setText(bankname);
        // Shows only the last four characters after a fixed prefix, e.g. carno 1234567890 shows
        // 7890; carno needs at least four characters or substring throws.
        mTcarno.setText("尾号" + carno.substring(carno.length() - 4, carno.length()));
    }

    /**
     * Builds the password-entry view for the dialog; its callbacks fire only after show(), by
     * which time mDialogWidget has been assigned.
     */
    protected View getDecorViewDialog() {

        PayPasswordView passwordView = PayPasswordView.getInstance(money, this, new PayPasswordView.OnPayListener() {

            @Override
            public void onSurePay(String password) {
                mDialogWidget.dismiss();
                mDialogWidget = null;
                // The expected hash is the MD5 of the typed password, preceded by the first 12
                // characters and followed by the last 4 characters of the MD5 of the fixed "sp_"
                // text.
                String get32md5 = Md5jarss.get32MD5("sp_");
                String get32md52 = Md5jarss.get32MD5(password);
                String sp1 = get32md5.substring(0, 12);
                String sp11 = get32md5.substring(get32md5.length() - 4, get32md5.length());
                String payPwdHash = "" + sp1 + get32md52 + sp11;
                if (application.getDatas_load() != null) {
                    if (!payPwdHash.equals(application.getDatas_load().getPay_pwd())) {
                        Toast.makeText(Tixian1Activity.this, "支付密码不正确", Toast.LENGTH_SHORT).show();
                    } else {
                        // Balance and amount are both parsed as BigDecimal so the comparison has
                        // no floating-point rounding; each must be a valid decimal string or the
                        // constructor throws NumberFormatException.
                        String getuser_money = application.getDatas_load().getUser_money();
                        BigDecimal paymoney = new BigDecimal(money);
                        BigDecimal allmoney = new BigDecimal(getuser_money);
                        Log.e("allmoney" + allmoney, "paymoney" + paymoney);
                        BigDecimal p = allmoney.subtract(paymoney);
                        // signum() >= 0 means balance minus amount is zero or more: a balance of
                        // 100.00 with amount 100.00 passes, while amount 100.01 gives -0.01 and
                        // the insufficient-balance toast.
                        if (p.signum() >= 0) {
                            // The amount is sent in hundredths as a whole number:
                            // movePointRight(2) turns 12.34 into 1234, and toBigInteger drops any
                            // further digit, so 12.345 becomes 1234.5 and then 1234.
                            tixiandata("" + paymoney.movePointRight(2).toBigInteger(), carno, name, phone, bankname);
                        } else {
                            Toast.makeText(Tixian1Activity.this, "卡上余额不足，请充值！", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }

            @Override
            public void onCancelPay() {
                // Cancel also dismisses and clears the dialog, so a later confirm tap builds a new
                // one.
                mDialogWidget.dismiss();
                mDialogWidget = null;
                Toast.makeText(getApplicationContext(), "交易已取消", Toast.LENGTH_SHORT).show();
            }

        });
        return passwordView.getView();
    }

    /**
     * Sends the withdrawal with the persisted cookie store; money here is the hundredths string
     * from onSurePay, not the field of the same name. Nothing is sent without login data.
     */
    private void tixiandata(String money, String cardno, String name, String phone, String carbank) {
        if (application.getDatas_load() != null) {
            AsyncHttpClient ahc = new AsyncHttpClient();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
            ahc.setCookieStore(myCookieStore);
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("m", "ump");
            params.put("a", "withDraw");
            params.put("user_id", application.getDatas_load().getId());
            // vipLevel and recv_bank_acc_pro are the same fixed values for every request from this
            // screen.
            params.put("vipLevel", "2");
            params.put("amount", money);
            params.put("recv_bank_acc_pro", "0");
            params.put("recv_account", cardno);
            params.put("recv_user_name", name);
            params.put("bank_brhname", carbank);
            params.put("mobile_no", phone);
            String durl = "https://app.example:8384/index.php?";
            ahc.get(durl, params, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Disabling the confirm view here and enabling it in onFinish blocks a second
                    // submission while this one is pending; onFinish runs after both success and
                    // failure.
                    mTok.setClickable(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("提现", "提现" + response);
                    try {
                        String flag = response.getString("flag");
                        String info = response.getString("info");
                        // In both branches the server's info text is shown; only success closes
                        // the screen.
                        if (flag.equals("success")) {
                            Toast.makeText(Tixian1Activity.this, "" + info, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(Tixian1Activity.this, "" + info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    try {
                        // A failed request may still carry a JSON body with flag and info; if
                        // responseString cannot be parsed as such JSON, the catch shows a generic
                        // failure toast instead.
                        JSONObject json = new JSONObject(responseString);
                        String flag = json.getString("flag");
                        String info = json.getString("info");
                        if (flag.equals("success")) {
                            Toast.makeText(Tixian1Activity.this, "" + info, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Tixian1Activity.this, "提现失败" + info, Toast.LENGTH_SHORT).show();
                        }
                        Log.e("string", "string" + info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Tixian1Activity.this, "提现失败", Toast.LENGTH_SHORT).show();
                    }
                    Log.e("tianxian", "失败" + responseString);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mTok.setClickable(true);

                }
            });
        }
    }
}
