package com.briverel.online;

import android.os.Looper;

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

    /** A user stored in the stand-in and signed in in MyApp, as a successful login leaves it. */
    public static Map<String, Object> signIn(String phone) {
        Map<String, Object> u = AccountApi.addUser(server(), phone, "123456");
        Gson gson = new Gson();
        MyApp.getInstance().setDatas_load(gson.fromJson(gson.toJson(u), Datas_load.class));
        return u;
    }
}
