/*
 * Shows the installment options as a list of text buttons and reports which one the user picked.
 * The list comes from setTradeTypeList and the selected index lives in clickPosition. A tap stores
 * the index, calls the callback with the one-based option number as a string, then redraws all
 * rows so only the chosen one keeps the highlighted background.
 */
package com.beltetra.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltetra.viewholder.TradeTypeViewHolder;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分期列表
 */
public class TradeTypeAdapter extends RecyclerView.Adapter {

    private List<String> tradeTypeList = new ArrayList<>();

    /**
     * The list reference is stored as given; call notifyDataSetChanged afterwards for the change
     * to show.
     */
    public void setTradeTypeList(List<String> tradeTypeList) {
        this.tradeTypeList = tradeTypeList;
    }

    /**
     * -1 means nothing is chosen yet, so no row matches and every row starts with the plain
     * background.
     */
    private int clickPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_trade_type, viewGroup, false);
        return new TradeTypeViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TradeTypeViewHolder mHolder = (TradeTypeViewHolder) viewHolder;
        mHolder.tvTradeType.setText(tradeTypeList.get(position));
        if (clickPosition == position) {
            mHolder.tvTradeType.setBackgroundResource(R.drawable.fenqi_choose_bg);
        } else {
            mHolder.tvTradeType.setBackgroundResource(R.drawable.fenqi_bg);
        }

        mHolder.tvTradeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickPosition = position;
                // Sends position + 1, so tapping the first row (position 0) sends "1". The
                // callback must be set before any tap.
                tradeTypeCallBack.onChoose(clickPosition + 1 + "");
                // A full refresh is needed because the previously highlighted row must also rebind
                // to drop its highlight.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return tradeTypeList.size();
    }

    public TradeTypeCallBack tradeTypeCallBack;

    public void setTradeTypeCallBack(TradeTypeCallBack tradeTypeCallBack) {
        this.tradeTypeCallBack = tradeTypeCallBack;
    }


    /**
     * 商品分期选择的监听接口
     */
    public interface TradeTypeCallBack {
        void onChoose(String tradeType);
    }
}
