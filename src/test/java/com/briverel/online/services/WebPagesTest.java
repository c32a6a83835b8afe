package com.briverel.online.services;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.briverel.online.R;
import com.example.woke.HtmlActivity;
import com.example.woke.MapshowActivity;
import com.example.woke.SearchaddActivity;
import com.example.woke.shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SERVICES-14 (HtmlActivity, MapshowActivity) and SERVICES-15 (the leftover test screens). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void htmlPageShowsTitleAndUrlAndOffersCloseOnlyWhenAsked() {
        Intent banner = new Intent().putExtra("urlname", "新年活动").putExtra("url", " http://ads.example:8384/a.html ");
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, banner).setup().get();
        assertEquals("新年活动", ((TextView) page.findViewById(R.id.avhtml_text_title)).getText().toString());
        assertEquals("http://ads.example:8384/a.html", shadowOf((WebView) page.findViewById(R.id.webView11)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.avhtml_text_share).getVisibility());

        HtmlActivity insurer = Robolectric.buildActivity(HtmlActivity.class, new Intent(banner).putExtra("isShowRight", true))
                .setup().get();
        TextView close = insurer.findViewById(R.id.avhtml_text_share);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(insurer.isFinishing());
    }

    @Test
    public void mapImageClosesOnTapAndLeftoverScreensStart() {
        server();
        MapshowActivity map = Robolectric.buildActivity(MapshowActivity.class,
                new Intent().putExtra("mapurl", "http://app.example:8384/map.png")).setup().get();
        map.findViewById(R.id.avmapshow_image).performClick();
        assertTrue(map.isFinishing());

        Robolectric.buildActivity(SearchaddActivity.class, new Intent()).setup();
        Robolectric.buildActivity(shop.class, new Intent()).setup();
        until(() -> server().log.stream().anyMatch(l -> l.startsWith("scancode/getmerchant")));
        // merchant 1391 is not on the stand-in: the test screen keeps the saved login as it was
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("loaduser", Context.MODE_PRIVATE)
                .getString("load", null));
    }
}
