package com.briverel.online.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.PopupWindow;

import com.beltetra.addressactivity.Userinfo_xiaActivity;
import com.beltetra.addressactivity.UserpromoteActivity;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.dalveRex.view.CongziPassActivity;
import com.dalveRex.view.ZhiqingSelectActivity;
import com.dalveRex.view.turui.MyRealNameActivity;
import com.example.woke.ChannelActivateActivity;
import com.example.woke.LoadActivity;
import com.example.woke.MainActivity;
import com.example.woke.TixianActivity;
import com.nova.lfh.zxing.RScannerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.AccountApi;
import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** START-6 header quick actions and their gates, START-7 scanning a collection QR or a terminal code. */
@RunWith(RobolectricTestRunner.class)
public class QuickActionTest {
    private final Backend b = TestSupport.server();
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<MainActivity> c : started) {
            Home.close(c);
        }
    }

    private MainActivity start() {
        ActivityController<MainActivity> c = Home.start();
        started.add(c);
        return c.get();
    }

    private static String next(Activity a) {
        TestSupport.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the header's popup and taps one of its entries. */
    private static void popup(MainActivity main, int entry) {
        main.findViewById(R.id.xiala_main_iv).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(entry).performClick();
    }

    private static AlertDialog dialogTitled(String title) {
        TestSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Scans the text: the scanner screen that the popup started answers, and its result goes back to home. */
    private static void scan(MainActivity main, String text) {
        popup(main, R.id.lay_m_scan);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(RScannerActivity.class.getName(), request.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(RScannerActivity.class,
                new Intent(request).putExtra(RScannerActivity.SCAN_RESULT, text)).setup().get();
        shadowOf(main).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void headerActionsOpenTheirScreens() {
        TestSupport.signIn("13911000101");
        MainActivity main = start();
        main.findViewById(R.id.chongzi_home_tv).performClick();
        assertEquals(CongziPassActivity.class.getName(), next(main));
        main.findViewById(R.id.tixian_home_tv).performClick();
        assertEquals(TixianActivity.class.getName(), next(main));
        popup(main, R.id.lay_m_tuiguan);
        assertEquals(UserpromoteActivity.class.getName(), next(main));
        popup(main, R.id.lay_m_xiaji);
        assertEquals(Userinfo_xiaActivity.class.getName(), next(main));
    }

    @Test
    public void gatesAskForLoginAndRealName() {
        MainActivity out = start();
        out.findViewById(R.id.tixian_home_tv).performClick();
        dialogTitled("还未登录").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoadActivity.class.getName(), next(out));

        AccountApi.addUser(b, "13911000102", "123456").put("user_no_status", "1");
        TestSupport.signIn("13911000102");
        MainActivity unverified = start();
        unverified.findViewById(R.id.chongzi_home_tv).performClick();
        dialogTitled("还未实名认证").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MyRealNameActivity.class.getName(), next(unverified));

        AccountApi.addUser(b, "13911000103", "123456").put("user_no_status", "2");
        TestSupport.signIn("13911000103");
        MainActivity reviewing = start();
        reviewing.findViewById(R.id.chongzi_home_tv).performClick();
        assertEquals("实名认证审核中，无操作权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reviewing).getNextStartedActivity());
    }

    @Test
    public void collectOpensOnlyForDirectClearingMerchants() {
        Map<String, Object> u = TestSupport.signIn("13911000104");
        MainActivity main = start();
        popup(main, R.id.lay_m_shoukuan);
        assertEquals("您不是直清商户", shadowOf(dialogTitled("提示")).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        b.table("fumin_zq").add(Backend.row("user_id", u.get("id")));
        popup(main, R.id.lay_m_shoukuan);
        assertEquals(ZhiqingSelectActivity.class.getName(), next(main));
    }

    @Test
    public void scannedCollectionQrIsBoundAndOpensChannelActivation() {
        Map<String, Object> u = TestSupport.signIn("13911000105");
        MainActivity main = start();
        scan(main, "http://app.example:8384/pay?oem=1&serialNumber=SN20180001");
        TestSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent activate = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelActivateActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals("SN20180001", activate.getStringExtra("serialNum"));
        assertEquals(Integer.parseInt((String) u.get("id")), activate.getIntExtra("userId", 0));
        assertEquals(u.get("id"), b.find("gathering_codes", "serialNumber", "SN20180001").get("user_id"));
    }

    @Test
    public void collectionQrOfAnotherUserIsRefused() {
        b.find("gathering_codes", "serialNumber", "SN20180002").put("user_id", "1");
        TestSupport.signIn("13911000106");
        MainActivity main = start();
        scan(main, "http://app.example:8384/pay?oem=1&serialNumber=SN20180002");
        TestSupport.until(() -> "该收款码已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void terminalCodeBindsOnceAndUnknownCodesAreRefused() {
        Map<String, Object> u = TestSupport.signIn("13911000107");
        MainActivity first = start();
        scan(first, "LD8800001");
        assertEquals("绑定成功", shadowOf(dialogTitled("提示")).getMessage().toString());
        assertEquals(u.get("id"), b.find("landi_terminals", "qmcode", "LD8800001").get("user_id"));

        scan(first, "NOT-A-TERMINAL");
        TestSupport.until(() -> "无效的终端二维码".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        TestSupport.signIn("13911000108");
        MainActivity second = start();
        scan(second, "LD8800001");
        TestSupport.until(() -> "绑定失败".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(u.get("id"), b.find("landi_terminals", "qmcode", "LD8800001").get("user_id"));
    }
}
