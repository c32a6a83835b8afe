package com.briverel.online.lottery;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.briverel.online.R;
import com.dalveRex.view.Lottery.PlayIntraActivity;
import com.dalveRex.view.Lottery.YingkActivity;
import com.dalveRex.view.Lottery.YingkTicketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static com.briverel.online.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LOTTERY-4: the quick-three dice game, its five plays, its countdown and its ticket. */
@RunWith(RobolectricTestRunner.class)
public class QuickThreeTest {

    private static YingkActivity open() {
        YingkActivity a = Robolectric.buildActivity(YingkActivity.class, new Intent()).setup().get();
        until(() -> Lot.text(a, R.id.endtimetitle_yingk).equals("距" + last2(Lot.onSale("123")) + "期截止")
                && Lot.text(a, R.id.issue_yingk).startsWith(last2(Lot.lastDraw("123")) + "期开奖："));
        return a;
    }

    private static String last2(Map<String, Object> issue) {
        String no = (String) issue.get("issue");
        return no.substring(no.length() - 2);
    }

    /** Chooses a play in the popup under the title (0 和值 .. 4 二不同号). */
    private static void play(YingkActivity a, int row) {
        a.findViewById(R.id.yingk_title_top).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = pop.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 720, 1000);
        ((RecyclerView) content.findViewById(R.id.yl_pop_rv)).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static YingkTicketActivity buy(Intent toTicket) {
        YingkTicketActivity t = Robolectric.buildActivity(YingkTicketActivity.class, toTicket).setup().get();
        t.findViewById(R.id.ticket_ok).performClick();
        until(t::isFinishing);
        return t;
    }

    @Test
    public void sumsArePickedBoughtAndTheRulesOpen() {
        Map<String, Object> u = Lot.member("13966000201", "50.00");
        YingkActivity a = open();
        assertTrue(Lot.text(a, R.id.endtime_yingk).matches("\\d\\d:\\d\\d"));
        Lot.tap(a, R.id.yingk_rv, 6, 7);
        assertEquals("2注", Lot.text(a, R.id.zhu_yingk_tv));
        a.findViewById(R.id.yingk_ok).performClick();
        Intent toTicket = Lot.next(a, YingkTicketActivity.class);
        assertEquals(Arrays.asList("10", "11"), toTicket.getStringArrayListExtra("blueBall"));

        YingkTicketActivity t = buy(toTicket);
        assertEquals("投注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(t.isFinishing());
        Map<String, Object> stored = Lot.tickets(u).get(0);
        assertEquals(Arrays.asList("10*11", "1", "1", "4"), Arrays.asList(stored.get("lotterycode"),
                stored.get("childtype"), stored.get("saletype"), stored.get("lotteryvalue")));
        assertEquals("46.00", u.get("user_money"));
        assertTrue(com.briverel.online.TestSupport.sentOverTls("hycp/bettinglotteryfornumbers", "user_id=" + u.get("id"), "POST"));

        a.findViewById(R.id.playInt_yin).performClick();
        PlayIntraActivity rules = Robolectric.buildActivity(PlayIntraActivity.class, Lot.next(a, PlayIntraActivity.class))
                .setup().get();
        assertTrue(Lot.text(rules, R.id.play_intra_content).contains("三同号"));
    }

    @Test
    public void eachPlayCountsItsBetsAndSendsItsCode() {
        Map<String, Object> u = Lot.member("13966000202", "50.00");
        YingkActivity a = open();
        a.findViewById(R.id.yingk_ok).performClick();
        assertTrue(Lot.dialogText().contains("请选择至少一注"));
        a.findViewById(R.id.big_rl_yingk).performClick();
        assertEquals("7注", Lot.text(a, R.id.zhu_yingk_tv));
        a.findViewById(R.id.single_rl_yingk).performClick();
        assertEquals("8元", Lot.text(a, R.id.money_yingk_tv));

        play(a, 2);
        assertEquals("二同号", Lot.text(a, R.id.yingk_title_top));
        a.findViewById(R.id.shake_yingk).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1注", Lot.text(a, R.id.zhu_yingk_tv));
        a.findViewById(R.id.delete_yingk_tv).performClick();
        Lot.tap(a, R.id.yingk_rv, 1);
        Lot.tap(a, R.id.yingk_rv_eth_xiamian, 1);
        assertEquals("0注", Lot.text(a, R.id.zhu_yingk_tv));
        Lot.tap(a, R.id.yingk_rv, 1);
        Lot.tap(a, R.id.yingk_rv_eth_xiamian, 4);
        assertEquals("1注", Lot.text(a, R.id.zhu_yingk_tv));
        a.findViewById(R.id.yingk_ok).performClick();
        buy(Lot.next(a, YingkTicketActivity.class));

        play(a, 3);
        Lot.tap(a, R.id.yingk_rv, 0, 2, 5, 3);
        assertEquals("4注", Lot.text(a, R.id.zhu_yingk_tv));
        a.findViewById(R.id.yingk_ok).performClick();
        assertTrue(Lot.dialogText().contains("三不同号最多选一注"));
        Lot.tap(a, R.id.yingk_rv, 3);
        a.findViewById(R.id.yingk_ok).performClick();
        buy(Lot.next(a, YingkTicketActivity.class));

        play(a, 1);
        a.findViewById(R.id.ying_fast_tv).performClick();
        a.findViewById(R.id.yingk_ok).performClick();
        buy(Lot.next(a, YingkTicketActivity.class));

        ArrayList<String> sent = new ArrayList<>();
        for (Map<String, Object> t : Lot.tickets(u)) {
            sent.add(t.get("childtype") + ":" + t.get("saletype") + ":" + t.get("lotterycode"));
        }
        assertEquals(Arrays.asList("5:0:2*2*5", "3:0:1*3*6", "2:0:1*2*3*4*5*6"), sent);
        assertEquals("44.00", u.get("user_money"));

        a.findViewById(R.id.delete_yingk_tv).performClick();
        play(a, 0);
        Lot.tap(a, R.id.yingk_rv, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
        a.findViewById(R.id.yingk_ok).performClick();
        YingkTicketActivity t = Robolectric.buildActivity(YingkTicketActivity.class,
                Lot.next(a, YingkTicketActivity.class)).setup().get();
        ((EditText) t.findViewById(R.id.beishu_bet_et)).setText("999");
        t.findViewById(R.id.ticket_ok).performClick();
        assertTrue(Lot.dialogText().contains("最高金额2万"));
        assertEquals(3, Lot.tickets(u).size());
    }

    @Test
    public void oneNumberInTwoDifferentIsNoBetAndOpensNoTicket() {
        Lot.member("13966000203", "50.00");
        YingkActivity a = open();
        play(a, 4);
        assertEquals("二不同号", Lot.text(a, R.id.yingk_title_top));
        Lot.tap(a, R.id.yingk_rv, 2);
        assertEquals("0注", Lot.text(a, R.id.zhu_yingk_tv));
        a.findViewById(R.id.yingk_ok).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(Lot.dialogText(), Lot.dialogText().contains("请选择至少一注"));
    }
}
