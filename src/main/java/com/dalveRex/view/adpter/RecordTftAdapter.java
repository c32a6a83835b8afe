/*
 * Shows each GhtZd record as a row with a 快捷 title and formatted amount, a status label and the
 * creation time, and opens DetailTftActivity for a tapped row. Rows are recycled through a
 * ViewHold stored in the view tag. The record and way_id travel to the detail screen as Intent
 * extras.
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

import com.dalveRex.view.channe.tongfutong.DetailTftActivity;
import com.dalveRex.view.model.GhtZd;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.util.ArrayList;

public class RecordTftAdapter extends BaseAdapter {
	ArrayList<GhtZd> ghtList = new ArrayList<>();
	private LayoutInflater inflater;
	Context context;
	int way_id;

	public RecordTftAdapter(Context context, ArrayList<GhtZd> ghtList,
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
		viewHold.tvTitle.setText("快捷"+" ("+Util.twoString(ghtZd.getAmount())+")");
		// Status "S" shows arrived, "F" processing and "W" failed; any other value shows a
		// successful trade. getStatus must be non-null, since a switch on a null String throws
		// NullPointerException.
		String tip = "交易成功";
		switch (ghtZd.getStatus()) {
		case "S":
			tip = "到账成功";
			break;
		case "F":
			tip = "处理中";
			break;
		case "W":
			tip = "交易失败";
			break;
		default:
			tip = "交易成功";
			break;
		}
		viewHold.tvState.setText(tip);
		viewHold.tvTime.setText(Util.getStrTi(ghtZd.getCreate_time()));
		Log.e("getView", "" + way_id);

		// Replaced on every bind so a recycled row opens the detail screen for the record now at
		// its position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inte1 = new Intent(context, DetailTftActivity.class);
				inte1.putExtra("detail", ghtZd);
				inte1.putExtra("way_id", way_id);
				context.startActivity(inte1);
			}
		});
		return convertView;
	}

	/**
	 * Caches the three text views of item_rc_lv so a recycled row skips findViewById.
	 */
	class ViewHold {
		TextView tvTitle;
		TextView tvTime;
		TextView tvState;
	}
}
