package com.briverel.online.lottery;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.briverel.online.R;
import com.dalveRex.view.Lottery.DoubleBallActivity;
import com.dalveRex.view.Lottery.HappyBallActivity;
import com.dalveRex.view.Lottery.TicketActivity;
import com.dalveRex.view.ldept.SignatureView;
import com.example.woke.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.briverel.online.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LOTTERY-3: pick numbers, bet from the wallet, and on the POS terminal sign and print the ticket. */
@RunWith(RobolectricTestRunner.class)
public class BetTest {

    private static DoubleBallActivity doubleBall() {
        DoubleBallActivity a = Robolectric.buildActivity(DoubleBallActivity.class, new Intent()).setup().get();
        String issue = (String) Lot.onSale("118").get("issue");
        until(() -> Lot.text(a, R.id.top_double_tv).equals("第" + issue + "期截止时间："));
        return a;
    }

    /** The ticket screen as the pick screen opens it. */
    private static TicketActivity ticket(Intent fromPicks) {
        return Robolectric.buildActivity(TicketActivity.class, fromPicks).setup().get();
    }

    private static void bet(TicketActivity t, String times) {
        ((EditText) t.findViewById(R.id.beishu_bet_et)).setText(times);
        t.findViewById(R.id.ticket_ok).performClick();
        until(() -> Lot.dialogText().contains("投注成功") || Lot.dialogText().contains("余额")
                || Lot.dialogText().contains("截止"));
    }

    @Test
    public void doubleBallPicksAreBetAndPaidFromTheWallet() {
        Map<String, Object> u = Lot.member("13966000101", "100.00");
        DoubleBallActivity pick = doubleBall();
        Lot.tap(pick, R.id.redGridRecyclerView, 0, 4, 9, 15, 22, 32, 27);
        Lot.tap(pick, R.id.blueGridRecyclerView, 2, 15);
        assertEquals("14注", Lot.text(pick, R.id.zhu_double_tv));
        assertEquals("28元", Lot.text(pick, R.id.money_double_tv));
        pick.findViewById(R.id.rdouble_ok).performClick();
        Intent toTicket = Lot.next(pick, TicketActivity.class);

        TicketActivity t = ticket(toTicket);
        assertEquals("复式 14注28元", Lot.text(t, R.id.ticket_money));
        bet(t, "2");
        assertTrue(Lot.dialogText(), Lot.dialogText().contains("投注成功"));
        Map<String, Object> stored = Lot.tickets(u).get(0);
        assertEquals("01051016232833|0316", stored.get("lotterycode"));
        assertEquals(Arrays.asList("14", "2", "56", "1"), Arrays.asList(stored.get("lotterynumber"),
                stored.get("appnumbers"), stored.get("lotteryvalue"), stored.get("saletype")));
        assertEquals("44.00", u.get("user_money"));
        assertEquals(View.GONE, t.findViewById(R.id.singn_ll_ticket).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onThePosTerminalTheSignedTicketIsPrintedInTwoCopies() {
        ShadowBuild.setModel("APOS A8");
        Lot.member("13966000102", "10.00");
        DoubleBallActivity pick = doubleBall();
        Lot.tap(pick, R.id.redGridRecyclerView, 0, 1, 2, 3, 4, 5);
        Lot.tap(pick, R.id.blueGridRecyclerView, 0);
        pick.findViewById(R.id.rdouble_ok).performClick();
        TicketActivity t = ticket(Lot.next(pick, TicketActivity.class));
        assertEquals(View.VISIBLE, t.findViewById(R.id.singn_ll_ticket).getVisibility());
        Lot.layout(t);
        SignatureView pad = t.findViewById(R.id.signature_ticket);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 120, 40, 0));
        assertTrue(t.findViewById(R.id.print_button).isEnabled());
        t.findViewById(R.id.print_button).performClick();
        assertTrue(Lot.dialogText().contains("请先投注"));

        bet(t, "1");
        t.findViewById(R.id.print_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        File printed = new File(RuntimeEnvironment.getApplication().getFilesDir(), "print");
        until(() -> printed.list() != null && printed.list().length == 2);
        until(() -> "SUCESS".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shakingThePhonePicksARandomSingleBet() {
        Lot.member("13966000103", "0.00");
        ActivityController<DoubleBallActivity> c = Robolectric.buildActivity(DoubleBallActivity.class, new Intent()).create();
        SensorManager sm = (SensorManager) c.get().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        DoubleBallActivity pick = c.start().postCreate(null).resume().visible().get();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{3f, 25f, 9f}).build());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Lot.layout(pick);
        assertEquals("1注", Lot.text(pick, R.id.zhu_double_tv));
        assertEquals(6, ((com.dalveRex.view.adpter.GridBallAdapter) ((android.support.v7.widget.RecyclerView)
                pick.findViewById(R.id.redGridRecyclerView)).getAdapter()).getChenckBall().size());
    }

    @Test
    public void tooFewBallsOrTooMuchMoneyNeverReachTheTicket() {
        Lot.member("13966000104", "0.00");
        DoubleBallActivity pick = doubleBall();
        Lot.tap(pick, R.id.redGridRecyclerView, 0, 1, 2, 3, 4);
        Lot.tap(pick, R.id.blueGridRecyclerView, 0);
        pick.findViewById(R.id.rdouble_ok).performClick();
        assertEquals("至少选择6个红球和1个蓝球", ShadowToast.getTextOfLatestToast());
        Lot.tap(pick, R.id.redGridRecyclerView, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19);
        Lot.tap(pick, R.id.redGridRecyclerView, 20);
        assertEquals("最多选20个红球！", ShadowToast.getTextOfLatestToast());
        Lot.tap(pick, R.id.redGridRecyclerView, 20);
        Lot.tap(pick, R.id.blueGridRecyclerView, 1, 2, 3, 4, 5);
        pick.findViewById(R.id.rdouble_ok).performClick();
        assertTrue(Lot.dialogText().contains("单次投注最多2万元"));
        assertNull(shadowOf(pick).getNextStartedActivity());

        HappyBallActivity happy = Robolectric.buildActivity(HappyBallActivity.class, new Intent()).setup().get();
        String issue = (String) Lot.onSale("106").get("issue");
        until(() -> Lot.text(happy, R.id.top_happy_qh).equals("第" + issue + "期截止时间："));
        Lot.tap(happy, R.id.redGridRecyclerView_double, 0, 1, 2, 3, 4);
        Lot.tap(happy, R.id.blueGridRecyclerView_double, 0);
        happy.findViewById(R.id.double_ok).performClick();
        assertEquals("至少选择5个红球和2个蓝球", ShadowToast.getTextOfLatestToast());
        Lot.tap(happy, R.id.blueGridRecyclerView_double, 11);
        assertEquals("1注", Lot.text(happy, R.id.zhu_double_tv));
        happy.findViewById(R.id.double_ok).performClick();
        Intent toTicket = Lot.next(happy, TicketActivity.class);
        assertEquals(new ArrayList<>(Arrays.asList("0", "11")), toTicket.getStringArrayListExtra("redBall"));
    }

    @Test
    public void aTwentyFirstRedBallIsRefusedAndNotCounted() {
        Lot.member("13966000106", "0.00");
        DoubleBallActivity pick = doubleBall();
        Lot.tap(pick, R.id.redGridRecyclerView, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20);
        assertEquals("最多选20个红球！", ShadowToast.getTextOfLatestToast());
        Lot.tap(pick, R.id.blueGridRecyclerView, 0);
        assertEquals(20, ((com.dalveRex.view.adpter.GridBallAdapter) ((android.support.v7.widget.RecyclerView)
                pick.findViewById(R.id.redGridRecyclerView)).getAdapter()).getChenckBall().size());
        assertEquals("38760注", Lot.text(pick, R.id.zhu_double_tv));
        assertEquals("77520元", Lot.text(pick, R.id.money_double_tv));
    }

    @Test
    public void anEmptyMultiplierBetsOnce() {
        Map<String, Object> u = Lot.member("13966000107", "10.00");
        DoubleBallActivity pick = doubleBall();
        Lot.tap(pick, R.id.redGridRecyclerView, 0, 1, 2, 3, 4, 5);
        Lot.tap(pick, R.id.blueGridRecyclerView, 0);
        pick.findViewById(R.id.rdouble_ok).performClick();
        TicketActivity t = ticket(Lot.next(pick, TicketActivity.class));
        bet(t, "");
        assertTrue(Lot.dialogText(), Lot.dialogText().contains("投注成功"));
        assertEquals("1", Lot.text(t, R.id.beishu_bet_et));
        Map<String, Object> stored = Lot.tickets(u).get(0);
        assertEquals(Arrays.asList("1", "1", "2"), Arrays.asList(stored.get("lotterynumber"),
                stored.get("appnumbers"), stored.get("lotteryvalue")));
        assertEquals("8.00", u.get("user_money"));
    }

    @Test
    public void theServerRefusesABetThatTheWalletCannotPayOrWhoseSaleHasEnded() {
        Map<String, Object> u = Lot.member("13966000105", "3.00");
        Intent picks = new Intent().putExtra("blueBall", new ArrayList<>(Arrays.asList("0", "1", "2", "3", "4")))
                .putExtra("redBall", new ArrayList<>(Arrays.asList("0", "1")))
                .putExtra("orderissue", (String) Lot.onSale("106").get("issue")).putExtra("endtime", "")
                .putExtra("zhuTv", "1注").putExtra("monTv", "2元").putExtra("lotteryid", "106");
        TicketActivity t = ticket(picks);
        bet(t, "2");
        assertTrue(Lot.dialogText().contains("余额不足"));
        assertEquals("3.00", u.get("user_money"));

        TicketActivity late = ticket(picks.putExtra("orderissue", (String) Lot.lastDraw("106").get("issue")));
        bet(late, "1");
        assertTrue(Lot.dialogText().contains("期已截止销售"));
        assertEquals("3.00", u.get("user_money"));
        assertTrue(Lot.tickets(u).isEmpty());
    }
}
