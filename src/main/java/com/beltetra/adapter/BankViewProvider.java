package com.beltetra.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bean.BankCode;
import com.briverel.online.R;

import me.drakeet.multitype.ItemViewProvider;

/**
 * 银行列表的一行
 */
public class BankViewProvider extends ItemViewProvider<BankCode, BankViewProvider.ViewHolder> {

    private OnItemClickListener mItemClickListener;

    public BankViewProvider(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.adapter_code_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final BankCode item) {
        holder.nameTv.setText(item.getBankname());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.OnItemClick(v, item, getPosition(holder));
                }
            }
        });
    }

    /**
     * 容器类
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.code_name_tv);
        }
    }

}
