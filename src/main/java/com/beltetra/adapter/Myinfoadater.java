/*
 * ListView adapter for Datas_myinfo messages; each row shows the title, a time string and an icon
 * for the read state. The time string comes from Intentnet.getStrTime1 applied to addtime. Row
 * views are reused through a Holder kept in the view's tag.
 */
package com.beltetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetra.data.Datas_myinfo;
import com.beltetra.method.Intentnet;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Myinfoadater extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Datas_myinfo> datalist;

	public Myinfoadater(LayoutInflater minflater,
			ArrayList<Datas_myinfo> datalist) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_myifo, null);
			holder.mText_money = (TextView) convertView.findViewById(R.id.item_myinfo_right);
			holder.mText_for = (TextView) convertView.findViewById(R.id.item_myinfo_left);
			holder.mImage1 = (ImageView) convertView.findViewById(R.id.item_myinfo_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Datas_myinfo data = datalist.get(position);
		String time = Intentnet.getStrTime1(data.addtime);
		// is_read "2" selects the read2 icon and every other value the read1 icon. Both branches
		// set an image, so a recycled row never keeps an old one. is_read must be non-null.
		if (data.is_read.equals("2")) {
			holder.mImage1.setImageResource(R.drawable.avmyinfo_image_read2);
		} else {
			holder.mImage1.setImageResource(R.drawable.avmyinfo_image_read1);
		}
		// The text view held in mText_money receives the formatted time.
		holder.mText_money.setText(time);

		holder.mText_for.setText(data.title);

		return convertView;
	}

	class Holder {
		TextView mText_money, mText_for, mText_order, mText_time, mText_date;
		ImageView mImage1, mImage2;
	}
}
