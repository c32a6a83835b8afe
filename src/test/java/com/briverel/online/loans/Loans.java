package com.briverel.online.loans;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.briverel.online.TestSupport;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import backend.AccountApi;

import static com.briverel.online.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

/** What the loan tests share: users in a given state, loans posted through the stand-in, waiting for screens. */
final class Loans {
    private Loans() {
    }

    /** A user with a balance, real-name state ("3" passed) and a pay password, signed in. */
    static Map<String, Object> user(String phone, String money, String realName) {
        Map<String, Object> u = AccountApi.addUser(TestSupport.server(), phone, "123456");
        u.put("user_money", money);
        u.put("user_no_status", realName);
        u.put("pay_pwd", "set");
        u.put("registerid", "reg" + phone);
        TestSupport.signIn(phone);
        com.beltetra.method.MyApp.getInstance().setregid("reg" + phone);
        return u;
    }

    static String money(String phone) {
        return (String) AccountApi.user(TestSupport.server(), phone).get("user_money");
    }

    /** Calls the stand-in as the app does (index.php with g/m/a) and returns its reply. */
    static JSONObject call(String host, String query) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://" + host + ":8384/index.php?g=api&" + query)
                .openConnection();
        try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A personal loan posted by the user: amount, yearly rate %, valid days, repay in days from now. */
    static String post(Map<String, Object> by, String money, String rate, int validDays, int repayInDays)
            throws Exception {
        long repay = System.currentTimeMillis() / 1000 + repayInDays * 86400L;
        return call("app.lending.example", "m=quota&a=addPerson&quota_money=" + money + "&interest=" + rate
                + "&quota_use=%E8%A3%85%E4%BF%AE&repay_date=" + repay + "&mark=&exp_date=" + validDays
                + "&user_id=" + by.get("id") + "&friends=").getJSONObject("data").getString("data");
    }

    /** A credit or mortgage post with one photo, sent as CreditActivity sends it (multipart, publish 1 or 2). */
    static String postCredit(Map<String, Object> by, String type, String publish) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://app.backend.example:8384/index.php?g=api&m=quota"
                + "&a=addCredit&quota_money=50000.0&quota_type=1&quota_use=%E5%B7%A5%E8%96%AA%E8%B4%B7&repay_date=3"
                + "&type=" + type + "&exp_date=15&publish=" + publish + "&user_id=" + by.get("id")).openConnection();
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
        con.getOutputStream().write(("--*****\r\nContent-Disposition: form-data; name=\"file1\";filename=\"a.jpg\"\r\n\r\n"
                + "jpegdata\r\n--*****--\r\n").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = con.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getString("data");
        }
    }

    static Map<String, Object> quota(String id) {
        return TestSupport.server().find("quotas", "id", id);
    }

    /** A small JPEG file, as a picked photo. */
    static String photo(String name) throws Exception {
        File f = File.createTempFile(name, ".jpg");
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    static void waitToast(String text) {
        until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for the next activity that this one starts. */
    static Intent waitNext(Activity a) {
        Intent[] got = new Intent[1];
        until(() -> (got[0] = next(a)) != null);
        return got[0];
    }
}
