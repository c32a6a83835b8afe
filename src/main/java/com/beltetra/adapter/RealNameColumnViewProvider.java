/*
 * Supplies rows for a multitype RecyclerView adapter that shows UserHeadColumn items with a column
 * name and an optional photo loaded through Glide. onCreateViewHolder inflates adapter_upload_pic,
 * and the ViewHolder caches its two views. onBindViewHolder fills them and attaches a click
 * handler that reports the column and its current position to the listener given at construction.
 */
package com.beltetra.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.UserHeadColumn;
import com.netease.nim.uikit.GlideApp;
import com.briverel.online.R;

import me.drakeet.multitype.ItemViewProvider;

public class RealNameColumnViewProvider extends
        ItemViewProvider<UserHeadColumn, RealNameColumnViewProvider.ViewHolder> {
    private OnItemClickListener mItemClickListener;

    /**
     * listener may be null; clicks are then ignored.
     */
    public RealNameColumnViewProvider(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the view itself, while parent still
        // supplies layout params.
        View itemView = inflater.inflate(R.layout.adapter_upload_pic, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final UserHeadColumn headColumn) {
        holder.columnName.setText(headColumn.getColumnName());
        // A missing intent hides the photo but keeps its space; an intent with an empty url leaves
        // visibility as the last bind set it.
        if (headColumn.getIntent() == null) {
            holder.photoImg.setVisibility(View.INVISIBLE);
        } else if (!TextUtils.isEmpty(headColumn.getDrawableUrl())) {
            holder.photoImg.setVisibility(View.VISIBLE);
            // The launcher mipmap shows while loading and when loading fails.
            GlideApp.with(holder.itemView.getContext())
                    .load(headColumn.getDrawableUrl())
                    .placeholder(R.mipmap.icn__launch_oem)
                    .error(R.mipmap.icn__launch_oem)
                    .into(holder.photoImg);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is looked up at click time, so it follows moves made after
                    // binding; headColumn is passed as the viewHolder argument.
                    mItemClickListener.OnItemClick(v, headColumn, getPosition(holder));
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView columnName;
        private ImageView photoImg;

        public ViewHolder(View itemView) {
            super(itemView);
            columnName = (TextView) itemView.findViewById(R.id.columnName);
            photoImg = (ImageView) itemView.findViewById(R.id.upload_photo_img);
        }
    }
}
