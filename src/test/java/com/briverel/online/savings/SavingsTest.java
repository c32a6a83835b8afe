package com.briverel.online.savings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltetra.method.MyApp;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.example.woke.CheckpaypswActivity;
import com.example.woke1.DingqibuyActivity;
import com.example.woke1.DingqipeopleActivity;
import com.example.woke1.MylicaiActivity;
import com.example.woke1.ZhcaidingqiActivity;
import com.example.woke1.ZhcaidinginfoActivity;
import com.example.woke1.ZhcaihuoqiActivity;
import com.example.woke1.ZhcailicaiActivity;
import com.example.woke1.ZhcailicaiinActivity;
import com.example.woke1.ZhcailicaioutActivity;
import com.example.woke1.ZhcailicaisuecssActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.AccountApi;

import static com.briverel.online.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SAVINGS-1 products, SAVINGS-2 demand deposit in and out, SAVINGS-3 fixed-term buy, SAVINGS-4 my investments. */
@RunWith(RobolectricTestRunner.class)
public class SavingsTest {

    static Map<String, Object> user(String phone, String money, String realName, String payPwd) {
        Map<String, Object> u = AccountApi.addUser(TestSupport.server(), phone, "123456");
        u.put("user_money", money);
        u.put("user_no_status", realName);
        u.put("pay_pwd", payPwd);
        TestSupport.signIn(phone);
        return u;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Answers the pay-password keypad as it answers: 600 with paypsw; then waits for the next screen. */
    static Intent pay(Activity a, boolean right) {
        Intent toPsw = next(a);
        assertEquals(CheckpaypswActivity.class.getName(), toPsw.getComponent().getClassName());
        ShadowToast.reset();
        shadowOf(a).receiveResult(toPsw, 600, new Intent().putExtra("paypsw", right));
        Intent[] got = new Intent[1];
        if (right) {
            until(() -> (got[0] = next(a)) != null || ShadowToast.shownToastCount() > 0);
        }
        return got[0];
    }

    static String product(int i) {
        return (String) TestSupport.server().table("fin_products").get(i).get("id");
    }

    @Test
    public void productsListWithGates() {
        user("13900000401", "0.00", "1", "set");
        ZhcailicaiActivity list = Robolectric.buildActivity(ZhcailicaiActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.avzhcailicai_listview);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        until(() -> "3.50%".equals(text(list, R.id.avzhcailicai_text_lili)));
        TextView title = lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_zhcailicai_texttitle);
        assertEquals("稳盈30天", title.getText().toString());

        shadowOf(lv).performItemClick(1);
        assertEquals("还未实名认证", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        user("13900000401", "0.00", "3", "");
        shadowOf(lv).performItemClick(1);
        assertEquals("您还未设置支付密码！", ShadowToast.getTextOfLatestToast());
        assertNull(next(list));
        user("13900000401", "0.00", "3", "set");
        shadowOf(lv).performItemClick(1);
        Intent toDetail = next(list);
        assertEquals(ZhcaidingqiActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(product(0), toDetail.getStringExtra("id"));
        list.findViewById(R.id.avzhcailicai_text_huoqi).performClick();
        assertEquals(ZhcaihuoqiActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void demandDepositPayInAndOut() {
        Map<String, Object> u = user("13900000411", "1000.00", "3", "set");
        ZhcaihuoqiActivity huoqi = Robolectric.buildActivity(ZhcaihuoqiActivity.class).setup().get();
        until(() -> "0".equals(text(huoqi, R.id.avzhcaihuoqi_text_money)));
        assertTrue(TestSupport.sentOverTls("financial/huoqidetail", "userid=" + u.get("id"), ""));
        huoqi.findViewById(R.id.avzhcaihuoqi_text_out).performClick();
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());

        huoqi.findViewById(R.id.avzhcaihuoqi_text_in).performClick();
        ZhcailicaiinActivity in = Robolectric.buildActivity(ZhcailicaiinActivity.class, next(huoqi)).setup().get();
        ((TextView) in.findViewById(R.id.avzhcailicaiin_edit_money)).setText("500");
        in.findViewById(R.id.avzhcailicaiin_text_ok).performClick();
        // the keypad left: nothing moves
        assertNull(pay(in, false));
        in.findViewById(R.id.avzhcailicaiin_text_ok).performClick();
        Intent toSuc = pay(in, true);
        assertEquals(ZhcailicaisuecssActivity.class.getName(), toSuc.getComponent().getClassName());
        Activity suc = Robolectric.buildActivity(ZhcailicaisuecssActivity.class, toSuc).setup().get();
        assertEquals("500元", text(suc, R.id.zhcailicaisuc_text_money));
        assertEquals("500.00", AccountApi.user(TestSupport.server(), "13900000411").get("user_money"));
        assertTrue(TestSupport.sentOverTls("financial/addhuoqi", "userid=" + u.get("id"), ""));

        // more than the wallet holds
        in = Robolectric.buildActivity(ZhcailicaiinActivity.class, new Intent()).setup().get();
        ((TextView) in.findViewById(R.id.avzhcailicaiin_edit_money)).setText("600");
        in.findViewById(R.id.avzhcailicaiin_text_ok).performClick();
        pay(in, true);
        assertEquals("转入失败", ShadowToast.getTextOfLatestToast());

        ZhcaihuoqiActivity again = Robolectric.buildActivity(ZhcaihuoqiActivity.class).setup().get();
        until(() -> "500".equals(text(again, R.id.avzhcaihuoqi_text_money)));
        again.findViewById(R.id.avzhcaihuoqi_text_out).performClick();
        Intent toOut = next(again);
        assertEquals(500f, toOut.getFloatExtra("totalmoney", 0), 0);
        ZhcailicaioutActivity out = Robolectric.buildActivity(ZhcailicaioutActivity.class, toOut).setup().get();
        ((TextView) out.findViewById(R.id.avzhcailicaiout_edit_money)).setText("600");
        out.findViewById(R.id.avzhcailicaiout_text_ok).performClick();
        assertEquals("可转出余额不足", ShadowToast.getTextOfLatestToast());
        ((TextView) out.findViewById(R.id.avzhcailicaiout_edit_money)).setText("200");
        out.findViewById(R.id.avzhcailicaiout_text_ok).performClick();
        Activity outSuc = Robolectric.buildActivity(ZhcailicaisuecssActivity.class, pay(out, true)).setup().get();
        assertEquals("转出成功", text(outSuc, R.id.zhcailicaisuc_text_redtitle));
        assertEquals("700.00", AccountApi.user(TestSupport.server(), "13900000411").get("user_money"));
        assertTrue(TestSupport.sentOverTls("financial/outhuoqi", "userid=" + u.get("id"), ""));
    }

    @Test
    public void fixedTermDetailBuyersAndBuyWithTheMinimumRule() {
        user("13900000421", "1000.00", "3", "set");
        Intent in = new Intent().putExtra("id", product(1)).putExtra("fromwhere", false);
        ZhcaidingqiActivity detail = Robolectric.buildActivity(ZhcaidingqiActivity.class, in).setup().get();
        until(() -> "稳盈90天".equals(text(detail, R.id.avzhcaidingqi_text_titelname)));
        assertTrue(TestSupport.sentOverTls("financial/dingqidetail", "finanid=" + product(1), ""));
        assertEquals("1000元", text(detail, R.id.avzhcaidingqi_text_qigoumoney));
        // the return calculator: 6.00% a year over the product's 90 days
        detail.findViewById(R.id.avzhcaidingqi_text_cpu).performClick();
        android.app.Dialog calc = ShadowDialog.getLatestDialog();
        ((TextView) calc.findViewById(R.id.ardialog_edit_inmoney)).setText("10000");
        String gain = ((TextView) calc.findViewById(R.id.ardialog_text_outmoney)).getText().toString();
        assertTrue(gain, gain.startsWith("147.94"));
        detail.findViewById(R.id.avzhcaidingqi_relative_content).performClick();
        Intent toInfo = next(detail);
        assertEquals(ZhcaidinginfoActivity.class.getName(), toInfo.getComponent().getClassName());

        detail.findViewById(R.id.avzhcaidingqi_text_buy).performClick();
        DingqibuyActivity buy = Robolectric.buildActivity(DingqibuyActivity.class, next(detail)).setup().get();
        until(() -> text(buy, R.id.avdingqi_text_selfmoney).startsWith("可用剩余"));
        TextView money = buy.findViewById(R.id.avdingqibuy_edit_money);
        for (String wrong : new String[]{"500", "1500"}) {
            money.setText(wrong);
            buy.findViewById(R.id.avdingqibuy_text_buy).performClick();
            assertEquals("起投金额需大于1000元,且为1000的倍数", ShadowToast.getTextOfLatestToast());
        }
        money.setText("1000");
        buy.findViewById(R.id.avdingqibuy_text_buy).performClick();
        Intent toSuc = pay(buy, true);
        Activity suc = Robolectric.buildActivity(ZhcailicaisuecssActivity.class, toSuc).setup().get();
        assertEquals("购买成功", text(suc, R.id.zhcailicaisuc_text_redtitle));
        assertEquals("稳盈90天", text(suc, R.id.zhcailicaisuc_text_title));
        assertEquals("0.00", AccountApi.user(TestSupport.server(), "13900000421").get("user_money"));

        // a second buy with the wallet empty is refused by the server
        buy.findViewById(R.id.avdingqibuy_text_buy).performClick();
        pay(buy, true);
        assertEquals("买入失败，余额不足", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.avzhcaidingqi_relative_people).performClick();
        DingqipeopleActivity people = Robolectric.buildActivity(DingqipeopleActivity.class, next(detail)).setup().get();
        ListView lv = people.findViewById(R.id.avdingqipeople_listview);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        TextView phone = lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_adapter_peoplephne);
        assertEquals("139****0421", phone.getText().toString());
    }

    @Test
    public void myInvestmentsTotalsAndTabs() {
        Map<String, Object> u = user("13900000431", "2000.00", "3", "set");
        String id = product(0);
        ZhcailicaiinActivity in = Robolectric.buildActivity(ZhcailicaiinActivity.class, new Intent()).setup().get();
        ((TextView) in.findViewById(R.id.avzhcailicaiin_edit_money)).setText("300");
        in.findViewById(R.id.avzhcailicaiin_text_ok).performClick();
        pay(in, true);
        Intent buyIn = new Intent().putExtra("interest", "5.20").putExtra("min_money", "100")
                .putExtra("exp_money", "100000.00").putExtra("date", "30").putExtra("product_title", "稳盈30天")
                .putExtra("id", id);
        DingqibuyActivity buy = Robolectric.buildActivity(DingqibuyActivity.class, buyIn).setup().get();
        until(() -> text(buy, R.id.avdingqi_text_selfmoney).startsWith("可用剩余"));
        ((TextView) buy.findViewById(R.id.avdingqibuy_edit_money)).setText("200");
        buy.findViewById(R.id.avdingqibuy_text_buy).performClick();
        pay(buy, true);

        // two days pass: the demand deposit earns 300 * 3.5% * 2 / 365
        TestSupport.server().find("huoqi", "userid", u.get("id"))
                .put("accrued", String.valueOf(System.currentTimeMillis() / 1000 - 2 * 86400 - 5));
        MylicaiActivity mine = Robolectric.buildActivity(MylicaiActivity.class).setup().get();
        until(() -> "￥500元".equals(text(mine, R.id.avmylicai_text_money)));
        assertEquals("活期： 300元", text(mine, R.id.avradio_index3));
        assertEquals("定期： 200元", text(mine, R.id.avradio_monotor3));

        ListView records = page(mine, "avindex3", 0);
        until(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        assertEquals("+300.00", ((TextView) records.getAdapter().getView(0, null, records)
                .findViewById(R.id.item_huoqi_textmoney)).getText().toString());
        assertTrue(TestSupport.sentOverTls("user/huoqilist", "userid=" + u.get("id"), ""));
        assertFalse(TestSupport.server().log.stream().anyMatch(l -> l.startsWith("user/huoqilist ") && l.endsWith(" http")));

        ListView earned = page(mine, "avindex3", 2);
        until(() -> earned.getAdapter() != null && earned.getAdapter().getCount() == 1);
        assertEquals("+0.06", ((TextView) earned.getAdapter().getView(0, null, earned)
                .findViewById(R.id.item_huoqi_textmoney)).getText().toString());

        ((RadioButton) mine.findViewById(R.id.avradio_monotor3)).setChecked(true);
        ListView bought = page(mine, "avmonitor3", 0);
        until(() -> bought.getAdapter() != null && bought.getAdapter().getCount() == 1);
        assertTrue(TestSupport.sentOverTls("user/dingqilist", "userid=" + u.get("id"), ""));
        assertFalse(TestSupport.server().log.stream().anyMatch(l -> l.startsWith("user/dingqilist ") && l.endsWith(" http")));
        ListView all = page(mine, "avmonitor3", 3);
        until(() -> all.getAdapter() != null && all.getAdapter().getCount() == 1);
        assertFalse(TestSupport.server().log.stream().anyMatch(l -> l.startsWith("user/dingqilist ") && l.endsWith(" http")));
        shadowOf(bought).performItemClick(0);
        Intent toDetail = next(mine);
        assertEquals(true, toDetail.getBooleanExtra("fromwhere", false));
        ZhcaidingqiActivity detail = Robolectric.buildActivity(ZhcaidingqiActivity.class, toDetail).setup().get();
        until(() -> "200元".equals(text(detail, R.id.avzhcaidingqi_text_mygou)));
        assertEquals(u.get("id"), MyApp.getInstance().getDatas_load().getId());
    }

    static ListView page(MylicaiActivity a, String tag, int page) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = a.getSupportFragmentManager().findFragmentByTag(tag);
        Fragment f = tab.getChildFragmentManager().getFragments().get(page);
        return f.getView().findViewById(R.id.listview_singel);
    }
}
