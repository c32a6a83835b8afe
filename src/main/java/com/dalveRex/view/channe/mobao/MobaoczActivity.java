/*
 * Runs the first step of a card top-up. It reads an amount and a way id from the launching Intent
 * and lets the user pick a bound card on MybankblindActivity, which returns the card through
 * onActivityResult. It then hands the card, amount and way id to MobaokjczActivity for
 * confirmation. initActivity must run after initView and initData, because it sets listeners on
 * the views initView finds and shows the money that initData reads.
 */
package com.dalveRex.view.channe.mobao;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.MybankblindActivity;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.dalveRex.view.base.BaseActivity;
import com.briverel.online.R;

public class MobaoczActivity extends BaseActivity implements View.OnClickListener{
    RelativeLayout zhifu_mbselectcard_rl;
    TextView zfcard_mbseletcard,money_mbseletcard_tv;
    ImageView back;
    Button paybt;
    String user_id;
    Intent intent;
    /**
     * pay_card_no stays null until a card comes back with result code 4301, and the pay button
     * refuses to continue while it is null or empty.
     */
    String pay_card_no,card_no;
    float money;
    Data_bindcarlist listdata;
    int way_id;
    UnionPayChannel unionPayChannel;
    int vip_level;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mobaocz);
    }



    @Override
    public void initActivity() {
        zhifu_mbselectcard_rl.setOnClickListener(this);
        back.setOnClickListener(this);
        paybt.setOnClickListener(this);

        // Shows the amount as a yuan price, so the default amount appears as "￥0.01".
        money_mbseletcard_tv.setText("￥"+money);
    }

    @Override
    public void initView() {
        money_mbseletcard_tv=(TextView)myFindViewById(R.id.money_mbseletcard_tv);
        zhifu_mbselectcard_rl=(RelativeLayout)myFindViewById( R.id.zhifu_mbselectcard_rl);
        zfcard_mbseletcard=(TextView)myFindViewById(R.id.zfcard_mbseletcard);
        back=(ImageView)myFindViewById( R.id.back_mbselectc_iv);
        paybt=(Button)myFindViewById(R.id.pay_mbselectc_bt);
    }

    @Override
    public void initData() {

        intent=getIntent();
        // Falls back to 0.01 when the caller put no "money" extra, and to way 0 when there is no
        // "way_id" extra.
        money=intent.getFloatExtra("money",(float) 0.01);
        way_id=intent.getIntExtra("way_id",0);

        Log.e("initData",money+"////"+way_id);
        user_id=((MyApp)getApplication()).getDatas_load().getId();
        vip_level=Integer.parseInt(((MyApp)getApplication()).getDatas_load().getUser_type());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_mbselectc_iv:
                finish();
                break;

            case R.id.zhifu_mbselectcard_rl:
                Intent intentgobank=new Intent(this,MybankblindActivity.class);
                intentgobank.putExtra("czhiortxian","mobaoAll");
                // The card screen is told it was opened for this flow through the "czhiortxian"
                // extra. Its answer is matched by result code 4301 in onActivityResult, not by
                // request code 4300.
                startActivityForResult(intentgobank,4300);
                break;
            case R.id.pay_mbselectc_bt:
                if (pay_card_no==null||pay_card_no.equals("")){
                    Toast.makeText(this,"付款卡未选择",Toast.LENGTH_SHORT).show();
                }else {

                    Intent intent=new Intent(this, MobaokjczActivity.class);
                    intent.putExtra("listdata",listdata);
                    intent.putExtra("money",money);
                    intent.putExtra("way_id",way_id);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled selection, keeps the card chosen before.
        if (resultCode==4301){
            listdata=(Data_bindcarlist)data.getSerializableExtra("listdata");
            pay_card_no=listdata.cardno;
            // Masks the card number down to its first four and last three characters, so
            // "6222021234567890123" shows "6222", the padded asterisk groups, then "123".
            zfcard_mbseletcard.setText(pay_card_no.substring(0,4)+"    ***    ***    ***    "
                    +pay_card_no.substring(pay_card_no.length()-3,pay_card_no.length()));
        }

    }



}
