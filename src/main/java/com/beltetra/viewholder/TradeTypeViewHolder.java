/*
 * RecyclerView holder that looks up the trade-type TextView once per inflated row, so that binding
 * code can set its text without searching the row again.
 */
package com.beltetra.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.briverel.online.R;

public class TradeTypeViewHolder extends RecyclerView.ViewHolder {

    public TextView tvTradeType ;
    public TradeTypeViewHolder(View itemView) {
        super(itemView);
        tvTradeType = (TextView)itemView.findViewById(R.id.tv_trade_type);
    }
}
