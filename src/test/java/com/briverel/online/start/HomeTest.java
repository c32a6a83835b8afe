package com.briverel.online.start;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetra.addressactivity.ExChangeActivity;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.dalveRex.view.CreditCardActivity;
import com.dalveRex.view.LotteryMainActivity;
import com.example.woke.HtmlActivity;
import com.example.woke.LoadActivity;
import com.example.woke.MainActivity;
import com.example.woke.MoneyonlineActivity;
import com.example.woke.ReciverFActivity;
import com.example.woke1.CaixintongActivity;
import com.example.woke1.ZhcailicaiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.AccountApi;
import backend.Backend;

import static com.briverel.online.TestSupport.sentOverTls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** START-3 auto-login, START-4 home dashboard, START-5 tiles and banners. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Backend b = TestSupport.server();
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            Home.close(controller);
        }
    }

    private MainActivity start() {
        controller = Home.start();
        return controller.get();
    }

    private void storeLogin(String name, String password) {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("loaduser", 0);
        sp.edit().putString("load", "load").putString("name", name).putString("password", password).commit();
    }

    @Test
    public void storedCredentialsLogInAtStartAndFillTheHeader() {
        Map<String, Object> u = AccountApi.addUser(b, "13911000001", "pw0001");
        u.put("user_money", "12.50");
        storeLogin("13911000001", "pw0001");
        MainActivity main = start();
        TestSupport.until(() -> MyApp.getInstance().getDatas_load() != null);
        assertEquals(u.get("id"), MyApp.getInstance().getDatas_load().getId());
        assertTrue(sentOverTls("user/login", "username=13911000001", "POST"));
        TextView name = main.findViewById(R.id.name_home_tv);
        TextView money = main.findViewById(R.id.yuM_home__tv);
        TestSupport.until(() -> "13911000001 ".contentEquals(name.getText()) && "12.50元".contentEquals(money.getText()));
    }

    @Test
    public void wrongStoredPasswordStaysLoggedOut() throws Exception {
        AccountApi.addUser(b, "13911000002", "pw0002");
        storeLogin("13911000002", "old-password");
        MainActivity main = start();
        TestSupport.until(() -> b.log.stream().anyMatch(l -> l.startsWith("user/login") && l.contains("13911000002")));
        Thread.sleep(300);
        TestSupport.until(() -> true);
        assertNull(MyApp.getInstance().getDatas_load());
        assertEquals("欢迎使用", ((TextView) main.findViewById(R.id.name_home_tv)).getText().toString().trim());
    }

    @Test
    public void homeShowsLevelWalletBannersNewsAndAllTiles() {
        Map<String, Object> u = AccountApi.addUser(b, "13911000003", "123456");
        u.put("user_type", "3");
        u.put("vipdescribe", "银牌会员");
        u.put("user_money", "8.8");
        u.put("user_proceeds", "1.25");
        TestSupport.signIn("13911000003");
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.banner_viewpager);
        ListView news = main.findViewById(R.id.news_lv);
        TextView money = main.findViewById(R.id.yuM_home__tv);
        TestSupport.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2
                && news.getAdapter().getCount() == 2 && "8.80元".contentEquals(money.getText()));
        assertEquals("银牌会员", ((TextView) main.findViewById(R.id.lev_home_tv)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.shou_home__tv)).getText().toString().contains("1.25"));
        Home.layout(main);
        assertTrue("news rows get their height", news.getHeight() > 0);
        List<String> texts = Home.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("平台升级公告"));
        for (String tile : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.tabhome_column_content)) {
            assertTrue(tile, texts.contains(tile));
        }
    }

    @Test
    public void switchOnForThisVersionShowsTheReducedTiles() {
        Map<String, Object> sw = b.find("switches", "oem_id", "1");
        sw.put("status", "1");
        try {
            TestSupport.signIn("13911000004");
            MainActivity main = start();
            TestSupport.until(() -> {
                Home.layout(main);
                return Home.find(main.getWindow().getDecorView(), "彩票") == null;
            });
            Home.clickable(main, "话费充值").performClick();
            assertEquals(CaixintongActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            sw.put("status", "0");
        }
    }

    @Test
    public void loggedOutTileAsksForLogin() {
        MainActivity main = start();
        Home.clickable(main, "收款").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("还未登录", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tilesOpenTheirScreens() {
        Map<String, Object> u = TestSupport.signIn("13911000005");
        MainActivity main = start();
        Object[][] tiles = {{"收款", ReciverFActivity.class}, {"彩票", LotteryMainActivity.class},
                {"理财", ZhcailicaiActivity.class}, {"信用卡", CreditCardActivity.class},
                {"贷款超市", ExChangeActivity.class}, {"借款", MoneyonlineActivity.class},
                {"交易所", ExChangeActivity.class}, {"话费充值", CaixintongActivity.class}};
        Map<String, Integer> sorts = new HashMap<>();
        for (Object[] t : tiles) {
            Home.clickable(main, (String) t[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals((String) t[0], ((Class<?>) t[1]).getName(), next.getComponent().getClassName());
            sorts.put((String) t[0], next.getIntExtra("sort", 0));
        }
        assertEquals(1, (int) sorts.get("贷款超市"));
        assertEquals(0, (int) sorts.get("交易所"));

        Home.clickable(main, "车险").performClick();
        TestSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        Map<String, Object> link = b.find("insurance_links", "userId", u.get("id"));
        assertTrue(page.getStringExtra("url").endsWith("/token/" + link.get("token")));
        assertTrue(page.getBooleanExtra("isShowRight", false));
    }

    @Test
    public void carInsuranceRefusedForAnUnknownUserShowsTheReason() {
        Datas_load stranger = new Datas_load();
        stranger.id = "99999";
        stranger.user_type = "1";
        MyApp.getInstance().setDatas_load(stranger);
        MainActivity main = start();
        Home.clickable(main, "车险").performClick();
        TestSupport.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bannersOpenTheirPagesAndOwnLinksCarryTheUserId() {
        Map<String, Object> u = TestSupport.signIn("13911000006");
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.banner_viewpager);
        TestSupport.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        Home.layout(main);
        Map<String, String> urls = new HashMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(HtmlActivity.class.getName(), next.getComponent().getClassName());
            urls.put(next.getStringExtra("urlname"), next.getStringExtra("url"));
        }
        assertEquals("http://ads.example/promo/newuser", urls.get("新用户专享"));
        String id64 = Base64.encodeToString(String.valueOf(u.get("id")).getBytes(), Base64.NO_WRAP);
        assertEquals("http://app.example:8384/index.php/Home/Card/repay/NOxBL7xp/" + id64, urls.get("信用卡还款").trim());
        assertFalse(urls.containsKey("贴牌活动"));
    }

    @Test
    public void noBannersLeaveTheBannerEmpty() {
        List<Map<String, Object>> off = new ArrayList<>();
        for (Map<String, Object> r : b.table("banners")) {
            if ("1".equals(r.get("status"))) {
                r.put("status", "0");
                off.add(r);
            }
        }
        try {
            MainActivity main = start();
            ViewPager pager = main.findViewById(R.id.banner_viewpager);
            TestSupport.until(() -> pager.getAdapter() != null);
            assertEquals(0, pager.getAdapter().getCount());
        } finally {
            off.forEach(r -> r.put("status", "1"));
        }
    }

    @Test
    public void bannersTurnAgainWhenTheHomeScreenComesBack() {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.banner_viewpager);
        TestSupport.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        controller.pause();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        int paused = pager.getCurrentItem();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(paused, pager.getCurrentItem());
        controller.resume();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1 - paused, pager.getCurrentItem());
    }
}
