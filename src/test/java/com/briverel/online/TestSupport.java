package com.briverel.online;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.google.gson.Gson;

import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.AccountApi;
import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend stand-in, waiting for replies, a signed-in user. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Backend server() {
        return Backend.start();
    }

    /** Runs the main looper until the condition holds (the app's HTTP replies arrive from other threads). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        fail("timed out; calls seen by the server: " + server().log);
    }

    /** Waits until the latest dialog, the loading dialog of a request just made, has closed: its reply has landed. */
    public static void untilLoaded() {
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        until(() -> !loading.isShowing());
    }

    /** Whether the server got a call to route holding text over TLS, sent by method ("": any). */
    public static boolean sentOverTls(String route, String text, String method) {
        return server().log.stream().anyMatch(l -> l.startsWith(route + " ") && l.contains(text) && l.endsWith(method + " https"));
    }

    /** A user stored in the stand-in and signed in in MyApp, as a successful login leaves it. */
    public static Map<String, Object> signIn(String phone) {
        Map<String, Object> u = AccountApi.addUser(server(), phone, "123456");
        Gson gson = new Gson();
        MyApp.getInstance().setDatas_load(gson.fromJson(gson.toJson(u), Datas_load.class));
        return u;
    }

    /** The device gallery: one picked image whose file path the screens read from the _data column. */
    public static class Gallery extends ContentProvider {
        public static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
