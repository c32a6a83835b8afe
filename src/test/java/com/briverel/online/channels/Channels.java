package com.briverel.online.channels;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beltetra.data.Data_bindcarlist;
import com.beltetra.data.UnionPayChannel;
import com.briverel.online.TestSupport;
import com.example.woke.MybankblindActivity;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the channel tests share: a signed-in user with wallet cards, the router's channel, the card picker's answer. */
public final class Channels {
    static final Gson GSON = new Gson();

    private Channels() {
    }

    /** Signs a new user in and returns its id. */
    static String user(String phone) {
        return (String) TestSupport.signIn(phone).get("id");
    }

    /** A card the user bound in the wallet (a BankList row); type "0" credit (pay card), "1" debit (settlement). */
    public static Data_bindcarlist card(String userId, String cardno, String type) {
        Map<String, Object> row = Backend.row("id", String.valueOf(TestSupport.server().nextId()), "phone", "13800000000",
                "brname", "招商银行", "name", "张三", "validthru", "1228", "idcard", "350203199001011234", "cardno", cardno,
                "user_id", userId, "code", "123", "type", type, "identityid", "", "bindid", "");
        TestSupport.server().table("bankcards").add(row);
        return GSON.fromJson(GSON.toJson(row), Data_bindcarlist.class);
    }

    /** The router's channel for a way (as the Gallery list gives it). */
    static UnionPayChannel channel(int way, String controller) {
        return GSON.fromJson("{\"id\":" + (way + 1000) + ",\"way\":" + way + ",\"controller\":\"" + controller
                + "\",\"kind\":1,\"title\":\"通道" + way + "\",\"minamount\":10,\"maxamount\":50000}", UnionPayChannel.class);
    }

    /** Answers the card picker that the screen just opened, as MybankblindActivity does for that picker kind. */
    public static void pick(Activity screen, String kind, int resultCode, Data_bindcarlist card) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (asked.filterEquals(shadowOf(screen).peekNextStartedActivity())) {
            shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(MybankblindActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(kind, asked.getStringExtra("czhiortxian"));
        shadowOf(screen).receiveResult(asked, resultCode, new Intent().putExtra("listdata", card));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** All texts of the latest dialog (AlertView of tishi(), or an AlertDialog), or "" when none. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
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

    /** A copy of the calls the stand-in has seen (its threads add to the list meanwhile). */
    static List<String> calls() {
        List<String> log = TestSupport.server().log;
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** A copy of a table of the stand-in. */
    static List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> t = TestSupport.server().table(table);
        synchronized (t) {
            return new ArrayList<>(t);
        }
    }

    /** The orders the stand-in recorded for a user and channel. */
    static long orders(String userId, String channel, String status) {
        return rows("channel_orders").stream()
                .filter(o -> userId.equals(o.get("user_id")) && channel.equals(o.get("channel")) && status.equals(o.get("status")))
                .count();
    }

    /** Clicks the view of the latest dialog that shows this text (a picker's 确定, a dialog button). */
    static void clickInDialog(String label) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (v == null) {
            throw new AssertionError("no " + label + " in the dialog: " + dialogText());
        }
        v.performClick();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Answers the photo picker (ImageGridActivity) that the screen just opened with a small picture file. */
    static void photo(Activity screen) throws IOException {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (asked.filterEquals(shadowOf(screen).peekNextStartedActivity())) {
            shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(ImageGridActivity.class.getName(), asked.getComponent().getClassName());
        File f = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = f.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(screen).receiveResult(asked, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    /** The merchant the stand-in recorded for a user on a channel, or null. */
    static Map<String, Object> merchant(String userId, String channel) {
        return rows("channel_merchants").stream()
                .filter(m -> userId.equals(m.get("user_id")) && channel.equals(m.get("channel"))).findFirst().orElse(null);
    }

    static String next(Activity a) {
        TestSupport.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).peekNextStartedActivity().getComponent().getClassName();
    }

    /** Lets the reply to a call the server has just answered reach the screen (it has no visible sign of it). */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        TestSupport.until(() -> System.currentTimeMillis() > end);
    }

    static void pause() {   // the screens refuse a second tap within a second (fastClick)
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The pay link (the form's action) of a gateway page. */
    static String payLink(String html) {
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        if (!m.find()) {
            throw new AssertionError("no link in " + html);
        }
        return m.group(1);
    }

    /**
     * What the screen's WebView does when the user follows a link: asks the screen's client, loads the page from the
     * stand-in and follows the page's refresh (the gateway's redirect) until the screen closes or no page follows.
     */
    static void follow(Activity a, int webViewId, String url) throws Exception {
        WebView wv = a.findViewById(webViewId);
        if (wv.getUrl() == null) {   // a page loaded from data has the url about:blank, as on a device
            Field f = ShadowWebView.class.getDeclaredField("originalUrl");
            f.setAccessible(true);
            f.set(shadowOf(wv), "about:blank");
        }
        WebViewClient client = shadowOf(wv).getWebViewClient();
        client.shouldOverrideUrlLoading(wv, url);
        if (a.isFinishing()) {
            return;
        }
        wv.loadUrl(url);
        client.onPageStarted(wv, url, null);
        if (a.isFinishing()) {
            return;
        }
        String body;
        try (InputStream in = new URL(url).openStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        client.onPageFinished(wv, url);
        Matcher m = Pattern.compile("url=([^\"]+)\"").matcher(body);
        if (m.find() && !a.isFinishing()) {
            follow(a, webViewId, m.group(1));
        }
    }

    /** A merchant the user registered on a channel before (as the channel's registration call leaves it). */
    static void registered(String userId, String channel, String accno) {
        TestSupport.server().table("channel_merchants").add(Backend.row("channel", channel, "user_id", userId,
                "way", "", "accno", accno, "mer_no", channel + userId, "create_time", "0"));
    }

    static String sms(String userId) {
        return backend.ChannelsApi.lastSms(TestSupport.server(), userId);
    }
}
