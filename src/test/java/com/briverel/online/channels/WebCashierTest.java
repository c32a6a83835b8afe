package com.briverel.online.channels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.beltetra.data.Data_bindcarlist;
import com.briverel.online.R;
import com.dalveRex.view.channe.huicao.HuicHtmlActivity;
import com.dalveRex.view.channe.huicao.HuicJinjinActivity;
import com.dalveRex.view.channe.huicao.HuicSelectActivity;
import com.dalveRex.view.channe.rongbangfd.RbKtzfActivity;
import com.dalveRex.view.channe.rongbangfd.RbRecordCreditActivity;
import com.dalveRex.view.channe.rongbangfd.RbSelectActivity;
import com.dalveRex.view.channe.rongbangjf.RbjfSelectActivity;
import com.dalveRex.view.channe.rongbangjf.RbqrHtmlActivity;
import com.dalveRex.view.channe.ronghui.RhKjzfActivity;
import com.dalveRex.view.channe.yibao.YbHtmlActivity;
import com.dalveRex.view.channe.yibao.YbSelectActivity;
import com.dalveRex.view.channe.zhangcaitong.SeletCardActivity;
import com.dalveRex.view.channe.zhongfu.ZfKtzfActivity;
import com.dalveRex.view.channe.zhongfu.ZhongfuActivity;
import com.dalveRex.view.html.RhkjzfHtmlActivity;
import com.dalveRex.view.html.YinZctHtmlActivity;
import com.example.woke.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static com.briverel.online.TestSupport.sentOverTls;
import static com.briverel.online.TestSupport.until;
import static com.briverel.online.channels.Channels.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders handed to a gateway page (web cashier) or opened there first: Ronghui, Rongbang, Yibao, Huichao, Zhongfu, Zhangcaitong. */
@RunWith(RobolectricTestRunner.class)
public class WebCashierTest {

    private static final int WEB = R.id.webView1_rhkjizfhtml_wv;

    private static Intent routed(int way, String controller, float money) {
        return new Intent().putExtra("UnionPayChannel", channel(way, controller)).putExtra("money", money).putExtra("way_id", way);
    }

    private static <T extends Activity> T open(Class<T> screen, Activity from) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** CHANNELS-6: router way 75 (registered): an unopened card is opened on the gateway page, then SMS and pay. */
    @Test
    public void ronghuiOpensTheCardOnTheGatewayPageThenPaysWithTheSmsCode() throws Exception {
        String uid = user("13900000306");
        Data_bindcarlist pay = card(uid, "6225880066667777", "0");
        registered(uid, "bjfusion", "6217000066667777");
        Activity a = Robolectric.buildActivity(RhKjzfActivity.class, routed(75, "BjFusion", 88f)).setup().get();
        click(a, R.id.zfcard_rhkjzf_rl);
        pick(a, "rhkjzf", 4307, pay);
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(RhkjzfHtmlActivity.class.getName(), next(a));
        Activity page = open(RhkjzfHtmlActivity.class, a);
        follow(page, WEB, payLink(page.getIntent().getStringExtra("rhkjzfhtml")));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(page.isFinishing());                     // bind_front: the page closes

        click(a, R.id.hqyzm_rhkjzf_tv);
        until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        pause();
        type(a, R.id.yzm_rhkjzf_et, sms(uid));
        click(a, R.id.zhifu_rhkjzf_bt);
        until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        assertEquals(1, orders(uid, "bjfusion", "2"));
        assertTrue(sentOverTls("bjfusion/kuaipay", "cardNo=6225880066667777", ""));
    }

    /** CHANNELS-11: router way 92: register with the settlement card, sign the pay card on the page, pay on the page. */
    @Test
    public void rongbangSignsThePayCardThenPaysOnTheCashierPage() throws Exception {
        String uid = user("13900000311");
        Data_bindcarlist pay = card(uid, "6225880011110000", "0");
        Data_bindcarlist settle = card(uid, "6217000011110000", "1");
        Activity a = Robolectric.buildActivity(RbSelectActivity.class, routed(92, "Rongbang", 500f)).setup().get();
        until(() -> calls().stream().anyMatch(l -> l.startsWith("rongbang/merchantwhether")));
        ShadowLooper.idleMainLooper();
        click(a, R.id.zhifu_rbselect_rl);
        pick(a, "zhifucard", 4301, pay);
        click(a, R.id.jieshuan_rbselect_rl);
        pick(a, "zscard", 4303, settle);
        click(a, R.id.pay_rbselect_bt);
        assertEquals(RbKtzfActivity.class.getName(), next(a));
        Intent signIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        Activity sign = Robolectric.buildActivity(RbKtzfActivity.class, signIntent).setup().get();
        follow(sign, WEB, payLink(signIntent.getStringExtra("html")));
        assertEquals(4305, shadowOf(sign).getResultCode());  // signed: back to the select screen, which pays
        shadowOf(a).receiveResult(signIntent, 4305, new Intent());
        assertEquals(RbKtzfActivity.class.getName(), next(a));
        Activity cashier = open(RbKtzfActivity.class, a);
        assertTrue(cashier.getIntent().getStringExtra("html").contains("500.00"));
        follow(cashier, WEB, payLink(cashier.getIntent().getStringExtra("html")));
        assertEquals(MainActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders(uid, "rongbang", "2"));
        assertTrue(sentOverTls("rongbang/merchant", "bankaccount=6217000011110000", ""));
        click(a, R.id.rbselect_text_title);
        Intent rec = shadowOf(a).getNextStartedActivity();
        assertEquals(RbRecordCreditActivity.class.getName(), rec.getComponent().getClassName());
        assertEquals("rbfd", rec.getStringExtra("rb"));
    }

    /** CHANNELS-12: router way 95: register, order, pay on the page -> main screen. */
    @Test
    public void rongbangJfPaysOnTheCashierPage() throws Exception {
        String uid = user("13900000312");
        Data_bindcarlist pay = card(uid, "6225880012120000", "0");
        Data_bindcarlist settle = card(uid, "6217000012120000", "1");
        Activity a = Robolectric.buildActivity(RbjfSelectActivity.class, routed(95, "RongbangJf", 260f)).setup().get();
        until(() -> calls().stream().anyMatch(l -> l.startsWith("rongbangjf/merchantwhether")));
        ShadowLooper.idleMainLooper();
        click(a, R.id.zhifu_rbselect_rl);
        pick(a, "zhifucard", 0x10CD, pay);
        click(a, R.id.jieshuan_rbselect_rl);
        pick(a, "zscard", 0x10CF, settle);
        click(a, R.id.pay_rbselect_bt);
        assertEquals(RbqrHtmlActivity.class.getName(), next(a));
        Activity cashier = open(RbqrHtmlActivity.class, a);
        follow(cashier, WEB, payLink(cashier.getIntent().getStringExtra("html")));
        assertEquals(MainActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, orders(uid, "rongbangjf", "2"));
        assertTrue(sentOverTls("rongbangjf/backpay", "bankaccount=6225880012120000", "POST"));
    }

    /** CHANNELS-13: router way 104 (documents already in): the settlement card is the registered one; pay on the page. */
    @Test
    public void yibaoPaysOnTheCashierPage() throws Exception {
        String uid = user("13900000313");
        Data_bindcarlist pay = card(uid, "6225880013130000", "0");
        card(uid, "6217000013130000", "1");
        registered(uid, "yibao", "6217000013130000");
        Activity a = Robolectric.buildActivity(YbSelectActivity.class, routed(104, "Yibao", 99f)).setup().get();
        until(() -> text(a, R.id.jscard_rbselect).endsWith("000"));
        click(a, R.id.jieshuan_rbselect_rl);
        until(() -> dialogText().contains("此通道只能进件一次"));
        click(a, R.id.zhifu_rbselect_rl);
        pick(a, "zhifucard", 4301, pay);
        click(a, R.id.pay_rbselect_bt);
        assertEquals(YbHtmlActivity.class.getName(), next(a));
        Activity cashier = open(YbHtmlActivity.class, a);
        follow(cashier, WEB, payLink(cashier.getIntent().getStringExtra("html")));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, orders(uid, "yibao", "2"));
        assertTrue(sentOverTls("yibao/trade", "bankaccount=6225880013130000", ""));
    }

    /** CHANNELS-14 (and the Huichao documents of CHANNELS-17): router way 93: documents for the new settlement card, then pay. */
    @Test
    public void huichaoYibaoUploadsDocumentsThenPaysOnThePage() throws Exception {
        String uid = user("13900000314");
        Data_bindcarlist pay = card(uid, "6225880014140000", "0");
        Data_bindcarlist settle = card(uid, "6217000014140000", "1");
        Intent in = routed(93, "Yibaorepay", 150f).putExtra("from", "yibao");
        Activity a = Robolectric.buildActivity(HuicSelectActivity.class, in).setup().get();
        until(() -> calls().stream().anyMatch(l -> l.startsWith("yibaorepay/merchantwhether {g=Api, m=Yibaorepay, a=merchantWhether, user_id=" + uid + "}")));
        ShadowLooper.idleMainLooper();
        click(a, R.id.jieshuan_rbselect_rl);
        pick(a, "zscard", 4303, settle);
        Intent form = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        assertEquals("yibao", form.getStringExtra("from"));
        Activity j = Robolectric.buildActivity(HuicJinjinActivity.class, form).setup().get();
        for (int id : new int[]{R.id.hc_zm_rl, R.id.hc_sfzm_rl, R.id.hc_sffm_rl, R.id.hc_tree_rl, R.id.hc_scsf_rl}) {
            click(j, id);
            photo(j);
        }
        click(j, R.id.hc__bt);
        until(j::isFinishing);
        assertEquals("进件成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sentOverTls("yibaorepay/reg", "user_id=" + uid, "POST"));
        shadowOf(a).receiveResult(form, shadowOf(j).getResultCode(), shadowOf(j).getResultIntent());
        click(a, R.id.zhifu_rbselect_rl);
        pick(a, "zhifucard", 4301, pay);
        click(a, R.id.pay_rbselect_bt);
        assertEquals(HuicHtmlActivity.class.getName(), next(a));
        Activity cashier = open(HuicHtmlActivity.class, a);
        follow(cashier, WEB, payLink(cashier.getIntent().getStringExtra("html")));
        assertEquals(MainActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, orders(uid, "yibaorepay", "2"));
        assertTrue(sentOverTls("yibaorepay/trade", "bankaccount=6225880014140000", ""));
    }

    /** Router way 126 (convenience collection): the four documents it asks for reach the backend each in its own field. */
    @Test
    public void yibaoEasySendsEachDocumentInItsField() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);   // an unpicked slot decodes to nothing, as on a device
        String uid = user("13900000326");
        Data_bindcarlist settle = card(uid, "6217000026260000", "1");
        Intent in = routed(126, "Huichao", 200f).putExtra("from", "yibao_bls");
        Activity a = Robolectric.buildActivity(HuicSelectActivity.class, in).setup().get();
        until(() -> calls().stream().anyMatch(l -> l.startsWith("yibaoeasy/merchantwhether")));
        ShadowLooper.idleMainLooper();
        click(a, R.id.jieshuan_rbselect_rl);
        pick(a, "zscard", 4303, settle);
        Intent form = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("yibao_bls", form.getStringExtra("from"));
        Activity j = Robolectric.buildActivity(HuicJinjinActivity.class, form).setup().get();
        for (int id : new int[]{R.id.hc_zm_rl, R.id.hc_sfzm_rl, R.id.hc_sffm_rl, R.id.hc_scsf_rl}) {   // bank card, ID front, ID back, in hand
            click(j, id);
            photo(j);
        }
        click(j, R.id.hc__bt);
        until(j::isFinishing);
        assertEquals("绑卡成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("bankCardPhoto,idCardBackPhoto,idCardPhoto,personPhoto", merchant(uid, "yibaoeasy").get("photos"));
    }

    /** CHANNELS-15: router way 84: both cards, the page in ZfKtzf, its return url -> 支付成功 -> main screen. */
    @Test
    public void zhongfuPaysOnTheCashierPage() throws Exception {
        String uid = user("13900000315");
        Data_bindcarlist pay = card(uid, "6225880015150000", "0");
        Data_bindcarlist settle = card(uid, "6217000015150000", "1");
        Activity a = Robolectric.buildActivity(ZhongfuActivity.class, routed(84, "zhongfu", 77f)).setup().get();
        click(a, R.id.pay_zhongfu_bt);
        assertEquals("支付卡未选择", ShadowToast.getTextOfLatestToast());
        click(a, R.id.zhifu_zhongfu_rl);
        pick(a, "zhifucard", 4301, pay);
        click(a, R.id.jieshuan_zhongfu_rl);
        pick(a, "zscard", 4303, settle);
        click(a, R.id.pay_zhongfu_bt);
        assertEquals(ZfKtzfActivity.class.getName(), next(a));
        Activity cashier = open(ZfKtzfActivity.class, a);
        follow(cashier, WEB, payLink(cashier.getIntent().getStringExtra("html")));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, orders(uid, "zhongfu", "2"));
        assertTrue(sentOverTls("zhongfu/pay", "credit_card=6225880015150000", ""));
    }

    /** CHANNELS-16: router ways 71-73: the gateway url in YinZct; status=00 -> 支付成功; over the day's quota -> refused. */
    @Test
    public void zhangcaitongPaysOnTheGatewayAndRefusesOverTheDailyQuota() throws Exception {
        String uid = user("13900000316");
        Data_bindcarlist pay = card(uid, "6225880016160000", "0");
        Data_bindcarlist settle = card(uid, "6217000016160000", "1");
        Intent in = new Intent().putExtra("money", 30000f).putExtra("way_id", 73);
        Activity a = Robolectric.buildActivity(SeletCardActivity.class, in).setup().get();
        click(a, R.id.zhifu_selectcard_rl);
        pick(a, "zhifucard", 4301, pay);
        click(a, R.id.jieshuan_selectcard_rl);
        pick(a, "zscard", 4303, settle);
        click(a, R.id.pay_selectc_bt);
        assertEquals(YinZctHtmlActivity.class.getName(), next(a));
        Activity gw = open(YinZctHtmlActivity.class, a);
        String front = "http://" + gw.getIntent().getStringExtra("url");
        String pageHtml;
        try (java.io.InputStream s = new java.net.URL(front).openStream()) {
            pageHtml = new String(s.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        follow(gw, R.id.webView1_yinzct_wv, payLink(pageHtml));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders(uid, "zcto", "2"));

        Activity again = Robolectric.buildActivity(SeletCardActivity.class, in).setup().get();
        click(again, R.id.zhifu_selectcard_rl);
        pick(again, "zhifucard", 4301, pay);
        click(again, R.id.jieshuan_selectcard_rl);
        pick(again, "zscard", 4303, settle);
        click(again, R.id.pay_selectc_bt);
        until(() -> dialogText().contains("抱歉，该通道今日额度已用完，请选择其他通道！"));
        assertTrue(sentOverTls("zcto/pullandpush", "pay_card_no=6225880016160000", ""));
    }
}
