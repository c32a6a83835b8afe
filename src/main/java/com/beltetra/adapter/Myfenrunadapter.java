/*
 * ListView adapter for Datas_fenrun records, each row showing a user nickname, a note, an amount
 * and a creation time. getView reuses rows through a Holder in the view tag. It passes the raw
 * create_time string through times, which reads it as Unix seconds and formats it in the device's
 * default time zone.
 */
package com.beltetra.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltetra.data.Datas_fenrun;
import com.briverel.online.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Myfenrunadapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Datas_fenrun> datalist;

	public Myfenrunadapter(LayoutInflater minflater,
			ArrayList<Datas_fenrun> datalist) {
		this.mInflater = minflater;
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

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.layout_include_line3, null);
			holder.user_nicename = (TextView) convertView
					.findViewById(R.id.include_fenrun);
			holder.user_type = (TextView) convertView
					.findViewById(R.id.include_fenrun2);
			holder.money = (TextView) convertView
					.findViewById(R.id.include_fenrun3);
			holder.create_time = (TextView) convertView
					.findViewById(R.id.include_fenrun4);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The record's fields go straight into the four text views in layout order; only
		// create_time is transformed.
		Datas_fenrun data = datalist.get(position);
		holder.user_nicename.setText(data.getUser_nicename());
		holder.user_type.setText(data.getNote());
		holder.money.setText(data.getMoney());
		holder.create_time.setText(times(data.getCreate_time()));
			
		return convertView;
	}

	// formats a timestamp given in seconds
	@SuppressLint("SimpleDateFormat")
	public String times(String time) {
		// A new formatter is built on each call, so no formatter state is shared between rows.
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long.valueOf(time);
		// The string must parse as an int; an empty or non-numeric value throws
		// NumberFormatException out of getView.
		int i = Integer.parseInt(time);
		// Multiplying by 1000L makes the product a long, e.g. 1500000000 seconds becomes
		// 1500000000000 ms, which int arithmetic would overflow.
		return sdr.format(new Date(i * 1000L));
	}

	class Holder {
		TextView user_nicename, user_type, money, create_time;
	}

}
