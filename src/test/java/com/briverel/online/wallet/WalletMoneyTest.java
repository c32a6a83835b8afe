package com.briverel.online.wallet;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beltetra.data.Datas_nocardback;
import com.briverel.online.R;
import com.example.woke.BriverelReciveActivity;
import com.example.woke.CheckpaypswActivity;
import com.example.woke.ChongzhiActivity;
import com.example.woke1.FriendinfoActivity;
import com.example.woke.MainActivity;
import com.example.woke.MybankblindActivity;
import com.example.woke.NocardpayActivity;
import com.example.woke.TixianActivity;
import com.example.woke.UnionPayBindActivity;
import com.example.woke.ZcaipayokActivity;
import com.example.woke.ZhuanActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.briverel.online.TestSupport.sentOverTls;
import static com.briverel.online.TestSupport.until;
import static com.briverel.online.wallet.WalletFixture.call;
import static com.briverel.online.wallet.WalletFixture.card;
import static com.briverel.online.wallet.WalletFixture.member;
import static com.briverel.online.wallet.WalletFixture.money;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WALLET-6 to WALLET-10: recharge, the card-not-present form, withdraw, transfer, paying a collection request. */
@RunWith(RobolectricTestRunner.class)
public class WalletMoneyTest {

    /** How many calls of this route the stand-in received with this text among their parameters. */
    private static long calls(String route, String with) {
        synchronized (com.briverel.online.TestSupport.server().log) {
            return com.briverel.online.TestSupport.server().log.stream()
                    .filter(l -> l.startsWith(route + " ") && l.contains(with)).count();
        }
    }

    private static Intent password(boolean right) {
        return new Intent().putExtra("paypsw", right);
    }

    private static Intent nextPasswordScreen(android.app.Activity a) {
        Intent check = shadowOf(a).getNextStartedActivity();
        assertEquals(CheckpaypswActivity.class.getName(), check.getComponent().getClassName());
        return check;
    }

    @Test
    public void rechargeOpensTheCardWithTheGatewayOnceThenRaisesTheBalance() {
        member("13800000201", "10", "3");
        card("13800000201", "6258071234567896", "0");
        Intent fromBalanceScreen = new Intent().putExtra("money", 1).putExtra("order_id", "1").putExtra("playform", "briverel");
        ChongzhiActivity recharge = Robolectric.buildActivity(ChongzhiActivity.class, fromBalanceScreen).setup().get();
        TextView tail = recharge.findViewById(R.id.avczhi_text_cardno);
        until(() -> tail.getText().toString().equals("尾号7896"));
        ((EditText) recharge.findViewById(R.id.avczhi_edit_money)).setText("25.50");

        recharge.findViewById(R.id.avczhi_text_next).performClick();
        shadowOf(recharge).receiveResult(nextPasswordScreen(recharge), 600, password(true));
        until(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent bind = shadowOf(recharge).getNextStartedActivity();
        assertEquals(UnionPayBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("10.00", money("13800000201"));
        assertTrue(sentOverTls("nvpay/binding", "card_no=6258071234567896", "POST"));

        // back from the gateway's page, the user pays again on the screen
        ChongzhiActivity again = Robolectric.buildActivity(ChongzhiActivity.class, fromBalanceScreen).setup().get();
        TextView tail2 = again.findViewById(R.id.avczhi_text_cardno);
        until(() -> tail2.getText().length() > 0);
        ((EditText) again.findViewById(R.id.avczhi_edit_money)).setText("25.50");
        again.findViewById(R.id.avczhi_text_next).performClick();
        shadowOf(again).receiveResult(nextPasswordScreen(again), 600, password(true));
        until(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("35.50", money("13800000201"));
        until(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rechargePaysWithTheCardPickedFromTheList() {
        Map<String, Object> u = member("13800000215", "0", "3");
        card("13800000215", "6258071234567896", "0");
        card("13800000215", "4367421234567896", "0");
        ChongzhiActivity recharge = Robolectric.buildActivity(ChongzhiActivity.class, new Intent()).setup().get();
        TextView tail = recharge.findViewById(R.id.avczhi_text_cardno);
        until(() -> tail.getText().length() > 0);
        recharge.findViewById(R.id.avczhi_relatie_morebank).performClick();
        Intent pick = shadowOf(recharge).getNextStartedActivity();
        MybankblindActivity picker = Robolectric.buildActivity(MybankblindActivity.class, pick).setup().get();
        android.widget.ListView rows = picker.findViewById(R.id.avmybankb_list_view);
        until(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 1, 1);
        shadowOf(recharge).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("尾号7896", tail.getText().toString());
        ((EditText) recharge.findViewById(R.id.avczhi_edit_money)).setText("5");
        recharge.findViewById(R.id.avczhi_text_next).performClick();
        shadowOf(recharge).receiveResult(nextPasswordScreen(recharge), 600, password(true));
        until(() -> calls("nvpay/binding", "user_id=" + u.get("id")) == 1);
        assertEquals(1, calls("nvpay/binding", "card_no=4367421234567896"));
    }

    @Test
    public void rechargeWithAWrongPasswordOrNoCardPaysNothing() {
        member("13800000202", "10", "3");
        card("13800000202", "6258071234567896", "0");
        ChongzhiActivity recharge = Robolectric.buildActivity(ChongzhiActivity.class, new Intent()).setup().get();
        TextView tail = recharge.findViewById(R.id.avczhi_text_cardno);
        until(() -> tail.getText().length() > 0);
        ((EditText) recharge.findViewById(R.id.avczhi_edit_money)).setText("5");
        recharge.findViewById(R.id.avczhi_text_next).performClick();
        shadowOf(recharge).receiveResult(nextPasswordScreen(recharge), 600, password(false));
        assertEquals("请输入正确支付密码", ShadowToast.getTextOfLatestToast());

        member("13800000203", "10", "3");
        Robolectric.buildActivity(ChongzhiActivity.class, new Intent()).setup();
        until(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals("10.00", money("13800000202"));
    }

    @Test
    public void cardNotPresentFormOnlyChecksItsFields() {
        member("13800000204", "0", "3");
        Datas_nocardback picked = new Datas_nocardback();
        picked.setCardno("6258071234567896");
        picked.setBank("中国工商银行");
        picked.setCardtype("0");
        picked.setName("张三");
        picked.setSfz("110101199001011234");
        picked.setPhone("13800000204");
        picked.setCvv("123");
        picked.setValidthru("1230");
        picked.setMoney(20f);
        picked.setId("9");
        NocardpayActivity form = Robolectric.buildActivity(NocardpayActivity.class,
                new Intent().putExtra("cardlist", picked).putExtra("title", "银联快捷")).setup().get();
        assertEquals("尾号7896", ((TextView) form.findViewById(R.id.avnocarpay_text_lasttrhee)).getText().toString());
        assertEquals("信用卡", ((TextView) form.findViewById(R.id.avnocarpay_text_cardtype)).getText().toString());
        form.findViewById(R.id.avnocard_text_okpay).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.avnocarpay_edit_three)).setText("");
        form.findViewById(R.id.avnocarpay_text_code).performClick();
        assertEquals("请输入信用卡背后3位数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawPaysOutToTheDebitCardAfterThePassword() {
        member("13800000205", "100", "3");
        card("13800000205", "6258071234567896", "0");
        card("13800000205", "6222020200112233446", "1");
        TixianActivity withdraw = Robolectric.buildActivity(TixianActivity.class, new Intent()).setup().get();
        TextView tail = withdraw.findViewById(R.id.avtixian_text_cardno);
        until(() -> tail.getText().toString().equals("尾号3446"));
        TextView tip = withdraw.findViewById(R.id.tv_tip);
        until(() -> tip.getText().toString().contains("T+1"));
        ((EditText) withdraw.findViewById(R.id.avtixian_edit_money)).setText("30.25");
        withdraw.findViewById(R.id.avtixian_text_tixian).performClick();
        shadowOf(withdraw).receiveResult(nextPasswordScreen(withdraw), 600, password(true));
        until(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("69.75", money("13800000205"));
    }

    @Test
    public void withdrawWithOnlyACreditCardAsksToBindADebitCard() {
        member("13800000216", "100", "3");
        card("13800000216", "6258071234567896", "0");
        Robolectric.buildActivity(TixianActivity.class, new Intent()).setup();
        until(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withdrawRefusesSmallAmountsLongDecimalsAnAbandonedPasswordAndAShortBalance() {
        Map<String, Object> u = member("13800000206", "20", "3");
        card("13800000206", "6222020200112233446", "1");
        TixianActivity withdraw = Robolectric.buildActivity(TixianActivity.class, new Intent()).setup().get();
        TextView tail = withdraw.findViewById(R.id.avtixian_text_cardno);
        until(() -> tail.getText().length() > 0);
        EditText amount = withdraw.findViewById(R.id.avtixian_edit_money);
        amount.setText("0.5");
        withdraw.findViewById(R.id.avtixian_text_tixian).performClick();
        assertEquals("提现最小金额需大于1元", ShadowToast.getTextOfLatestToast());

        withdraw = Robolectric.buildActivity(TixianActivity.class, new Intent()).setup().get();
        TixianActivity w2 = withdraw;
        until(() -> ((TextView) w2.findViewById(R.id.avtixian_text_cardno)).getText().length() > 0);
        ((EditText) w2.findViewById(R.id.avtixian_edit_money)).setText("1.005");
        w2.findViewById(R.id.avtixian_text_tixian).performClick();
        assertEquals("金额小数点后最多2位", ShadowToast.getTextOfLatestToast());

        withdraw = Robolectric.buildActivity(TixianActivity.class, new Intent()).setup().get();
        TixianActivity w3 = withdraw;
        until(() -> ((TextView) w3.findViewById(R.id.avtixian_text_cardno)).getText().length() > 0);
        ((EditText) w3.findViewById(R.id.avtixian_edit_money)).setText("10");
        w3.findViewById(R.id.avtixian_text_tixian).performClick();
        Intent check = nextPasswordScreen(w3);
        // the password screen left without a right PIN (it answers 600 with paypsw=false from onStop)
        shadowOf(w3).receiveResult(check, 600, password(false));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("20.00", money("13800000206"));
        TixianActivity w4 = Robolectric.buildActivity(TixianActivity.class, new Intent()).setup().get();
        until(() -> ((TextView) w4.findViewById(R.id.avtixian_text_cardno)).getText().length() > 0);
        ((EditText) w4.findViewById(R.id.avtixian_edit_money)).setText("50");
        w4.findViewById(R.id.avtixian_text_tixian).performClick();
        shadowOf(w4).receiveResult(nextPasswordScreen(w4), 600, password(true));
        until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20.00", money("13800000206"));
        assertEquals(1, calls("batchpay/push", "user_id=" + u.get("id")));
    }

    @Test
    public void transferMovesMoneyToTheMember() {
        member("13800000208", "0", "3");
        member("13800000207", "50", "3");
        ZhuanActivity transfer = Robolectric.buildActivity(ZhuanActivity.class, new Intent()).setup().get();
        ((EditText) transfer.findViewById(R.id.edit_zhuan1)).setText("13800000208");
        ((EditText) transfer.findViewById(R.id.edit_zhuan2)).setText("12.30");
        ((EditText) transfer.findViewById(R.id.edit_zhuan3)).setText("饭钱");
        transfer.findViewById(R.id.text_zhuan_ok).performClick();
        Intent check = nextPasswordScreen(transfer);
        assertEquals("12.30", check.getStringExtra("paymoney"));
        shadowOf(transfer).receiveResult(check, 600, password(true));
        until(transfer::isFinishing);
        assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
        assertEquals("37.70", money("13800000207"));
        assertEquals("12.30", money("13800000208"));
        assertTrue(sentOverTls("order/transfer", "phone=13800000208", ""));
    }

    @Test
    public void transferRefusesABadPhoneItselfAnUnknownMemberAndAWrongPassword() {
        member("13800000298", "0", "3");
        Map<String, Object> u = member("13800000209", "50", "3");
        ZhuanActivity transfer = Robolectric.buildActivity(ZhuanActivity.class, new Intent()).setup().get();
        EditText phone = transfer.findViewById(R.id.edit_zhuan1);
        ((EditText) transfer.findViewById(R.id.edit_zhuan2)).setText("5");
        phone.setText("12345");
        transfer.findViewById(R.id.text_zhuan_ok).performClick();
        assertEquals("非法的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000209");
        transfer.findViewById(R.id.text_zhuan_ok).performClick();
        assertEquals("不可以向自己转账", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(transfer).getNextStartedActivityForResult());

        phone.setText("13800000298");
        transfer.findViewById(R.id.text_zhuan_ok).performClick();
        Intent check = nextPasswordScreen(transfer);
        shadowOf(transfer).receiveResult(check, 600, password(false));
        phone.setText("13900000299");
        transfer.findViewById(R.id.text_zhuan_ok).performClick();
        shadowOf(transfer).receiveResult(nextPasswordScreen(transfer), 600, password(true));
        until(() -> "该会员不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(transfer.isFinishing());
        assertEquals("50.00", money("13800000209"));
        assertEquals("0.00", money("13800000298"));
        assertEquals(1, calls("order/transfer", "userid=" + u.get("id")));
    }

    /** The payee's collection QR as AlipapapayActivity draws it: order,money,payee id,ZC16. */
    private static String collectionQr(Map<String, Object> payee, String amount) throws Exception {
        JSONObject r = new JSONObject(call("g=api&m=order&a=createorder&user_id=" + payee.get("id")
                + "&money=" + amount + "&platform=briverel"));
        return r.getJSONObject("data").getJSONObject("data").getString("order_id") + "," + amount + ","
                + payee.get("id") + ",ZC16";
    }

    @Test
    public void scannedCollectionRequestIsPaidAndShowsTheResult() throws Exception {
        Map<String, Object> payee = member("13800000210", "0", "3");
        String qr = collectionQr(payee, "8.80");
        Map<String, Object> payer = member("13800000211", "20", "3");
        BriverelReciveActivity pay = Robolectric.buildActivity(BriverelReciveActivity.class,
                new Intent().putExtra("result", qr)).setup().get();
        TextView who = pay.findViewById(R.id.avzhongcai_text_laowang);
        until(() -> who.getText().toString().equals("会员0210向你收取"));
        pay.findViewById(R.id.avzhongcai_text_ok).performClick();
        shadowOf(pay).receiveResult(nextPasswordScreen(pay), 600, password(true));
        until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("付款成功！", ShadowToast.getTextOfLatestToast());
        Intent ok = shadowOf(pay).getNextStartedActivity();
        assertEquals("11.20", money("13800000211"));
        assertEquals("8.80", money("13800000210"));
        assertTrue(sentOverTls("order/getzcsm", "user_id=" + payer.get("id"), ""));

        ZcaipayokActivity done = Robolectric.buildActivity(ZcaipayokActivity.class, ok).setup().get();
        assertEquals("会员0210向你收取￥8.80, 付款成功",
                ((TextView) done.findViewById(R.id.zcaiokpay_name)).getText().toString());
        done.findViewById(R.id.avzcaiok_image_start).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        // the same request a second time is refused and the screen closes
        BriverelReciveActivity again = Robolectric.buildActivity(BriverelReciveActivity.class,
                new Intent().putExtra("result", qr)).setup().get();
        until(again::isFinishing);
        assertEquals("该订单已支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedTextOtherThanARequestOpensAMemberOrTheBrowser() {
        member("13800000212", "0", "3");
        BriverelReciveActivity scan = Robolectric.buildActivity(BriverelReciveActivity.class,
                new Intent().putExtra("result", "1001")).setup().get();
        Intent friend = shadowOf(scan).getNextStartedActivity();
        assertEquals(FriendinfoActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("1001", friend.getStringExtra("userid"));
        scan = Robolectric.buildActivity(BriverelReciveActivity.class,
                new Intent().putExtra("result", "http://news.example/a")).setup().get();
        assertEquals(Intent.ACTION_VIEW, shadowOf(scan).getNextStartedActivity().getAction());
    }

    @Test
    public void collectionRequestWithTooLittleBalanceOrAWrongPasswordPaysNothing() throws Exception {
        Map<String, Object> payee = member("13800000213", "0", "3");
        String qr = collectionQr(payee, "30.00");
        member("13800000214", "10", "3");
        BriverelReciveActivity pay = Robolectric.buildActivity(BriverelReciveActivity.class,
                new Intent().putExtra("result", qr)).setup().get();
        TextView who = pay.findViewById(R.id.avzhongcai_text_laowang);
        until(() -> who.getText().length() > 0);
        pay.findViewById(R.id.avzhongcai_text_ok).performClick();
        shadowOf(pay).receiveResult(nextPasswordScreen(pay), 600, password(false));
        pay.findViewById(R.id.avzhongcai_text_ok).performClick();
        shadowOf(pay).receiveResult(nextPasswordScreen(pay), 600, password(true));
        until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("10.00", money("13800000214"));
        assertEquals(1, calls("order/getzcsm", qr.substring(0, qr.indexOf(','))));
    }
}
