/*
 * Screen for entering an amount and choosing one of three payment rows. initView finds the views;
 * initData reads the intent and the logged-in user's data and creates the inflater; initActivity
 * attaches the list adapter and the click handlers. The views therefore must exist before
 * initActivity runs, and the inflater before any row is drawn. Tapping a row checks the typed
 * amount and opens the matching payment screen with that amount as a float extra.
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

public class CongziPassActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Labels and icons are matched by index, so both arrays need the same length and order; the
     * adapter counts its rows from passString.
     */
    String[] passString = {"支付宝扫码", "微信扫码", "银联快捷"};
    int[] passInt = {R.mipmap.alipayioc, R.mipmap.weipay, R.mipmap.bankcard};
    EditText money_czPass_et;
    ListView cz_lv;
    /**
     * vip等级
     */
    int vip_level;
    /**
     * 金额
     */
    String money;
    float moneyFloat;

    LayoutInflater inflater;
    Data_bindcarlist listdata;
    ImageView back;
    /**
     * Intent
     */
    Intent intent;
    Double yueMoney;
    int way_id;
    String phone;
    Dialog mydialog;

    /**
     * user_id
     */
    String user_id;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_congzi_pass);
    }

    @Override
    public void initActivity() {
        back.setOnClickListener(this);
        cz_lv.setAdapter(new czAdapterterter());
        cz_lv.setOnItemClickListener(this);

    }

    @Override
    public void initView() {
        money_czPass_et = (EditText) myFindViewById(R.id.money_czPass_et);
        cz_lv = (ListView) myFindViewById(R.id.cz_lv);
        back = (ImageView) myFindViewById(R.id.back_czPass_iv);

    }

    @Override
    public void initData() {
        intent = getIntent();
        // Defaults to 0 when the launching intent carries no way_id.
        way_id = intent.getIntExtra("way_id", 0);
        yueMoney = 0.0;
        user_id = ((MyApp) getApplication()).getDatas_load().getId();
        // user_type must be integer text; null or any other text throws here.
        vip_level = Integer.parseInt(((MyApp) getApplication()).getDatas_load().getUser_type());
        inflater = LayoutInflater.from(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_czPass_iv:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Leading and trailing spaces are trimmed, so an entry of only spaces counts as empty and
        // shows the toast.
        money = money_czPass_et.getText().toString().trim();
        String s = "";
        Log.e("String",""+s.length());
        if(!money.equals("")) {
            Intent intent = new Intent();
            // Text that is not a number, such as ".", only shows a toast and opens nothing.
            try {
                moneyFloat = Float.parseFloat(money);
            } catch (NumberFormatException e) {
                tishiToast("请输入金额");
                return;
            }
            // The row position picks the screen: 0 opens ZfbPassActivity, 1 opens WxPassActivity
            // and 2 opens Mywalletnocard_Pass. Each one receives "money" as a float; for example,
            // typing 12.5 sends 12.5f.
            switch (i) {
                case 0:
                    intent.setClass(this, ZfbPassActivity.class);
                    intent.putExtra("money", moneyFloat);
                    startActivity(intent);
                    break;
                case 1:
                    intent.setClass(this, WxPassActivity.class);
                    intent.putExtra("money", moneyFloat);
                    startActivity(intent);
                    break;
                case 2:
                    intent.setClass(CongziPassActivity.this, Mywalletnocard_Pass.class);
                    intent.putExtra("money", moneyFloat);
                    startActivity(intent);
                    break;
            }

        }else {
            tishiToast("请输入金额");
        }
    }
/**
 * Inner class so that it can read the activity's arrays and inflater. Rows carry no item object,
 * and each row's id is its position.
 */
class czAdapterterter extends BaseAdapter {
    @Override
    public int getCount() {
        return passString.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Viewhold videoView;
        // A recycled row reuses the holder stored in its tag, so the view lookups run only once
        // for each inflated row.
        if (view == null) {
            videoView = new Viewhold();
            view = inflater.inflate(R.layout.item_cz_pass, null);
            videoView.ivioc = (ImageView) view.findViewById(R.id.ioc_czpass_iv);
            videoView.tvcontent = (TextView) view.findViewById(R.id.content_czpass_tv);
            view.setTag(videoView);
        } else {
            videoView = (Viewhold) view.getTag();
        }
        // The icon is set as the background from passInt, at the same index as the label.
        videoView.ivioc.setBackgroundResource(passInt[i]);
        videoView.tvcontent.setText(passString[i]);
        return view;
    }

    class Viewhold {
        ImageView ivioc;
        TextView tvcontent;
    }
}
}
