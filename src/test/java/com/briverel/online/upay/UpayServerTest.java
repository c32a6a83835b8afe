package com.briverel.online.upay;

import android.content.Intent;
import android.widget.EditText;

import com.briverel.online.TestSupport;
import com.fenvetix.mpos.exception.BusinessException;
import com.fenvetix.mpos.sdk.connect.MposTradeRequests;
import com.fenvetix.mpos.sdk.connect.UserInteract;
import com.fenvetix.mpos.sdk.transaction.TransactionInfo;
import com.fenvetix.mpos.sdk.util.AppState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.brisatix.upay.AppConfig;
import cn.brisatix.upay.MainActivity;
import cn.brisatix.upay.OrderInfo;
import cn.brisatix.upay.PayMethod;
import cn.brisatix.upay.UpayResult;
import cn.brisatix.upay.UpayTask;
import cn.brisatix.upay.bean.Data;
import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.db.OrderDatabase;
import cn.brisatix.upay.db.SyncService;
import cn.brisatix.upay.mobile.AlipayActivity;
import cn.brisatix.upay.mobile.WechatActivity;
import cn.brisatix.upay.network.ApiClient;
import cn.brisatix.upay.util.JsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** UPAY-1, 5, 6, 7, 8, 12, 13: merchant check, wallet payments, QR codes, no-UI payment, query, sync, host account. */
@RunWith(RobolectricTestRunner.class)
public class UpayServerTest {

    private static UpayResult first(Cashier app) {
        TestSupport.until(() -> !app.results.isEmpty());
        return app.results.get(0);
    }

    // UPAY-1: a wrong key leaves the library unverified; the cashier then reports the failed check to the caller
    @Test
    public void initVerifiesMerchant() {
        Cashier app = new Cashier().init(Cashier.STORE, Cashier.APP, "K-wrong");
        assertEquals(0, Cashier.initStatus());
        UpayTask.getInstance().checkout(app.host, Cashier.order(100, PayMethod.UPAY_ALIPAY), app::collect);
        app.opened(MainActivity.class);
        assertEquals(-101, first(app).getState());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a store whose card account is not set up: the cashier's own check refuses it
        Cashier other = new Cashier().init("S10002", "A10002", "K10002");
        assertEquals(1, Cashier.initStatus());
        UpayTask.getInstance().setPath(true);
        UpayTask.getInstance().checkout(other.host, Cashier.order(100, null), other::collect);
        other.opened(MainActivity.class);
        assertEquals(-103, first(other).getState());
        assertEquals(0, Cashier.initStatus());

        new Cashier().init(Cashier.STORE, Cashier.APP, Cashier.KEY);
        assertEquals(1, Cashier.initStatus());

        // a caller's own cashier intent without the operator or the amount is refused, and no payment screen opens
        for (String missing : new String[]{MsgInfo.ARG_OPERATOR, MsgInfo.ARG_AMOUNT}) {
            Intent i = new Intent(MsgInfo.ACTION).putExtra(MsgInfo.ARG_CATEGORY, "checkout")
                    .putExtra(MsgInfo.ARG_LINK_ORDER_ID, "T1").putExtra(MsgInfo.ARG_OPERATOR, "01")
                    .putExtra(MsgInfo.ARG_AMOUNT, 100L).putExtra(MsgInfo.ARG_PAY_METHOD, PayMethod.UPAY_ALIPAY.name());
            i.removeExtra(missing);
            MainActivity refused = Robolectric.buildActivity(MainActivity.class, i).setup().get();
            for (Intent next; (next = shadowOf(refused).getNextStartedActivity()) != null; ) {
                assertNotEquals(AlipayActivity.class.getName(), next.getComponent().getClassName());
            }
        }
    }

    // UPAY-5: Alipay from the chooser's button (a bad code first), WeChat by payMethod with the customer's
    // confirmation, then the WeChat payment revoked
    @Test
    public void walletCheckoutAndRevoke() {
        Cashier app = new Cashier().init(Cashier.STORE, Cashier.APP, Cashier.KEY);
        UpayTask.getInstance().checkout(app.host, Cashier.order(1999, null), app::collect);
        MainActivity main = app.opened(MainActivity.class);
        Cashier.view(main, "checkoutMobile").performClick();
        AlipayActivity ali = Cashier.child(main, AlipayActivity.class);
        pay(ali, "28123");
        TestSupport.until(() -> "付款码无效".equals(Cashier.text(ali, "tvNotice")));
        pay(ali, "281234567890123456");
        TestSupport.until(ali::isFinishing);
        Cashier.back(main, ali);
        UpayResult r = first(app);
        assertEquals(1, r.getState());
        assertEquals(PayMethod.UPAY_ALIPAY, r.getPayMethod());
        assertEquals("3456***@alipay.example", r.getAccount());
        assertEquals(1999, r.getAmount());

        app.results.clear();
        UpayTask.getInstance().checkout(app.host, Cashier.order(150000, PayMethod.UPAY_WEIXIN), app::collect);
        main = app.opened(MainActivity.class);
        WechatActivity wx = Cashier.child(main, WechatActivity.class);
        pay(wx, "131234567890123456");
        TestSupport.until(() -> "等待顾客确认支付...".equals(Cashier.text(wx, "tvNotice")));
        Cashier.ticking(wx::isFinishing);
        Cashier.back(main, wx);
        UpayResult paid = first(app);
        assertEquals(1, paid.getState());
        assertEquals("微信账户", paid.getAccount());

        app.results.clear();
        OrderInfo revoke = Cashier.order(150000, PayMethod.UPAY_WEIXIN);
        revoke.setOrderId(paid.getOrderId());
        revoke.setTransactionId(paid.getTransactionId());
        UpayTask.getInstance().revoke(app.host, revoke, app::collect);
        main = app.opened(MainActivity.class);
        WechatActivity back = Cashier.child(main, WechatActivity.class);
        TestSupport.until(back::isFinishing);
        assertEquals(MsgInfo.WECHAT_RESULT_CODE_REVOKE, shadowOf(back).getResultCode());
        Cashier.back(main, back);
        assertEquals(2, first(app).getState());
    }

    private static void pay(AlipayActivity a, String code) {
        ((EditText) Cashier.view(a, "etDynamicId")).setText(code);
        Cashier.view(a, "btnPay").performClick();
    }

    // UPAY-6: QR codes for printing, from Alipay (three sizes) and WeChat; an amount of 0 is refused
    @Test
    public void paymentQrCodes() {
        Cashier app = new Cashier().init(Cashier.STORE, Cashier.APP, Cashier.KEY);
        OrderInfo ali = Cashier.order(2500, PayMethod.UPAY_ALIPAY);
        UpayTask.getInstance().getPayQrcode(app.host, ali, app::collect);
        app.opened(MainActivity.class);
        UpayResult r = first(app);
        assertEquals(0, r.getState());
        assertEquals(ali.getOrderId(), r.getOrderId());
        assertEquals("https://qr.alipay.example/" + r.getTransactionId(), r.getQrCodeUrl());
        assertTrue(r.getLargeQrCodeUrl().endsWith("_b.png") && r.getSmallQrCodeUrl().endsWith("_s.png"));

        app.results.clear();
        UpayTask.getInstance().getPayQrcode(app.host, Cashier.order(2500, PayMethod.UPAY_WEIXIN), app::collect);
        app.opened(MainActivity.class);
        assertTrue(first(app).getQrCodeUrl().startsWith("weixin://wxpay/bizpayurl?pr="));

        app.results.clear();
        UpayTask.getInstance().getPayQrcode(app.host, Cashier.order(0, PayMethod.UPAY_WEIXIN), app::collect);
        app.opened(MainActivity.class);
        assertEquals(10003, first(app).getState());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // UPAY-7: no screen; the customer's code is charged at once, or after the customer confirms; bad input refused
    @Test
    public void noUiPayment() {
        Cashier app = new Cashier().init(Cashier.STORE, Cashier.APP, Cashier.KEY);
        OrderInfo o = Cashier.order(1500, PayMethod.UPAY_ALIPAY);
        o.setModel(OrderInfo.PayModel.NO_UI);
        o.setDynamic_id("281111222233334444");
        UpayTask.getInstance().checkout(app.host, o, app::collect);
        UpayResult r = first(app);
        assertEquals(1, r.getState());
        assertEquals("4444***@alipay.example", r.getAccount());

        app.results.clear();
        OrderInfo big = Cashier.order(200000, PayMethod.UPAY_WEIXIN);
        big.setModel(OrderInfo.PayModel.NO_UI);
        big.setDynamic_id("131111222233334444");
        UpayTask.getInstance().checkout(app.host, big, app::collect);
        TestSupport.until(() -> app.results.size() == 2);
        assertEquals(0, app.results.get(0).getState());
        assertEquals(1, app.results.get(1).getState());

        app.results.clear();
        OrderInfo noCode = Cashier.order(100, PayMethod.UPAY_WEIXIN);
        noCode.setModel(OrderInfo.PayModel.NO_UI);
        UpayTask.getInstance().checkout(app.host, noCode, app::collect);
        assertEquals(-103, first(app).getState());
        app.results.clear();
        noCode.setDynamic_id("991111222233334444");
        UpayTask.getInstance().checkout(app.host, noCode, app::collect);
        assertEquals(10007, first(app).getState());
    }

    // UPAY-8: a card payment and a wallet payment queried back; an unknown order stays unpaid
    @Test
    public void queryOrders() {
        Cashier app = new Cashier().init(Cashier.STORE, Cashier.APP, Cashier.KEY);
        AppConfig.setMposMac(app.host, Cashier.READER);
        com.dralero.mpos.bluetooth.CardReaderStandIn.insert(
                new com.dralero.mpos.bluetooth.CardReaderStandIn.Card("6222021234567890", false, "123456"));
        OrderInfo card = Cashier.order(660, PayMethod.UPAY_FENVETIX);
        UpayTask.getInstance().checkout(app.host, card, app::collect);
        UpayResult paid = UpayExampleTest.payOnReader(app);

        app.results.clear();
        OrderInfo q = new OrderInfo();
        q.setOrderId(card.getOrderId());
        q.setTransactionId(paid.getTransactionId());
        UpayTask.getInstance().queryOrder(app.host, q, app::collect);
        UpayResult r = first(app);
        assertEquals(1, r.getState());
        assertEquals(PayMethod.UPAY_FENVETIX, r.getPayMethod());
        assertEquals(660, r.getAmount());
        assertEquals(paid.getVoucherNo(), r.getVoucherNo());
        assertEquals(paid.getBatchNo(), r.getBatchNo());
        assertEquals("6222021234567890", r.getAccount());

        app.results.clear();
        q.setTransactionId("");
        q.setOrderId("no-such-order");
        UpayTask.getInstance().queryOrder(app.host, q, app::collect);
        assertEquals(0, first(app).getState());
        assertEquals("no-such-order", first(app).getOrderId());
    }

    // UPAY-12: card results kept on the phone are sent when the cashier opens; the server's refusals stay kept
    @Test
    public void offlineResultsSync() {
        Cashier app = new Cashier().init(Cashier.STORE, Cashier.APP, Cashier.KEY);
        String sn = orderSn(ApiClient.genFenvetixOrderInfo(Cashier.STORE, Cashier.APP, Cashier.KEY, "OFF" + System.nanoTime()).getData());
        OrderDatabase db = new OrderDatabase(app.host);
        for (OrderDatabase d = db; d.queryAll().size() > 0; ) {
            d.delete(d.queryAll().get(0).getId());
        }
        db.insert(row(sn));
        db.insert(row("7000000000"));

        UpayTask.getInstance().checkout(app.host, Cashier.order(100, null), app::collect);
        MainActivity main = app.opened(MainActivity.class);
        Intent sync = shadowOf(main).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        TestSupport.until(() -> db.queryAll().size() == 1);
        assertEquals("7000000000", db.queryAll().get(0).getBrisatix_order_sn());
        Map<String, Object> order = TestSupport.server().find("upay_orders", "order_sn", sn);
        assertEquals(1, order.get("status"));
        assertEquals(1234L, order.get("total_fee"));
    }

    private static String orderSn(String data) {
        try {
            return new JSONObject(data).getString("order_sn");
        } catch (Exception e) {
            throw new AssertionError(data);
        }
    }

    /** the row MposActivity keeps when the upload of a card payment fails */
    private static Data row(String orderSn) {
        TransactionInfo trade = new TransactionInfo();
        trade.stdtrnsamt = "12.34";
        trade.billno = "000123";
        trade.batchno = "000001";
        trade.stdpriacc = "6222021234567890";
        Data d = new Data();
        d.setBrisatix_store_id(Cashier.STORE);
        d.setBrisatix_app_id(Cashier.APP);
        d.setBrisatix_app_key(Cashier.KEY);
        d.setBrisatix_order_sn(orderSn);
        d.setOrder_pay_detail(JsonUtil.toJson(trade));
        d.setType(MsgInfo.MposCheckoutType.checkout);
        d.setOperator("01");
        d.setRemark("无");
        d.setFlag("SDK");
        d.setPosition("0,0");
        return d;
    }

    // UPAY-13: the card host's account calls and the other host calls nothing in the library starts
    @Test
    public void cardHostAccount() throws Exception {
        TestSupport.server();
        String name = "u" + System.nanoTime();
        assertEquals(name, UserInteract.registInteract("LA10001", "LK10001", name, "pw1", "13900001111", "110", "a@b.example", "北京"));
        assertHostRefuses("E10003", () -> UserInteract.registInteract("LA10001", "LK10001", name, "pw1", "13900001111", "110", "", ""));
        signIn(name, "pw1");
        assertHostRefuses("E10001", () -> {
            UserInteract.changePwdInteract("bad", "pw2");
            return null;
        });
        UserInteract.changePwdInteract("pw1", "pw2");
        assertHostRefuses("E10001", () -> UserInteract.LoginInteract("LA10001", "LK10001", name, "pw1"));
        UserInteract.pwdReset("LA10001", "LK10001", name, "a@b.example", "13900001111");
        signIn(name, "001111");

        signIn("mpos10001", "mp123456");
        AppState.param.trade.termSn = "10000001";
        assertTrue(MposTradeRequests.checkAdminPwdInteract("123456"));
        assertHostRefuses("E10002", () -> MposTradeRequests.checkAdminPwdInteract("000000"));
        assertTrue(MposTradeRequests.tradeseachInteract().has("list"));
        UserInteract.logoutInteract();
        assertHostRefuses("U00010", MposTradeRequests::tradeseachInteract);
        assertNull(TestSupport.server().find("mpos_users", "sessid", AppState.user.sessid));
    }

    private static void signIn(String name, String pw) throws Exception {
        JSONObject data = UserInteract.LoginInteract("LA10001", "LK10001", name, pw);
        AppState.user.sessid = data.getString("sessid");
        AppState.user.userid = data.getString("userid");
    }

    private interface HostCall {
        Object call() throws Exception;
    }

    private static void assertHostRefuses(String code, HostCall c) throws Exception {
        try {
            c.call();
            fail("accepted");
        } catch (BusinessException e) {
            assertEquals(code, e.getExceptionCode());
        }
    }
}
