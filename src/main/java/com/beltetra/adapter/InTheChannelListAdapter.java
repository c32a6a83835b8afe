/*
 * Binds UnionPayChannel entries into RecyclerView rows that show an icon, a title and a
 * settlement-state label. The constructor keeps the inflater, context and the caller's list, and
 * loads the state labels from a string-array resource once. onBindViewHolder fills each row,
 * loading the icon through Glide and picking the label by the channel's settled code. Taps go to
 * the listener given to setOnItemClickListener, which is read at tap time.
 */
package com.beltetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.GlideApp;
import com.beltetra.data.UnionPayChannel;
import com.briverel.online.R;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class InTheChannelListAdapter extends RecyclerView.Adapter<InTheChannelListAdapter.ViewHolder> {


    private LayoutInflater mInflater;

    private List<UnionPayChannel> mChannels;

    private Context mContext;

    /**
     * Labels indexed by settled code; indexes 0, 1 and 2 are used, so the resource array needs at
     * least three entries.
     */
    private String[] states;


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Read when a tap arrives, not when the row is bound, so a listener set later still receives
     * taps on rows already shown.
     */
    private OnItemClickListener mItemClickListener;

    public InTheChannelListAdapter(Context context, List<UnionPayChannel> channels) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mChannels = channels;
        states = context.getResources().getStringArray(R.array.in_the_list_array);
    }


    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_in_the_channel_list, parent, false));
    }

    public void onBindViewHolder(final ViewHolder holder, int position) {
        final UnionPayChannel channel = mChannels.get(position);
        Log.e("onBindVnPayChannel", String.valueOf(channel));
        if (channel != null) {
            String imgPath = channel.getIcon();
            holder.mTitle.setText(channel.getTitle());
            if (!TextUtils.isEmpty(imgPath)) {
                if (!imgPath.startsWith("http")) {
                    imgPath = "http://" + imgPath;
                }
                GlideApp.with(mContext).load(imgPath).placeholder(R.mipmap.icn__launch_oem).error(R.mipmap.icn__launch_oem).into(holder.mIcon);
            } else {
                // Clearing cancels any Glide load still pending for this recycled view, so an
                // earlier row's image cannot arrive after the placeholder is set.
                Glide.clear(holder.mIcon);
                holder.mIcon.setImageResource(R.mipmap.icn__launch_oem);
            }
            // A settled value other than 0, 1 or 2 leaves the label untouched, so a recycled row
            // keeps the text of the channel it showed before.
            if (channel.getSettled() == 0) {
                holder.mStateTv.setText(states[0]);
            } else if (channel.getSettled() == 1) {
                holder.mStateTv.setText(states[1]);
            } else if (channel.getSettled() == 2) {
                holder.mStateTv.setText(states[2]);
            }


            // ignore repeated taps within two seconds
            RxView.clicks(holder.itemView)
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (mItemClickListener != null) {
                                // getAdapterPosition is read at tap time, so it reflects moves
                                // made since the row was bound.
                                mItemClickListener.OnItemClick(holder.itemView, channel, holder.getAdapterPosition());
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

    protected class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.channel_img);
            mTitle = (TextView) itemView.findViewById(R.id.channel_title);
            mStateTv = (TextView) itemView.findViewById(R.id.channel_state_tv);
        }

        private ImageView mIcon;
        private TextView mTitle;
        private TextView mStateTv;

    }

}
