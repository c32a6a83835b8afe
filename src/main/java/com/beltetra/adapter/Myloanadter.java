/*
 * ListView adapter for Data_myloan records. Each row shows the amount, purpose, id, formatted
 * creation date, a duration in days and two status icons. The constructor takes the current user's
 * id, and getView compares it with each loan's user_id to pick an incoming or outgoing icon. The
 * loan's type code decides whether that icon shows and which status badge appears.
 */
package com.beltetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetra.data.Data_myloan;
import com.beltetra.method.Intentnet;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Myloanadter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Data_myloan> datalist;
	/**
	 * Id of the viewing user, compared with each record's user_id to choose the in or out icon.
	 */
	private String getuser_id;

	public Myloanadter(LayoutInflater minflater,
			ArrayList<Data_myloan> datalist, String getuser_id) {
		this.mInflater = minflater;
		this.datalist = datalist;
		this.getuser_id = getuser_id;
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
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_adapter_myloan, null);
			holder.mText_money = (TextView) convertView
					.findViewById(R.id.item_myloan_money);
			holder.mText_for = (TextView) convertView
					.findViewById(R.id.item_myloan_for);
			holder.mText_order = (TextView) convertView
					.findViewById(R.id.item_myloan_order);
			holder.mText_time = (TextView) convertView
					.findViewById(R.id.item_myloan_time);
			holder.mText_date = (TextView) convertView
					.findViewById(R.id.item_myloan_date);
			holder.mImage1 = (ImageView) convertView
					.findViewById(R.id.item_myloan_image1);
			holder.mImage2 = (ImageView) convertView
					.findViewById(R.id.item_myloan_image2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Data_myloan data = datalist.get(position);
		// Amounts and durations get unit suffixes by concatenation, e.g. quota_money "3000" shows
		// "3000元" and exp_date "30" shows "30天".
		holder.mText_money.setText(data.quota_money + "元");
		holder.mText_for.setText(data.quota_use);
		holder.mText_order.setText(data.id);
		holder.mText_date.setText(Intentnet.getStrTime(data.creat_date));
		holder.mText_time.setText(data.exp_date + "天");
		String user_id = data.user_id;
		// Loans whose user_id equals getuser_id get the "in" icon, others the "out" icon; user_id
		// must be non-null. In both branches the icon is shown only when type is "1".
		if (user_id.equals(getuser_id)) {
			holder.mImage1.setImageResource(R.drawable.item_myloan_in);
			if (data.type.equals("1")) {
				holder.mImage1.setVisibility(View.VISIBLE);
			} else {
				holder.mImage1.setVisibility(View.GONE);
			}
		} else {
			holder.mImage1.setImageResource(R.drawable.item_myloan_out);
			if (data.type.equals("1")) {
				holder.mImage1.setVisibility(View.VISIBLE);
			} else {
				holder.mImage1.setVisibility(View.GONE);
			}
		}
		// Types "1", "2" and "3" each pick a badge and make it visible. Any other type leaves
		// mImage2's image and visibility as the previous row bound to this view left them.
		if (data.type.equals("1")) {
			holder.mImage2.setImageResource(R.drawable.item_myloan_image1);
			holder.mImage2.setVisibility(View.VISIBLE);
			
		} else if (data.type.equals("2")) {
			
			holder.mImage2.setVisibility(View.VISIBLE);
			holder.mImage2.setImageResource(R.drawable.item_myloan_image2);
		
		} else if (data.type.equals("3")) {
			holder.mImage2.setVisibility(View.VISIBLE);
			holder.mImage2.setImageResource(R.drawable.item_myloan_image3);
			
		} 
		return convertView;
	}

	class Holder {
		TextView mText_money, mText_for, mText_order, mText_time, mText_date;
		ImageView mImage1, mImage2;
	}
}
