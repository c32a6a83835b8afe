/*
 * Grid adapter for a list of image paths, shown as square thumbnails sized from the screen width
 * the activity passes in. The entry "addmap" shows an add-picture drawable from the activity's
 * resources. Any other non-empty path is decoded from the file system at half resolution.
 */
package com.beltetra.adapter;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.woke1.MyfaqiActivity;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Mygridadter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> datalist;
	/**
	 * Width used to size each cell: a third of it minus 8 pixels, e.g. 1080 gives 352.
	 */
	private int phonewid;
	private MyfaqiActivity activity;

	public Mygridadter(LayoutInflater minflater, ArrayList<String> datalist,
			int phonewid, MyfaqiActivity activity) {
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
			holder.mIcon = (ImageView) convertView
					.findViewById(R.id.item_faqi_singmap);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String path = datalist.get(position);

		BitmapFactory.Options op = new BitmapFactory.Options();
		ViewGroup.LayoutParams params = holder.mIcon.getLayoutParams();
		// Set on every bind, so each cell is square at phonewid / 3 - 8 whatever size the layout
		// declares.
		params.height = (phonewid / 3 - 8);
		params.width = (phonewid / 3 - 8);
		holder.mIcon.setLayoutParams(params);
		// inSampleSize 2 decodes at half width and half height, a quarter of the pixels.
		op.inSampleSize = 2;
		if (path.equals("addmap")) {
			holder.mIcon.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.faqi_add));
		} else if (!TextUtils.isEmpty(path)) {
			try {
				if (!path.equals("addmap")) {
					holder.mIcon
							.setImageBitmap(BitmapFactory.decodeFile(path, op));
				}
			} catch (Exception e) {

			}

		}
		return convertView;
	}

	class Holder {
		TextView mTname, mTdescrise, mTmoney, mTpeople, mTok;
		GridView mGridv;
		ImageView mIcon;
	}

}
