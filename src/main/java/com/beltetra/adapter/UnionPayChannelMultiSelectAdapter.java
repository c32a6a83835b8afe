/*
 * Lists payment channels with check boxes that can be ticked in any combination, and gathers the
 * ticked channels' way codes in mMultiChannelsWay. Binding reads each channel's isEnable flag to
 * set its box, and adds or removes the channel's way code from the set to match. A tick, or a tap
 * on the row, updates both the set and the channel through setEnableActivate, then rebinds that
 * row alone. getWay turns the set into an int array for the caller.
 */
package com.beltetra.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.GlideApp;
import com.beltetra.data.UnionPayChannel;
import com.briverel.online.R;

import java.util.HashSet;
import java.util.List;

//支付通道多选
public class UnionPayChannelMultiSelectAdapter extends RecyclerView.Adapter<UnionPayChannelMultiSelectAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<UnionPayChannel> mChannels;
    private Context mContext;
    /**
     * Holds way codes, not positions, so two channels sharing a way count once. A channel enters
     * the set only when its row is bound or toggled.
     */
    private HashSet<Integer> mMultiChannelsWay;

    public UnionPayChannelMultiSelectAdapter(Context context, List<UnionPayChannel> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mChannels = list;
        this.mMultiChannelsWay = new HashSet<>();
        this.mMultiChannelsWay.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_unionpay_channel, parent, false));
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final UnionPayChannel channel = mChannels.get(position);
        if (channel != null) {
            String imgPath = channel.getIcon();
            holder.mTitle.setText(channel.getTitle());
            if (!TextUtils.isEmpty(imgPath)) {
                if (!imgPath.startsWith("http")) {
                    imgPath = "http://" + imgPath;
                }

                GlideApp.with(mContext)
                        .load(imgPath)
                        .placeholder(R.mipmap.icn__launch_oem)
                        .error(R.mipmap.icn__launch_oem).into(holder.mIcon);
            } else {
                Glide.clear(holder.mIcon);
                holder.mIcon.setImageResource(R.mipmap.icn__launch_oem);
            }
            // Detached first, so that setting the box from the data below does not run the toggle
            // handler.
            holder.mChannelWayCb.setOnCheckedChangeListener(null);
            // The data flag decides on every bind, so the set is brought into line with it here if
            // the two disagree.
            if (channel.isEnable()) {
                mMultiChannelsWay.add(channel.getWay());
                holder.mChannelWayCb.setChecked(true);
            } else {
                if (mMultiChannelsWay.contains(channel.getWay())) {
                    mMultiChannelsWay.remove(channel.getWay());
                }
                holder.mChannelWayCb.setChecked(false);
            }
            holder.mChannelWayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        mMultiChannelsWay.add(channel.getWay());
                        channel.setEnableActivate(true);
                    } else {
                        if (mMultiChannelsWay.contains(channel.getWay())) {
                            mMultiChannelsWay.remove(channel.getWay());
                        }
                        channel.setEnableActivate(false);
                    }
                    // Rebinds only this row, which runs the isEnable check again for it.
                    notifyItemChanged(position,channel);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipping the box here goes through the check-box listener, so a row tap and
                    // a box tap update state the same way.
                    if (holder.mChannelWayCb.isChecked()) {
                        holder.mChannelWayCb.setChecked(false);
                    }else {
                        holder.mChannelWayCb.setChecked(true);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mChannels == null ? 0 : mChannels.size();
    }

    /**
     * The order follows the HashSet's iteration, not the list order; ticked ways 3 and 1 may come
     * back as {1, 3}. An empty set gives a zero-length array, never null.
     */
    public int[] getWay() {
        int length = mMultiChannelsWay.size();
        int[] ways;
        if (length > 0) {
             Integer[] integer = mMultiChannelsWay.toArray(new Integer[length]);
            ways = new int[length];
            for (int i = 0; i < integer.length; i++) {
                ways[i] = integer[i];
            }
        } else {
             ways = new int[]{};
        }
        return ways;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private ImageView mIcon;
        private AppCompatCheckBox mChannelWayCb;

        public ViewHolder(final View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.channel_img);
            mTitle = (TextView) itemView.findViewById(R.id.channel_title);
            mChannelWayCb = (AppCompatCheckBox) itemView.findViewById(R.id.channel_cb);

        }
    }
}
