package com.dalveRex.view.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalveRex.view.model.RightModel;
import com.briverel.online.R;

import java.util.List;

/**
 * 费率表右侧：每行五列，依次为 普通会员、铜牌会员、银牌会员、金牌会员、代理商 的费率；
 * 当前用户等级（user_type 1~5）那一列标红
 */
public class MyRightAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<RightModel> list;
    private Context context;
    private String type;

    public MyRightAdapter(Context context, List<RightModel> list, String type) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = inflater.inflate(R.layout.item_pass_fl_right, null);
            viewHold.tv[0] = (TextView) convertView.findViewById(R.id.right_item_tv1);
            viewHold.tv[1] = (TextView) convertView.findViewById(R.id.right_item_tv2);
            viewHold.tv[2] = (TextView) convertView.findViewById(R.id.right_item_tv3);
            viewHold.tv[3] = (TextView) convertView.findViewById(R.id.right_item_tv4);
            viewHold.tv[4] = (TextView) convertView.findViewById(R.id.right_item_tv5);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        RightModel model = list.get(position);
        viewHold.tv[0].setText(model.getText1());
        viewHold.tv[1].setText(model.getText2());
        viewHold.tv[2].setText(model.getText3());
        viewHold.tv[3].setText(model.getText4());
        viewHold.tv[4].setText(model.getText5());
        for (int i = 0; i < viewHold.tv.length; i++) {
            if (String.valueOf(i + 1).equals(type)) {
                viewHold.tv[i].setTextColor(context.getResources().getColor(R.color.redtext));
            } else {
                viewHold.tv[i].setTextColor(Color.parseColor("#333333"));
            }
        }
        return convertView;
    }

    class ViewHold {
        TextView[] tv = new TextView[5];
    }
}
