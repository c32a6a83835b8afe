/*
 * Fills ListView rows from Data_huoqi records. Each row shows an amount prefixed with "+", a
 * creation time and a note. Rows are recycled through a Holder kept in the view tag, so the three
 * TextViews are looked up only when a row is first inflated, and every call overwrites all three.
 * The adapter holds the caller's list, so the caller's changes show after notifyDataSetChanged.
 */
package com.beltetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltetra.data.Data_huoqi;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Huoqilistadter extends BaseAdapter {
    private List<Data_huoqi> datalist;
    private LayoutInflater mInflater;

    public Huoqilistadter(LayoutInflater minflater, ArrayList<Data_huoqi> datalist) {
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
            convertView = mInflater.inflate(R.layout.item_adapter_huoqi, null);
            holder.mText_money = (TextView) convertView.findViewById(R.id.item_huoqi_textmoney);
            holder.mText_time = (TextView) convertView.findViewById(R.id.item_huoqi_texttime);
            holder.mText_title = (TextView) convertView.findViewById(R.id.item_huoqi_texttitle);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Data_huoqi data_huoqi = datalist.get(position);
        // "+" is always added before money as stored, so "50.00" becomes "+50.00".
        holder.mText_money.setText("+" + data_huoqi.money);
        holder.mText_time.setText(data_huoqi.create_time);
        holder.mText_title.setText(data_huoqi.note);
        return convertView;
    }

    class Holder {
        TextView mText_money, mText_time, mText_title;
    }
}
