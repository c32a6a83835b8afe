package com.briverel.online.collect;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetra.method.MyApp;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.dalveRex.view.PassFlActivity;
import com.dalveRex.view.ZhiqingSelectActivity;
import com.dalveRex.view.ZqPassActivity;
import com.dalveRex.view.channe.ronghui.RhuiZwmActivity;
import com.dalveRex.view.view.ZiqinListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** COLLECT-5 direct-clear pay, COLLECT-6 direct-clear statement, COLLECT-7 channel fee table. */
@RunWith(RobolectricTestRunner.class)
public class DirectClearAndFeesTest {

    @Test
    public void directClearPicksMethodThenItsOnlyChannel() {
        TestSupport.signIn("1391400401");
        ZhiqingSelectActivity s = Robolectric.buildActivity(ZhiqingSelectActivity.class, new Intent()).setup().get();
        assertEquals("直清", ((TextView) s.findViewById(R.id.repaycredit_text_title)).getText().toString());
        ListView lv = s.findViewById(R.id.cz_lv);
        lv.performItemClick(Collect.row(lv, 1), 1, 1);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.money_czPass_et)).setText("66");
        String[] flags = {"zqfmzfb", "zqfmwx"};
        for (int i = 0; i < 2; i++) {
            lv.performItemClick(Collect.row(lv, i), i, i);
            Intent zq = shadowOf(s).getNextStartedActivity();
            assertEquals(ZqPassActivity.class.getName(), zq.getComponent().getClassName());
            assertEquals(i == 0 ? "2" : "1", zq.getStringExtra("type"));
            ZqPassActivity p = Robolectric.buildActivity(ZqPassActivity.class, zq).setup().get();
            ListView channels = p.findViewById(R.id.select_zfbPass_lv);
            TestSupport.until(() -> channels.getAdapter().getCount() == 1);
            Collect.clickRow(p, channels, 0);
            Intent pay = shadowOf(p).getNextStartedActivity();
            assertEquals(RhuiZwmActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals(flags[i], pay.getStringExtra("flag"));
            assertEquals(66f, pay.getFloatExtra("money", 0), 0);
        }
        assertTrue(TestSupport.sentOverTls("fuminzq/waylist", "type=1", "POST"));
    }

    private static BaseAdapter rows(ZiqinListActivity a) {
        ListAdapter la = ((ListView) a.findViewById(R.id.avzcailist_listview)).getAdapter();
        return (BaseAdapter) (la instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) la).getWrappedAdapter() : la);
    }

    @Test
    public void statementListsThePaidDirectClearOrders() {
        Map<String, Object> u = TestSupport.signIn("1391400402");
        Backend b = TestSupport.server();
        long t = 1700000000L;
        b.table("orders").add(Backend.row("order_id", "ZQ1", "user_id", u.get("id"), "way", 111, "controller", "Fumin",
                "money", "88.80", "status", "1", "note", "支付宝付款码", "create_time", String.valueOf(t)));
        b.table("orders").add(Backend.row("order_id", "ZQ2", "user_id", u.get("id"), "way", 111, "controller", "Fumin",
                "money", "5.00", "status", "2", "note", "支付宝付款码", "create_time", String.valueOf(t)));
        ZiqinListActivity a = Robolectric.buildActivity(ZiqinListActivity.class, new Intent()).setup().get();
        TestSupport.until(() -> rows(a).getCount() > 0);
        assertEquals(1, rows(a).getCount());
        String row = Collect.texts(rows(a).getView(0, null, null));
        assertTrue(row, row.contains("支付宝付款码|"));
        assertTrue(row, row.contains("+88.80|"));
        assertTrue(row, row.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(t * 1000))));

        // ten more: a page holds ten, pulling up loads the eleventh
        for (int i = 3; i <= 12; i++) {
            b.table("orders").add(Backend.row("order_id", "ZQ" + i, "user_id", u.get("id"), "way", 111, "controller", "Fumin",
                    "money", "1.00", "status", "1", "note", "支付宝付款码", "create_time", String.valueOf(t + i)));
        }
        ZiqinListActivity paged = Robolectric.buildActivity(ZiqinListActivity.class, new Intent()).setup().get();
        TestSupport.until(() -> rows(paged).getCount() == 10);
        paged.onLoadMore();
        TestSupport.until(() -> rows(paged).getCount() == 11);

        MyApp.getInstance().getDatas_load().setId("999998");
        Robolectric.buildActivity(ZiqinListActivity.class, new Intent()).setup();
        TestSupport.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void statementShowsAWholeAmountInFull() {
        Map<String, Object> u = TestSupport.signIn("1391400404");
        TestSupport.server().table("orders").add(Backend.row("order_id", "ZQ4", "user_id", u.get("id"), "way", 111,
                "controller", "Fumin", "money", "100", "status", "1", "note", "支付宝付款码", "create_time", "1700000000"));
        ZiqinListActivity a = Robolectric.buildActivity(ZiqinListActivity.class, new Intent()).setup().get();
        TestSupport.until(() -> rows(a).getCount() > 0);
        String row = Collect.texts(rows(a).getView(0, null, null));
        assertTrue(row, row.contains("|+100|"));
    }

    private static String cell(PassFlActivity a, int list, int row) {
        ListView lv = a.findViewById(list);
        return Collect.texts(lv.getAdapter().getView(row, null, lv));
    }

    @Test
    public void feeTableShowsRatesPerMemberLevelAndUpgradeButton() {
        TestSupport.signIn("1391400403");
        PassFlActivity a = Robolectric.buildActivity(PassFlActivity.class, new Intent()).setup().get();
        ListView right = a.findViewById(R.id.right_container_listview);
        TestSupport.until(() -> right.getAdapter() != null && right.getAdapter().getCount() > 0);
        assertEquals("微信扫码支付|", cell(a, R.id.left_container_listview, 0));
        assertEquals("0.55%+0|0.52%+0|0.49%+0|0.46%+0|0.43%+0|", cell(a, R.id.right_container_listview, 0));
        a.findViewById(R.id.vipup_pass_fl).performClick();
        assertEquals("com.beltetra.addressactivity.UpgradeMemberShipActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        MyApp.getInstance().getDatas_load().setUser_type("3");
        PassFlActivity top = Robolectric.buildActivity(PassFlActivity.class, new Intent().putExtra("from", "sk")).setup().get();
        ListView rightSk = top.findViewById(R.id.right_container_listview);
        TestSupport.until(() -> rightSk.getAdapter() != null && rightSk.getAdapter().getCount() == 4);
        assertEquals("24期|", cell(top, R.id.left_container_listview, 3));
        assertEquals("2.00%|1.90%|1.80%|1.70%|1.60%|", cell(top, R.id.right_container_listview, 0));
        top.findViewById(R.id.vipup_pass_fl).performClick();
        assertEquals("您已经是最高级会员", ShadowToast.getTextOfLatestToast());
    }
}
