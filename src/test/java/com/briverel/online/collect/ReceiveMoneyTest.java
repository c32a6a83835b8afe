package com.briverel.online.collect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetra.method.MyApp;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.dalveRex.view.CongziPassActivity;
import com.dalveRex.view.Mywalletnocard_Pass;
import com.dalveRex.view.WxPassActivity;
import com.dalveRex.view.ZfbPassActivity;
import com.dalveRex.view.turui.MyRealNameActivity;
import com.example.woke.AlipapapayActivity;
import com.example.woke.ReciverFActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** COLLECT-1 receive keypad, COLLECT-2 top-up amount and method. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveMoneyTest {

    private static ReciverFActivity keypad(String keys) {
        ReciverFActivity a = Robolectric.buildActivity(ReciverFActivity.class, new Intent()).setup().get();
        int[] ids = {R.id.avzcai_text_0, R.id.avzcai_text_1, R.id.avzcai_text_2, R.id.avzcai_text_3, R.id.avzcai_text_4,
                R.id.avzcai_text_5, R.id.avzcai_text_6, R.id.avzcai_text_7, R.id.avzcai_text_8, R.id.avzcai_text_9};
        for (char k : keys.toCharArray()) {
            a.findViewById(k == '.' ? R.id.avzcai_text_11 : k == '<' ? R.id.avzcai_text_12 : ids[k - '0']).performClick();
        }
        return a;
    }

    private static String amount(ReciverFActivity a) {
        return ((TextView) a.findViewById(R.id.avreciver_edit_money1)).getText().toString();
    }

    @Test
    public void keypadAmountCreatesOrderAndOpensPayPageOrCardRouter() {
        Map<String, Object> u = TestSupport.signIn("1391400101");
        ReciverFActivity a = keypad("12.50");
        assertEquals("12.50", amount(a));
        a.findViewById(R.id.avzcai_image_1).performClick();
        TestSupport.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(AlipapapayActivity.class.getName(), pay.getComponent().getClassName());
        Map<String, Object> order = TestSupport.server().find("orders", "order_id", pay.getStringExtra("order_id"));
        assertEquals(u.get("id"), order.get("user_id"));
        assertEquals("12.50", order.get("money"));
        assertEquals("briverel", order.get("platform"));
        assertEquals(12.5f, pay.getFloatExtra("money", 0), 0);

        a.findViewById(R.id.avzcai_image_4).performClick();
        TestSupport.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(Mywalletnocard_Pass.class.getName(), card.getComponent().getClassName());
        assertEquals("nocard", card.getStringExtra("playform"));
        assertNotNull(TestSupport.server().find("orders", "order_id", card.getStringExtra("order_id")));

        a.findViewById(R.id.avzcai_image_2).performClick();
        assertEquals(ZfbPassActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.avzcai_image_3).performClick();
        assertEquals(WxPassActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keypadTakesZerosAfterThePointAndOnlyOnePoint() {
        TestSupport.signIn("1391400102");
        assertEquals("1.05", amount(keypad("1.05")));
        assertEquals("0.5", amount(keypad(".5")));
        assertEquals("3.2", amount(keypad("3..2")));
        assertEquals("3", amount(keypad("3.<")));
    }

    @Test
    public void keypadGatesRealNameAndEmptyAmount() {
        Map<String, Object> u = TestSupport.signIn("1391400103");
        ReciverFActivity a = keypad("");
        a.findViewById(R.id.avzcai_image_2).performClick();
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());

        MyApp.getInstance().getDatas_load().setUser_no_status("2");
        a.findViewById(R.id.avzcai_image_1).performClick();
        assertEquals("实名认证审核中，无操作权限", ShadowToast.getTextOfLatestToast());

        MyApp.getInstance().getDatas_load().setUser_no_status("1");
        a.findViewById(R.id.avzcai_image_4).performClick();
        assertEquals("还未进行实名认证", ShadowToast.getTextOfLatestToast());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyRealNameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedOrderShowsTheServersReason() {
        TestSupport.signIn("1391400104");
        MyApp.getInstance().getDatas_load().setId("999999");
        ReciverFActivity a = keypad("8");
        a.findViewById(R.id.avzcai_image_1).performClick();
        TestSupport.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void topUpAmountOpensTheChosenMethodOrAsksForAnAmount() {
        TestSupport.signIn("1391400105");
        CongziPassActivity a = Robolectric.buildActivity(CongziPassActivity.class, new Intent()).setup().get();
        ListView lv = a.findViewById(R.id.cz_lv);
        lv.performItemClick(Collect.row(lv, 0), 0, 0);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.money_czPass_et)).setText("300");
        Class<?>[] targets = {ZfbPassActivity.class, WxPassActivity.class, Mywalletnocard_Pass.class};
        for (int i = 0; i < 3; i++) {
            lv.performItemClick(Collect.row(lv, i), i, i);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            assertEquals(300f, next.getFloatExtra("money", 0), 0);
        }
    }

    @Test
    public void topUpAmountOfOnlyAPointAsksForAnAmount() {
        TestSupport.signIn("1391400106");
        CongziPassActivity a = Robolectric.buildActivity(CongziPassActivity.class, new Intent()).setup().get();
        ListView lv = a.findViewById(R.id.cz_lv);
        ((EditText) a.findViewById(R.id.money_czPass_et)).setText(".");
        lv.performItemClick(Collect.row(lv, 0), 0, 0);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
