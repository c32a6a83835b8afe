/*
 * Binds TabColumn items into data-bound grid cells for a MultiType list. onCreateViewHolder
 * inflates the layout through DataBindingUtil and stores the binding on the holder.
 * onBindViewHolder then pushes the item into that binding and wires a click that reports the item
 * and its adapter position to the listener given at construction. It also shows or hides a
 * cash-back label depending on whether the item has a remark.
 */
package com.beltetra.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bean.TabColumn;
import com.briverel.online.BR;
import com.briverel.online.R;

import me.drakeet.multitype.ItemViewProvider;

/**
 * 首页类型等按钮
 */
public class TabHomeColumnViewProvider extends ItemViewProvider<TabColumn, TabHomeColumnViewProvider.ViewHolder> {

    /**
     * May be null; clicks are then ignored, since the handler checks it before each call.
     */
    private OnItemClickListener mItemClickListener;


    public TabHomeColumnViewProvider(OnItemClickListener listener) {
        super();
        this.mItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself. The binding must be
        // stored on the holder here, or getBinding() returns null in onBindViewHolder.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tab_home_column, parent, false);
        ViewHolder holder = new ViewHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final TabColumn tabColumn) {
        // binding variable id 5 (tabColumn)
        holder.getBinding().setVariable(BR.column, tabColumn);
        // Applies the binding now instead of on the next frame, so a recycled cell never briefly
        // shows the previous item's values.
        holder.getBinding().executePendingBindings();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // getPosition is evaluated when the click happens, not captured at bind time.
                    mItemClickListener.OnItemClick(v, tabColumn, getPosition(holder));
                }
            }
        });

        if (!TextUtils.isEmpty(tabColumn.getRemark())) {
            holder.mCashBackTv.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the label's space, so cells with and without a
            // remark keep the same layout.
            holder.mCashBackTv.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 容器类
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mCashBackTv;
        private ViewDataBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            mCashBackTv = (TextView) itemView.findViewById(R.id.cash_back_tv);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }

        public void setBinding(ViewDataBinding binding) {
            this.binding = binding;
        }
    }

}
