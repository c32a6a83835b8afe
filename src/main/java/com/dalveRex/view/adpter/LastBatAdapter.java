/*
 * Lists one row per DoubleLo with its issue number and a result line. Records with status "2" show
 * a pending label. Other records take their result text from a Util formatter chosen by lottery
 * id, and that text is rendered as HTML.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalveRex.view.model.DoubleLo;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.util.ArrayList;

/**
 * 期数与结果adapter
 */
public class LastBatAdapter extends BaseAdapter {
    /**
     * Kept by reference; the adapter reads the caller's list as it stands.
     */
    private ArrayList<DoubleLo> data;
    private LayoutInflater inflater;

    public LastBatAdapter(Context context, ArrayList<DoubleLo> list) {
        this.inflater = LayoutInflater.from(context);
        data = list;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; getView reads records from data directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are reused through the ViewHold stored in the tag.
        ViewHold viewHold = null;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = inflater.inflate(R.layout.item_last_bat, null);
            viewHold.qishuTv = (TextView) convertView.findViewById(R.id.qishu_last_tv);
            viewHold.redTv = (TextView) convertView.findViewById(R.id.red_last_tv);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();

        }
        DoubleLo lo = data.get(position);
        viewHold.qishuTv.setText("第" + lo.getIssue() + "期开奖结果：");
        // Status is checked before the id, so a status "2" record shows the pending label whatever
        // its lottery id; getStatus must not return null.
        if (lo.getStatus().equals("2")) {
            viewHold.redTv.setText("待开奖");
        } else {
            // Only ids "118" and "106" set a result; any other id clears redTv. The Util
            // output is rendered as HTML.
            if(lo.getLotteryid().equals("118")){
                viewHold.redTv.setText(Html.fromHtml(Util.dealtIssue(lo.getBonuscode())));
            }else if(lo.getLotteryid().equals("106")){
                // Same HTML rendering, using the other formatter with an extra argument of 2.
                viewHold.redTv.setText(Html.fromHtml(Util.dealtIssueDuo(lo.getBonuscode(),2)));
            }else{
                viewHold.redTv.setText("");
            }
        }

        return convertView;
    }

    class ViewHold {
        TextView qishuTv;
        TextView redTv;

    }

}
