// Stand-in for Android-PickerView 3.x (not served): the bottom dialog with a cancel / title / submit bar shared by the pickers.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class BasePickerDialog {

    protected final Context context;
    protected final LinearLayout wheels;
    private final LinearLayout root;
    private final TextView titleView;
    private final TextView cancelView;
    private final TextView submitView;
    private final LinearLayout titleBar;
    private boolean outSideCancelable = true;
    private int backgroundColor = 0x66000000;
    private Dialog dialog;

    BasePickerDialog(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(0xFFF5F5F5);
        int pad = (int) (16 * density);
        cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setTextColor(0xFF057DFF);
        cancelView.setPadding(pad, 0, pad, 0);
        cancelView.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        submitView = new TextView(context);
        submitView.setText("确定");
        submitView.setTextColor(0xFF057DFF);
        submitView.setPadding(pad, 0, pad, 0);
        submitView.setGravity(Gravity.CENTER);
        int barHeight = (int) (44 * density);
        titleBar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, barHeight, 1f));
        titleBar.addView(submitView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        root.addView(titleBar);

        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });
    }

    /** Hands the selection to the listener. */
    protected abstract void returnData(View submitView);

    void setTitleText(String title) {
        titleView.setText(title);
    }

    void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    void setTitleBgColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    void setCancelColor(int color) {
        cancelView.setTextColor(color);
    }

    void setSubmitColor(int color) {
        submitView.setTextColor(color);
    }

    void setBgColor(int color) {
        wheels.setBackgroundColor(color);
    }

    void setOutSideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
    }

    void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(outSideCancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (backgroundColor != 0) {
                    window.setDimAmount(Color.alpha(backgroundColor) / 255f);
                }
            }
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
