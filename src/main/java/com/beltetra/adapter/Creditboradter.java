/*
 * Fills ListView rows that describe borrower records: days, quota use, nickname, region, avatar
 * and quota amount. getView reuses the Holder from the tag of a recycled view and then writes
 * every text field from the record at that position. Avatars are loaded through the ImageLoader
 * passed in by the caller. Amounts are shown in units of ten thousand (万) or in yuan (元),
 * depending on their size.
 */
package com.beltetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xl.xxl.imagecache.ImageLoader;

import com.beltetra.data.Datas_perbor2;
import com.beltetra.method.Bitmapr;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"deprecation"})
public class Creditboradter extends BaseAdapter {
    private List<Datas_perbor2> datalist;
    private ImageLoader imageLoader;
    private LayoutInflater mInflater;
    private Bitmapr bit;

    public Creditboradter(LayoutInflater minflater, ArrayList<Datas_perbor2> datalist, ImageLoader imageLoader) {
        mInflater = minflater;
        this.datalist = datalist;
        this.imageLoader = imageLoader;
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
            convertView = mInflater.inflate(R.layout.item_adapter_person, null);
            holder.mImage_icon = (ImageView) convertView.findViewById(R.id.item_personbo_icon);
            holder.mText_time = (TextView) convertView.findViewById(R.id.item_personbo_day);
            holder.mText_lili = (TextView) convertView.findViewById(R.id.item_personbo_lili);
            holder.mText_name = (TextView) convertView.findViewById(R.id.item_personbo_name);
            holder.mText_money = (TextView) convertView.findViewById(R.id.item_personbo_money);
            holder.mText_adress = (TextView) convertView.findViewById(R.id.item_personbo_adress);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Datas_perbor2 data = datalist.get(position);
        // The day count is padded with spaces and followed by 天 (days).
        holder.mText_time.setText(" " + data.getExp_date() + "天  ");
        holder.mText_lili.setText("" + data.getQuota_use());
        holder.mText_name.setText(data.getUser_nicename());
        // The province and city ids are joined with no separator.
        holder.mText_adress.setText(data.getProvince_id() + data.getCity_id());
        Double money = Double.valueOf(data.getQuota_money());
        if (data.getAvatar() != null && !data.getAvatar().equals("")) {
            imageLoader.DisplayImage("http://" + data.getAvatar(), holder.mImage_icon, false, true, false, 0);
        }
        // From 10000 upward the amount is divided by 10000 and marked 万, so 25000 shows " 2.5万".
        // Below 10000 the original quota_money value is printed with 元.
        if ((money - 10000) >= 0) {
            Double reust = money / 10000;
            holder.mText_money.setText(" " + reust + "万");
        } else {
            holder.mText_money.setText(" " + data.getQuota_money() + "元");
        }
        return convertView;
    }

    class Holder {
        ImageView mImage_icon;
        TextView mText_time, mText_lili, mText_money, mText_name, mText_adress;
    }

}
