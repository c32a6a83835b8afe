/*
 * Moves money out of the huoqi product, capped by the totalmoney extra supplied by the launching
 * screen. The OK button parses the entered amount and rejects empty, non-numeric or over-limit
 * input, then asks CheckpaypswActivity for the pay password with request code 700. A confirmed
 * result triggers payintozhcai, which sends a=outHuoqi with the user id and amount. On success it
 * opens ZhcailicaisuecssActivity with type "out". The Intent that started this screen is reused
 * for both launches, so its extras travel along.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class ZhcailicaioutActivity extends Activity implements View.OnClickListener {
    private Intent intent;
    /**
     * Upper limit for one transfer out, which is 0 when the launching Intent has no totalmoney
     * extra.
     */
    private float totalmoney;
    private EditText mEdmoney;
    private View mProgress;
    private MyApp application;
    private String money;
    /**
     * Parsed value of money, compared with totalmoney; it is read only right after parsing
     * succeeds.
     */
    private float parseFloat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhcailicaiout);
        application = (MyApp) getApplication();
        // Keeping getIntent here means every later setClass and putExtra changes the Intent that
        // started this screen.
        intent = getIntent();
        totalmoney = intent.getFloatExtra("totalmoney", 0);
        intview();
    }

    private void intview() {
        findViewById(R.id.avzhcailicaiout_image_back).setOnClickListener(this);
        mEdmoney = (EditText) findViewById(R.id.avzhcailicaiout_edit_money);
        // The hint appears only for limits up to 10000. For example, 2500 shows as 本次可转出2500.0元,
        // since a float prints with one decimal place. A limit above 10000 leaves the layout's own
        // hint.
        if (!(totalmoney > 10000)) {
            mEdmoney.setHint("本次可转出"+totalmoney+"元");
        }
        findViewById(R.id.avzhcailicaiout_text_ok).setOnClickListener(this);
        mProgress = findViewById(R.id.avzhcailicaiout_progress);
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
            params.put("a", "outHuoqi");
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
                        // Unlike the transfer in, the server's info text is appended to the
                        // failure toast.
                        String info = response.getString("info");
                        if (flag.equals("success")) {
                            intent.setClass(ZhcailicaioutActivity.this, ZhcailicaisuecssActivity.class);
                            intent.putExtra("money", money);
                            intent.putExtra("type", "out");
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(ZhcailicaioutActivity.this, "转出失败，" + info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(ZhcailicaioutActivity.this, "服务器返回数据异常，请查询转出结果", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Any connection or HTTP failure ends here, and the transfer outcome is not
                    // queried again.
                    Toast.makeText(ZhcailicaioutActivity.this, "服务器未响应", Toast.LENGTH_SHORT).show();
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
            case R.id.avzhcailicaiout_image_back:
                finish();
                break;
            case R.id.avzhcailicaiout_text_ok:
                money = mEdmoney.getText().toString().trim() + "";
                // Parsing comes first, so non-numeric input such as "12a" stops with a toast and
                // never reaches the limit check.
                if (!money.equals("")) {
                    try {
                        parseFloat = Float.parseFloat(money);
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "请输入转出金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (money.equals("")) {
                    Toast.makeText(this, "请输入转出金额", Toast.LENGTH_SHORT).show();
                } else if (parseFloat > totalmoney) {
                    Toast.makeText(this, "可转出余额不足", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(this, CheckpaypswActivity.class);
                    intent.putExtra("paymoney", money);
                    // The answer returns through onActivityResult, where request 700 with result
                    // 600 and paypsw true starts the transfer.
                    startActivityForResult(intent, 700);
                }
                break;

            default:
                break;
        }
    }
}
