/*
 * Holds the tv_fenqi TextView, found once per row view, so FenqiAdapter can bind and highlight
 * items without repeated lookups.
 */
package com.example;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.briverel.online.R;

public class FenqiViewHoldwe extends BaseViewHolder {

    public TextView tvFenqi;
    public FenqiViewHoldwe(View view) {
        super(view);
        tvFenqi= (TextView) view.findViewById(R.id.tv_fenqi);

    }



}
