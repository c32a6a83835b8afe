package com.briverel.online.start;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.beltetra.fragment.NearbyFragment;
import com.beltetra.fragment.TabHomeFragment;
import com.beltetra.fragment.UserFragment;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.example.woke.MainActivity;
import com.example.woke.MyinfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import backend.Backend;
import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** START-2: the bottom bar switches the three tabs; a push's deadToLive opens the messages; back asks once more. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Backend b = TestSupport.server();

    private static Fragment shown(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void bottomBarSwitchesTabsAndKeepsEachOne() {
        ActivityController<MainActivity> c = Home.start();
        MainActivity main = c.get();
        Fragment home = shown(main, TabHomeFragment.class);
        assertTrue(home.isVisible());
        main.findViewById(R.id.rl_friend).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(main, NearbyFragment.class).isVisible());
        assertFalse(home.isVisible());
        main.findViewById(R.id.rl_my).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(main, UserFragment.class).isVisible());
        main.findViewById(R.id.rl_main).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertSame(home, shown(main, TabHomeFragment.class));
        assertTrue(home.isVisible() && main.findViewById(R.id.iv_main).isSelected());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Home.close(c);
    }

    @Test
    public void deadToLiveOpensTheMessages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("deadToLive", "deadToLive")).setup();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MyinfoActivity.class.getName(), next.getComponent().getClassName());
        Home.close(c);
    }

    // the home and Me tabs' wallet, the switch and the news replies land after the main screen closed: nothing is
    // shown, and nothing fails on the main thread (the app's crash)
    @Test
    public void repliesLandingAfterTheScreenClosedAreDropped() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        TestSupport.signIn("13911000091");
        CountDownLatch held = new CountDownLatch(1);
        String[] routes = {"user/wallet", "Public/openClose", "Article/index"};
        Backend.Handler[] real = new Backend.Handler[routes.length];
        for (int i = 0; i < routes.length; i++) {
            Backend.Handler h = real[i] = b.handler(routes[i]);
            b.on(routes[i], call -> {
                held.await();
                return h.handle(call);
            });
        }
        try {
            ActivityController<MainActivity> c = Home.start();
            c.get().findViewById(R.id.rl_my).performClick();
            c.get().getSupportFragmentManager().executePendingTransactions();
            Home.close(c);   // the other replies land first
        } finally {
            for (int i = 0; i < routes.length; i++) {
                b.on(routes[i], real[i]);
            }
            held.countDown();
        }
        try {
            Thread.sleep(500);
            TestSupport.until(() -> true);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }
}
