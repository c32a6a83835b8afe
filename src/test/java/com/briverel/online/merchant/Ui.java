package com.briverel.online.merchant;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import static com.briverel.online.TestSupport.until;

/** What the merchant and services tests share: finding and tapping rows and texts of lists and dialogs. */
public final class Ui {
    private Ui() {
    }

    /** Lays the view tree out on a phone-sized screen, so that lists bind their rows. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The row (direct child of a list) showing the text, after laying out; null when none shows it. */
    public static View row(ViewGroup list, String text) {
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits until a row shows the text, then taps it. */
    public static void tap(ViewGroup list, String text) {
        until(() -> row(list, text) != null);
        row(list, text).performClick();
    }

    /** The first visible RecyclerView under the root that shows the text. */
    public static RecyclerView listShowing(View root, String text) {
        layout(root);
        return find(root, text);
    }

    private static RecyclerView find(View v, String text) {
        if (v instanceof RecyclerView && v.isShown() && has(v, text)) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Waits until the latest dialog shows a list row with the text, then taps that row. */
    public static void tapInDialog(String text) {
        until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && listShowing(d.getWindow().getDecorView(), text) != null;
        });
        RecyclerView list = listShowing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        row(list, text).performClick();
    }

    /** The text view showing exactly this text under the root, or null. */
    public static TextView text(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the positive button of the latest dialog (a platform or a support AlertDialog). */
    public static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** All texts of the latest dialog, or "" when there is none. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
