/*
 * Binds Datas_perbor1 records to item_adapter_person rows showing avatar, name, interest rate,
 * amount, location and term in days. getView reuses recycled rows through a Holder in the view
 * tag. For each bind it reads the record at that position and formats its amount, switching to 万
 * units at ten thousand. getcurrenttime is a separate method that stores today's date string, and
 * an integer derived from it, in fields getView does not read.
 */
package com.beltetra.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xl.xxl.imagecache.ImageLoader;

import com.beltetra.data.Datas_perbor1;
import com.beltetra.method.Bitmapr;
import com.beltetra.method.Intentnet;
import com.briverel.online.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Personboradter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Datas_perbor1> datalist;
	private ImageLoader imageLoader;
	/**
	 * Filled by getcurrenttime: the formatted date, the value Intentnet.getTime returns for it,
	 * and that value parsed as an int.
	 */
	private String strtime, timejls;
	private int timejlss;
	private int screenWidth;
	private Bitmapr bit;

	public Personboradter(LayoutInflater minflater,
			ArrayList<Datas_perbor1> datalist, ImageLoader imageLoader) {
		mInflater = minflater;

		this.datalist = datalist;

		this.imageLoader = imageLoader;
	}

	/**
	 * Formats today as yyyy年MM月dd日, passes it to Intentnet.getTime and parses the result with
	 * Integer.parseInt, which throws NumberFormatException unless the result is a plain integer
	 * string.
	 */
	public void getcurrenttime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		timejls = Intentnet.getTime(strtime);
		timejlss = Integer.parseInt(timejls);

		Log.e("str", "str" + timejlss);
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

			holder.mImage_icon = (ImageView) convertView
					.findViewById(R.id.item_personbo_icon);

			holder.mText_time = (TextView) convertView
					.findViewById(R.id.item_personbo_day);
			holder.mText_lili = (TextView) convertView
					.findViewById(R.id.item_personbo_lili);

			holder.mText_name = (TextView) convertView
					.findViewById(R.id.item_personbo_name);

			holder.mText_money = (TextView) convertView
					.findViewById(R.id.item_personbo_money);

			holder.mText_address = (TextView) convertView
					.findViewById(R.id.item_personbo_adress);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}

		Datas_perbor1 data = datalist.get(position);

		holder.mText_lili.setText(data.getInterest() + "%");
		holder.mText_name.setText(data.getUser_nicename());
		// getQuota_money() must hold a parsable number; null or text like "abc" throws.
		Double money = Double.valueOf(data.getQuota_money());

		// 一万及以上按“万”显示
		if (money - 10000 >= 0) {
			// Example: "25000" gives 2.5万 and "10000" gives 1.0万, since a Double prints a decimal
			// point; "9500" takes the else branch and shows 9500元.
			Double reust = money / 10000;
			holder.mText_money.setText(" " + reust + "万" + "");
		} else {
			holder.mText_money.setText(" " + data.getQuota_money() + "元");
		}

		// The avatar is loaded only when non-null and non-empty; otherwise the icon view is not
		// touched on this bind.
		if (data.avatar != null && !data.avatar.equals("")) {
			imageLoader.DisplayImage("http://" + data.getAvatar(),
					holder.mImage_icon, false, true, false, 0);

		}

		data.getCreat_date();
		String dd = data.getExp_date();

		// Province and city ids are joined with no separator.
		holder.mText_address.setText(data.getProvince_id()+data.getCity_id());

		holder.mText_time.setText(" " + dd + "天  ");

		return convertView;
	}

	class Holder {
		TextView mText_name, mText_lili, mText_time, mText_money, mText_address;
		ImageView mImage_icon;

	}
}
