package com.briverel.online.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briverel.online.TestSupport;

import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** What the account tests do by hand: type into a field, read the captcha token, read the shown dialog. */
final class Steps {
    private Steps() {
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The token of the captcha image that the screen loaded last (the image the user looks at). */
    static String captchaToken(Backend b, long calls) {
        TestSupport.until(() -> captchaCalls(b) >= calls);
        String last = null;
        synchronized (b.log) {
            for (String l : b.log) {
                if (l.startsWith("public/captcha")) {
                    last = l.replaceAll(".*/token/(\\d+).*", "$1");
                }
            }
        }
        return last;
    }

    static long captchaCalls(Backend b) {
        synchronized (b.log) {
            return b.log.stream().filter(l -> l.startsWith("public/captcha")).count();
        }
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
