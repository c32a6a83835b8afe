package com.briverel.online.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.beltetra.fragment.HomepageFragment;
import com.beltetra.fragment.TabHomeFragmentCopy;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.example.woke.BriverelReciveActivity;
import com.example.woke.MainActivity;
import com.example.woke1.ZhongchouActivity;
import com.nova.lfh.zxing.RScannerActivity;
import com.zbar.woke.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** START-8: the two older home pages, which nothing creates; hosted here in the main screen's fragment area. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        Home.close(controller);
    }

    private View host(Fragment page) {
        controller = Home.start();
        controller.get().getSupportFragmentManager().beginTransaction().add(R.id.ll_fragment_area, page).commitNow();
        return page.getView();
    }

    private static String next(Activity a) {
        TestSupport.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void oldHomePageShowsEveryBannerAndGatesItsTiles() {
        View page = host(new HomepageFragment());
        MainActivity main = controller.get();
        LinearLayout dots = page.findViewById(R.id.indicator);
        TestSupport.until(() -> dots.getChildCount() == 3);
        // the fragment's own ad list call (the banner API's call carries oem_id)
        assertTrue(TestSupport.sentOverTls("ads/adslist", "m=Ads}", "GET"));
        page.findViewById(R.id.fm_home_n1).performClick();
        assertEquals("还未登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        TestSupport.signIn("13911000201");
        page.findViewById(R.id.fm_home_n4).performClick();
        assertEquals(ZhongchouActivity.class.getName(), next(main));
        page.findViewById(R.id.fmhome_image_erweima).performClick();
        assertEquals(CaptureActivity.class.getName(), next(main));
    }

    @Test
    public void oldHomeCopyHandsAPlainScannedCodeToTheCollectionScreen() {
        TestSupport.signIn("13911000202");
        TabHomeFragmentCopy copy = new TabHomeFragmentCopy();
        host(copy);
        MainActivity main = controller.get();
        Toolbar bar = copy.mToolbar;
        bar.getMenu().findItem(R.id.scan).getActionView().performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(RScannerActivity.class.getName(), request.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(RScannerActivity.class,
                new Intent(request).putExtra(RScannerActivity.SCAN_RESULT, "1001")).setup().get();
        shadowOf(main).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent recive = shadowOf(main).getNextStartedActivity();
        assertEquals(BriverelReciveActivity.class.getName(), recive.getComponent().getClassName());
        assertEquals("1001", recive.getStringExtra("result"));
    }
}
