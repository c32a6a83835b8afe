package com.briverel.online.merchant;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.example.woke.HuiKaMerchantsInActivity;
import com.example.woke.InTheChannelListActivity;
import com.example.woke.MinShengMerchantsInActivity;
import com.example.woke.PuFaMerchantsInActivity;
import com.example.woke.SwithFragmentActivity;
import com.beltetra.addressactivity.MerchantsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;

import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MERCHANT-1: the merchant channel list, reached from the wallet, and where each channel leads. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    static String user(String phone) {
        return (String) TestSupport.signIn(phone).get("id");
    }

    /** The list screen: nothing in the app starts it, so it is started as a plain screen. */
    static InTheChannelListActivity openList() {
        Intent next = new Intent(RuntimeEnvironment.getApplication(), InTheChannelListActivity.class);
        InTheChannelListActivity list = Robolectric.buildActivity(InTheChannelListActivity.class, next).setup().visible().get();
        until(() -> Ui.row(rows(list), "民生银行扫码") != null);
        return list;
    }

    static ViewGroup rows(InTheChannelListActivity list) {
        return list.findViewById(R.id.channel_recyclerView);
    }

    static String state(InTheChannelListActivity list, String title) {
        return ((TextView) Ui.row(rows(list), title).findViewById(R.id.channel_state_tv)).getText().toString();
    }

    static void putEntry(String userId, String controller, String status, long enteredAt) {
        server().table("merchant_entries").add(Backend.row("userId", userId, "controller", controller,
                "status", status, "entered_at", enteredAt));
    }

    @Test
    public void walletRowOpensListWhosePuFaRowAsksForIdCardPhotosFirst() {
        user("13900000001");
        InTheChannelListActivity list = openList();
        String[] states = list.getResources().getStringArray(R.array.in_the_list_array);
        assertEquals(states[0], state(list, "浦发银行扫码"));

        Ui.tap(rows(list), "浦发银行扫码");
        until(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SwithFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void puFaChainFollowsReviewPhotosAndFormThenOpensThePayType() {
        String id = user("13900000002");
        InTheChannelListActivity list = openList();
        // photos uploaded, no form yet: the form opens
        server().table("merchant_photos").add(Backend.row("userId", id, "photo1", 1, "photo2", 1));
        Ui.tap(rows(list), "浦发银行扫码");
        until(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(PuFaMerchantsInActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // form sent a minute ago: still under review
        putEntry(id, "GPu", "review", System.currentTimeMillis() - 60000);
        InTheChannelListActivity again = openList();
        assertEquals(again.getResources().getStringArray(R.array.in_the_list_array)[1], state(again, "浦发银行扫码"));
        Ui.tap(rows(again), "浦发银行扫码");
        until(() -> Ui.dialogText().contains("审核中"));

        // the review time is over: the pay type is opened and the list shows the channel as open
        Map<String, Object> entry = backend.MerchantApi.entry(server(), id, "GPu");
        entry.put("entered_at", 0L);
        InTheChannelListActivity third = openList();
        Ui.tap(rows(third), "浦发银行扫码");
        until(() -> Ui.dialogText().contains("结算通道开通成功"));
        String open = third.getResources().getStringArray(R.array.in_the_list_array)[2];
        until(() -> open.equals(state(third, "浦发银行扫码")));
    }

    @Test
    public void huiKaOpensItsFormUntilSettledAndMinShengAndScanCodeOpenTheirForms() {
        String id = user("13900000003");
        InTheChannelListActivity list = openList();
        Ui.tap(rows(list), "汇卡收款");
        until(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent huiKa = shadowOf(list).getNextStartedActivity();
        assertEquals(HuiKaMerchantsInActivity.class.getName(), huiKa.getComponent().getClassName());
        assertEquals(2, huiKa.getIntExtra("way", -1));

        Ui.tap(rows(list), "民生银行扫码");
        Intent minSheng = shadowOf(list).getNextStartedActivity();
        assertEquals(MinShengMerchantsInActivity.class.getName(), minSheng.getComponent().getClassName());
        assertEquals(5, minSheng.getIntExtra("way", -1));
        assertEquals(2, minSheng.getIntExtra("payway", -1));
        assertEquals("民生银行扫码", minSheng.getStringExtra("title"));

        Ui.tap(rows(list), "微信扫码商户");
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals(MerchantsActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(1, scan.getIntExtra("payway", -1));

        // once the HuiKa form is in, the same tap shows the review notice instead of the form
        putEntry(id, "Icloudful", "review", System.currentTimeMillis());
        InTheChannelListActivity again = openList();
        Ui.tap(rows(again), "汇卡收款");
        until(() -> Ui.dialogText().contains("入驻资料审核中"));
        assertTrue(shadowOf(again).getNextStartedActivity() == null);
    }
}
