package com.beltetra.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltetra.data.BankCard;
import com.briverel.online.BR;
import com.briverel.online.R;

import me.drakeet.multitype.ItemViewProvider;

/**
 * 银行卡列表的一张卡
 */
public class BankCardsViewProvider extends ItemViewProvider<BankCard, BankCardsViewProvider.ViewHolder> {

    private OnItemClickListener mItemClickListener;

    public BankCardsViewProvider(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.adapter_bankcard_item, parent, false);
        ViewHolder holder = new ViewHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final BankCard item) {
        // binding variable id 1 (bankCard)
        holder.getBinding().setVariable(BR.bankCard, item);
        holder.getBinding().executePendingBindings();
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

        private ViewDataBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }

        public void setBinding(ViewDataBinding binding) {
            this.binding = binding;
        }
    }

}
