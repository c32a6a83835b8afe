/*
 * Shows a draw's values as a horizontal list of cells. For lottery id "123" each value appears as
 * gray text in tvOther, and the ball view is hidden. For other ids each value appears in tvBall on
 * a ball image: red for the first qsize positions and blue after them.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverel.online.R;

import java.util.ArrayList;

public class HorLvAdapter extends BaseAdapter {

    ArrayList<String> data;
    private LayoutInflater inflater;
    private Context context;
    /**
     * A numeric string, parsed on every bind outside the "123" case.
     */
    private String qsize;
    private String lotteryId;

    public HorLvAdapter(Context context, ArrayList<String> data, String qsize, String lotteryId) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
        this.qsize = qsize;
        this.lotteryId = lotteryId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = inflater.inflate(R.layout.item_item_ball_hrlv, null);
            viewHold.tvBall = (TextView) convertView.findViewById(R.id.ball_item_item_tv_hlv);
            viewHold.tvOther = (TextView) convertView.findViewById(R.id.sum_item_item_tv_hlv);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // lotteryId is fixed per adapter, so every row takes the same branch; a recycled view
        // never needs the other branch's views reset.
        if (lotteryId.equals("123")) {
            viewHold.tvBall.setVisibility(View.GONE);
            viewHold.tvOther.setTextColor(context.getResources().getColor(R.color.gray));

            viewHold.tvOther.setVisibility(View.VISIBLE);
            // This one exact value is shown as a fixed replacement text; every other value is
            // shown unchanged.
            if (data.get(position).equals("1*2*3*4*5*6")) {
                viewHold.tvOther.setText("111 222 333 444 555 666");
            } else {
                viewHold.tvOther.setText("" + data.get(position));
            }

        } else {

            // Worked example: with qsize "5" and 7 values, positions 0–4 get the red background
            // and positions 5–6 get blue.
            if (position > Integer.valueOf(qsize) - 1) {
                viewHold.tvBall.setBackgroundResource(R.mipmap.blue_ball_bg);
            } else {
                viewHold.tvBall.setBackgroundResource(R.mipmap.red_ball_bg);

            }
            viewHold.tvBall.setTextColor(context.getResources().getColor(R.color.white));
            viewHold.tvBall.setText("" + data.get(position));
        }


        return convertView;
    }

    class ViewHold {
        TextView tvBall;
        TextView tvOther;

    }


}
