package com.briverel.online.friends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.example.woke.CheckpaypswActivity;
import com.example.woke.PswchangeActivity;
import com.example.woke.ZcaipayokActivity;
import com.example.woke1.FriendinfoActivity;
import com.example.woke1.PaytofriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.AccountApi;

import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.until;
import static com.briverel.online.friends.Friends.befriend;
import static com.briverel.online.friends.Friends.id;
import static com.briverel.online.friends.Friends.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FRIENDS-5: a transfer to a friend from the friend's profile, gated by the pay password. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /** A signed-in member with a balance and (unless null) a pay password. */
    private static Map<String, Object> payer(String phone, String name, String money, String pin) {
        Map<String, Object> u = member(phone, name);
        u.put("user_money", money);
        u.put("pay_pwd", pin == null ? "" : AccountApi.payHash(pin));
        return TestSupport.signIn(phone);
    }

    /** The transfer screen, opened from the friend's profile as its button opens it. */
    private static PaytofriendActivity open(Map<String, Object> friend) {
        FriendinfoActivity info = Robolectric.buildActivity(FriendinfoActivity.class,
                new Intent().putExtra("userid", id(friend))).setup().get();
        until(() -> ((TextView) info.findViewById(R.id.avfriendinfo_textname)).getText().length() > 0);
        info.findViewById(R.id.avfriendinfo_ok).performClick();
        Intent pay = shadowOf(info).getNextStartedActivity();
        assertEquals(PaytofriendActivity.class.getName(), pay.getComponent().getClassName());
        return Robolectric.buildActivity(PaytofriendActivity.class, pay).setup().get();
    }

    private static Intent pay(PaytofriendActivity pay, String money) {
        ((EditText) pay.findViewById(R.id.avpaytofriend_edit_money)).setText(money);
        ((EditText) pay.findViewById(R.id.avpaytofriend_edit_info)).setText("午饭");
        pay.findViewById(R.id.avpaytofriend_text_ok).performClick();
        return shadowOf(pay).getNextStartedActivity();
    }

    @Test
    public void moneyMovesToTheFriendAfterThePayPassword() {
        Map<String, Object> me = payer("13611200401", "孔一", "100.00", "246810");
        Map<String, Object> cao = member("13611200402", "曹二");
        befriend(cao, me);
        PaytofriendActivity pay = open(cao);
        assertEquals("曹二", ((TextView) pay.findViewById(R.id.avpaytofriend_text_name)).getText().toString());
        Intent check = pay(pay, "12.5");
        assertEquals(CheckpaypswActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("12.5", check.getStringExtra("paymoney"));
        shadowOf(pay).receiveResult(check, 600, new Intent().putExtra("paypsw", true));
        until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
        assertEquals("87.50", AccountApi.user(server(), id(me)).get("user_money"));
        assertEquals("12.50", AccountApi.user(server(), id(cao)).get("user_money"));
        assertTrue(TestSupport.sentOverTls("order/transfer", "touserid=" + id(cao), ""));

        ZcaipayokActivity done = Robolectric.buildActivity(ZcaipayokActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        assertEquals("曹二向你收取￥12.5, 付款成功",
                ((TextView) done.findViewById(R.id.zcaiokpay_name)).getText().toString());
    }

    @Test
    public void amountIsCheckedAndALeftPasswordScreenPaysNothing() {
        Map<String, Object> me = payer("13611200411", "严一", "5.00", "246810");
        Map<String, Object> hua = member("13611200412", "华二");
        befriend(me, hua);
        PaytofriendActivity pay = open(hua);
        assertNull(pay(pay, ""));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertNull(pay(pay, "1.234"));
        assertEquals("金额小数点后最多2位", ShadowToast.getTextOfLatestToast());

        // the password screen left without the password answers 600 from its onStop, paypsw false
        Intent check = pay(pay, "1");
        int calls = server().log.size();
        shadowOf(pay).receiveResult(check, 600, new Intent().putExtra("paypsw", false));
        assertEquals(calls, server().log.size());

        // more than the balance: the server refuses and the screen stays
        check = pay(pay, "9");
        shadowOf(pay).receiveResult(check, 600, new Intent().putExtra("paypsw", true));
        until(() -> server().log.get(server().log.size() - 1).startsWith("order/transfer"));
        assertEquals("5.00", AccountApi.user(server(), id(me)).get("user_money"));
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void withoutAPayPasswordItOffersToSetOne() {
        Map<String, Object> me = payer("13611200421", "金一", "5.00", null);
        Map<String, Object> wei = member("13611200422", "魏二");
        befriend(me, wei);
        PaytofriendActivity pay = open(wei);
        assertNull(pay(pay, "1"));
        assertEquals("请设置支付密码", ShadowToast.getTextOfLatestToast());
        AlertDialog set = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("还未设置支付密码", shadowOf(set).getTitle());
        set.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(PswchangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("name", -1));
    }
}
