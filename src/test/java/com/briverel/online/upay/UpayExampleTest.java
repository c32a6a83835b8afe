package com.briverel.online.upay;

import android.app.Dialog;

import com.briverel.online.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brisatix.upay.AppConfig;
import cn.brisatix.upay.MainActivity;
import cn.brisatix.upay.OrderInfo;
import cn.brisatix.upay.PayMethod;
import cn.brisatix.upay.UpayResult;
import cn.brisatix.upay.UpayTask;
import cn.brisatix.upay.mpos.MposActivity;

import static org.junit.Assert.assertEquals;

/**
 * The example caller (README): an app initialises the library, takes 12.50 yuan by bank card on the reader, then
 * revokes that payment, and prints the UpayResult that each call brings back.
 */
@RunWith(RobolectricTestRunner.class)
public class UpayExampleTest {

    @Test
    public void initCheckoutAndRevoke() {
        Cashier app = new Cashier();
        UpayTask upay = UpayTask.getInstance();
        upay.initUpay(true, true, Cashier.STORE, Cashier.APP, Cashier.KEY);
        TestSupport.until(() -> Cashier.initStatus() == 1);
        AppConfig.setMposMac(app.host, Cashier.READER); // the reader bound once in the library's settings

        OrderInfo order = new OrderInfo();
        order.setOrderId("EX" + System.currentTimeMillis());
        order.setAmount(1250);
        order.setSubject("咖啡");
        order.setOperator("01");
        order.setPayMethod(PayMethod.UPAY_FENVETIX);
        upay.checkout(app.host, order, app::collect);
        UpayResult paid = payOnReader(app);
        System.out.println("checkout -> state " + paid.getState() + ", " + paid.getPayMethod() + ", amount "
                + paid.getAmount() + ", card " + paid.getAccount() + ", voucher " + paid.getVoucherNo() + "/"
                + paid.getBatchNo() + ", transaction " + paid.getTransactionId());
        assertEquals(1, paid.getState());

        OrderInfo revoke = new OrderInfo();
        revoke.setOrderId(order.getOrderId());
        revoke.setTransactionId(paid.getTransactionId());
        revoke.setVoucherNo(paid.getVoucherNo());
        revoke.setBatchNo(paid.getBatchNo());
        revoke.setAmount(1250);
        revoke.setOperator("01");
        revoke.setPayMethod(PayMethod.UPAY_FENVETIX);
        upay.revoke(app.host, revoke, app::collect);
        UpayResult revoked = payOnReader(app);
        System.out.println("revoke -> state " + revoked.getState() + ", amount " + revoked.getAmount()
                + ", voucher " + revoked.getVoucherNo());
        assertEquals(2, revoked.getState());
    }

    /** The cashier screens run: the card is swiped, the PIN typed, the cardholder signs, the slip is confirmed. */
    static UpayResult payOnReader(Cashier app) {
        int before = app.results.size();
        int uploads = Cashier.rows("upay_results");
        MainActivity main = app.opened(MainActivity.class);
        MposActivity mpos = Cashier.child(main, MposActivity.class);
        Cashier.sign(mpos, false, () -> Cashier.rows("upay_results") > uploads);
        Dialog slip = ShadowDialog.getLatestDialog();
        slip.findViewById(mpos.getResources().getIdentifier("btnConfirm", "id", mpos.getPackageName())).performClick();
        Cashier.back(main, mpos);
        TestSupport.until(() -> app.results.size() > before);
        return app.results.get(before);
    }
}
