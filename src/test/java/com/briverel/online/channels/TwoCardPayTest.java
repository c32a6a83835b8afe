package com.briverel.online.channels;

import android.app.Activity;
import android.content.Intent;

import com.beltetra.data.Data_bindcarlist;
import com.briverel.online.R;
import com.dalveRex.view.Mywalletnocard_Pass;
import com.dalveRex.view.channe.Jiupai.JiupaiActivity;
import com.dalveRex.view.channe.Jiupai.JiupaikjzfActivity;
import com.dalveRex.view.channe.changjie.CjieKjzfActivity;
import com.dalveRex.view.channe.gaohuitong.GhtSelectActivity;
import com.dalveRex.view.channe.gaohuitong.GhtZfActivity;
import com.dalveRex.view.channe.mobao.MobaoczActivity;
import com.dalveRex.view.channe.mobao.MobaokjczActivity;
import com.dalveRex.view.channe.tongfutong.RcTftActivity;
import com.dalveRex.view.channe.tongfutong.TftZfActivity;
import com.example.woke.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.briverel.online.TestSupport.sentOverTls;
import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.until;
import static com.briverel.online.channels.Channels.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Two-card and one-card quick pay with an SMS code: Jiupai, Changjie/JD, Gaohuitong, Mobao, Tongfutong. */
@RunWith(RobolectricTestRunner.class)
public class TwoCardPayTest {

    private static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** CHANNELS-1: router way 88; the pay card is bound by SMS, then the order is paid with a second SMS. */
    @Test
    public void jiupaiBindsThePayCardThenPaysWithTheSmsCode() {
        String uid = user("13900000101");
        Data_bindcarlist pay = card(uid, "6225880011112222", "0");
        Data_bindcarlist settle = card(uid, "6217000011113333", "1");
        Intent in = new Intent().putExtra("UnionPayChannel", channel(88, "Jiupai")).putExtra("money", 100f)
                .putExtra("way_id", 88).putExtra("from", "jiupai");
        Activity a = Robolectric.buildActivity(JiupaiActivity.class, in).setup().get();
        click(a, R.id.jieshuan_jpKjzf_rl);
        pick(a, "zscard", 4303, settle);
        click(a, R.id.zhifu_jpKjzf_rl);
        pick(a, "zhifucard", 4301, pay);
        until(() -> sms(uid) != null);          // an unbound card: the bind code is sent at once
        settle();
        assertEquals("去绑卡", text(a, R.id.pay_jpKjzf_bt));
        type(a, R.id.et_code, sms(uid));
        click(a, R.id.pay_jpKjzf_bt);
        until(() -> "支付".equals(text(a, R.id.pay_jpKjzf_bt)));
        assertEquals("绑卡成功，请开始支付~", ShadowToast.getTextOfLatestToast());

        click(a, R.id.pay_jpKjzf_bt);
        Activity k = Robolectric.buildActivity(JiupaikjzfActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        click(k, R.id.hqyzm_double_tv);
        until(() -> "验证码已发送~".equals(ShadowToast.getTextOfLatestToast()));
        type(k, R.id.yzm_double_et, wrong(sms(uid)));
        click(k, R.id.czhi_double_bt);
        until(() -> dialogText().contains("验证码错误"));
        assertEquals(0, orders(uid, "jiupai", "2"));
        pause();
        type(k, R.id.yzm_double_et, sms(uid));
        click(k, R.id.czhi_double_bt);
        assertEquals(Mywalletnocard_Pass.class.getName(), next(k));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders(uid, "jiupai", "2"));
        assertTrue(sentOverTls("jiupai/paysamenamequickpay", "bankaccount=6225880011112222", ""));
    }

    /** CHANNELS-1 (way 125, Tonglian): the pay card is bound on CjieKjzf, the settlement card registers, SMS pay. */
    @Test
    public void tonglianBindsRegistersAndPaysWithTheSmsCode() {
        String uid = user("13900000121");
        Data_bindcarlist pay = card(uid, "6225880021210000", "0");
        Data_bindcarlist settle = card(uid, "6217000021210000", "1");
        Intent in = new Intent().putExtra("unionPayChanne", channel(125, "Tonglian")).putExtra("money", 100f)
                .putExtra("way_id", 125).putExtra("from", "tonglian");
        Activity a = Robolectric.buildActivity(JiupaiActivity.class, in).setup().get();
        click(a, R.id.zhifu_jpKjzf_rl);
        pick(a, "zhifucard", 4301, pay);
        assertEquals(CjieKjzfActivity.class.getName(), next(a));       // an unbound pay card is bound first
        Activity bind = Robolectric.buildActivity(CjieKjzfActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        click(bind, R.id.hqyzm_cjiekjzf_tv);
        until(() -> "验证码已发送～".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.yzm_cjiekjzf_et, sms(uid));
        click(bind, R.id.zhifu_cjiekjzf_bt);
        until(bind::isFinishing);
        assertEquals("绑卡成功！", ShadowToast.getTextOfLatestToast());

        click(a, R.id.jieshuan_jpKjzf_rl);
        pick(a, "zscard", 4303, settle);
        until(() -> merchant(uid, "tonglian") != null);                 // unregistered: the settlement card registers
        android.support.v7.widget.RecyclerView rv = a.findViewById(R.id.rv_trade_type);
        until(() -> rv.getAdapter() != null);
        android.support.v7.widget.RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.tv_trade_type).performClick();
        click(a, R.id.tv_get_code);
        until(() -> orders(uid, "tonglian", "0") == 1);
        settle();
        type(a, R.id.et_code, sms(uid));
        click(a, R.id.pay_jpKjzf_bt);
        assertEquals(com.example.woke.ReciverFActivity.class.getName(), next(a));
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server().find("channel_orders", "card_no", "6225880021210000").get("pay_type"));
        assertTrue(sentOverTls("tonglian/backpay", "user_id=" + uid, ""));
    }

    /** CHANNELS-1 after CHANNELS-3: a registered Changjie merchant (way 82) pays at once, the bill is recorded. */
    @Test
    public void changjiePaysAtOnceAndRecordsTheBill() {
        String uid = user("13900000111");
        Data_bindcarlist pay = card(uid, "6225880011114444", "0");
        Data_bindcarlist settle = card(uid, "6217000011114444", "1");
        registered(uid, "changjie", settle.cardno);
        Intent in = new Intent().putExtra("UnionPayChannel", channel(82, "Changjie")).putExtra("money", 100f)
                .putExtra("way_id", 82).putExtra("from", "cjie");
        Activity a = Robolectric.buildActivity(JiupaiActivity.class, in).setup().get();
        click(a, R.id.zhifu_jpKjzf_rl);
        pick(a, "zhifucard", 4301, pay);
        click(a, R.id.jieshuan_jpKjzf_rl);
        pick(a, "zscard", 4303, settle);
        click(a, R.id.pay_jpKjzf_bt);
        Activity k = Robolectric.buildActivity(JiupaikjzfActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        click(k, R.id.czhi_double_bt);
        assertEquals(com.example.woke.ReciverFActivity.class.getName(), next(k));
        assertEquals("账单记录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders(uid, "changjie", "2"));
        assertTrue(sentOverTls("changjie/consume", "bankAccountNo=6225880011114444", ""));
    }

    /** CHANNELS-2: router way 122 (jd): tip, pay card, SMS order, pay, bill recorded. */
    @Test
    public void jingdongPaysWithTheSmsCodeAndRecordsTheBill() {
        String uid = user("13900000102");
        Data_bindcarlist pay = card(uid, "6225880022223333", "0");
        Intent in = new Intent().putExtra("UnionPayChannel", channel(122, "Jingdongjr")).putExtra("money", 200f)
                .putExtra("from", "jd");
        Activity a = Robolectric.buildActivity(CjieKjzfActivity.class, in).setup().get();
        until(() -> text(a, R.id.tv_tip).contains("单笔限额"));
        click(a, R.id.zfcard_cjiekjzf_rl);
        pick(a, "rhkjzf", 4307, pay);
        click(a, R.id.hqyzm_cjiekjzf_tv);
        until(() -> "获取验证码成功，请前往支付~".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.yzm_cjiekjzf_et, sms(uid));
        click(a, R.id.zhifu_cjiekjzf_bt);
        until(() -> "账单记录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, orders(uid, "jingdongjr", "2"));
    }

    /** CHANNELS-2: router way 124 (sk): instalments offered, the pay card bound by SMS, then paid by SMS in 3 parts. */
    @Test
    public void instalmentPayBindsTheCardThenPays() {
        String uid = user("13900000112");
        Data_bindcarlist pay = card(uid, "6225880012123434", "0");
        Intent in = new Intent().putExtra("UnionPayChannel", channel(124, "Sikustaging")).putExtra("money", 600f)
                .putExtra("wayId", 124).putExtra("from", "sk").putExtra("userId", uid);
        Activity a = Robolectric.buildActivity(CjieKjzfActivity.class, in).setup().get();
        android.support.v7.widget.RecyclerView rv = a.findViewById(R.id.rv_fenqi);
        until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        click(a, R.id.zfcard_cjiekjzf_rl);
        pick(a, "rhkjzf", 4307, pay);
        until(() -> "去绑卡".equals(text(a, R.id.zhifu_cjiekjzf_bt)));
        click(a, R.id.hqyzm_cjiekjzf_tv);
        until(() -> sms(uid) != null);
        settle();
        type(a, R.id.yzm_cjiekjzf_et, sms(uid));
        click(a, R.id.zhifu_cjiekjzf_bt);
        until(() -> "支付".equals(text(a, R.id.zhifu_cjiekjzf_bt)));
        click(a, R.id.hqyzm_cjiekjzf_tv);
        until(() -> calls().stream().anyMatch(l -> l.startsWith("sikustaging/prepay") && l.contains(uid)));
        until(() -> orders(uid, "sikustaging", "0") == 1);
        settle();
        type(a, R.id.yzm_cjiekjzf_et, sms(uid));
        click(a, R.id.zhifu_cjiekjzf_bt);
        until(() -> "账单记录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, orders(uid, "sikustaging", "2"));
        assertEquals("3", server().find("channel_orders", "card_no", "6225880012123434").get("stage_num"));
    }

    /** CHANNELS-4: router way 89: the order needs an SMS, GhtZf confirms it with the typed code. */
    @Test
    public void gaohuitongAppliesThenConfirmsWithTheTypedCode() {
        String uid = user("13900000104");
        Data_bindcarlist pay = card(uid, "6225880044445555", "0");
        Data_bindcarlist settle = card(uid, "6217000044446666", "1");
        Intent in = new Intent().putExtra("UnionPayChannel", channel(89, "Chuangxin")).putExtra("money", 300f)
                .putExtra("way_id", 89);
        Activity a = Robolectric.buildActivity(GhtSelectActivity.class, in).setup().get();
        click(a, R.id.zhifu_ghtselect_rl);
        pick(a, "zhifucard", 4301, pay);
        click(a, R.id.pay_ghtselect_bt);
        assertEquals("收款卡未选择", ShadowToast.getTextOfLatestToast());
        click(a, R.id.jieshuan_ghtselect_rl);
        pick(a, "wu", 4303, settle);
        click(a, R.id.pay_ghtselect_bt);
        assertEquals(GhtZfActivity.class.getName(), next(a));
        Activity z = Robolectric.buildActivity(GhtZfActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        type(z, R.id.yzm_double_et, wrong(sms(uid)));
        click(z, R.id.czhi_double_bt);
        until(() -> dialogText().contains("短信验证码错误"));
        pause();
        type(z, R.id.yzm_double_et, sms(uid));
        click(z, R.id.czhi_double_bt);
        assertEquals(MainActivity.class.getName(), next(z));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders(uid, "chuangxin", "2"));
        assertTrue(sentOverTls("chuangxin/quickpayapply", "card_no=6225880044445555", ""));
        assertTrue(sentOverTls("chuangxin/quickpayconfirm", "card_no=6225880044445555", ""));
    }

    /** CHANNELS-4: a debit pay card is refused by the gateway (needsms 0). */
    @Test
    public void gaohuitongRefusesACardItDoesNotTake() {
        String uid = user("13900000114");
        Data_bindcarlist debit = card(uid, "6217000055556666", "1");
        Activity a = Robolectric.buildActivity(GhtSelectActivity.class,
                new Intent().putExtra("money", 300f).putExtra("way_id", 89)).setup().get();
        click(a, R.id.zhifu_ghtselect_rl);
        pick(a, "zhifucard", 4301, debit);
        click(a, R.id.jieshuan_ghtselect_rl);
        pick(a, "wu", 4303, debit);
        click(a, R.id.pay_ghtselect_bt);
        until(() -> dialogText().contains("抱歉，该通道暂不支持该银行卡"));
    }

    /** CHANNELS-5: router way 85: one credit card, SMS, pay -> back to the channel list. */
    @Test
    public void mobaoPaysWithTheSmsCode() {
        String uid = user("13900000105");
        Data_bindcarlist pay = card(uid, "6225880055556666", "0");
        Intent in = new Intent().putExtra("UnionPayChannel", channel(85, "Mobao")).putExtra("money", 50f)
                .putExtra("way_id", 85);
        Activity a = Robolectric.buildActivity(MobaoczActivity.class, in).setup().get();
        click(a, R.id.pay_mbselectc_bt);
        assertEquals("付款卡未选择", ShadowToast.getTextOfLatestToast());
        click(a, R.id.zhifu_mbselectcard_rl);
        pick(a, "mobaoAll", 4301, pay);
        click(a, R.id.pay_mbselectc_bt);
        Activity k = Robolectric.buildActivity(MobaokjczActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        click(k, R.id.czhi_mobo_bt);
        assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
        click(k, R.id.hqyzm_mobo_tv);
        until(() -> sms(uid) != null);
        settle();
        type(k, R.id.yzm_mbo_et, sms(uid));
        assertTrue(sentOverTls("mobao/quickprepay", "cardByNo=6225880055556666", "POST"));
        click(k, R.id.czhi_mobo_bt);
        assertEquals(Mywalletnocard_Pass.class.getName(), next(k));
        assertEquals(1, orders(uid, "mobao", "2"));
    }

    /** CHANNELS-9: router way 91: both cards, the gateway's result in a dialog; the title opens the records. */
    @Test
    public void tongfutongPaysAndShowsTheGatewayResult() {
        String uid = user("13900000109");
        Data_bindcarlist pay = card(uid, "6225880099990000", "0");
        Data_bindcarlist settle = card(uid, "6217000099990000", "1");
        Intent in = new Intent().putExtra("UnionPayChannel", channel(91, "Tft")).putExtra("money", 120f)
                .putExtra("way_id", 91);
        Activity a = Robolectric.buildActivity(TftZfActivity.class, in).setup().get();
        click(a, R.id.zhifu_tftzf_rl);
        pick(a, "zhifucard", 4301, pay);
        click(a, R.id.jieshuan_tftzf_rl);
        pick(a, "zscard", 4303, new Data_bindcarlist("0", "", "", "", "", "", "6217000000000001", uid, "", "1", "", ""));
        click(a, R.id.pay_tftzf_bt);
        until(() -> dialogText().contains("银行卡不存在"));    // a card the wallet does not know is refused
        click(a, R.id.jieshuan_tftzf_rl);
        pick(a, "zscard", 4303, settle);
        click(a, R.id.pay_tftzf_bt);
        until(() -> dialogText().contains("到账成功"));
        assertEquals(1, orders(uid, "tft", "S"));
        click(a, R.id.jscard_tftzf_text_title);
        Intent rec = shadowOf(a).getNextStartedActivity();
        assertEquals(RcTftActivity.class.getName(), rec.getComponent().getClassName());
        assertEquals(91, rec.getIntExtra("way_id", 0));
        assertTrue(sentOverTls("tft/payment", "credit_card=6225880099990000", ""));
    }
}
