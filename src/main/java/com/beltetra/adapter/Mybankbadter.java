/*
 * Fills ListView rows for bound bank cards from a Data_bindcarlist list, reusing each row's
 * inflated views through a Holder stored in the view tag. getView shows the bank name with a
 * fallback label, a masked card number and a card-type label.
 */
package com.beltetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltetra.data.Data_bindcarlist;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Mybankbadter extends BaseAdapter {

private LayoutInflater mInflater;
private List<Data_bindcarlist> datalist;

	public Mybankbadter(LayoutInflater minflater,ArrayList<Data_bindcarlist> datalist) {
		this.mInflater = minflater;
		this.datalist=datalist;
	}
	
	@Override
	public int getCount() {
		
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the list element.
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
			convertView = mInflater.inflate(R.layout.item_adater_mybank, null);
			holder.mTbankname= (TextView) convertView.findViewById(R.id.item_myblind_title);
			holder.mTbankcarno= (TextView) convertView.findViewById(R.id.item_myblind_cardno);
			holder.mTcardtype= (TextView) convertView.findViewById(R.id.item_myblind_cardtype);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Data_bindcarlist item= datalist.get(position);
		// An empty brname shows the generic "银行" label; brname must be non-null since equals is
		// called on it.
		if(item.brname.equals("")){
			holder.mTbankname.setText("银行");
		}else{
			holder.mTbankname.setText(item.brname);
		}
		
		
		// Keeps the first four and last three characters, e.g. "6222021234567890" shows "6222
		// ***    ***    ***    890"; cardno needs at least four characters for substring(0,4).
		holder.mTbankcarno.setText(item.cardno.substring(0,4)+"    ***    ***    ***    "+
				item.cardno.substring(item.cardno.length()-3, item.cardno.length()));
		// Type "0" is labelled as a credit card, any other value as a debit card.
		if(item.type.equals("0")){
			holder.mTcardtype.setText("信用卡");
		}else{
			holder.mTcardtype.setText("储蓄卡");
		}
		
		return convertView;
	}
	class Holder{
		TextView mTbankname,mTbankcarno,mTcardtype;
	}
	
}
