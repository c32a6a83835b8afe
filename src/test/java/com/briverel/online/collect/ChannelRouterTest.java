package com.briverel.online.collect;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.briverel.online.channels.Channels;
import com.dalveRex.view.Mywalletnocard_Pass;
import com.dalveRex.view.PassFlActivity;
import com.dalveRex.view.channe.ronghui.RhuiRZhuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** COLLECT-4: the card channel router sends each way to its channel screen, after the limits and merchant checks. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRouterTest {

    private static Mywalletnocard_Pass open(float money) {
        Mywalletnocard_Pass a = Robolectric.buildActivity(Mywalletnocard_Pass.class,
                new Intent().putExtra("money", money)).setup().get();
        TestSupport.until(() -> list(a).getAdapter().getCount() > 0);
        return a;
    }

    private static ListView list(Mywalletnocard_Pass a) {
        return a.findViewById(R.id.pass_select_lv);
    }

    /** Taps the channel row and returns the screen it opens (waiting for the server when the route asks it). */
    private static Intent tap(Mywalletnocard_Pass a, String title) {
        Collect.clickRow(a, list(a), Collect.position(list(a), title));
        TestSupport.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String screen(Intent i) {
        String n = i.getComponent().getClassName();
        return n.substring(n.lastIndexOf('.') + 1) + (i.hasExtra("from") ? "/" + i.getStringExtra("from") : "");
    }

    @Test
    public void everyWayOpensItsChannelScreen() {
        Map<String, Object> u = TestSupport.signIn("1391400301");
        Mywalletnocard_Pass a = open(1000f);
        assertEquals("￥1000.0", ((TextView) a.findViewById(R.id.money_MywalletPass_tv)).getText().toString());
        String[][] routes = {
                {"掌财通快捷", "SeletCardActivity"}, {"易通快捷", "JiupaiActivity/yitong"},
                {"易宝快捷", "HuicSelectActivity/yibao"}, {"高汇通快捷", "JiupaiActivity/ght"},
                {"京东快捷", "CjieKjzfActivity/jd"}, {"上卡分期", "CjieKjzfActivity/sk"},
                {"通联快捷", "JiupaiActivity/tonglian"}, {"汇潮银行卡", "HuicSelectActivity/yibao_bls"},
                {"融易收银", "RbjfSelectActivity"}, {"融邦快捷", "RbSelectActivity"}, {"摩宝快捷", "MobaoczActivity"},
                {"九派快捷", "JiupaiActivity/jiupai"}, {"高汇通代还", "GhtSelectActivity"}, {"卡联快捷", "KlSelectActivity"},
                {"通付通快捷", "TftZfActivity"}, {"方付通快捷", "YbSelectActivity"}, {"汇潮无卡", "HuicSelectActivity"},
                {"中付快捷", "ZhongfuActivity"}, {"汇潮快捷", "LotteryHtmlActivity"},
        };
        for (String[] r : routes) {
            Intent next = tap(a, r[0]);
            assertEquals(r[0], r[1], screen(next));
            if (!r[0].equals("汇潮快捷")) {
                assertEquals(r[0], 1000f, next.getFloatExtra("money", 0), 0);
            }
        }
        Intent seletCard = tap(a, "掌财通快捷");
        assertEquals(73, seletCard.getIntExtra("way_id", 0));
        assertEquals(124, tap(a, "上卡分期").getIntExtra("wayId", 0));
        String html = tap(a, "汇潮快捷").getStringExtra("html");
        Map<String, Object> order = TestSupport.server().table("orders").stream()
                .filter(o -> u.get("id").equals(o.get("user_id")) && Integer.valueOf(102).equals(o.get("way")))
                .reduce((x, y) -> y).get();
        assertTrue(html.contains((String) order.get("order_id")));
        assertEquals("1000.00", order.get("money"));
        assertTrue(TestSupport.sentOverTls("huichao/createquickorder", "user_id=" + u.get("id"), "POST"));

        a.findViewById(R.id.passflsm_text_title).performClick();
        assertEquals(PassFlActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void merchantEntryDecidesBetweenEntryFormAndPayScreen() {
        Map<String, Object> u = TestSupport.signIn("1391400302");
        Mywalletnocard_Pass a = open(500f);
        assertEquals("ChangjieRzActivity", screen(tap(a, "北京银联扫码")));
        assertEquals("ChangjieRzActivity", screen(tap(a, "长捷快捷")));
        assertEquals("RhuiRZhuActivity", screen(tap(a, "盈银通快捷")));
        assertEquals("RhuiRZhuActivity", screen(tap(a, "盈银通微支付")));

        Backend b = TestSupport.server();
        b.table("channel_merchants").add(Backend.row("channel", "changjie", "user_id", u.get("id"), "way", "", "accno", ""));
        // Ronghui registers on the screen that the router opened
        Activity rz = Robolectric.buildActivity(RhuiRZhuActivity.class, tap(a, "盈银通快捷")).setup().get();
        rz.findViewById(R.id.khcard_rh_rl).performClick();
        Channels.pick(rz, "rhlz", 4305, Channels.card((String) u.get("id"), "6217000077770302", "1"));
        ((TextView) rz.findViewById(R.id.lhk_rh_et)).setText("308391026010");
        rz.findViewById(R.id.kait_ronhui_bt).performClick();
        TestSupport.until(() -> "入驻成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("CjieKjzfActivity", screen(tap(a, "北京银联扫码")));
        assertEquals("JiupaiActivity/cjie", screen(tap(a, "长捷快捷")));
        assertEquals("RhKjzfActivity", screen(tap(a, "盈银通快捷")));
        Intent zwm = tap(a, "盈银通微支付");
        assertEquals("RhuiZwmActivity", screen(zwm));
        assertEquals("rhzwm", zwm.getStringExtra("flag"));
    }

    @Test
    public void jiupaiIsEnteredOnFirstUseThenPaysWithItsWay() {
        TestSupport.signIn("1391400303");
        Mywalletnocard_Pass a = open(300f);
        Intent pay = tap(a, "九派无卡");
        assertEquals("JiupaiActivity/jiupai", screen(pay));
        assertEquals(119, pay.getIntExtra("way_id", 0));
        assertTrue(a.isFinishing());
        // the merchant was entered with the channel first (Jiupai/reg, answered by the channels' stand-in)
        assertTrue(TestSupport.server().log.stream().anyMatch(l -> l.startsWith("jiupai/reg ") && l.contains("way=119")));
        assertTrue(ShadowToast.getTextOfLatestToast() != null);

        Mywalletnocard_Pass again = open(300f);
        assertEquals(119, tap(again, "九派无卡").getIntExtra("way_id", 0));
        assertTrue(!again.isFinishing());
    }

    @Test
    public void limitsAndClosedWaysOpenNothing() {
        TestSupport.signIn("1391400304");
        Mywalletnocard_Pass a = open(50f);
        Collect.clickRow(a, list(a), Collect.position(list(a), "九派快捷"));
        assertEquals("交易金额小于单笔最小额度", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Collect.clickRow(a, list(a), Collect.position(list(a), "银联快捷充值"));
        TestSupport.until(() -> "该通道暂未开放，敬请期待".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());

        Mywalletnocard_Pass big = open(20000.5f);
        Collect.clickRow(big, list(big), Collect.position(list(big), "掌财通快捷"));
        assertEquals("交易金额大于单笔最大额度", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(big).getNextStartedActivity());
    }
}
