/*
 * Renders UserPromoteCode items in a MultiType RecyclerView: a name, a description, a limit and an
 * interest value. The last three are formatted with string resource templates. Empty optional
 * fields are blanked or hidden. A click on the whole item is reported to the listener passed to
 * the constructor. The ViewHolder finds its views once, when it is created, so binding only sets
 * text, visibility and the click listener.
 */
package com.beltetra.adapter;

import android.content.res.Resources;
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

public class ExChangeViewProvider extends ItemViewProvider<UserPromoteCode, ExChangeViewProvider.ViewHolder> {

    private OnItemClickListener mItemClickListener;

    public ExChangeViewProvider(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    @SuppressWarnings("ConstantConditions")
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.adapter_activity_exchange_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final UserPromoteCode info) {
        // The templates are read from the item view's context on every bind. Each is used with one
        // argument, the trimmed field value.
        Resources rs = holder.itemView.getContext().getResources();
        String f_description = rs.getString(R.string.f_description);
        String f_limit = rs.getString(R.string.f_limit);
        String f_interest = rs.getString(R.string.f_interest);
        holder.titleTv.setText(info.getName());
        if (!TextUtils.isEmpty(info.getDescription())) {
            holder.subtitleTv.setText(String.format(f_description, info.getDescription().trim()));
        } else {
            // The text is cleared because holders are reused; without this, an item with no
            // description would show the previous item's description.
            holder.subtitleTv.setText("");
        }
        // limit and interest switch between GONE and VISIBLE in both directions, for the same
        // reuse reason.
        if (TextUtils.isEmpty(info.getLimit())) {
            holder.limitTv.setVisibility(View.GONE);
        } else {
            holder.limitTv.setVisibility(View.VISIBLE);
            holder.limitTv.setText(String.format(f_limit, info.getLimit().trim()));
        }
        if (TextUtils.isEmpty(info.getInterest())) {
            holder.interestTv.setVisibility(View.GONE);
        } else {
            holder.interestTv.setVisibility(View.VISIBLE);
            holder.interestTv.setText(String.format(f_interest, info.getInterest().trim()));
        }
        // Each bind replaces the previous listener, so a click always refers to the item bound
        // last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Both callback overloads fire on every click. getPosition is read at click
                    // time, so it gives the holder's current place in the list.
                    mItemClickListener.OnItemClick(v, getPosition(holder));
                    mItemClickListener.OnItemClick(v, info, getPosition(holder));
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView signIn;
        private TextView titleTv;
        private TextView subtitleTv, limitTv, interestTv;

        public ViewHolder(View itemView) {
            super(itemView);
            signIn = (TextView) itemView.findViewById(R.id.sign_in);
            titleTv = (TextView) itemView.findViewById(net.bither.util.R.id.title);
            subtitleTv = (TextView) itemView.findViewById(R.id.subtitle);

            limitTv = (TextView) itemView.findViewById(R.id.limitTv);
            interestTv = (TextView) itemView.findViewById(R.id.interestTv);
        }
    }
}
