package com.briverel.online.upay;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.briverel.online.TestSupport;
import com.fenvetix.signature.SignatureActivityLan;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import cn.brisatix.upay.UpayResult;
import cn.brisatix.upay.UpayTask;

import static org.robolectric.Shadows.shadowOf;

/** What the UPAY tests share: a caller app's screen, the library's screens as the program starts them, the cardholder. */
final class Cashier {
    static final String STORE = "S10001", APP = "A10001", KEY = "K10001";
    static final String READER = "8C:DE:52:71:F0:BD";

    final List<UpayResult> results = java.util.Collections.synchronizedList(new ArrayList<>());
    final Activity host;

    Cashier() {
        TestSupport.server();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** initUpay as a caller does, and wait for the merchant check. */
    Cashier init(String store, String app, String key) {
        UpayTask.getInstance().initUpay(true, true, store, app, key);
        TestSupport.until(() -> initStatus() != 2);
        return this;
    }

    static int initStatus() {
        try {
            java.lang.reflect.Field f = UpayTask.class.getDeclaredField("initStatus");
            f.setAccessible(true);
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void collect(UpayResult r) {
        results.add(r);
    }

    /** The screen that the last call started from the caller app. */
    <A extends Activity> A opened(Class<A> type) {
        Intent i = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The screen that parent started for a result; its request intent is kept to hand the result back. */
    static <A extends Activity> A child(Activity parent, Class<A> type) {
        ShadowActivity.IntentForResult r = shadowOf(parent).getNextStartedActivityForResult();
        A a = Robolectric.buildActivity(type, r.intent).setup().get();
        REQUESTS.add(new Object[]{a, r.intent});
        return a;
    }

    private static final List<Object[]> REQUESTS = new ArrayList<>();

    /** Hands a finished child's result to its parent, as the system does. */
    static void back(Activity parent, Activity child) {
        for (Object[] r : REQUESTS) {
            if (r[0] == child) {
                ShadowActivity c = shadowOf(child);
                shadowOf(parent).receiveResult((Intent) r[1], c.getResultCode(), c.getResultIntent());
                return;
            }
        }
        throw new IllegalStateException("not started for result");
    }

    /** Like TestSupport.until, with the clock running (the screens poll with postDelayed). */
    static void ticking(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; calls seen: " + TestSupport.server().log);
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** An order as a caller fills it. */
    static cn.brisatix.upay.OrderInfo order(long cents, cn.brisatix.upay.PayMethod method) {
        cn.brisatix.upay.OrderInfo o = new cn.brisatix.upay.OrderInfo();
        o.setOrderId("T" + System.nanoTime());
        o.setAmount(cents);
        o.setSubject("测试商品");
        o.setOperator("01");
        o.setPayMethod(method);
        o.setMerchantId(STORE);
        o.setAppId(APP);
        o.setAppKey(KEY);
        return o;
    }

    /** Rows of a stand-in table. */
    static int rows(String table) {
        return TestSupport.server().table(table).size();
    }

    /** The cardholder signs on the signature screen and confirms (or refuses). */
    static void sign(Activity mpos, boolean refuse, java.util.function.BooleanSupplier ready) {
        TestSupport.until(() -> shadowOf(mpos).peekNextStartedActivityForResult() != null && ready.getAsBoolean());
        SignatureActivityLan s = child(mpos, SignatureActivityLan.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View pad = ((ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        if (pad.getWidth() == 0) {
            pad.layout(0, 0, 400, 200);
        }
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 60, 0));
        button(s.getWindow().getDecorView(), refuse ? "拒绝签名" : "确认").performClick();
        back(mpos, s);
    }

    static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static String text(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View view(Activity a, String idName) {
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }
}
