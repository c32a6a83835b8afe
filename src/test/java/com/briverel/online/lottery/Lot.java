package com.briverel.online.lottery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverel.online.TestSupport;

import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the lottery tests share: a member with a balance, laying a screen out, the issues of a game. */
final class Lot {
    private Lot() {
    }

    static Backend b() {
        return TestSupport.server();
    }

    /** A signed-in member with this balance. */
    static Map<String, Object> member(String phone, String money) {
        Map<String, Object> u = TestSupport.signIn(phone);
        u.put("user_money", money);
        return u;
    }

    /** Lays the window out (the paused looper draws no frames), so that lists and grids create their rows. */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    /** The issue on sale of a game, as the stand-in keeps it (the newest row). */
    static Map<String, Object> onSale(String lotteryid) {
        Map<String, Object> last = null;
        for (Map<String, Object> i : b().table("lottery_issues")) {
            if (lotteryid.equals(i.get("lotteryid"))) {
                last = i;
            }
        }
        return last;
    }

    /** The newest issue of a game that has its draw. */
    static Map<String, Object> lastDraw(String lotteryid) {
        Map<String, Object> last = null;
        for (Map<String, Object> i : b().table("lottery_issues")) {
            if (lotteryid.equals(i.get("lotteryid")) && !"".equals(i.get("bonuscode"))) {
                last = i;
            }
        }
        return last;
    }

    /** The lottery centre draws the issue on sale with these numbers: its sale ends, and the next issue opens. */
    static String draw(String lotteryid, String bonuscode) {
        Map<String, Object> i = onSale(lotteryid);
        i.put("bonuscode", bonuscode);
        i.put("endtime", "2000-01-01 00:00:00");
        try (java.io.InputStream in = new java.net.URL("http://app.example:8384/index.php?s=/Api/Hycp/getLotteryInfo")
                .openStream()) {
            in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return (String) i.get("issue");
    }

    /** The bets that the stand-in stored for a user, oldest first. */
    static java.util.List<Map<String, Object>> tickets(Map<String, Object> user) {
        java.util.List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> t : b().table("lottery_tickets")) {
            if (user.get("id").equals(t.get("ticketuser"))) {
                out.add(t);
            }
        }
        return out;
    }

    /** All texts of the latest dialog (the AlertView of tishi()), or "". */
    static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || d.getWindow() == null) {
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

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the item at this position of a RecyclerView grid (laid out first). */
    static void tap(Activity a, int gridId, int... positions) {
        layout(a);
        android.support.v7.widget.RecyclerView rv = a.findViewById(gridId);
        for (int p : positions) {
            rv.findViewHolderForAdapterPosition(p).itemView.performClick();
            layout(a);
        }
    }

    static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
