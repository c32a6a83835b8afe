package com.briverel.online.lottery;

import android.content.Intent;
import android.widget.ListView;

import com.briverel.online.R;
import com.dalveRex.view.LotteryMainActivity;
import com.dalveRex.view.Lottery.DoubleBallActivity;
import com.dalveRex.view.Lottery.HappyBallActivity;
import com.dalveRex.view.Lottery.OpenLottActivity;
import com.dalveRex.view.Lottery.RecordBetActivity;
import com.dalveRex.view.Lottery.YingkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.briverel.online.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** LOTTERY-1 the lottery home with the latest draws, LOTTERY-2 the draw results of a game. */
@RunWith(RobolectricTestRunner.class)
public class LotteryHomeTest {

    @Test
    public void homeListsTheLatestDrawOfEachGameAndOpensItsResults() {
        Lot.member("13966000001", "0.00");
        LotteryMainActivity home = Robolectric.buildActivity(LotteryMainActivity.class, new Intent()).setup().get();
        ListView list = home.findViewById(R.id.opinfor_lottery);
        until(() -> list.getAdapter().getCount() == 4);
        Lot.layout(home);
        assertTrue(Lot.hasText(list, "双色球"));
        assertTrue(Lot.hasText(list, "第" + (Long.parseLong((String) Lot.onSale("106").get("issue")) - 1) + "期"));
        int sum = 0;
        for (String d : ((String) Lot.lastDraw("123").get("bonuscode")).split(",")) {
            sum += Integer.parseInt(d);
        }
        assertTrue(Lot.hasText(list, "和值：" + sum));

        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent results = Lot.next(home, OpenLottActivity.class);
        assertEquals("106", results.getStringExtra("lotteryid"));
        OpenLottActivity open = Robolectric.buildActivity(OpenLottActivity.class, results).setup().get();
        ListView draws = open.findViewById(R.id.record_open_lv);
        long drawn = Lot.b().table("lottery_issues").stream()
                .filter(i -> "106".equals(i.get("lotteryid")) && !"".equals(i.get("bonuscode"))).count();
        until(() -> draws.getAdapter().getCount() == Math.min(9, drawn));
        Lot.layout(open);
        assertTrue(Lot.hasText(draws, "大乐透"));

        Object[][] games = {{R.id.double_ball, DoubleBallActivity.class}, {R.id.happy_ball, HappyBallActivity.class},
                {R.id.night_ball, YingkActivity.class}, {R.id.record_lottmain_tv, RecordBetActivity.class}};
        for (Object[] g : games) {
            home.findViewById((Integer) g[0]).performClick();
            Lot.next(home, (Class<?>) g[1]);
        }
        home.findViewById(R.id.base_ball).performClick();
        assertEquals("暂未开通，近期期待！", ShadowToast.getTextOfLatestToast());
    }
}
