/*
 * Binds a list of Data_zcaiall records to rows of the item_adapter_myloan layout. getView inflates
 * a row only when no recycled view is offered, and caches its children in a Holder stored as the
 * view tag. It then fills every row from the record at that position: amount, a purpose label, id,
 * term in days, formatted creation date and a status image. The list is held by reference, so
 * changes to it show after notifyDataSetChanged.
 */
package com.beltetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetra.data.Data_zcaiall;
import com.beltetra.method.Intentnet;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Myzcaiadter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Data_zcaiall> datalist;

	public Myzcaiadter(LayoutInflater minflater,
			ArrayList<Data_zcaiall> datalist) {
		mInflater = minflater;

		this.datalist = datalist;

		
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the record; callers needing the record
		// must index datalist themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		// A null convertView means there is no row to recycle, so one is inflated and its children
		// looked up once; otherwise the Holder saved in the tag is reused.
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
			holder.mImage1 = (ImageView) convertView//中间的图片
					.findViewById(R.id.item_myloan_image1);
			holder.mImage2 = (ImageView) convertView//右边的图片
					.findViewById(R.id.item_myloan_image2);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}

		holder.mImage1.setVisibility(View.GONE);

		Data_zcaiall data = datalist.get(position);

		holder.mText_money.setText(data.quota_money + "元");

		// quota_type must be non-null; "0" and "1" pick fixed labels, and any other value, such as
		// "5", falls to 其他.
		if (data.quota_type.equals("0")) {
			holder.mText_for.setText("房贷");
		} else if (data.quota_type.equals("1")) {
			holder.mText_for.setText("车贷");
		} else {
			holder.mText_for.setText("其他");
		}

		holder.mText_order.setText(data.id);

		String strTime = Intentnet.getStrTime(data.creat_date);

		holder.mText_time.setText(data.exp_date + "天");
		holder.mText_date.setText(strTime);
		// Only types "1" to "3" set an image; any other value leaves mImage2 with the drawable it
		// already shows.
		if (data.type.equals("1")) {
			holder.mImage2.setImageResource(R.drawable.item_myloan_image1);
		} else if (data.type.equals("2")) {
			holder.mImage2.setImageResource(R.drawable.item_myloan_image2);
		} else if (data.type.equals("3")) {
			holder.mImage2.setImageResource(R.drawable.item_myloan_image3);
		}

		return convertView;
	}

	class Holder {
		TextView mText_money, mText_time, mText_date, mText_for, mText_order;
		ImageView mImage1, mImage2;

	}
}
