/*
 * Fills a list with one row per DoubleLo record, showing its title, issue number, start date and
 * drawn numbers, with the numbers in a nested horizontal RecyclerView backed by a GGaoAdapter.
 * getView reuses row views through a ViewHold stored as the view's tag. It builds a fresh layout
 * manager and GGaoAdapter on every bind, so each row always shows its own record's numbers.
 * Tapping any number starts OpenLottActivity with that record's lottery id. Rows whose id is "123"
 * also show the sum of their numbers.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalveRex.view.Lottery.OpenLottActivity;
import com.dalveRex.view.interfa.MyItemClickListener;
import com.dalveRex.view.model.DoubleLo;
import com.dalveRex.view.util.FullyLinearLayoutManager;
import com.dalveRex.view.util.SpaceItemDecoration;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.util.ArrayList;

public class GGaoLotterAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount and getView always read the caller's current list.
     */
    ArrayList<DoubleLo> data;
    private LayoutInflater inflater;
    private Context context;

    public GGaoLotterAdapter(Context context, ArrayList<DoubleLo> data ) {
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
        // Always null; getView reads records straight from data rather than through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        // The item decoration is added only when a row is first inflated, so recycled rows do not
        // stack extra spacing on every bind.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = inflater.inflate(R.layout.content_lotteryinfor_lv, null);
            viewHold.typeTv = (TextView) convertView.findViewById(R.id.type_content_tv);
            viewHold.qiShuTv = (TextView) convertView.findViewById(R.id.qishu_content_tv);
            viewHold.DateTv = (TextView) convertView.findViewById(R.id.date_content_tv);
            viewHold.ballLv = (RecyclerView) convertView.findViewById(R.id.recyclerHorizontalView);

            viewHold.yinkSum = (TextView) convertView.findViewById(R.id.yingk_sum_tv);
            viewHold.ballLv.addItemDecoration(new SpaceItemDecoration(10));
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }


        // setLayoutManager replaces the manager left by an earlier bind of a recycled row.
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(context);
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHold.ballLv.setLayoutManager(fullyLinearLayoutManager);
        final DoubleLo doubleLo = data.get(position);
        // These strings feed both the nested list and the sum computed below.
        ArrayList<String> ball = Util.dealtIssueGg(data.get(position).getBonuscode());
        GGaoAdapter mAdapter = new GGaoAdapter(ball, context, doubleLo.getLotteryid());
        viewHold.ballLv.setAdapter(mAdapter);
        // The listener captures this row's final doubleLo, so each row's tap sends its own lottery
        // id.
        mAdapter.setItemClickListener(new MyItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {

                Intent intent = new Intent();
                intent.setClass(context, OpenLottActivity.class);
                // 传递id
                intent.putExtra("lotteryid", doubleLo.getLotteryid());
                context.startActivity(intent);
            }
        });


        // Each entry must parse as an integer, or Integer.valueOf throws; for example
        // ["1","3","5"] gives 9, and an empty list gives 0.
        int sum = 0;
        for (int i = 0; i < ball.size(); i++) {
            sum += Integer.valueOf(ball.get(i));
        }
        // The default branch hides yinkSum explicitly because a recycled row may still show it
        // from an earlier "123" record.
        switch (data.get(position).getLotteryid()) {
            case "123":
                viewHold.yinkSum.setVisibility(View.VISIBLE);
                viewHold.yinkSum.setText("和值：" + sum);
                break;

            default:
                viewHold.yinkSum.setVisibility(View.GONE);
                break;
        }

        viewHold.typeTv.setText(data.get(position).getTitle());
        viewHold.qiShuTv.setText("第" + data.get(position).getIssue() + "期");
        // Shows only the text before the first space; a value with no space is shown whole.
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
