package com.beltetra.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bean.IndustryCategories;
import com.briverel.online.BR;
import com.briverel.online.R;

import me.drakeet.multitype.ItemViewProvider;

/**
 * 行业类别列表的一行
 */
public class IndustryCategoriesViewProvider extends ItemViewProvider<IndustryCategories, IndustryCategoriesViewProvider.ViewHolder> {

    private OnItemClickListener mItemClickListener;

    public IndustryCategoriesViewProvider(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.adapter_industry_categories, parent, false);
        ViewHolder holder = new ViewHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final IndustryCategories item) {
        // binding variable id 8 (industry)
        holder.getBinding().setVariable(BR.industry, item);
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
