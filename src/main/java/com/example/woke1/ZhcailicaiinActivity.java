/*
 * Moves an entered amount into the huoqi product after the user confirms their pay password. On
 * start it fetches the wallet for the loaded user and shows the available balance. The OK button
 * stores the trimmed amount in money and opens CheckpaypswActivity with request code 700.
 * onActivityResult then calls payintozhcai, which sends that same money with the user id as
 * a=addHuoqi. On success it opens ZhcailicaisuecssActivity with the amount and type "in", then
 * closes this screen.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.CheckpaypswActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhcailicaiinActivity extends Activity implements View.OnClickListener {

    private View mProgress;
    private MyApp application;
    private Intent intent;
    private TextView mTsefmoney;
    private EditText mEmoney;
    /**
     * Set in onClick and read later in payintozhcai, after the password screen returns. The
     * request uses this stored value, not the edit box's text at that moment.
     */
    private String money;
    /**
     * Raw balance string from the wallet response, used only to build the label.
     */
    private String user_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhcailicaiin);
        intent = new Intent();
        application = (MyApp) getApplication();
        intview();
    }

    private void intview() {
        findViewById(R.id.avzhcailicaiin_image_back).setOnClickListener(this);
        findViewById(R.id.avzhcailicaiin_text_ok).setOnClickListener(this);
        mTsefmoney = (TextView) findViewById(R.id.avzhcailicaiin_text_zhcaimoney);
        mProgress = findViewById(R.id.avzhcailicaiin_progress);
        mEmoney = (EditText) findViewById(R.id.avzhcailicaiin_edit_money);
        getmywallet();
    }

    private void getmywallet() {
        // Without loaded user data no wallet request is sent and the balance label is left as it
        // is.
        if (application.getDatas_load() != null) {
            AsyncHttpClient ahc = new AsyncHttpClient();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
            ahc.setCookieStore(myCookieStore);
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("m", "user");
            params.put("a", "wallet");
            // The wallet is looked up by the user's login name, while the transfer below is keyed
            // by user id.
            params.put("username", application.getDatas_load().getUser_login());
            ahc.get("https://app.server.example:8384/index.php?", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("钱包", "" + response);
                    try {
                        if (response.getString("flag").equals("success")) {
                            JSONObject jsi = response.getJSONObject("data").getJSONObject("data");
                            // After the last three characters are cut, a balance of "1234.56"
                            // shows as 可用剩余1234元.
                            user_money = jsi.getString("user_money");
                            // drop the last three characters (decimal part) of the balance
                            mTsefmoney.setText("可用剩余" + user_money.subSequence(0,user_money.length()-3) + "元");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.e("response", "失败" + responseString);
                }

                @Override
                public void onStart() {
                    // Unlike the transfer request, the wallet fetch leaves the progress view
                    // untouched.
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.e("response", "完成");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CheckpaypswActivity returns 600 also when left; paypsw tells a confirmed pay password
        if (requestCode == 700 && resultCode == 600 && data.getBooleanExtra("paypsw", false)) {
            payintozhcai();
        }
    }

    private void payintozhcai() {
        if (application.getDatas_load() != null) {
            AsyncHttpClient ahc = new AsyncHttpClient();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
            ahc.setCookieStore(myCookieStore);
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("m", "financial");
            params.put("a", "addHuoqi");
            // money is the trimmed text as entered, sent as a string without conversion on this
            // screen.
            params.put("userid", application.getDatas_load().getId());
            params.put("money", money);
            Log.e("params", params.toString());
            ahc.get("https://app.server.example:8384/index.php?", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("定期", "成功" + response);
                    try {
                        String flag = response.getString("flag");
                        // A response without info throws here and lands in the catch, whose toast
                        // asks the user to check the transfer result.
                        response.getString("info");
                        if (flag.equals("success")) {
                            // The shared intent is pointed at the success screen, with money and
                            // type "in" passed along. finish removes this form so that Back does
                            // not return to it.
                            intent.setClass(ZhcailicaiinActivity.this, ZhcailicaisuecssActivity.class);
                            intent.putExtra("money",money);
                            intent.putExtra("type","in");
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(ZhcailicaiinActivity.this, "转入失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(ZhcailicaiinActivity.this, "服务器返回数据异常，请查询转入结果", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Shown for any connection or HTTP failure; the request is not retried.
                    Toast.makeText(ZhcailicaiinActivity.this, "服务器未响应", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    mProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mProgress.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avzhcailicaiin_image_back:
                finish();
                break;
            case R.id.avzhcailicaiin_text_ok:
                // Appending an empty string changes nothing. An entry of only spaces trims to ""
                // and is rejected below.
                money = mEmoney.getText().toString().trim()+"";
                if (money.equals("")) {
                    Toast.makeText(this, "金额为空", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(this, CheckpaypswActivity.class);
                    intent.putExtra("paymoney",money);
                    // Request code 700 is matched in onActivityResult, and paymoney passes the
                    // amount to the password screen.
                    startActivityForResult(intent,700);
                }
                break;

            default:
                break;
        }
    }
}
