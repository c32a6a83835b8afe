// Stand-in for XRecyclerView 1.x (not served): the "loading more" row at the end of the list.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingMoreFooter extends LinearLayout {

    LoadingMoreFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setPadding(0, pad, 0, pad);
        ProgressBar progressBar = new ProgressBar(context);
        int size = (int) (24 * density);
        addView(progressBar, new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * density);
        addView(text, textParams);
        setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    void setLoading(boolean loading) {
        setVisibility(loading ? VISIBLE : GONE);
    }
}
