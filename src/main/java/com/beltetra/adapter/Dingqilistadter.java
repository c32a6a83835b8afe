/*
 * Fills ListView rows for products from Data_zhcailidingqi records: a term in days, an interest
 * rate, an amount, a name and a round progress bar. Rows are recycled through a Holder kept in the
 * view tag, and each call overwrites every field. The bar value comes from money and exp_money: a
 * full bar when exp_money is zero, otherwise the share of money left after subtracting exp_money.
 */
package com.beltetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltetra.data.Data_zhcailidingqi;
import com.beltetra.diyview.RoundProgressBar1;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Dingqilistadter extends BaseAdapter {
    private List<Data_zhcailidingqi> datalist;
    private LayoutInflater mInflater;

    public Dingqilistadter(LayoutInflater minflater, ArrayList<Data_zhcailidingqi> datalist) {
        mInflater = minflater;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_zhcailicai_adater, null);
            holder.mProgressBar = (RoundProgressBar1) convertView.findViewById(R.id.item_zhcailicai_progerss);
            holder.mTdate = (TextView) convertView.findViewById(R.id.item_zhcailicai_textdate);
            holder.mTlilv = (TextView) convertView.findViewById(R.id.item_zhcailicai_textlilv);
            holder.mTmoney = (TextView) convertView.findViewById(R.id.item_zhcailicai_textmoney);
            holder.mTtitle = (TextView) convertView.findViewById(R.id.item_zhcailicai_texttitle);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Data_zhcailidingqi data_zhcailidingqi = datalist.get(position);
        // date, interest and money are shown as stored, followed by 天 (days), % and 元 (yuan).
        holder.mTdate.setText(data_zhcailidingqi.date + "天");
        holder.mTlilv.setText(data_zhcailidingqi.interest + "%");
        holder.mTmoney.setText(data_zhcailidingqi.money + "元");
        holder.mTtitle.setText(data_zhcailidingqi.product_name);
        // exp_money and money are both parsed as floats, so each must be a numeric string or
        // parseFloat throws NumberFormatException.
        float expMoney = Float.parseFloat(data_zhcailidingqi.exp_money);
        float money = Float.parseFloat(data_zhcailidingqi.money);
        // An exp_money of zero sets the bar to the full 100 without dividing.
        if (expMoney == 0) {
            holder.mProgressBar.setProgress(100);
        } else {
            // The result is truncated to an int. For example, money 10000 and exp_money 2500 give
            // (7500 / 10000) * 100 = 75, and 2 / 3 gives 66 rather than 67.
            int progress = (int) (((money - expMoney) / money) * 100);
            holder.mProgressBar.setProgress(progress);
        }
        return convertView;
    }

    class Holder {
        RoundProgressBar1 mProgressBar;
        TextView mTdate, mTlilv, mTmoney, mTtitle;
    }
}
