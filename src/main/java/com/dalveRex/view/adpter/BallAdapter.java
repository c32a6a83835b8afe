/*
 * Renders a list of number strings as balls, styled according to the lottery id passed in. For
 * "118" the last item gets the blue background, and for "106" the last two do. Both of these cases
 * also set the item text. For "123" each value from "1" to "6" chooses a dice image, and no text
 * is set. Other ids leave the inflated item as it is.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverel.online.R;

import java.util.List;

public class BallAdapter extends RecyclerView.Adapter<BallAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder, so its size is the item count.
     */
    public List<String> mDataset;
    private LayoutInflater inflater;
    private Context context;
    private String lottey;

    public BallAdapter(List<String> dataset, Context context, String lottey) {
        mDataset = dataset;
        this.context = context;
        this.lottey=lottey;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_item_ball, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Holders are recycled, so the else branches restore the saved default background. Without
        // that, a reused view could keep the blue one.
        switch (lottey) {
            case "118":
                // With 7 items only index 6 is blue.
                if (i == mDataset.size() - 1) {
                    Log.e("viewHolder", "........");
                    viewHolder.mTextView.setBackgroundResource(R.mipmap.blue_ball_bg);
                } else {
                    viewHolder.mTextView.setBackgroundDrawable(viewHolder.mDefaultBackground);
                }
                viewHolder.mTextView.setText(mDataset.get(i));
                break;
            case "106":
                // With 7 items indices 5 and 6 are blue.
                if (i >= mDataset.size() - 2) {
                    Log.e("viewHolder", "........");
                    viewHolder.mTextView.setBackgroundResource(R.mipmap.blue_ball_bg);
                } else {
                    viewHolder.mTextView.setBackgroundDrawable(viewHolder.mDefaultBackground);
                }
                viewHolder.mTextView.setText(mDataset.get(i));
                break;
        }
        // A second, independent switch, so "123" gets its dice backgrounds even though the first
        // switch has no case for it.
        switch (lottey) {
            case "123":
                switch (mDataset.get(i)) {
                    case "1":
                        viewHolder.mTextView.setBackgroundResource(R.mipmap.one_dice);
                        break;
                    case "2":
                        viewHolder.mTextView.setBackgroundResource(R.mipmap.two_dice);
                        break;
                    case "3":
                        viewHolder.mTextView.setBackgroundResource(R.mipmap.three_dice);
                        break;
                    case "4":
                        viewHolder.mTextView.setBackgroundResource(R.mipmap.four_dice);
                        break;
                    case "5":
                        viewHolder.mTextView.setBackgroundResource(R.mipmap.five_dice);
                        break;
                    case "6":
                        viewHolder.mTextView.setBackgroundResource(R.mipmap.six_dice);
                        break;
                    // Any value outside "1".."6" falls back to the first dice image.
                    default:
                        viewHolder.mTextView.setBackgroundResource(R.mipmap.one_dice);
                        break;
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        /**
         * Captured once at construction so that recycled views can be reset to the layout's
         * original background.
         */
        private Drawable mDefaultBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.ball_item_item_tv);
            mDefaultBackground = mTextView.getBackground();
        }
    }


}
