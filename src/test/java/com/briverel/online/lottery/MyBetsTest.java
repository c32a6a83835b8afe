package com.briverel.online.lottery;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.briverel.online.R;
import com.dalveRex.view.Lottery.DetailBetActivity;
import com.dalveRex.view.Lottery.RecordBetActivity;
import com.dalveRex.view.Lottery.TicketActivity;
import com.dalveRex.view.Lottery.YingkTicketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.briverel.online.TestSupport.until;
import static com.briverel.online.TestSupport.untilLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** LOTTERY-5: my bets with their tabs and a ticket's detail, after the draws settle the prizes. */
@RunWith(RobolectricTestRunner.class)
public class MyBetsTest {

    private static ArrayList<String> list(String... s) {
        return new ArrayList<>(Arrays.asList(s));
    }

    /** A ball bet as the pick screens hand it to the ticket screen (positions from 0). */
    private static void ballBet(String lotteryid, ArrayList<String> front, ArrayList<String> back, String bets) {
        Intent picks = new Intent().putExtra("blueBall", front).putExtra("redBall", back)
                .putExtra("orderissue", (String) Lot.onSale(lotteryid).get("issue")).putExtra("endtime", "")
                .putExtra("zhuTv", bets + "注").putExtra("monTv", Integer.parseInt(bets) * 2 + "元")
                .putExtra("lotteryid", lotteryid);
        TicketActivity t = Robolectric.buildActivity(TicketActivity.class, picks).setup().get();
        t.findViewById(R.id.ticket_ok).performClick();
        until(() -> Lot.dialogText().contains("投注成功"));
    }

    /** A quick-three bet as YingkActivity hands it to its ticket screen. */
    private static void diceBet(String type, String bets, String... numbers) {
        Intent picks = new Intent().putExtra("blueBall", list(numbers))
                .putExtra("orderissue", (String) Lot.onSale("123").get("issue")).putExtra("zhuTv", bets + "注")
                .putExtra("monTv", Integer.parseInt(bets) * 2 + "元").putExtra("lotteryid", "123").putExtra("type", type);
        YingkTicketActivity t = Robolectric.buildActivity(YingkTicketActivity.class, picks).setup().get();
        t.findViewById(R.id.ticket_ok).performClick();
        until(t::isFinishing);
    }

    private static List<String> states(RecordBetActivity r, int tab, int rows) {
        ListView lv = r.findViewById(R.id.record_betting_lv);
        if (tab != 0) {
            r.findViewById(tab).performClick();
            untilLoaded();
        }
        until(() -> lv.getAdapter().getCount() == rows);
        Lot.layout(r);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            out.add(((TextView) lv.getChildAt(i).findViewById(R.id.lrc_state)).getText().toString());
        }
        return out;
    }

    @Test
    public void aWinningBetIsPaidAndShownInMyBetsAndItsDetail() {
        Map<String, Object> u = Lot.member("13966000301", "100.00");
        ballBet("118", list("0", "1", "2", "3", "4", "5"), list("6"), "1");
        String issue = Lot.draw("118", "01,02,03,04,05,09|07");
        ballBet("118", list("0", "1", "2", "3", "4", "5"), list("6"), "1");

        RecordBetActivity r = Robolectric.buildActivity(RecordBetActivity.class, new Intent()).setup().get();
        assertEquals(Arrays.asList("等待开奖", "中奖3000.00元"), states(r, 0, 2));
        assertEquals("3096.00", u.get("user_money"));
        assertEquals(Arrays.asList("中奖3000.00元"), states(r, R.id.win_record_tv, 1));
        assertEquals(Arrays.asList("等待开奖"), states(r, R.id.wait_record_tv, 1));
        states(r, R.id.fail_record_tv, 0);
        states(r, R.id.win_record_tv, 1);

        ListView lv = r.findViewById(R.id.record_betting_lv);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        DetailBetActivity d = Robolectric.buildActivity(DetailBetActivity.class, Lot.next(r, DetailBetActivity.class))
                .setup().get();
        until(() -> Lot.text(d, R.id.lrc_state).equals("恭喜中奖"));
        assertEquals("3000元", Lot.text(d, R.id.detail_zjmoney));
        assertEquals("第" + issue + "期", Lot.text(d, R.id.detail_issue));
        assertEquals("1注 1倍", Lot.text(d, R.id.detail_infor));
    }

    @Test
    public void compoundAndDiceBetsWinByTheRulesOfTheirPlay() {
        Lot.member("13966000302", "200.00");
        ballBet("106", list("0", "1", "2", "3", "4", "5"), list("0", "1", "2"), "18");
        Lot.draw("106", "01,02,03,04,30|01,11");
        diceBet("二同号", "1", "2", "2", "5");
        diceBet("和值", "2", "9", "10");
        diceBet("三同号", "1", "111 222 333 444 555 666");
        diceBet("二不同号", "1", "1", "5");
        Lot.draw("123", "2,5,2");

        RecordBetActivity r = Robolectric.buildActivity(RecordBetActivity.class, new Intent()).setup().get();
        assertEquals(Arrays.asList("未中奖", "未中奖", "中奖10.00元", "中奖80.00元", "中奖1540.00元"), states(r, 0, 5));
        ListView lv = r.findViewById(R.id.record_betting_lv);
        lv.performItemClick(lv.getChildAt(3), 3, 3);
        DetailBetActivity d = Robolectric.buildActivity(DetailBetActivity.class, Lot.next(r, DetailBetActivity.class))
                .setup().get();
        until(() -> Lot.text(d, R.id.detail_zjmoney).equals("80元"));
        assertEquals("二同号 1注 1倍", Lot.text(d, R.id.detail_infor));
    }
}
