/*
 * Shows a draw's values either as dice faces or as coloured balls. The mode depends on whether the
 * value count equals qsize. In dice mode each value "1"–"6" picks a die image, and only the last
 * cell can show lotteryId, and only when type is "1". In ball mode the first qsize values sit on
 * red backgrounds and the rest on blue, each with its value as text.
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

public class OpenHorLvAdapter extends BaseAdapter {

    ArrayList<String> data;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Compared as a string in the mode check and parsed as an int in ball mode, so it must be a
     * plain decimal number.
     */
    private String qsize;
    private String lotteryId;
    private String type;

    public OpenHorLvAdapter(Context context, ArrayList<String> data, String qsize, String lotteryId, String type) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
        this.qsize = qsize;
        this.lotteryId = lotteryId;
        this.type = type;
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
            viewHold.tvSum = (TextView) convertView.findViewById(R.id.sum_item_item_tv_hlv);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        // A string comparison: qsize "3" with 3 values picks dice mode, but "03" would not match
        // and falls to ball mode.
        if (qsize.equals("" + data.size())) {
                // tvSum shows lotteryId only at the last position when type is "1" and is
                // hidden otherwise.
                if (position == data.size() - 1) {
                    if (type.equals("1")) {
                        viewHold.tvSum.setVisibility(View.VISIBLE);
                        viewHold.tvSum.setText(lotteryId);
                    } else {
                        viewHold.tvSum.setVisibility(View.GONE);

                    }
                } else {
                    viewHold.tvSum.setVisibility(View.GONE);
                }

            // Each value must be non-null, since switching on a null String throws.
            switch (data.get(position)){
                case "1":
                    viewHold.tvBall.setBackgroundResource(R.mipmap.one_dice);
                    break;
                case "2":
                    viewHold.tvBall.setBackgroundResource(R.mipmap.two_dice);
                    break;
                case "3":
                    viewHold.tvBall.setBackgroundResource(R.mipmap.three_dice);
                    break;
                case "4":
                    viewHold.tvBall.setBackgroundResource(R.mipmap.four_dice);
                    break;
                case "5":
                    viewHold.tvBall.setBackgroundResource(R.mipmap.five_dice);
                    break;
                case "6":
                    viewHold.tvBall.setBackgroundResource(R.mipmap.six_dice);
                    break;
                // Any value outside "1"–"6" is drawn as the first die face.
                default:
                    viewHold.tvBall.setBackgroundResource(R.mipmap.one_dice);
                    break;
            }

        } else {
            // Worked example: with qsize "5" and 7 values, positions 0–4 are red and 5–6 are blue.
            if (position > Integer.valueOf(qsize) - 1) {
                viewHold.tvBall.setBackgroundResource(R.mipmap.blue_ball_bg);
            } else {
                viewHold.tvBall.setBackgroundResource(R.mipmap.red_ball_bg);

            }
            viewHold.tvBall.setText("" + data.get(position));
        }


        return convertView;
    }

    class ViewHold {
        TextView tvBall;
        TextView tvSum;
    }
}
