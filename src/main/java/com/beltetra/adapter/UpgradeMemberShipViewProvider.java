/*
 * Binds VipLevel items into data-bound rows, each with an upgrade button, for a MultiType list.
 * onCreateViewHolder stores the inflated binding on the holder, and onBindViewHolder sets the item
 * into it. Clicks on the upgrade button are thinned through RxView and passed to the listener
 * given at construction, together with the row view, the item and its position.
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

import com.bean.VipLevel;
import com.jakewharton.rxbinding2.view.RxView;
import com.briverel.online.BR;
import com.briverel.online.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewProvider;

public class UpgradeMemberShipViewProvider extends ItemViewProvider<VipLevel, UpgradeMemberShipViewProvider.ViewHolder> {

    private OnItemClickListener mItemClickListener;

    public UpgradeMemberShipViewProvider(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The binding must be kept on the holder here, because onBindViewHolder reads it back
        // through getBinding.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.adapter_upgrade_member_ship_tiem, parent, false);
        ViewHolder holder = new ViewHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final VipLevel vipLevel) {
        // binding variable id 9 (vipLevel)
        holder.getBinding().setVariable(BR.vipLevel, vipLevel);
        // Applies the new item at once, so a recycled row does not show the previous level.
        holder.getBinding().executePendingBindings();
        // throttleFirst lets the first click through and drops the rest for one second. Taps at 0
        // ms, 400 ms and 1200 ms deliver only the first and the third.
        RxView.clicks(holder.upgradeBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // With a null listener the click is simply dropped.
                        if (mItemClickListener != null) {
                            mItemClickListener.OnItemClick(holder.itemView, vipLevel, getPosition(holder));
                        }
                    }
                });
    }

    /**
     * 容器类
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ViewDataBinding binding;

        private Button upgradeBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            // The button is found by id so the click stream can attach to it directly.
            upgradeBtn = (Button) itemView.findViewById(R.id.upgrade_btn);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }

        public void setBinding(ViewDataBinding binding) {
            this.binding = binding;
        }
    }

}
