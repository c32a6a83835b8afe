/*
 * Lists payment channels with an icon, a title and a check box, keeping a single row selected.
 * selectionPosition holds the chosen row and starts at 0, so the first channel is preselected. way
 * mirrors that channel's way code and is read through getWay. A tick on the box and a tap on the
 * row both move the selection and call notifyDataSetChanged; the rebind of every row then sets
 * each box from selectionPosition.
 */
package com.beltetra.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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

import java.util.List;

public class UnionPayChannelAdapter extends RecyclerView.Adapter<UnionPayChannelAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<UnionPayChannel> mChannels;
    private Context mContext;
    private int selectionPosition;//选中的收款渠道
    /**
     * Stays -1 until the selected row is bound or a row is chosen, so a caller reading getWay
     * before the list is laid out gets -1.
     */
    private int way;
    /**
     * Set through setChannelType; binding only compares it with 1 and 2.
     */
    private int kind ;

    public UnionPayChannelAdapter(Context context, List<UnionPayChannel> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.way = -1;
        this.selectionPosition = 0;
        this.mChannels = list;
    }

    public void  setChannelType(int kind){
        this.kind=kind;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_unionpay_channel, parent, false));
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final UnionPayChannel channel = mChannels.get(position);
        Log.e("---","selection  == "+selectionPosition+"kind = "+kind);
        if (channel != null) {
            String imgPath = channel.getIcon();
            holder.mTitle.setText(channel.getTitle());
            if (!TextUtils.isEmpty(imgPath)) {
                if (!imgPath.startsWith("http")) {
                    imgPath = "http://" + imgPath;
                }
                // All three kind branches make the same Glide request with the same placeholder
                // and error image.
                if(kind==1){

                    GlideApp.with(mContext)
                            .load(imgPath)
                            .placeholder(R.mipmap.icn__launch_oem)
                            .error(R.mipmap.icn__launch_oem).into(holder.mIcon);
                }else if(kind ==2){

                    GlideApp.with(mContext)
                            .load(imgPath)
                            .placeholder(R.mipmap.icn__launch_oem)
                            .error(R.mipmap.icn__launch_oem).into(holder.mIcon);


                }else {

                    GlideApp.with(mContext)
                            .load(imgPath)
                            .placeholder(R.mipmap.icn__launch_oem)
                            .error(R.mipmap.icn__launch_oem).into(holder.mIcon);
                }
            } else {
                // Cancels any load still pending for this recycled view, so it cannot later
                // replace the default icon set next.
                Glide.clear(holder.mIcon);
                holder.mIcon.setImageResource(R.mipmap.icn__launch_oem);
            }
            // The old listener is removed first, so the setChecked calls below do not fire it and
            // trigger another refresh in the middle of binding.
            holder.mChannelWayCb.setOnCheckedChangeListener(null);
            if (selectionPosition == position) {
                // way is refreshed whenever the selected row binds, so it follows the channel now
                // at that position.
                way = channel.getWay();
                holder.mChannelWayCb.setChecked(true);
            } else {
                holder.mChannelWayCb.setChecked(false);
            }
            holder.mChannelWayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Unchecking is undone by the refresh, which rebinds the selected row checked.
                    // A row only loses its tick when another row is chosen
                    // and the refresh rebinds it unchecked.
                    if (isChecked) {
                        selectionPosition = position;
                        way = channel.getWay();
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere on the row selects it the same way as ticking the box,
                    // using the position captured at bind time.
                    selectionPosition = position;
                    way = channel.getWay();
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mChannels == null ? 0 : mChannels.size();
    }

    public int getWay() {
        return way;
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
