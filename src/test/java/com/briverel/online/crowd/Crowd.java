package com.briverel.online.crowd;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.briverel.online.TestSupport;
import com.example.woke.CheckpaypswActivity;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import backend.AccountApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the crowdfunding tests share: users, the wallet, the pay-password answer, the gallery, list rows. */
final class Crowd {
    private Crowd() {
    }

    /** A signed-in user with this balance and, when payPwd, a pay password. */
    static Map<String, Object> user(String phone, String money, boolean payPwd) {
        Map<String, Object> u = AccountApi.addUser(TestSupport.server(), phone, "123456");
        u.put("user_money", money);
        u.put("pay_pwd", payPwd ? AccountApi.payHash("123456") : "");
        TestSupport.signIn(phone);
        return u;
    }

    static Map<String, Object> project(String name) {
        return TestSupport.server().find("crowds", "product_name", name);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void waitToast(String text) {
        TestSupport.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a list to hold n rows. */
    static ListView list(Activity a, int id, int n) {
        ListView lv = a.findViewById(id);
        TestSupport.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
        return lv;
    }

    static View row(AdapterView<?> lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The keypad as the app leaves it: 600 with paypsw true (right password) or false (left unpaid). */
    static void payPassword(Activity a, boolean right) {
        Intent toPsw = next(a);
        assertEquals(CheckpaypswActivity.class.getName(), toPsw.getComponent().getClassName());
        ShadowToast.reset();
        shadowOf(a).receiveResult(toPsw, 600, new Intent(toPsw).putExtra("paypsw", right));
    }

    /** A small picture file, as a camera leaves one. */
    static String photo(String name) throws Exception {
        File f = File.createTempFile(name, ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    /** Answers a gallery pick that the screen started with a photo file. */
    static void pickPhoto(Activity a, String name) throws Exception {
        Intent toGallery = next(a);
        assertEquals(Intent.ACTION_PICK, toGallery.getAction());
        TestSupport.Gallery.path = photo(name);
        org.robolectric.Robolectric.setupContentProvider(TestSupport.Gallery.class, "media");
        shadowOf(a).receiveResult(toGallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }
}
