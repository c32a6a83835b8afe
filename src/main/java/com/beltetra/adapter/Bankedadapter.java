/*
 * Binds a list of bank cards to ListView rows, one row per list element. getView inflates a row
 * only when no recycled view is passed, keeps its three TextViews in a Holder stored as the view's
 * tag, and then refills all three on every call. Rows that come back from recycling therefore
 * always show the element for the current position. The adapter holds the caller's list, not a
 * copy, so the caller's changes appear after notifyDataSetChanged.
 */
package com.beltetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltetra.data.Data_bindcarlist;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Bankedadapter extends BaseAdapter {
    private List<Data_bindcarlist> datalist;
    private LayoutInflater mInflater;

    public Bankedadapter(LayoutInflater minflater, ArrayList<Data_bindcarlist> datalist) {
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
            convertView = mInflater.inflate(R.layout.item_adater_mybank, null);
            holder.mTbankname = (TextView) convertView.findViewById(R.id.item_myblind_title);
            holder.mTbankcarno = (TextView) convertView.findViewById(R.id.item_myblind_cardno);
            holder.mTcardtype = (TextView) convertView.findViewById(R.id.item_myblind_cardtype);
            // The tag is what lets the else branch get the holder back without calling
            // findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Data_bindcarlist data_bindcarlist = datalist.get(position);
        // An empty branch name falls back to the generic label 银行 (bank). brname must not be null,
        // because equals is called on it.
        if (data_bindcarlist.brname.equals("")) {
            holder.mTbankname.setText("银行");
        } else {
            holder.mTbankname.setText(data_bindcarlist.brname);
        }

        // Only the first four and the last three characters are kept, so "6222021234567890" shows
        // as "6222    ***    ***    ***    890". cardno needs at least four characters, or
        // substring throws.
        holder.mTbankcarno.setText(data_bindcarlist.cardno.substring(0, 4) + "    ***    ***    ***    "
                + data_bindcarlist.cardno.substring(data_bindcarlist.cardno.length() - 3, data_bindcarlist.cardno.length()));
        // Type "0" is labelled 信用卡 (credit card); any other value, including an empty one, is
        // labelled 储蓄卡 (savings card).
        if (data_bindcarlist.type.equals("0")) {
            holder.mTcardtype.setText("信用卡");
        } else {
            holder.mTcardtype.setText("储蓄卡");
        }
        return convertView;
    }

    class Holder {
        TextView mTbankcarno;
        TextView mTbankname;
        TextView mTcardtype;
    }
}
