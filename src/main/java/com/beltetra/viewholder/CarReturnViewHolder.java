package com.beltetra.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.briverel.online.R;

/**
 * 车返比例一行：省、市、区、比例和分隔线
 */
public class CarReturnViewHolder extends RecyclerView.ViewHolder {

    public View line;
    public TextView tvProvince;
    public TextView tvCity;
    public TextView tvArea;
    public TextView tvProportion;

    public CarReturnViewHolder(View itemView) {
        super(itemView);
        line = itemView.findViewById(R.id.line);
        tvProvince = (TextView) itemView.findViewById(R.id.tv_province);
        tvCity = (TextView) itemView.findViewById(R.id.tv_city);
        tvArea = (TextView) itemView.findViewById(R.id.tv_area);
        tvProportion = (TextView) itemView.findViewById(R.id.tv_proportion);
    }
}
