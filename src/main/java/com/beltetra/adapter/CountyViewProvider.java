package com.beltetra.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bean.CountyAreaCode;
import com.briverel.online.R;

import me.drakeet.multitype.ItemViewProvider;

/**
 * 区县列表的一行
 */
public class CountyViewProvider extends ItemViewProvider<CountyAreaCode, CountyViewProvider.ViewHolder> {

    private OnItemClickListener mItemClickListener;

    public CountyViewProvider(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.adapter_code_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final CountyAreaCode item) {
        holder.nameTv.setText(item.getCounty_name());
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
