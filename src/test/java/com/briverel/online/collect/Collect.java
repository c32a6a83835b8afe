package com.briverel.online.collect;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** What the collect tests share: list rows as the screen binds them, the texts of the latest dialog. */
final class Collect {
    private Collect() {
    }

    /** The row view that the list's adapter binds for this position (the PassAdapter hooks its click on bind). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks a channel row, after the 1 s double-tap guard of the screen (BaseActivity.PassfastClick) has run out. */
    static void clickRow(Activity a, ListView list, int position) {
        try {
            java.lang.reflect.Field f = com.dalveRex.view.base.BaseActivity.class.getDeclaredField("passlastClick");
            f.setAccessible(true);
            f.setLong(a, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        row(list, position).performClick();
    }

    /** The position of the row whose title is the given one. */
    static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = row(list, i);
            if (texts(v).contains(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** All texts of the latest dialog shown (AlertView and loading dialogs included), or "". */
    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
