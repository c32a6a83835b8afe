/*
 * Shows a grid of selectable balls, where two instances are paired through setGridBallAdapter: one
 * with the flag true for blue balls, one with it false for red. Clicking a cell toggles its
 * position in randomBall, stored as a string, and redraws the grid. Every bind counts this
 * adapter's and the partner's selections. It then writes C(red,5)*C(blue,2) tickets, at 2 per
 * ticket, into the two shared TextViews. The partner must be set before the first bind because
 * onBindViewHolder reads it.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.CombinatoricsUtils;

public class DoubleGridBallAdapter extends RecyclerView.Adapter<DoubleGridBallAdapter.ViewHolder> {
    public List<String> mDataset;
    /**
     * The paired adapter whose selection count is combined with this one's.
     */
    DoubleGridBallAdapter gridBallAdapter;
    /**
     * Selected positions as decimal strings, and also the list returned by getChenckBall.
     */
    ArrayList<String> randomBall = new ArrayList<>();
    TextView zhuTv;
    TextView moneyTv;
    /**
     * Per-bind scratch value set when the position is selected and reset at the end of every bind.
     */
    boolean flag = false;
    boolean colorFlag = false;
    int selftBallNum = 0;
    int otherBallnum = 0;
    /**
     * long because the binomial products can grow beyond small int ranges.
     */
    long zhu=0, money=0;
    private LayoutInflater inflater;
    private Context context;

    public DoubleGridBallAdapter(List<String> dataset, Context context, boolean flag, TextView zhuTv, TextView moneyTv) {
        mDataset = dataset;
        this.context = context;
        this.colorFlag=flag;
        inflater = LayoutInflater.from(context);
        randomBall = new ArrayList<>();
        selftBallNum = randomBall.size();
        this.zhuTv=zhuTv;
        this.moneyTv=moneyTv;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootview = inflater.inflate(R.layout.item_batball, null);
        return new ViewHolder(rootview);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // Both counts are re-read on each bind, so the totals follow the latest selections of both
        // grids.
        selftBallNum = randomBall.size();
        otherBallnum = gridBallAdapter.getChenckBall().size();
        viewHolder.mTextView.setText(mDataset.get(position));
        if (colorFlag) {
            viewHolder.mTextView.setTextColor(context.getResources().getColorStateList(R.color.blueMy));

        }
        // A cell is selected if any stored string parses to its position.
        if (randomBall != null) {
            for (int i = 0; i < randomBall.size(); i++) {
                if (Integer.valueOf(randomBall.get(i)) == position) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                if (colorFlag) {
                    viewHolder.mTextView.setBackgroundResource(R.mipmap.blue_ball_bg);
                    viewHolder.mTextView.setTextColor(context.getResources().getColorStateList(R.color.white));
                } else {
                    viewHolder.mTextView.setBackgroundResource(R.mipmap.red_ball_bg);
                    viewHolder.mTextView.setTextColor(context.getResources().getColorStateList(R.color.white));
                }
            } else {
                viewHolder.mTextView.setBackgroundResource(R.mipmap.ball);
                if (colorFlag) {
                    viewHolder.mTextView.setTextColor(context.getResources().getColorStateList(R.color.blueMy));
                } else {
                    viewHolder.mTextView.setTextColor(context.getResources().getColorStateList(R.color.redMy));
                }
            }
            Log.e("onBindViewHolder",randomBall+" "+colorFlag);
            Log.e("aaaaaa",otherBallnum+" "+selftBallNum+" "+zhu+" ");

            if (colorFlag) {   //蓝色球
                // Needs at least 2 blue and 5 red, e.g. 3 blue and 7 red give C(7,5)=21 times
                // C(3,2)=3, so 63 tickets and 126. Fewer selections show 0 for both.
                if (selftBallNum >=2&&otherBallnum >=5) {
                    zhu = CombinatoricsUtils.binomialCoefficient(otherBallnum, 5)*CombinatoricsUtils.binomialCoefficient(selftBallNum, 2);
                    money = 2*zhu;
                    zhuTv.setText(zhu + "注");
                    moneyTv.setText(money + "元");
                } else {
                    zhuTv.setText(0 + "注");
                    moneyTv.setText(0 + "元");
                }
            } else {   //红色球
                // Mirror of the blue case with the roles of the two counts swapped, so both
                // adapters write the same totals.
                if (otherBallnum >=2&&selftBallNum >=5) {
                    zhu = CombinatoricsUtils.binomialCoefficient(selftBallNum, 5) * CombinatoricsUtils.binomialCoefficient(otherBallnum, 2);
                    money = 2*zhu;
                    Log.e("红球",selftBallNum+" "+otherBallnum+" "+zhu+" ");
                    zhuTv.setText(zhu + "注");
                    moneyTv.setText(money + "元");

                } else {
                    zhuTv.setText(0 + "注");
                    moneyTv.setText(0 + "元");
                }
            }
        }
        // Cleared so the next bound position starts unselected.
        flag = false;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextView;


        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.bet_item_tv);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            Log.e("getLayoutPosition", getLayoutPosition() + "");
            if (randomBall == null) {
                randomBall = new ArrayList<>();
            }
            // A position already present is removed and otherwise added. The full refresh then
            // redraws all cells and recomputes the totals.
            if (Util.haveNum(getLayoutPosition(), randomBall)) {
                for (int i = 0; i < randomBall.size(); i++) {
                    if (Integer.valueOf(randomBall.get(i)) == getLayoutPosition()) {
                        randomBall.remove(i);
                    }
                }
            } else {
                randomBall.add(getLayoutPosition() + "");
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the current list and then keeps the caller's list by reference, so later toggles
     * change the caller's list.
     */
    public void setRandomBall(ArrayList<String> randomBall) {
        this.randomBall.clear();
        this.randomBall = randomBall;


    }

    public void setGridBallAdapter(DoubleGridBallAdapter adapter) {
        this.gridBallAdapter = adapter;
    }

    /**
     * Returns the live list rather than a copy, which the partner adapter reads for its count.
     */
    public ArrayList<String> getChenckBall() {

        return randomBall;
    }

}
