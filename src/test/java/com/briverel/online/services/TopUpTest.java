package com.briverel.online.services;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltetra.fragment.Caixtong1Fragment;
import com.beltetra.fragment.Caixtong2Fragment;
import com.beltetra.fragment.Caixtong3Fragment;
import com.beltetra.method.Md5jarss;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.briverel.online.merchant.Ui;
import com.example.woke.CaixintonglistActivity;
import com.example.woke.CheckpaypswActivity;
import com.example.woke.Zcailist_infoActivity;
import com.example.woke1.CaixintongActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.AccountApi;

import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SERVICES-1 to -4: the top-up hub with its phone-bill, data-plan and IoT pages, and the top-up records. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    /** A signed-in user with a balance and the pay password 111111 (empty: none set). */
    static Map<String, Object> member(String phone, String money, String payPassword) {
        Map<String, Object> u = AccountApi.addUser(server(), phone, "123456");
        u.put("user_money", money);
        u.put("pay_pwd", payPassword.isEmpty() ? "" : Md5jarss.getMD5EncryptedStr(payPassword));
        return TestSupport.signIn(phone);
    }

    static CaixintongActivity hub() {
        return Robolectric.buildActivity(CaixintongActivity.class, new Intent()).setup().visible().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(CaixintongActivity hub, Class<T> type, int index) {
        ViewPager pager = findPager(hub.getWindow().getDecorView());
        pager.setCurrentItem(index, false);
        until(() -> pageOf(hub, type) != null && pageOf(hub, type).getView() != null);
        return (T) pageOf(hub, type);
    }

    private static Fragment pageOf(CaixintongActivity hub, Class<?> type) {
        Fragment host = hub.getSupportFragmentManager().findFragmentById(R.id.avcxtong_framelayout);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Taps the pay button of the latest popup and enters the pay password 111111 in the screen it opens. */
    static void payWithPassword(CaixintongActivity hub, String cxtong) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popowind_cxt_zhifuok).performClick();
        Intent asked = shadowOf(hub).getNextStartedActivity();
        assertEquals(CheckpaypswActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(cxtong, asked.getStringExtra("cxtong"));
        CheckpaypswActivity pin = Robolectric.buildActivity(CheckpaypswActivity.class, asked).setup().get();
        for (int i = 0; i < 6; i++) {
            pin.findViewById(R.id.checkpsw_edit_1).performClick();
        }
    }

    private static void tapGrid(Fragment page, int position) {
        GridView grid = page.getView().findViewById(R.id.fmcxtong_f1_gridview);
        until(() -> grid.getAdapter().getCount() > position);
        grid.performItemClick(null, position, position);
    }

    @Test
    public void phoneBillIsPaidFromTheWalletAndListedInTheRecords() {
        Map<String, Object> u = member("13800138000", "100.00", "111111");
        CaixintongActivity hub = hub();
        Caixtong1Fragment bill = page(hub, Caixtong1Fragment.class, 0);
        TextView where = bill.getView().findViewById(R.id.fmcxtong_f1_where);
        until(() -> where.getText().toString().equals("账号绑定号码(北京移动)"));
        tapGrid(bill, 1); // 20 元 for 19.96
        payWithPassword(hub, "cxtong");
        until(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("80.04", AccountApi.user(server(), (String) u.get("id")).get("user_money"));
        assertTrue(TestSupport.sentOverTls("mobile/huafeichargebytype", "user_id=" + u.get("id"), ""));

        hub.findViewById(R.id.avcxtong_minxi).performClick();
        Intent toRecords = shadowOf(hub).getNextStartedActivity();
        CaixintonglistActivity records = Robolectric.buildActivity(CaixintonglistActivity.class, toRecords).setup().get();
        ListView list = records.findViewById(R.id.avcaixintonglist_listview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Ui.layout(records.getWindow().getDecorView());
        assertTrue(Ui.has(list.getChildAt(0), "话费充值13800138000 20元"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Zcailist_infoActivity.class.getName(),
                shadowOf(records).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneBillRefusedWithoutPayPassword() {
        member("13900139001", "100.00", "");
        CaixintongActivity hub = hub();
        Caixtong1Fragment bill = page(hub, Caixtong1Fragment.class, 0);
        tapGrid(bill, 0);
        assertTrue(Ui.dialogText().contains("还未设置支付密码"));
    }

    @Test
    public void aClosedTopUpScreenNoLongerPays() {
        Map<String, Object> u = member("13900139003", "100.00", "111111");
        org.robolectric.android.controller.ActivityController<CaixintongActivity> first =
                Robolectric.buildActivity(CaixintongActivity.class, new Intent()).setup().visible();
        page(first.get(), Caixtong1Fragment.class, 0);
        first.pause().stop().destroy();
        CaixintongActivity hub = hub();
        tapGrid(page(hub, Caixtong1Fragment.class, 0), 1);
        payWithPassword(hub, "cxtong");
        until(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server().log.stream().filter(l -> l.startsWith("mobile/huafeichargebytype")
                && l.contains("user_id=" + u.get("id"))).count());
    }

    @Test
    public void phoneBillRefusedWithoutBalance() {
        Map<String, Object> u = member("13900139002", "5.00", "111111");
        CaixintongActivity hub = hub();
        Caixtong1Fragment bill = page(hub, Caixtong1Fragment.class, 0);
        tapGrid(bill, 0);
        payWithPassword(hub, "cxtong");
        until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5.00", AccountApi.user(server(), (String) u.get("id")).get("user_money"));
    }

    @Test
    public void dataPlanIsPaidAfterPickingAPlan() {
        Map<String, Object> u = member("13100131000", "50.00", "111111");
        CaixintongActivity hub = hub();
        Caixtong2Fragment data = page(hub, Caixtong2Fragment.class, 1);
        tapGrid(data, 1); // 500M for 14 元 (联通)
        data.getView().findViewById(R.id.fmcxtong_relative_ok).performClick();
        payWithPassword(hub, "liuliang");
        until(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("36.00", AccountApi.user(server(), (String) u.get("id")).get("user_money"));
        assertTrue(TestSupport.sentOverTls("mobile/liulianchargebytype", "user_id=" + u.get("id"), ""));
    }

    @Test
    public void iotCardNeedsNineteenDigitsAndAKnownCard() {
        Map<String, Object> u = member("13300133000", "50.00", "111111");
        CaixintongActivity hub = hub();
        Caixtong3Fragment iot = page(hub, Caixtong3Fragment.class, 2);
        TextView iccid = iot.getView().findViewById(R.id.fmcxtong_f1_ephone);
        GridView grid = iot.getView().findViewById(R.id.fmcxtong_f1_gridview);
        until(() -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) { // each tile names its period
            View tile = grid.getAdapter().getView(i, null, grid);
            assertTrue(((TextView) tile.findViewById(R.id.item_czhiadter_money)).getText().length() > 0);
        }
        iccid.setText("8986011234");
        tapGrid(iot, 0);
        assertEquals("物联网号为19位", ShadowToast.getTextOfLatestToast());

        iccid.setText("1234567890123456789");
        tapGrid(iot, 0);
        payWithPassword(hub, "wulianwang");
        until(() -> "充值失败,物联网卡号不存在".equals(ShadowToast.getTextOfLatestToast()));

        iccid.setText("8986011234567890123");
        tapGrid(iot, 0); // half a year for 28 元
        payWithPassword(hub, "wulianwang");
        until(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("22.00", AccountApi.user(server(), (String) u.get("id")).get("user_money"));
        assertTrue(TestSupport.sentOverTls("mobile/m2mbs", "user_id=" + u.get("id"), ""));
    }
}
