package com.beltetra.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetra.data.UserPromoteCode;
import com.briverel.online.R;

import me.drakeet.multitype.ItemViewProvider;

/**
 * 我的推广码列表的一行：机构名称和说明
 */
public class PromoteCodeViewProvider extends ItemViewProvider<UserPromoteCode, PromoteCodeViewProvider.ViewHolder> {

    private OnItemClickListener mItemClickListener;

    public PromoteCodeViewProvider(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.adapter_promote_code_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final UserPromoteCode info) {
        holder.nameTv.setText(info.getName());
        if (TextUtils.isEmpty(info.getDescription())) {
            holder.descriptionTv.setVisibility(View.GONE);
        } else {
            holder.descriptionTv.setVisibility(View.VISIBLE);
            holder.descriptionTv.setText(info.getDescription().trim());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.OnItemClick(v, info, getPosition(holder));
                }
            }
        });
    }

    /**
     * 容器类
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView descriptionTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.promote_name_tv);
            descriptionTv = (TextView) itemView.findViewById(R.id.promote_description_tv);
        }
    }

}
