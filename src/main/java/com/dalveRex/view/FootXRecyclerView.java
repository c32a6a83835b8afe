/*
 * XRecyclerView subclass whose addHeaderView keeps the given view in mBoFootView instead of
 * passing it to the parent, so that call adds no header.
 */
package com.dalveRex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class FootXRecyclerView extends XRecyclerView {
    private final static int TYPE_BOFOOTER= 10003;
    private View mBoFootView;
    public FootXRecyclerView(Context context) {
        super(context);
    }

    public FootXRecyclerView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public FootXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void addHeaderView(View view) {
        mBoFootView=view;
    }
}
