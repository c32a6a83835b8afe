package com.briverel.online.services;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetra.data.Data_bindcarlist;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.briverel.online.merchant.Ui;
import com.dalveRex.view.CreditCardActivity;
import com.dalveRex.view.CreditRepayActivity;
import com.dalveRex.view.DetailDhActivity;
import com.dalveRex.view.RecordCreditActivity;
import com.dalveRex.view.channe.gaohuitong.GhtZfActivity;
import com.example.woke.MybankblindActivity;
import com.example.woke.PeaceActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

import static com.briverel.online.TestSupport.sentOverTls;
import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.until;
import static com.briverel.online.channels.Channels.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SERVICES-5, -6, -7 and PeaceActivity of -14: the credit-card centre, the two-card repayment and its records. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardTest {

    /** Answers the card picker the repayment screen opened. */
    static void pick(CreditRepayActivity repay, int row, String which, Data_bindcarlist card) {
        repay.findViewById(row).performClick();
        Intent asked = shadowOf(repay).getNextStartedActivityForResult().intent;
        shadowOf(repay).getNextStartedActivity();
        assertEquals(MybankblindActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(which, asked.getStringExtra("card"));
        shadowOf(repay).receiveResult(asked, 4315, new Intent().putExtra("listdata", card).putExtra("card", which));
    }

    @Test
    public void centreListsCardOffersThatOpenTheirPageAndLeadsToRepayment() {
        TestSupport.signIn("13700000001");
        CreditCardActivity centre = Robolectric.buildActivity(CreditCardActivity.class, new Intent()).setup().visible().get();
        RecyclerView offers = centre.findViewById(R.id.creditCard_recyclerView);
        Ui.tap(offers, "浦发银行信用卡");
        Intent page = shadowOf(centre).getNextStartedActivity();
        assertEquals(PeaceActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ads.example:8384/org/22.html", page.getStringExtra("url"));
        PeaceActivity peace = Robolectric.buildActivity(PeaceActivity.class, page).setup().get();
        assertTrue(Ui.has(peace.getWindow().getDecorView(), "浦发银行信用卡"));

        centre.findViewById(R.id.huanKuan_credit_tv).performClick();
        assertEquals(CreditRepayActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void repaymentNeedsBothCardsAndAKnownCardThenGoesToConfirmAndIsListed() {
        String id = (String) TestSupport.signIn("13700000002").get("id");
        Data_bindcarlist pay = card(id, "6225880112345678", "0");
        Data_bindcarlist receive = card(id, "6258101234567890", "0");
        CreditRepayActivity repay = Robolectric.buildActivity(CreditRepayActivity.class, new Intent()).setup().get();
        ((TextView) repay.findViewById(R.id.money_repaycreditard_et)).setText("1000");
        pick(repay, R.id.zhifu_repaycreditard_rl, "fukuan", pay);
        repay.findViewById(R.id.pay_repaycredit_bt).performClick();
        assertEquals("收款卡未选择", ShadowToast.getTextOfLatestToast());

        Data_bindcarlist stranger = new Gson().fromJson(new Gson().toJson(receive), Data_bindcarlist.class);
        stranger.cardno = "6212260000000001";
        pick(repay, R.id.jieshuan_repaycredit_rl, "shoukuan", stranger);
        repay.findViewById(R.id.pay_repaycredit_bt).performClick();
        TestSupport.untilLoaded();
        until(() -> server().log.stream().anyMatch(l -> l.startsWith("chuangxin/quickpayapply")));
        until(() -> !Ui.dialogText().isEmpty() && !Ui.dialogText().contains("正在"));
        assertTrue(shadowOf(repay).peekNextStartedActivity() == null);

        // a debit pay card is refused by the gateway, and nothing is listed for it
        pick(repay, R.id.zhifu_repaycreditard_rl, "fukuan", card(id, "6217000112345678", "1"));
        pick(repay, R.id.jieshuan_repaycredit_rl, "shoukuan", receive);
        repay.findViewById(R.id.pay_repaycredit_bt).performClick();
        until(() -> Ui.dialogText().contains("抱歉，该通道暂不支持该银行卡"));

        pick(repay, R.id.zhifu_repaycreditard_rl, "fukuan", pay);
        repay.findViewById(R.id.pay_repaycredit_bt).performClick();
        until(() -> shadowOf(repay).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(repay).getNextStartedActivity();
        assertEquals(GhtZfActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1000", confirm.getStringExtra("money"));
        assertEquals(89, confirm.getIntExtra("way_id", 0));
        assertTrue(sentOverTls("chuangxin/quickpayapply", "card_no=6225880112345678", ""));

        repay.findViewById(R.id.shuom_text_title).performClick();
        RecordCreditActivity records = Robolectric.buildActivity(RecordCreditActivity.class,
                shadowOf(repay).getNextStartedActivity()).setup().get();
        ListView rows = records.findViewById(R.id.recc_lv);
        until(() -> rows.getAdapter().getCount() == 1);
    }

    @Test
    public void aFailedPayoutIsSentAgainFromItsDetail() {
        String id = (String) TestSupport.signIn("13700000003").get("id");
        card(id, "6225880112345679", "0");
        card(id, "6258101234567891", "0");
        Map<String, Object> order = Backend.row("order_no", "CHUANGXIN99" + id, "channel", "chuangxin", "user_id", id,
                "way", "89", "type", "快捷", "amount", "500.00", "money", "500.00", "rate", "0.006", "fee", "2.0",
                "curr_money", "495.00", "card_no", "6225880112345679", "other_card_no", "6258101234567891",
                "status", "99", "create_time", String.valueOf(System.currentTimeMillis() / 1000));
        server().table("channel_orders").add(order);
        RecordCreditActivity records = Robolectric.buildActivity(RecordCreditActivity.class,
                new Intent().putExtra("way_id", 89)).setup().get();
        ListView rows = records.findViewById(R.id.recc_lv);
        until(() -> rows.getAdapter().getCount() == 1);
        Ui.layout(records.getWindow().getDecorView());
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(DetailDhActivity.class.getName(), detail.getComponent().getClassName());
        DetailDhActivity shown = Robolectric.buildActivity(DetailDhActivity.class, detail).setup().get();
        assertTrue(Ui.has(shown.getWindow().getDecorView(), "代还详情"));
        until(() -> "2".equals(order.get("status")));
        assertTrue(sentOverTls("chuangxin/payforsamename", "orderNo=CHUANGXIN99" + id, "POST"));
        until(() -> Ui.dialogText().contains("代付成功，请留意到账"));
    }
}
