/*
 * Shows one row per RbZd payment record, titled with its formatted money, with a success or
 * failure label and a formatted creation time. Rows are recycled through a ViewHold stored in the
 * view tag, and way_id is only written to the log.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalveRex.view.model.RbZd;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.util.ArrayList;

public class RbRecordAdapter extends BaseAdapter{
	/**
	 * The initial empty list is replaced by the constructor argument.
	 */
	ArrayList<RbZd> ghtList=new ArrayList<>();
	private LayoutInflater inflater;
	Context context;
	int way_id;
	
	public RbRecordAdapter(Context context,ArrayList<RbZd> ghtList,int way_id) {
		inflater=LayoutInflater.from(context);
		this.ghtList=ghtList;
		this.context=context;
		this.way_id=way_id;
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
		if (convertView==null) {
			viewHold=new ViewHold();
			convertView=inflater.inflate(R.layout.item_rc_lv, null);
			viewHold.tvTitle=(TextView) convertView.findViewById(R.id.rc_titlle);
			viewHold.tvTime=(TextView) convertView.findViewById(R.id.rc_time);
			viewHold.tvState=(TextView) convertView.findViewById(R.id.rc_state);
			convertView.setTag(viewHold);
		}else {
			viewHold=(ViewHold) convertView.getTag();
		}
		RbZd ghtZd=ghtList.get(position);
		viewHold.tvTitle.setText("快捷"+" ("+Util.twoString(ghtZd.getMoney())+")");
		// Only status "2" shows success; "1" and any other value keep the failure text set here.
		// getStatus must be non-null, since a switch on a null String throws NullPointerException.
		String tip="支付失败";
		switch (ghtZd.getStatus()) {
		case "2":
			tip="支付成功";
			break;
		case "1":
			tip="支付失败";
			break;
		}
		viewHold.tvState.setText(tip);
		viewHold.tvTime.setText(Util.getStrTi(ghtZd.getCreate_time()));
		Log.e("getView",""+way_id);
		return convertView;
	}
	/**
	 * Caches the three text views of item_rc_lv so a recycled row skips findViewById.
	 */
	class ViewHold{
		TextView tvTitle;
		TextView tvTime;
		TextView tvState;
	}
}
