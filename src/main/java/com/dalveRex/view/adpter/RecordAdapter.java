/*
 * Lists Ticket records as rows with a lottery image, title, bet state, creation time and bet
 * amount. getView recycles rows through a ViewHold in the view tag and sets every field on each
 * bind, the state text color included, so a reused row carries nothing over from its previous
 * ticket. The state label is picked by checking the error message, then the ticket status, then
 * the win status.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveRex.view.model.Ticket;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.util.ArrayList;

public class RecordAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	ArrayList<Ticket> tickets;
	public RecordAdapter(Context context, ArrayList<Ticket> tickets) {
		inflater=LayoutInflater.from(context);
		this.tickets=tickets;
	}

	@Override
	public int getCount() {
		return tickets.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView==null) {
			viewHold=new ViewHold();
			convertView=inflater.inflate(R.layout.item_record_lv, null);
			viewHold.iv=(ImageView) convertView.findViewById(R.id.lrc_image);
			viewHold.tvTitle=(TextView) convertView.findViewById(R.id.lrc_title);
			viewHold.tvState=(TextView) convertView.findViewById(R.id.lrc_state);
			viewHold.tvTime=(TextView) convertView.findViewById(R.id.lrc_time);
			viewHold.tvMoney=(TextView) convertView.findViewById(R.id.lrc_momey);
			convertView.setTag(viewHold);
		}else {
			viewHold=(ViewHold) convertView.getTag();
		}
		Ticket ticket=tickets.get(position);
		viewHold.tvTitle.setText(ticket.getTitle());
		// Lottery ids not listed below keep the double_ball image.
		int id=R.mipmap.double_ball;
		switch (ticket.getLotteryid()) {
		case "118":
			id=R.mipmap.double_ball;
			break;
		case "106":
			id=R.mipmap.happy_ball;
			break;
		case "123":
			id=R.mipmap.night_ball;
			break;
		}
		viewHold.iv.setBackgroundResource(id);
		String state="投注失败";
		// A null error message alone means a failed bet; the ticket status is read only when a
		// message is present, and it must then be non-null or equals throws.
		if (ticket.getErrormsg()==null) {
			state="投注失败";
			viewHold.tvState.setTextColor(Color.BLACK); 
		}else {
			// Statuses "99", "4" and "5" show the ticket as being issued, "1" and "2" go on to the
			// win status, and anything else shows a failed bet.
			if (ticket.getTicketstatus().equals("99")||ticket.getTicketstatus().equals("4")|| ticket.getTicketstatus().equals("5")) {
				state="出票中";
				viewHold.tvState.setTextColor(Color.BLACK); 
			}else if (ticket.getTicketstatus().equals("2")||ticket.getTicketstatus().equals("1")) {
				// Win status "1" means not won and "2" means won with an amount; "", "0", "5" and
				// any other value show awaiting the draw. Only the won case uses red text.
				switch (ticket.getZjstatus()) {
				case "1":                              //未中奖
					viewHold.tvState.setTextColor(Color.BLACK); 
					state="未中奖";
					break;
				case "":
					state="等待开奖";
					viewHold.tvState.setTextColor(Color.BLACK); 
					break;
				case "0":
					viewHold.tvState.setTextColor(Color.BLACK); 
					state="等待开奖";
					break;
				case "5":
					state="等待开奖";
					viewHold.tvState.setTextColor(Color.BLACK); 
					break;
				case "2":
					// prebonusvalue must be an integer string, or Integer.valueOf throws. Division
					// by 100.0 keeps the cents, e.g. "12345" gives 123.45 before formatting.
					state="中奖"+Util.twoString(""+Integer.valueOf(ticket.getPrebonusvalue())/100.0)+"元";
					viewHold.tvState.setTextColor(Color.RED); 
					break;
				default:
					state="等待开奖";
					viewHold.tvState.setTextColor(Color.BLACK); 
					break;
				}
			}else {
				state="投注失败";
				viewHold.tvState.setTextColor(Color.BLACK); 
			}
		}
		viewHold.tvState.setText(state);
		viewHold.tvTime.setText(Util.getStrTi(ticket.getCreatetime()));
		// The bet amount is shown as given, with no formatting.
		viewHold.tvMoney.setText("投注"+ticket.getLotteryvalue()+"元");
		return convertView;
	}

	/**
	 * Caches the image and four text views of item_record_lv per inflated row.
	 */
	class ViewHold{
		ImageView iv;
		TextView tvTitle;
		TextView tvState;
		TextView tvTime;
		TextView tvMoney;
	}
}
