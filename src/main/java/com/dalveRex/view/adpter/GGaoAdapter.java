/*
 * Renders number strings as balls, styled by lottery id in the same way as the result ball list,
 * and forwards item clicks to a MyItemClickListener. The listener is handed to each holder in
 * onCreateViewHolder. setItemClickListener must therefore be called before holders are created,
 * since holders made earlier keep the old value. Only the highlighted positions get a background
 * set here, and other positions keep whatever background the view already has.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveRex.view.interfa.MyItemClickListener;
import com.briverel.online.R;

import java.util.List;

public class GGaoAdapter extends RecyclerView.Adapter<GGaoAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private String lottertId;

    public List<String> mDataset;
    /**
     * Null until setItemClickListener is called, and holders built while it is null ignore clicks.
     */
    private MyItemClickListener mItemClickListener;

    private Context context;

    public GGaoAdapter(List<String> dataset, Context context,String lottertId) {
        mDataset = dataset;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.lottertId=lottertId;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.item_item_ball, null);
        return new ViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        switch (lottertId) {
            case "118":
                // With 7 items only index 6 is blue.
                if (i == mDataset.size() - 1) {
                    Log.e("viewHolder", "........");
                    viewHolder.mTextView.setBackgroundResource(R.mipmap.blue_ball_bg);
                }
                viewHolder.mTextView.setText(mDataset.get(i));
                break;
            case "106":
                // With 7 items indices 5 and 6 are blue.
                if (i>=mDataset.size() - 2) {
                    Log.e("viewHolder", "........");
                    viewHolder.mTextView.setBackgroundResource(R.mipmap.blue_ball_bg);
                }
                viewHolder.mTextView.setText(mDataset.get(i));
                break;
        }
        // Independent of the first switch, so "123" gets dice backgrounds and no text.
        switch (lottertId) {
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
                    // Values outside "1".."6" fall back to the first dice image.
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

    /**
     * Affects only holders created after this call.
     */
    public void setItemClickListener(MyItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextView;
        private MyItemClickListener mListener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            mTextView = (TextView) itemView.findViewById(R.id.ball_item_item_tv);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.OnItemClick(v, getPosition());
            }

        }
    }

}
