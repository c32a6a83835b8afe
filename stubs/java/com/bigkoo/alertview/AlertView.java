// Stand-in for AlertView 1.x (not served): a dialog with title, message, optional extra view and buttons that reports the clicked position.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    public static final int CANCELPOSITION = -1;
    private static final int HORIZONTAL_BUTTONS_MAXCOUNT = 2;
    private static final int COLOR_TEXT = 0xFF007AFF;
    private static final int COLOR_DESTRUCTIVE = 0xFFFF3B30;
    private static final int COLOR_DIVIDER = 0xFFDDDDDD;

    private final Context context;
    private final String title;
    private final String msg;
    private final String cancel;
    private final List<String> mDestructive = new ArrayList<>();
    private final List<String> mOthers = new ArrayList<>();
    private final List<String> mDatas = new ArrayList<>();
    private final Style style;
    private final OnItemClickListener onItemClickListener;
    private final LinearLayout extContainer;
    private Dialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        this.style = style;
        this.onItemClickListener = onItemClickListener;
        if (destructive != null) {
            mDestructive.addAll(Arrays.asList(destructive));
            mDatas.addAll(mDestructive);
        }
        if (others != null) {
            mOthers.addAll(Arrays.asList(others));
            mDatas.addAll(mOthers);
        }
        extContainer = new LinearLayout(context);
        extContainer.setOrientation(LinearLayout.VERTICAL);
    }

    /** Adds a view (e.g. an input form) between the message and the buttons. */
    public AlertView addExtView(View extView) {
        if (extView.getParent() != null) {
            ((ViewGroup) extView.getParent()).removeView(extView);
        }
        extContainer.addView(extView);
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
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

    private Dialog createDialog() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        int pad = dp(16);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setPadding(pad, pad, pad, TextUtils.isEmpty(msg) ? pad / 2 : 0);
            root.addView(tvTitle);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView tvMsg = new TextView(context);
            tvMsg.setText(msg);
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvMsg.setTextColor(0xFF444444);
            tvMsg.setGravity(Gravity.CENTER);
            tvMsg.setPadding(pad, pad / 2, pad, pad);
            root.addView(tvMsg);
        }
        root.addView(extContainer);

        List<String> buttons = new ArrayList<>(mDatas);
        boolean horizontal = style == Style.Alert && buttons.size() + (cancel != null ? 1 : 0) <= HORIZONTAL_BUTTONS_MAXCOUNT;
        if (cancel != null && horizontal) {
            buttons.add(0, cancel);
        }
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        int offset = (cancel != null && horizontal) ? 1 : 0;
        for (int i = 0; i < buttons.size(); i++) {
            String text = buttons.get(i);
            int position = (cancel != null && horizontal && i == 0) ? CANCELPOSITION : i - offset;
            if (!horizontal) {
                addHorizontalDivider(buttonBar);
            } else if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(COLOR_DIVIDER);
                buttonBar.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView button = createButton(text, position);
            LinearLayout.LayoutParams lp = horizontal
                    ? new LinearLayout.LayoutParams(0, dp(48), 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
            buttonBar.addView(button, lp);
        }
        if (cancel != null && !horizontal) {
            addHorizontalDivider(buttonBar);
            buttonBar.addView(createButton(cancel, CANCELPOSITION),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
        if (horizontal && buttons.size() > 0) {
            addHorizontalDivider(root);
        }
        root.addView(buttonBar);

        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (style == Style.ActionSheet) {
                window.setGravity(Gravity.BOTTOM);
            }
        }
        return d;
    }

    private TextView createButton(String text, final int position) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setTextColor(mDestructive.contains(text) && position != CANCELPOSITION ? COLOR_DESTRUCTIVE : COLOR_TEXT);
        if (position == CANCELPOSITION) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        button.setClickable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        return button;
    }

    private void addHorizontalDivider(LinearLayout parent) {
        View divider = new View(context);
        divider.setBackgroundColor(COLOR_DIVIDER);
        parent.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
