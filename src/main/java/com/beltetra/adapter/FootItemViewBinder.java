/*
 * Renders a footer button item in a MultiType list through data binding. onCreateViewHolder
 * inflates the layout with DataBindingUtil and keeps the binding on the holder. onBindViewHolder
 * passes the FootItem to the layout and sends button clicks to the listener given to the
 * constructor.
 */
package com.beltetra.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bean.FootItem;
import com.jakewharton.rxbinding2.view.RxView;
import com.briverel.online.BR;
import com.briverel.online.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewProvider;

/**
 * 底部按钮
 */
public class FootItemViewBinder extends ItemViewProvider<FootItem, FootItemViewBinder.ViewHolder> {

    private OnItemClickListener mItemClickListener;

    public FootItemViewBinder(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    @SuppressWarnings("ConstantConditions")
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_foot_item, parent, false);
        ViewHolder holder = new ViewHolder(binding.getRoot());
        // The binding has to be stored before binding, because onBindViewHolder reads it through
        // getBinding.
        holder.setBinding(binding);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final FootItem footItem) {
        // This fills the layout's footItem variable; what the XML shows for the button comes from
        // this item.
        holder.getBinding().setVariable(BR.footItem, footItem);
        // 防止快速点击两次
        RxView.clicks(holder.footBtn).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // throttleFirst lets through the first click in each two-second window and drops
                // the rest. A click that gets through reports the button, the item and the
                // holder's current position.
                if (mItemClickListener != null) {
                    mItemClickListener.OnItemClick(holder.footBtn, footItem, getPosition(holder));
                }
            }
        });
    }

    /**
     * The holder finds foot_btn once. Its binding stays null until setBinding is called right
     * after construction.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ViewDataBinding binding;
        private Button footBtn;

        ViewHolder(View itemView) {
            super(itemView);
            footBtn = (Button) itemView.findViewById(R.id.foot_btn);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }

        public void setBinding(ViewDataBinding binding) {
            this.binding = binding;
        }
    }
}
