/*
 * ListView adapter for Data_child items. Each row shows an image loaded from a local file path, a
 * name, and an amount shown as "支持 N元". Row views are cached through a Holder in the view tag.
 */
package com.beltetra.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetra.data.Data_child;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Mylistadter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Data_child> datalist;
	private int phonewid;

	public Mylistadter(LayoutInflater minflater, ArrayList<Data_child> datalist,
			int phonewid) {
		this.mInflater = minflater;
		this.datalist = datalist;
		this.phonewid = phonewid;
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
		// Inflation and the three findViewById lookups run only for a new row; recycled rows take
		// their Holder from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_adter_child, null);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.item_adter_chilidmap);
			holder.mTmoney = (TextView) convertView.findViewById(R.id.item_adter_chilidmoney);
			holder.mTname = (TextView) convertView.findViewById(R.id.item_adter_chilidname);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Data_child data = datalist.get(position);

		BitmapFactory.Options op = new BitmapFactory.Options();
		// Half-resolution decode: a 2000×1500 file gives a 1000×750 bitmap, a quarter of the
		// memory.
		op.inSampleSize = 2;
		// The amount is joined as given, e.g. money "50" shows "支持 50元".
		holder.mTmoney.setText("支持 " + data.money + "元");
		holder.mTname.setText(data.name);
		// The file is decoded, and the image is set only if that succeeds. Otherwise the
		// row's picture is cleared.
		if ((BitmapFactory.decodeFile(data.img, op) != null)) {
			// The file is decoded a second time here for display, with the same options.
			holder.mIcon.setImageBitmap(BitmapFactory.decodeFile(data.img, op));
		} else {
			holder.mIcon.setImageDrawable(null);
		}
		return convertView;
	}

	class Holder {
		TextView mTname, mTdescrise, mTmoney, mTpeople, mTok;
		ImageView mIcon;
	}
}
