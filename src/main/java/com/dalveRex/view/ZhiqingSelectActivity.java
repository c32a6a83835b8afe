/*
 * Reads an amount typed by the user and lists two fixed options, Alipay scan and WeChat scan,
 * built from parallel icon and name arrays. Tapping a row parses the amount and opens
 * ZqPassActivity with it and a type string: "2" for the first row and "1" for the second. initData
 * reads the way_id extra and the logged-in user's id and user type, and stores the inflater that
 * the inner adapter uses to build rows.
 */
package com.dalveRex.view;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetra.data.Data_bindcarlist;
import com.beltetra.method.MyApp;
import com.dalveRex.view.base.BaseActivity;
import com.briverel.online.R;

public class ZhiqingSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView cz_lv;
    ImageView back;
    TextView czpasstitle,repaycredittexttitle;
    EditText money_czPass_et;
    // 支付通道图片数组
    int[] passInt = {R.mipmap.alipayioc, R.mipmap.weipay};

    // 支付通道名称数组
    String[] passString = {"支付宝扫码", "微信扫码"};
    /**
     * Set in initData and used by czAdapterterter.getView, so initData must run before rows are
     * drawn.
     */
    LayoutInflater inflater;
    //上个界面传来的意图
    Intent intent;
    /**
     * Defaults to 0 when the caller sent no "way_id" extra.
     */
    int way_id;
    String money,card_no;
    int vip_level;
    Double yueMoney;
    float moneyFloat;
    String user_id,phone,pay_card_no;
    String card,cvv,expired_date;
    Dialog mydialog;
    Data_bindcarlist listdata;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_congzi_pass);
    }

    @Override
    public void initActivity() {

        //监听点击事件
        back.setOnClickListener(this);
        cz_lv.setAdapter(new czAdapterterter());
        //监听点击事件
        cz_lv.setOnItemClickListener(this);
        repaycredittexttitle.setText("直清");
        czpasstitle.setText("请选择直清方式");
    }

    @Override
    public void initView() {
        money_czPass_et = (EditText) myFindViewById(R.id.money_czPass_et);
        cz_lv = (ListView) myFindViewById(R.id.cz_lv);
        back = (ImageView) myFindViewById(R.id.back_czPass_iv);
        repaycredittexttitle= (TextView) myFindViewById(R.id.repaycredit_text_title);
        czpasstitle= (TextView) myFindViewById(R.id.cz_pass_title);

    }

    @Override
    public void initData() {
        intent = getIntent();
        way_id=intent.getIntExtra("way_id",0);

        //用户余额
        yueMoney=0.00;
        //当前用户id
        user_id = ((MyApp) getApplication()).getDatas_load().getId();
        // Reads getDatas_load without a null check, and parseInt throws if the user type is not
        // numeric.
        vip_level=Integer.parseInt(((MyApp)getApplication()).getDatas_load().getUser_type());

        //填充布局为view对象
        inflater = LayoutInflater.from(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_czPass_iv:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        money = money_czPass_et.getText().toString().trim();
        String s="";
        Log.e("String",s.length()+"");
        if(!money.equals("")){
            Intent intent = new Intent();
            try {
                moneyFloat = Float.parseFloat(money);
            } catch (NumberFormatException e) {
                tishiToast("请输入金额");
                return;
            }
            switch (position) {
                case 0:
                    intent.setClass(this, ZqPassActivity.class);
                    intent.putExtra("money", moneyFloat);
                    intent.putExtra("type","2");
                    startActivity(intent);
                    break;
                case 1:
                    intent.setClass(this, ZqPassActivity.class);
                    intent.putExtra("money", moneyFloat);
                    intent.putExtra("type","1");
                    startActivity(intent);
                    break;
            }
        }else{
            tishiToast("请输入金额");
        }


    }

    /**
     * Builds rows from passInt and passString, with getCount taken from passString, so both arrays
     * must have the same length.
     */
    class czAdapterterter extends BaseAdapter {

        @Override
        public int getCount() {
            return passString.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewhold videoView;
            // Rows are reused through a view holder kept in the row's tag, so each view is looked
            // up only once.
            if (convertView == null) {
                videoView = new Viewhold();
                convertView = inflater.inflate(R.layout.item_cz_pass, null);
                videoView.ivioc = (ImageView) convertView.findViewById(R.id.ioc_czpass_iv);
                videoView.tvcontent = (TextView) convertView.findViewById(R.id.content_czpass_tv);
                convertView.setTag(videoView);
            } else {
                videoView = (Viewhold) convertView.getTag();
            }

            // Both arrays are indexed by the same position, which keeps icon and name in step.
            videoView.ivioc.setBackgroundResource(passInt[position]);
            videoView.tvcontent.setText(passString[position]);
            return convertView;
        }

        class Viewhold {
            ImageView ivioc;
            TextView tvcontent;
        }
    }

}
