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
 * 无卡支付开通信息：依次显示所选银行卡的 姓名、身份证号、手机号、卡号、开户行、卡类型、安全码、有效期
 */
public class OpenbusinessAdapter extends BaseAdapter {

    private static final String[] NAMES = {"姓名", "身份证号", "手机号", "卡号", "开户行", "卡类型", "安全码", "有效期"};

    private LayoutInflater inflater;
    List<String> data;
    private Context context;

    public OpenbusinessAdapter(Context context, List<String> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : Math.min(data.size(), NAMES.length);
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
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
            convertView = inflater.inflate(R.layout.item_openbusiness_lv, null);
            viewHold.name = (TextView) convertView.findViewById(R.id.name_item_openbus_tv);
            viewHold.value = (TextView) convertView.findViewById(R.id.value_item_openbus_tv);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        String value = data.get(position);
        if (position == 5) {
            // 0 信用卡，1 储蓄卡
            value = "0".equals(value) ? "信用卡" : "储蓄卡";
        }
        viewHold.name.setText(NAMES[position]);
        viewHold.value.setText(value);
        return convertView;
    }

    class ViewHold {
        TextView name;
        TextView value;
    }
}
