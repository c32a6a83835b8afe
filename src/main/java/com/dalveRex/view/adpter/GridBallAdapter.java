/*
 * A grid of selectable numbers in one of two styles (colorFlag true gives blue styling, false
 * red), where a tap toggles that cell's position in randomBall and refreshes the grid. Two
 * instances are paired through setGridBallAdapter, and each bind reads the partner's selection
 * through getChenckBall, so the pairing must exist before the first bind. Every bind writes a
 * count and an amount into two TextViews shared by both grids. Both styles compute C(red picks, 6)
 * × blue picks for the count and twice that for the amount.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveRex.view.interfa.MyItemClickListener;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.CombinatoricsUtils;

public class GridBallAdapter extends RecyclerView.Adapter<GridBallAdapter.ViewHolder> {

    /**
     * Only the labels; selection is tracked by position, not by these strings.
     */
    public List<String> mDataset;

    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }

    private MyItemClickListener mItemClickListener;

    /**
     * Handles taps on one cell using its layout position as the selection key.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextView;

        MyItemClickListener mListener;

        public ViewHolder(View v, MyItemClickListener listener) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.bet_item_tv);
            v.setOnClickListener(this);
            this.mListener = listener;
        }


        @Override
        public void onClick(View v) {
            Log.e("getLayoutPosition", "" + getLayoutPosition());
            if(randomBall==null){
                randomBall = new ArrayList<>();
            }
            // Positions are stored as decimal strings: a position already present is removed,
            // otherwise it is appended.
            if (Util.haveNum(getLayoutPosition(), randomBall)) {
                for (int i = 0; i < randomBall.size(); i++) {
                    if (Integer.valueOf(randomBall.get(i)) == getLayoutPosition()) {
                        randomBall.remove(i);
                    }
                }
            } else {
                randomBall.add("" + getLayoutPosition());
            }
            // In the red grid, a selection above 20 is undone and shows a toast instead of refreshing the grid.
            if (!colorFlag&&randomBall.size() > 20) {
                // remove(Object) drops the first entry equal to this position, which is the one
                // just appended; for example a 21st red pick is taken back out, leaving 20, and
                // the grid is not refreshed.
                randomBall.remove("" + getLayoutPosition());
                Toast.makeText(context, "最多选20个红球！", Toast.LENGTH_SHORT).show();
            } else {
                // A full refresh is needed because each bind both restyles its cell and recomputes
                // the shared totals.
                notifyDataSetChanged();
            }


        }
    }

    private Context context;

    /**
     * The current selection as position strings; getChenckBall hands out this same list, so the
     * partner reads it live.
     */
    ArrayList<String> randomBall = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * colorFlag fixes the style for the adapter's lifetime; zhuTv and moneyTv are the totals views
     * this grid writes on every bind.
     */
    public GridBallAdapter(List<String> myDataset, Context context, boolean colorFlag, TextView zhuTv, TextView moneyTv) {
        mDataset = myDataset;
        this.context = context;
        this.colorFlag = colorFlag;
        this.inflater = LayoutInflater.from(context);
        randomBall = new ArrayList<>();
        selftBallNum = randomBall.size();
        this.zhuTv = zhuTv;
        this.moneyTv = moneyTv;
    }


    @Override
    public GridBallAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_batball, null);
        return new ViewHolder(v, mItemClickListener);
    }

    /**
     * flag carries the match result from the scan to the styling within one bind and is cleared
     * again at its end.
     */
    boolean flag = false;
    boolean colorFlag = false;
    int selftBallNum = 0;
    int otherBallnum = 0;
    TextView zhuTv;
    TextView moneyTv;
    long zhu = 0;
    long money = 0;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Both counts are re-read on every bind, so the totals follow the latest taps in either
        // grid.
        selftBallNum = randomBall.size();
        otherBallnum = gridBallAdapter.getChenckBall().size();

        holder.mTextView.setText(mDataset.get(position));
        // This colour is overridden below by the selection styling.
        if (colorFlag) {

            holder.mTextView.setTextColor(context.getResources().getColorStateList(R.color.blueMy));


        }

        if (randomBall != null) {
            // Sets flag when this position's string appears in the selection.
            for (int i = 0; i < randomBall.size(); i++) {
                if (Integer.valueOf(randomBall.get(i)) == position) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                if (colorFlag) {
                    holder.mTextView.setBackgroundResource(R.mipmap.blue_ball_bg);
                    holder.mTextView.setTextColor(context.getResources().getColorStateList(R.color.white));
                } else {
                    holder.mTextView.setBackgroundResource(R.mipmap.red_ball_bg);
                    holder.mTextView.setTextColor(context.getResources().getColorStateList(R.color.white));
                }
            } else {
                holder.mTextView.setBackgroundResource(R.mipmap.ball);
                if (colorFlag) {
                    holder.mTextView.setTextColor(context.getResources().getColorStateList(R.color.blueMy));
                } else {
                    holder.mTextView.setTextColor(context.getResources().getColorStateList(R.color.redMy));
                }
            }
            Log.e("onBindViewHolder", "" +randomBall + " "+colorFlag);
            Log.e("aaaaaa", "" +otherBallnum+" "+selftBallNum+" "+zhu+" ");

            // Worked example: with 7 red picks and 2 blue picks, C(7,6) = 7, times 2 is 14, so the
            // amount is 28. Both branches give the same result because red is the own list here
            // and blue the partner's, or the reverse. Fewer than 6 red picks or no blue picks
            // shows 0 for both values.
            if(colorFlag){
                if(selftBallNum!=0&&otherBallnum>=6){
                    zhu = CombinatoricsUtils.binomialCoefficient(otherBallnum, 6)*selftBallNum;
                    money =zhu*2;
                    zhuTv.setText(zhu + "注");
                    moneyTv.setText(money + "元");
                }else {
                    zhuTv.setText(0 + "注");
                    moneyTv.setText(0 + "元");
                }
            }else{
                if(otherBallnum!=0&&selftBallNum>=6){
                    zhu = CombinatoricsUtils.binomialCoefficient(selftBallNum, 6)*otherBallnum;
                    money =zhu*2;
                    Log.e("红球", "" +selftBallNum+" "+otherBallnum+" "+zhu+" ");
                    zhuTv.setText(zhu + "注");
                    moneyTv.setText(money + "元");
                }else {
                    zhuTv.setText(0 + "注");
                    moneyTv.setText(0 + "元");
                }
            }

            // Without this reset, every later cell would be drawn as selected.
            flag = false;
        }


    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Clearing first empties the old list for anyone still holding it; the new list is then
     * adopted by reference, and the caller must refresh the grid itself.
     */
    public void setRandomBall(ArrayList<String> randomBall) {
        this.randomBall.clear();
        this.randomBall = randomBall;

    }


    GridBallAdapter gridBallAdapter;

    public void setGridBallAdapter(GridBallAdapter gridBallAdapter) {
        this.gridBallAdapter = gridBallAdapter;
    }

    /**
     * Returns the live list, not a copy; changes made through it change this grid's selection.
     */
    public ArrayList<String> getChenckBall() {
        return randomBall;
    }


}
