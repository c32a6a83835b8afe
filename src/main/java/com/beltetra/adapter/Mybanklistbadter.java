/*
 * ListView adapter for Datas_bankedcard items, each row showing the bank name, a masked card
 * number and a card-type label. Row views are cached through a Holder in the view tag, and a null
 * list gives zero rows.
 */
package com.beltetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltetra.data.Datas_bankedcard;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Mybanklistbadter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Datas_bankedcard> datalist;

	public Mybanklistbadter(LayoutInflater minflater,
			ArrayList<Datas_bankedcard> datalsit) {
		this.mInflater = minflater;
		this.datalist = datalsit;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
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
		// A row is inflated only when no recycled view is passed; otherwise the Holder saved by
		// setTag on first inflation is reused, skipping the findViewById lookups.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_adater_mybank, null);
			holder.mTbankname = (TextView) convertView
					.findViewById(R.id.item_myblind_title);
			holder.mTbankcarno = (TextView) convertView
					.findViewById(R.id.item_myblind_cardno);
			holder.mTcardtype = (TextView) convertView
					.findViewById(R.id.item_myblind_cardtype);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Datas_bankedcard item = datalist.get(position);
		holder.mTbankname.setText(item.getBrname());

		// Keeps the first four and last three characters of cardno, e.g. "1234567890123" becomes
		// "1234    ***    ***    ***    123"; cardno must have at least four characters.
		holder.mTbankcarno.setText(item.cardno.substring(0,4)+"    ***    ***    ***    "
				+item.cardno.substring(item.cardno.length()-3, item.cardno.length()));

		// "0" means credit card; every other type value, including empty, shows the debit-card
		// label.
		if (item.type.equals("0")) {
			holder.mTcardtype.setText("信用卡");
		} else {
			holder.mTcardtype.setText("储蓄卡");
		}

		return convertView;
	}

	class Holder {
		TextView mTbankname, mTbankcarno, mTcardtype;
	}

}
