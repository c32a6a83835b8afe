package com.briverel.online.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetra.diyview.XListView;
import com.briverel.online.R;
import com.example.woke.Mylist_checkActivity;
import com.example.woke.MywalletclearActivity;
import com.example.woke.ZcailistActivity;
import com.example.woke.Zcailist_infoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.briverel.online.TestSupport.sentOverTls;
import static com.briverel.online.TestSupport.until;
import static com.briverel.online.wallet.WalletFixture.call;
import static com.briverel.online.wallet.WalletFixture.card;
import static com.briverel.online.wallet.WalletFixture.member;
import static com.briverel.online.wallet.WalletFixture.money;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WALLET-11 and WALLET-12: bill history with detail and search, and the scan-pay clearing balances. */
@RunWith(RobolectricTestRunner.class)
public class WalletBillsTest {

    /** A recharge of 100 and a withdrawal of 40.50, through the stand-in's calls as the wallet screens send them. */
    private static void rechargeAndWithdraw(Map<String, Object> u, String phone) {
        card(phone, "6222020200112233446", "1");
        String card = "&user_id=" + u.get("id") + "&card_no=6222020200112233446&way=1";
        call("g=api&m=Nvpay&a=binding" + card);
        call("g=api&m=Nvpay&a=pull&amount=100&vipLevel=-1" + card);
        call("g=api&m=batchpay&a=push&amount=40.5&name=x" + card.replace("way=1", "way=74"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void billsListInAndOutAndOpenTheDetail() {
        Map<String, Object> u = member("13800000301", "0", "3");
        rechargeAndWithdraw(u, "13800000301");
        ZcailistActivity bills = Robolectric.buildActivity(ZcailistActivity.class, new Intent()).setup().get();
        XListView list = bills.findViewById(R.id.avzcailist_listview);
        until(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        int first = list.getHeaderViewsCount();
        View newest = list.getAdapter().getView(first, null, list);
        assertEquals("-40.50", text(newest, R.id.item_mylist_money));
        assertEquals("余额：59.50", text(newest, R.id.item_balance_money));
        assertEquals("+100.00", text(list.getAdapter().getView(first + 1, null, list), R.id.item_mylist_money));

        list.performItemClick(newest, first, first);
        Intent detail = shadowOf(bills).getNextStartedActivity();
        assertEquals(Zcailist_infoActivity.class.getName(), detail.getComponent().getClassName());
        Zcailist_infoActivity info = Robolectric.buildActivity(Zcailist_infoActivity.class, detail).setup().get();
        TextView type = info.findViewById(R.id.avzcailistinfo_text_type);
        until(() -> type.getText().toString().equals("提现"));
        assertEquals("-40.50", ((TextView) info.findViewById(R.id.avzcailistinfo_text_money)).getText().toString());
        assertEquals("出账金额", ((TextView) info.findViewById(R.id.avzcailistinfo_text_name)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.avzcailistinfo_text_orderid)).getText().toString().startsWith("T"));

        bills.findViewById(R.id.avzcailist_text_search).performClick();
        Intent search = shadowOf(bills).getNextStartedActivity();
        assertEquals(Mylist_checkActivity.class.getName(), search.getComponent().getClassName());
        Mylist_checkActivity check = Robolectric.buildActivity(Mylist_checkActivity.class, search).setup().get();
        check.findViewById(R.id.avmylistcheck_text_search).performClick();
        ListView found = check.findViewById(R.id.avmylistcheck_listview);
        until(() -> found.getAdapter().getCount() == 2);
    }

    @Test
    public void billsPageByTenAndAnUnknownBillSaysSo() {
        member("13800000302", "0", "3");
        member("13800000303", "100", "3");
        for (int i = 0; i < 11; i++) {
            call("g=api&m=order&a=transfer&userid=" + accountId("13800000303") + "&money=1&note=n&phone=13800000302");
        }
        member("13800000302", "11", "3");
        ZcailistActivity bills = Robolectric.buildActivity(ZcailistActivity.class, new Intent()).setup().get();
        XListView list = bills.findViewById(R.id.avzcailist_listview);
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        until(() -> list.getAdapter().getCount() == 10 + extra);
        bills.onLoadMore();
        until(() -> list.getAdapter().getCount() == 11 + extra);

        Zcailist_infoActivity info = Robolectric.buildActivity(Zcailist_infoActivity.class,
                new Intent().putExtra("id", "999999")).setup().get();
        until(() -> "账单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) info.findViewById(R.id.avzcailistinfo_text_type)).getText().toString());
    }

    private static Object accountId(String phone) {
        return backend.AccountApi.user(com.briverel.online.TestSupport.server(), phone).get("id");
    }

    /** A payer's code charged on a scan channel (CollectApi's Fumin/pullWithImp: way 110 WeChat, 111 Alipay). */
    private static void scanPaid(Object userId, int way, String amount) {
        call("g=Api&m=Fumin&a=pullWithImp&user_id=" + userId + "&way=" + way + "&amount=" + amount
                + "&auth_code=" + (way == 110 ? "134567890123456789" : "284567890123456789") + "&terminal_id=1");
    }

    @Test
    public void clearingShowsScanBalancesAndDrawsThemIntoTheWallet() {
        Map<String, Object> u = member("13800000304", "1", "3");
        scanPaid(u.get("id"), 110, "12.00");
        scanPaid(u.get("id"), 110, "3.50");
        scanPaid(u.get("id"), 111, "7.25");
        MywalletclearActivity clear = Robolectric.buildActivity(MywalletclearActivity.class, new Intent()).setup().get();
        TextView wx = clear.findViewById(R.id.avmywa_claer_money);
        TextView zfb = clear.findViewById(R.id.avmywa_clear_money2);
        until(() -> wx.getText().toString().equals("￥15.50") && zfb.getText().toString().equals("￥7.25"));
        XListView log = clear.findViewById(R.id.userinfo_clear_listview);
        int extra = log.getHeaderViewsCount() + log.getFooterViewsCount();
        until(() -> log.getAdapter().getCount() == 3 + extra);
        View row = log.getAdapter().getView(log.getHeaderViewsCount(), null, log);
        assertEquals("￥7.25", text(row, R.id.item_clear_textmoney));
        assertEquals("未清算", text(row, R.id.item_clear_textstate));

        clear.findViewById(R.id.avmywa_clear_tixian).performClick();
        until(() -> "已提现15.50元到余额".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sentOverTls("scancode/drawamount", "userId=" + u.get("id"), ""));
        assertEquals("16.50", money("13800000304"));
        clear.findViewById(R.id.avmywa_clear_tixian).performClick();
        until(() -> "暂无可提现金额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("16.50", money("13800000304"));
    }
}
