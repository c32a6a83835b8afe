package com.dalveRex.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverel.online.R;

import java.util.List;

/**
 * 费率表左侧一列：通道名称（或分期期数）
 */
public class MyLeftAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<String> list;
    private Context context;

    public MyLeftAdapter(Context context, List<String> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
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
            convertView = inflater.inflate(R.layout.item_pass_fl_left, null);
            viewHold.name = (TextView) convertView.findViewById(R.id.name_item_left_tv);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        viewHold.name.setText(list.get(position));
        return convertView;
    }

    class ViewHold {
        TextView name;
    }
}
