package com.briverel.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveRex.view.MyQidongActivity;
import com.example.woke.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** START-1, START-2 and the README's start command: the launcher, its splash, the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void launcherSplashOpensMainScreen() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(MyQidongActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(MyQidongActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("chenkUp", next.getStringExtra("chenkUp"));

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // the home tab's banners and news come from the stand-in
        ViewPager banners = main.findViewById(R.id.banner_viewpager);
        ListView news = main.findViewById(R.id.news_lv);
        TestSupport.until(() -> banners.getAdapter() != null && news.getAdapter().getCount() > 0);
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // the banner pictures load once their views have a size
        root.getViewTreeObserver().dispatchOnPreDraw();
        for (int i = 0; i < 100 && ((ImageView) main.findViewById(R.id.banner_img)).getDrawable() == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== visible texts of the main screen ==\n" + texts);
        Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("buildDir", "target"), "main-screen.png");
        try (FileOutputStream fo = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        assertNotNull(main.findViewById(R.id.ll_fragment_area));
    }

    private static void collect(View v, StringBuilder into) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            into.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
