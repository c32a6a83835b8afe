/*
 * Shows the details of a bound payment card and the amount to pay, then hands the code the user
 * types back to the activity that started this screen. The card record and the amount arrive in
 * the starting intent. The views found in initView and the fields filled in initData are read by
 * initActivity, so both must run before it. Pressing the confirm button with a non-empty code
 * closes the screen with that code as its result; the back icon closes it without one.
 */
package com.dalveRex.view.channe.rongbangjf;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetra.data.Data_bindcarlist;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.base.BaseActivity;
import com.briverel.online.R;

public class RbjfKtxyActivity extends BaseActivity {
    Intent intent;
    Data_bindcarlist listdata;
    String user_id;
    String kspayorderid;
    String yzm;
    /**
     * Amount to pay, taken from the intent; it falls back to 0.01 when the caller sends no "money"
     * extra.
     */
    float money;
    private Button czhirbjfktxybt;
    private EditText yzmrbjfktxyet;
    private TextView yzmrbjfktxytv;
    private TextView phonerbjfktxy;
    private LinearLayout rbjfktxyyxkll;
    private LinearLayout yxqrbjfktxyll;
    private TextView yxqrbjfktxy;
    private View linetworbjfktxyview;
    private LinearLayout cvvrbjfktxyll;
    private TextView cvvrbjfktxy;
    private View linerbjfktxyview;
    private TextView moneyrbjfktxy;
    private TextView fkidcarnorbjfktxy;
    private TextView fkcarnamerbjfktxy;
    private TextView fkcardnorbjfktxy;
    private ImageView backrbjfktxyiv;
    /**
     * Taken from the intent with a default of 0 and only logged in this class.
     */
    int way_id;

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_html_single_zf);
    }

    @Override
    public void initView() {
        czhirbjfktxybt = (Button) findViewById(R.id.czhi_rbjfktxy_bt);
        yzmrbjfktxyet = (EditText) findViewById(R.id.yzm_rbjfktxy_et);
        yzmrbjfktxytv = (TextView) findViewById(R.id.yzm_rbjfktxy_tv);
        phonerbjfktxy = (TextView) findViewById(R.id.phone_rbjfktxy);
        rbjfktxyyxkll = (LinearLayout) findViewById(R.id.rbjfktxy_yxk_ll);
        yxqrbjfktxyll = (LinearLayout) findViewById(R.id.yxq_rbjfktxy_ll);
        yxqrbjfktxy = (TextView) findViewById(R.id.yxq_rbjfktxy);
        linetworbjfktxyview = findViewById(R.id.linetwo_rbjfktxy_view);
        cvvrbjfktxyll = (LinearLayout) findViewById(R.id.cvv_rbjfktxy_ll);
        cvvrbjfktxy = (TextView) findViewById(R.id.cvv_rbjfktxy);
        linerbjfktxyview = findViewById(R.id.line_rbjfktxy_view);
        moneyrbjfktxy = (TextView) findViewById(R.id.money_rbjfktxy);
        fkidcarnorbjfktxy = (TextView) findViewById(R.id.fk_idcarno_rbjfktxy);
        fkcarnamerbjfktxy = (TextView) findViewById(R.id.fk_carname_rbjfktxy);
        fkcardnorbjfktxy = (TextView) findViewById(R.id.fk_cardno_rbjfktxy);
        backrbjfktxyiv = (ImageView) findViewById(R.id.back_rbjfktxy_iv);
    }

    @Override
    public void initData() {
        MyApp myApp = (MyApp) getApplication();
        Datas_load datas_load = myApp.getDatas_load();
        // Read from the application's Datas_load; this class does not use it after storing it.
        user_id = datas_load.getId();

        intent = getIntent();
        // The caller must supply this record under "listdata", because initActivity reads its
        // fields with no null check.
        listdata = (Data_bindcarlist) intent.getSerializableExtra("listdata");
        money = intent.getFloatExtra("money", 0.01F);
        way_id = intent.getIntExtra("way_id", 0);
        Log.e("initData2", money + "////" + way_id);
    }

    @Override
    public void initActivity() {
        // Only a record whose type is exactly "0" makes the rbjfktxyyxkll block visible and fills
        // in its code and validthru; other types leave that block as the layout defines it.
        if(listdata.type.equals("0")){
            rbjfktxyyxkll.setVisibility(View.VISIBLE);
            cvvrbjfktxy.setText(listdata.code);
            yxqrbjfktxy.setText(listdata.validthru);
        }

        String pay_card_no = listdata.cardno;
        // Keeps the first four and the last three characters of the card number, so
        // "6222001234567890" shows as "6222    ***    ***    ***    890"; the number needs at
        // least four characters.
        fkcardnorbjfktxy.setText(pay_card_no.substring(0, 4) + "    ***    ***    ***    " +
                pay_card_no.substring(pay_card_no.length() - 3, pay_card_no.length()));
        fkcarnamerbjfktxy.setText(listdata.name);
        // The same local variable is reused to hold the id card text.
        pay_card_no = listdata.idcard;
        fkidcarnorbjfktxy.setText(pay_card_no);
        // String concatenation uses the float's default text form, so 12.5 shows as "12.5".
        moneyrbjfktxy.setText("" + money);
        phonerbjfktxy.setText(listdata.phone);

        backrbjfktxyiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        czhirbjfktxybt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty and gets
                // the prompt instead.
                String yzm = yzmrbjfktxyet.getText().toString().trim();
                if (TextUtils.isEmpty(yzm)) {
                    tishi("请输入验证码");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("yzm", yzm);
                    // The code goes back under the key "yzm" with result code 4305; finish then
                    // closes this screen.
                    setResult(4305, intent);
                    finish();
                }
            }
        });

    }
}
