package com.beltetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltetra.data.Datas_clear;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款清算记录：说明、金额、支付时间和是否已清算
 */
public class Myclearadapter extends BaseAdapter {
    private List<Datas_clear> datalist;
    private LayoutInflater mInflater;

    public Myclearadapter(LayoutInflater minflater, ArrayList<Datas_clear> datalist) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_adapter_clear, null);
            holder.mText_info = (TextView) convertView.findViewById(R.id.item_clear_textinfo);
            holder.mText_money = (TextView) convertView.findViewById(R.id.item_clear_textmoney);
            holder.mText_time = (TextView) convertView.findViewById(R.id.item_clear_texttime);
            holder.mText_state = (TextView) convertView.findViewById(R.id.item_clear_textstate);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Datas_clear data = datalist.get(position);
        holder.mText_info.setText(data.info);
        holder.mText_money.setText("￥" + data.buyerpayamount);
        holder.mText_time.setText(data.paytime);
        if ("1".equals(data.isclear)) {
            holder.mText_state.setText("已清算");
        } else {
            holder.mText_state.setText("未清算");
        }
        return convertView;
    }

    class Holder {
        TextView mText_info, mText_money, mText_time, mText_state;
    }
}
