/*
 * Lists GhtZd records as rows titled with a type label and formatted amount, plus a status label
 * and creation time, and opens DetailDhActivity for a tapped row. Rows are recycled through a
 * ViewHold in the view tag. way_id is only logged here and passed to the detail screen along with
 * the record.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalveRex.view.DetailDhActivity;
import com.dalveRex.view.model.GhtZd;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.util.ArrayList;

public class RecordDhAdapter extends BaseAdapter {
	ArrayList<GhtZd> ghtList = new ArrayList<>();
	private LayoutInflater inflater;
	Context context;
	int way_id;

	public RecordDhAdapter(Context context, ArrayList<GhtZd> ghtList,
			int way_id) {
		inflater = LayoutInflater.from(context);
		this.ghtList = ghtList;
		this.context = context;
		this.way_id = way_id;
	}

	@Override
	public int getCount() {
		return ghtList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = inflater.inflate(R.layout.item_rc_lv, null);
			viewHold.tvTitle = (TextView) convertView
					.findViewById(R.id.rc_titlle);
			viewHold.tvTime = (TextView) convertView.findViewById(R.id.rc_time);
			viewHold.tvState = (TextView) convertView
					.findViewById(R.id.rc_state);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final GhtZd ghtZd = ghtList.get(position);
		// Type "0" gets the 代还 label and every other type the 快捷 label; getType must be non-null
		// or equals throws.
		if (ghtZd.getType().equals("0")) {
			viewHold.tvTitle.setText("代还"+" ("+Util.twoString(ghtZd.getAmount())+")");
		}else {
			viewHold.tvTitle.setText("快捷"+" ("+Util.twoString(ghtZd.getAmount())+")");
		}
		// Status codes not listed below keep this failure text, the same text "99" sets.
		String tip = "到账失败";
		switch (ghtZd.getStatus()) {
		case "00":
			tip = "成功到账";
			break;
		case "03":
			tip = "支付中";
			break;
		case "04":
			tip = "支付成功";
			break;
		case "05":
			tip = "支付失败";
			break;
		case "99":
			tip = "到账失败";
			break;
		}
		viewHold.tvState.setText(tip);
		viewHold.tvTime.setText(Util.getStrTi(ghtZd.getCreate_time()));
		Log.e("getView", "" + way_id);

		// The listener is set again on each bind, so a recycled row opens the record now at its
		// position, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inte1 = new Intent(context, DetailDhActivity.class);
				// The record itself goes into the Intent under "detail", so GhtZd must be
				// Serializable or Parcelable for this putExtra call to compile.
				inte1.putExtra("detail", ghtZd);
				inte1.putExtra("way_id", way_id);
				context.startActivity(inte1);
			}
		});
		return convertView;
	}

	class ViewHold {
		TextView tvTitle;
		TextView tvTime;
		TextView tvState;
	}
}
