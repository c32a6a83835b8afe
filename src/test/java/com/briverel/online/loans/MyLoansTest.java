package com.briverel.online.loans;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.beltetra.method.MyApp;
import com.briverel.online.R;
import com.example.woke.BorrowinfoActivity;
import com.example.woke.CheckpaypswActivity;
import com.example.woke.CreditinfoActivity;
import com.example.woke.MyloanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static com.briverel.online.TestSupport.until;
import static com.briverel.online.loans.Loans.click;
import static com.briverel.online.loans.Loans.text;
import static com.briverel.online.loans.Loans.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LOANS-6 my loans with LOANS-3's repay and cancel, LOANS-7 the platform records tab, overdue counts. */
@RunWith(RobolectricTestRunner.class)
public class MyLoansTest {

    @Test
    public void myLoansCancelAnOpenLoanAndRepayALentOne() throws Exception {
        Map<String, Object> lender = Loans.user("13900000302", "3000.00", "3");
        Map<String, Object> me = Loans.user("13900000301", "100.00", "3");
        String open = Loans.post(me, "500", "10", 5, 30);
        String lent = Loans.post(me, "1000", "36.5", 5, 10);
        String credit = Loans.postCredit(me, "2", "1");
        assertEquals("success", Loans.call("api.example", "m=quota&a=payPerson&quota_id=" + lent
                + "&money=1&receiver_value=reg13900000302").getString("flag"));
        Loans.user("13900000301", "1100.00", "3");

        MyloanActivity act = Robolectric.buildActivity(MyloanActivity.class).setup().get();
        ListView lv = list(act, "avindex");
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // newest first: the credit post opens its own detail
        shadowOf(lv).performItemClick(0);
        Intent toCredit = Loans.next(act);
        assertEquals(CreditinfoActivity.class.getName(), toCredit.getComponent().getClassName());
        assertEquals(credit, toCredit.getStringExtra("id"));

        // the lent loan: repay it with amount and interest (1000 * 36.5% * 10 days / 365 = 10)
        shadowOf(lv).performItemClick(1);
        assertEquals("13", MyApp.getInstance().gethavetopay());
        BorrowinfoActivity info = open(Loans.next(act), lent);
        assertEquals("还钱", text(info, R.id.avborrowinfo_text_ok));
        click(info, R.id.avborrowinfo_text_ok);
        Intent toPsw = Loans.next(info);
        assertEquals(CheckpaypswActivity.class.getName(), toPsw.getComponent().getClassName());
        shadowOf(info).receiveResult(toPsw, 600, new Intent().putExtra("paypsw", true));
        waitToast("还款成功！");
        assertEquals("90.00", Loans.money("13900000301"));
        assertEquals("3010.00", Loans.money("13900000302"));
        assertEquals("6", Loans.quota(lent).get("status"));

        // the open loan: cancel it, and it leaves the marketplace
        shadowOf(lv).performItemClick(2);
        assertEquals("14", MyApp.getInstance().gethavetopay());
        info = open(Loans.next(act), open);
        assertEquals("不借了", text(info, R.id.avborrowinfo_text_ok));
        click(info, R.id.avborrowinfo_text_ok);
        waitToast("取消成功！");
        assertEquals("5", Loans.quota(open).get("status"));
        assertTrue(Loans.call("app.lending.example", "m=quota&a=quotaPerson&p=1&type=1").toString()
                .indexOf("\"id\":\"" + open + "\"") < 0);
    }

    @Test
    public void repayRefusedWithoutMoneyAndOverdueShown() throws Exception {
        Loans.user("13900000312", "3000.00", "3");
        Map<String, Object> me = Loans.user("13900000311", "0.00", "3");
        String lent = Loans.post(me, "1000", "10", 5, 10);
        Loans.call("api.example", "m=quota&a=payPerson&quota_id=" + lent + "&receiver_value=reg13900000312");
        Loans.user("13900000311", "50.00", "3");
        MyApp.getInstance().sethavetopay("13");
        BorrowinfoActivity info = open(new Intent().putExtra("badboy", true).putExtra("id", lent)
                .putExtra("currno", 0), lent);
        click(info, R.id.avborrowinfo_text_ok);
        shadowOf(info).receiveResult(Loans.next(info), 600, new Intent().putExtra("paypsw", true));
        waitToast("余额不足");
        assertEquals("4", Loans.quota(lent).get("status"));

        // the repay date passes: the loan is overdue and lenders see the borrower's count
        Loans.quota(lent).put("repay_date", String.valueOf(System.currentTimeMillis() / 1000 - 60));
        String next = Loans.post(me, "200", "5", 5, 30);
        Loans.user("13900000313", "0.00", "3");
        BorrowinfoActivity other = open(new Intent().putExtra("id", next), next);
        until(() -> "有逾期".equals(text(other, R.id.avborrowinfo_text_yuqi)));
        assertEquals("7", Loans.quota(lent).get("status"));
    }

    @Test
    public void platformTabListsCreditPostsSentToThePlatform() throws Exception {
        Map<String, Object> me = Loans.user("13900000321", "0.00", "3");
        Loans.postCredit(me, "2", "1"); // to the market only: not listed here
        String platform = Loans.postCredit(me, "3", "2");
        MyloanActivity act = Robolectric.buildActivity(MyloanActivity.class).setup().get();
        ((RadioButton) act.findViewById(R.id.avradio_monotor)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment tab = act.getSupportFragmentManager().findFragmentByTag("avmonitor");
        // the first page, 全部 (All_ptFragment), then 已提交 (status 1)
        for (int page = 0; page < 2; page++) {
            Fragment f = tab.getChildFragmentManager().getFragments().get(page);
            ListView lv = f.getView().findViewById(R.id.listview_singel);
            until(() -> lv.getAdapter() != null);
            assertEquals(1, lv.getAdapter().getCount());
            shadowOf(lv).performItemClick(0);
            Intent in = Loans.next(act);
            assertEquals(CreditinfoActivity.class.getName(), in.getComponent().getClassName());
            assertEquals(platform, in.getStringExtra("id"));
        }
    }

    static ListView list(MyloanActivity act, String tag) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View v = act.getSupportFragmentManager().findFragmentByTag(tag).getView();
        return v.findViewById(R.id.listview_singel);
    }

    static BorrowinfoActivity open(Intent in, String id) {
        assertEquals(BorrowinfoActivity.class.getName(), in.getComponent() == null
                ? BorrowinfoActivity.class.getName() : in.getComponent().getClassName());
        ActivityController<BorrowinfoActivity> c = Robolectric.buildActivity(BorrowinfoActivity.class, in).setup();
        until(() -> id.equals(text(c.get(), R.id.avborrowinfo_text_orderno)));
        return c.get();
    }
}
