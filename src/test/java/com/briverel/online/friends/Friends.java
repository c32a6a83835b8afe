package com.briverel.online.friends;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briverel.online.TestSupport;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import backend.AccountApi;

import static com.briverel.online.TestSupport.server;

/** The friends tests' starting state (members, requests and friends made through the stand-in's own calls) and views. */
final class Friends {
    private Friends() {
    }

    /** A member with this name, stored in the stand-in (not signed in). */
    static Map<String, Object> member(String phone, String name) {
        Map<String, Object> u = AccountApi.addUser(server(), phone, "123456");
        u.put("user_nicename", name);
        return u;
    }

    /** A member with this name, signed in on this device. */
    static Map<String, Object> me(String phone, String name) {
        member(phone, name);
        return TestSupport.signIn(phone);
    }

    static String id(Map<String, Object> u) {
        return String.valueOf(u.get("id"));
    }

    /** A friend request sent from the other side, as its sender's app sends it. */
    static void ask(Map<String, Object> from, Map<String, Object> to) {
        call("s=/Api/Yunxin/addFriendByUserId&user_id=" + id(from) + "&to_user_id=" + id(to));
    }

    /** Two members made friends: a request and its pass. */
    static void befriend(Map<String, Object> a, Map<String, Object> b) {
        ask(a, b);
        call("s=/Api/Yunxin/passFriend&user_id=" + id(b) + "&from_user_id=" + id(a));
    }

    static String call(String query) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://app.example:8384/index.php?"
                    + query.replace(" ", "%20")).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** The text of a list's row, made by its adapter. */
    static String row(ListView list, int position, int textId) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(textId)).getText().toString();
    }

    /** Every text of the latest dialog (an AlertView of the app's BaseActivity), joined by "|". */
    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** Clicks the view of the latest dialog that shows this text. */
    static void clickInDialog(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no " + text + " in " + dialogTexts());
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
