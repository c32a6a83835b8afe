package com.beltetra.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltetra.data.Category;
import com.briverel.online.BR;
import com.briverel.online.R;

import me.drakeet.multitype.ItemViewProvider;

/**
 * 经营类目列表的一行
 */
public class BussinessCategoriesViewProvider extends ItemViewProvider<Category, BussinessCategoriesViewProvider.ViewHolder> {

    private OnItemClickListener mItemClickListener;

    public BussinessCategoriesViewProvider(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.adapter_bussiness_categories, parent, false);
        ViewHolder holder = new ViewHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final Category item) {
        // binding variable id 4 (category)
        holder.getBinding().setVariable(BR.category, item);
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
