package com.briverel.online.upay;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.briverel.online.TestSupport;
import com.dralero.mpos.bluetooth.CardReaderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.Map;

import cn.brisatix.upay.AppConfig;
import cn.brisatix.upay.MainActivity;
import cn.brisatix.upay.OrderInfo;
import cn.brisatix.upay.PayMethod;
import cn.brisatix.upay.SettingsActivity;
import cn.brisatix.upay.UpayResult;
import cn.brisatix.upay.UpayTask;
import cn.brisatix.upay.mpos.MposActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UPAY-2, 3, 4, 9, 10, 11: the card reader jobs, on the reader stand-in and the card host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpayCardTest {
    private Cashier app;

    @Before
    public void setUp() {
        app = new Cashier().init(Cashier.STORE, Cashier.APP, Cashier.KEY);
        AppConfig.setMposMac(app.host, Cashier.READER);
        CardReaderStandIn.insert(new CardReaderStandIn.Card("6222021234567890", false, "123456"));
    }

    private static long balance(String pan) {
        return (Long) TestSupport.server().find("mpos_cards", "pan", pan).get("balance");
    }

    private MainActivity chooser(long cents) {
        UpayTask.getInstance().checkout(app.host, Cashier.order(cents, null), app::collect);
        return app.opened(MainActivity.class);
    }

    /** A card screen that ends on its result page: the message and the code shown. */
    private static String[] outcome(MposActivity mpos) {
        TestSupport.until(() -> !Cashier.text(mpos, "tvErrorCode").isEmpty());
        return new String[]{Cashier.text(mpos, "tvErrorMsg"), Cashier.text(mpos, "tvErrorCode")};
    }

    // UPAY-2: chooser -> card button -> chip card inserted, PIN, host, second card step, signature, result
    @Test
    public void chipCardCheckoutFromChooser() {
        CardReaderStandIn.insert(new CardReaderStandIn.Card("6217001234567891", true, "654321"));
        long before = balance("6217001234567891");
        int notifies = Cashier.rows("mpos_notifies"), uploads = Cashier.rows("upay_results");
        MainActivity main = chooser(888);
        Cashier.view(main, "checkoutMpos").performClick();
        MposActivity mpos = Cashier.child(main, MposActivity.class);
        Cashier.sign(mpos, false, () -> Cashier.rows("upay_results") > uploads);
        ShadowDialog.getLatestDialog().findViewById(id(mpos, "btnConfirm")).performClick();
        Cashier.back(main, mpos);
        TestSupport.until(() -> !app.results.isEmpty());

        UpayResult r = app.results.get(0);
        assertEquals(1, r.getState());
        assertEquals("6217001234567891", r.getAccount());
        assertEquals(888, r.getAmount());
        assertEquals(before - 888, balance("6217001234567891"));
        assertEquals(notifies + 1, Cashier.rows("mpos_notifies")); // the card's answer to the issuer went back
        assertTrue(CardReaderStandIn.lastIssuerData.startsWith("8A023030"));
    }

    // UPAY-2 rules: the host's and the cardholder's refusals end on the error page, nothing is charged
    @Test
    public void refusedCardPaymentsShowWhy() {
        String[][] cases = {{"6222021234567890", "111111", "100", "密码错误", "错误码:T00055"},
                {"6222021234567890", "123456", "99999999", "余额不足", "错误码:T00051"},
                {"6222021234567890", null, "100", "取消输密，交易取消!", "错误码:04"},
                {"6200000000000001", "123456", "100", "无效卡号", "错误码:T00014"}};
        for (String[] c : cases) {
            CardReaderStandIn.insert(new CardReaderStandIn.Card(c[0], false, c[1]));
            long before = balance("6222021234567890");
            UpayTask.getInstance().checkout(app.host, Cashier.order(Long.parseLong(c[2]), PayMethod.UPAY_FENVETIX), app::collect);
            MposActivity mpos = Cashier.child(app.opened(MainActivity.class), MposActivity.class);
            String[] shown = outcome(mpos);
            assertEquals(c[3], shown[0]);
            assertEquals(c[4], shown[1]);
            assertEquals(4, shadowOf(mpos).getResultCode());
            assertEquals(before, balance("6222021234567890"));
        }
    }

    // UPAY-3: chooser -> balance button -> swipe, PIN -> balance and the card's last digits
    @Test
    public void balanceInquiry() {
        MainActivity main = chooser(100);
        Cashier.view(main, "queryAmount").performClick();
        Intent query = shadowOf(main).getNextStartedActivity();
        MposActivity mpos = org.robolectric.Robolectric.buildActivity(MposActivity.class, query).setup().get();
        TestSupport.until(() -> Cashier.text(mpos, "tvErrorCode").startsWith("卡号"));
        assertEquals("卡号：\t34567890", Cashier.text(mpos, "tvErrorCode"));
        assertEquals(String.format("%.2f", balance("6222021234567890") / 100.0), Cashier.text(mpos, "tvAmount"));
        assertEquals("--", Cashier.text(mpos, "tvOrderId"));
    }

    // UPAY-4 rules: a revoke needs the order, the right voucher and the same card
    @Test
    public void refusedRevokes() {
        OrderInfo none = Cashier.order(1250, PayMethod.UPAY_FENVETIX);
        UpayTask.getInstance().revoke(app.host, none, app::collect);
        MposActivity noOrder = Cashier.child(app.opened(MainActivity.class), MposActivity.class);
        assertEquals("订单号为空", Cashier.text(noOrder, "tvErrorMsg"));

        OrderInfo wrong = Cashier.order(1250, PayMethod.UPAY_FENVETIX);
        wrong.setTransactionId("7000000001");
        wrong.setVoucherNo("999999");
        wrong.setBatchNo("000001");
        UpayTask.getInstance().revoke(app.host, wrong, app::collect);
        MposActivity mpos = Cashier.child(app.opened(MainActivity.class), MposActivity.class);
        assertEquals("原交易不存在或已撤销", outcome(mpos)[0]);
        assertEquals(3, shadowOf(mpos).getResultCode());
    }

    // UPAY-9 (and UPAY-2 without a bound reader): the settings screen binds the reader, then the payment goes on
    @Test
    public void unboundReaderOpensSettingsFirst() {
        AppConfig.setMposMac(app.host, "");
        UpayTask.getInstance().checkout(app.host, Cashier.order(300, PayMethod.UPAY_FENVETIX), app::collect);
        MainActivity main = app.opened(MainActivity.class);
        SettingsActivity settings = Cashier.child(main, SettingsActivity.class);
        EditText mac = (EditText) Cashier.view(settings, "etMac");
        mac.setText("12:34");
        Cashier.view(settings, "btnSaveMac").performClick();
        assertEquals("蓝牙地址格式错误", ShadowToast.getTextOfLatestToast());
        mac.setText(Cashier.READER.toLowerCase());
        Cashier.view(settings, "btnSaveMac").performClick();
        assertEquals("读卡器绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已绑定读卡器：" + Cashier.READER, Cashier.text(settings, "tvMposMac"));
        Cashier.view(settings, "btnBack").performClick();
        Cashier.back(main, settings);
        assertEquals(MposActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        settings.finish();
        SettingsActivity fromChooser = chooserSettings();
        assertEquals("测试门店", Cashier.text(fromChooser, "tvStoreName"));
        Cashier.view(fromChooser, "rbSetting").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Cashier.view(fromChooser, "btnUnbind").performClick();
        assertEquals("", AppConfig.getMposMac(app.host));
    }

    private SettingsActivity chooserSettings() {
        MainActivity main = chooser(100);
        Cashier.view(main, "settings").performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        return org.robolectric.Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
    }

    // UPAY-10: a reader the host has not activated yet is activated during the payment; its keys and AIDs load
    @Test
    public void readerActivationAndKeyUpdate() {
        String reader = "8C:DE:52:71:F0:B1";
        AppConfig.setMposMac(app.host, reader);
        Map<String, Object> term = TestSupport.server().find("mpos_terminals", "termksn", CardReaderStandIn.serialOf(reader));
        CardReaderStandIn.caKeys.clear();
        java.util.List<String> notices = new java.util.ArrayList<>();
        for (int round = 0; round < 2; round++) {
            MainActivity main = chooser(100);
            Cashier.view(main, "queryAmount").performClick();
            MposActivity mpos = org.robolectric.Robolectric.buildActivity(MposActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            if (round == 0) {
                ((android.widget.TextView) Cashier.view(mpos, "tvNotice")).addTextChangedListener(new android.text.TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int a, int b, int c) {
                    }

                    public void onTextChanged(CharSequence s, int a, int b, int c) {
                    }

                    public void afterTextChanged(android.text.Editable s) {
                        notices.add(s.toString());
                    }
                });
            }
            TestSupport.until(() -> Cashier.text(mpos, "tvErrorCode").startsWith("卡号"));
            assertEquals("1", term.get("bindstatus"));
        }
        assertTrue(notices.toString(), notices.indexOf("等待激活") >= 0 && notices.indexOf("激活成功") > notices.indexOf("等待激活"));
        assertEquals(2, CardReaderStandIn.caKeys.size());
        assertEquals(2, CardReaderStandIn.aids.size());
        assertEquals("", term.get("updatecode"));
    }

    // UPAY-11: the slip with the signature is printed on the reader's printer
    @Test
    public void printSlipOnReader() {
        int printed = CardReaderStandIn.printed.size(), uploads = Cashier.rows("upay_results");
        UpayTask.getInstance().checkout(app.host, Cashier.order(520, PayMethod.UPAY_FENVETIX), app::collect);
        MposActivity mpos = Cashier.child(app.opened(MainActivity.class), MposActivity.class);
        Cashier.sign(mpos, false, () -> Cashier.rows("upay_results") > uploads);
        Dialog slip = ShadowDialog.getLatestDialog();
        slip.findViewById(id(mpos, "btnPrint")).performClick();
        assertEquals("正在打印...", ShadowToast.getTextOfLatestToast());
        TestSupport.until(() -> CardReaderStandIn.printed.size() > printed);
        String text = new String(CardReaderStandIn.printed.get(printed), Charset.forName("GBK"));
        assertTrue(text, text.contains("POS签购单") && text.contains("622202******7890") && text.contains("5.20"));
        TestSupport.until(() -> com.dralero.mpos.bluetooth.BluetoothSocketManager.getInstance().getState() == 0);
        slip.findViewById(id(mpos, "btnConfirm")).performClick();
        assertTrue(mpos.isFinishing());
    }

    // UPAY-4 rule: a cardholder who refuses to sign a payment gets it reversed
    @Test
    public void refusedSignatureReverses() {
        long before = balance("6222021234567890");
        int uploads = Cashier.rows("upay_results");
        UpayTask.getInstance().checkout(app.host, Cashier.order(700, PayMethod.UPAY_FENVETIX), app::collect);
        MainActivity main = app.opened(MainActivity.class);
        MposActivity mpos = Cashier.child(main, MposActivity.class);
        Cashier.sign(mpos, true, () -> Cashier.rows("upay_results") > uploads);
        assertEquals("已冲正...", Cashier.text(mpos, "tvErrorCode"));
        TestSupport.until(() -> "reverse".equals(TestSupport.server().table("upay_results")
                .get(Cashier.rows("upay_results") - 1).get("type")));
        Cashier.back(main, mpos);
        TestSupport.until(() -> !app.results.isEmpty());
        assertEquals(-107, app.results.get(0).getState());
        assertEquals(before - 700, balance("6222021234567890"));
    }

    private static int id(android.app.Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }
}
