/*
 * Grid adapter for image paths on a MyfaqichildActivity screen, drawing each cell as a square
 * thumbnail sized from the screen width. "addmap" entries show the add-picture drawable. Readable
 * files show their image decoded at half resolution, and anything else clears the cell.
 */
package com.beltetra.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.woke1.MyfaqichildActivity;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Mygridadter1 extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> datalist;
	private int phonewid;
	private MyfaqichildActivity activity;

	public Mygridadter1(LayoutInflater minflater, ArrayList<String> datalist,
			int phonewid, MyfaqichildActivity activity) {
		this.mInflater = minflater;
		this.datalist = datalist;
		this.phonewid = phonewid;
		this.activity = activity;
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
			convertView = mInflater.inflate(R.layout.item_singlemap, null);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.item_faqi_singmap);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String path = datalist.get(position);

		BitmapFactory.Options op = new BitmapFactory.Options();
		ViewGroup.LayoutParams params = holder.mIcon.getLayoutParams();
		// With phonewid 720, each side is 720 / 3 - 8 = 232 pixels; integer division drops any
		// remainder.
		params.height = (phonewid/3-8);
		params.width = (phonewid/3-8);
		holder.mIcon.setLayoutParams(params);
		op.inSampleSize = 2;
		if (path.equals("addmap")) {
			holder.mIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.faqi_add));
		} else if (!path.equals("addmap") && BitmapFactory.decodeFile(path, op) != null) {
			holder.mIcon.setImageBitmap(BitmapFactory.decodeFile(path, op));
		} else {
			holder.mIcon.setImageDrawable(null);
		}
		return convertView;
	}

	class Holder {
		TextView mTname, mTdescrise, mTmoney, mTpeople, mTok;
		GridView mGridv;
		ImageView mIcon;
	}

}
