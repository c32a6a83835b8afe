/*
 * Binds a list of UnionPayChannel records to list rows, one row per element, showing title, hint,
 * amount range, message and a settlement label. getView reuses recycled rows through a ViewHold
 * kept in the view tag, so the view lookups run only when a row is first inflated. An optional
 * listener set through setOnItemClickListener is called from getView with the row view and
 * position each time a row is bound.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.data.UnionPayChannel;
import com.briverel.online.R;

import java.util.List;

public class PassAdapter extends BaseAdapter {
	
	 /**
	  * Null until setOnItemClickListener is called; getView checks for null before calling it.
	  */
	 private OnItemClickListener mItemClickListener;
	 
	private LayoutInflater inflater;
	/**
	 * Kept by reference, so getCount and getView read the caller's list directly.
	 */
	List<UnionPayChannel> list;
	private  Context context ;
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		   this.mItemClickListener = listener;
	}

	public PassAdapter(Context context, List<UnionPayChannel> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are cached in the tag; otherwise the tag already holds a ViewHold from an earlier
		// call.
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = inflater.inflate(R.layout.item_select_pass_lv, null);
			viewHold.tvTitle = (TextView) convertView
					.findViewById(R.id.title_item_selectpass_tv);
			viewHold.tvTishi = (TextView) convertView
					.findViewById(R.id.tishi_pass_iv);
			viewHold.tvEdu = (TextView) convertView
					.findViewById(R.id.edu_pass_tv);
			viewHold.tvpaymentdate = (TextView) convertView
					.findViewById(R.id.paymentdate_pass_tv);
			viewHold.message = (TextView) convertView
					.findViewById(R.id.message_pass_tv);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		if (mItemClickListener != null) {
			mItemClickListener.OnItemClick(convertView, position);
		}
		viewHold.tvTitle.setText(list.get(position).getTitle());
		viewHold.tvTishi.setText("提示:" + list.get(position).getDescribe());
		// Builds the range text from the two bounds, e.g. min 100 and max 5000 give "100元～5000元".
		String edu = list.get(position).getMinamount() + "元～"
				+ list.get(position).getMaxamount() + "元";
		viewHold.tvEdu.setText(edu);
		viewHold.message.setText(list.get(position).getMessage());

		// 结算日期
		switch (Integer.parseInt(list.get(position).getPaymentdate())) {
		// getPaymentdate() must hold an integer string, or parseInt throws NumberFormatException.
		// Codes 2 and 3 both show D0. Any other code shows an empty label.
		case 0:
			// Every case, the default included, writes the label, so a recycled row never keeps
			// the previous item's settlement text.
			viewHold.tvpaymentdate.setText("T0");
			break;
		case 1:
			viewHold.tvpaymentdate.setText("T1");
			break;
		case 2:
			viewHold.tvpaymentdate.setText("D0");
			break;
		case 3:
			viewHold.tvpaymentdate.setText("D0");
			break;
		default:
			viewHold.tvpaymentdate.setText("");
			break;
		}
		Log.e("pass_PassAdaptergetView", list.get(position).toString());
		return convertView;
	}

	/**
	 * Holds the row's five text views, found once per inflated row.
	 */
	class ViewHold {
		TextView tvTitle;
		TextView tvTishi;
		TextView tvEdu;
		TextView tvpaymentdate;
		TextView message;
	}
}
