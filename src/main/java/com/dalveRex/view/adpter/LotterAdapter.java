/*
 * Fills a list with one row per DoubleLo record, showing its title, issue number, start date and
 * drawn numbers, with the numbers in a nested horizontal RecyclerView backed by a BallAdapter.
 * Rows are reused through a ViewHold tag. A new layout manager and BallAdapter are built on every
 * bind, so recycled rows always show the current record. Rows whose lottery id is "123" also show
 * the sum of their numbers.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalveRex.view.model.DoubleLo;
import com.dalveRex.view.util.FullyLinearLayoutManager;
import com.dalveRex.view.util.SpaceItemDecoration;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.util.ArrayList;

public class LotterAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount and getView read the caller's current list.
     */
    ArrayList<DoubleLo> data;
    private LayoutInflater inflater;
    private Context context;

    public LotterAdapter(Context context, ArrayList<DoubleLo> data ) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data =data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; records are read from data directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = inflater.inflate(R.layout.content_lotteryinfor_lv, null);
            viewHold.typeTv = (TextView) convertView.findViewById(R.id.type_content_tv);
            viewHold.qiShuTv = (TextView) convertView.findViewById(R.id.qishu_content_tv);
            viewHold.DateTv = (TextView) convertView.findViewById(R.id.date_content_tv);
            viewHold.ballLv = (RecyclerView) convertView.findViewById(R.id.recyclerHorizontalView);

            viewHold.yinkSum = (TextView) convertView.findViewById(R.id.yingk_sum_tv);
            // Added once per inflated row, so reuse does not add the spacing again.
            viewHold.ballLv.addItemDecoration(new SpaceItemDecoration(10));
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }


        // Replaces whatever layout manager the recycled row held from its previous bind.
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(context);
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHold.ballLv.setLayoutManager(fullyLinearLayoutManager);

        // These strings feed both the nested list and the sum below.
        ArrayList<String> ball = Util.dealtIssueGg(data.get(position).getBonuscode());
        BallAdapter mAdapter = new BallAdapter(ball, context,data.get(position).getLotteryid());
        viewHold.ballLv.setAdapter(mAdapter);

        // Each string must parse as an integer; for example ["2","4"] sums to 6, and an empty list
        // gives 0.
        int sum = 0;
        for (int i = 0; i < ball.size(); i++) {
            sum += Integer.valueOf(ball.get(i));
        }
        switch (data.get(position).getLotteryid()) {
            case "123":
                viewHold.yinkSum.setVisibility(View.VISIBLE);
                viewHold.yinkSum.setText("和值：" + sum);
                break;


            default:
                // Needed because a recycled row may still show the sum from an earlier "123"
                // record.
                viewHold.yinkSum.setVisibility(View.GONE);
                break;
        }

        viewHold.typeTv.setText(data.get(position).getTitle());
        viewHold.qiShuTv.setText("第" + data.get(position).getIssue() + "期");
        // Keeps only the text before the first space; a value with no space is shown whole.
        viewHold.DateTv.setText(data.get(position).getStarttime().split(" ")[0]);

        return convertView;
    }

    class ViewHold {
        TextView typeTv;
        TextView qiShuTv;
        TextView DateTv;
        RecyclerView ballLv;

        TextView yinkSum;
    }


}
