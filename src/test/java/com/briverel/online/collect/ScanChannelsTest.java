package com.briverel.online.collect;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.dalveRex.view.PassFlActivity;
import com.dalveRex.view.WxPassActivity;
import com.dalveRex.view.ZfbPassActivity;
import com.dalveRex.view.channe.hengfeng.HengfengRzActivity;
import com.dalveRex.view.channe.ronghui.RhuiZwmActivity;
import com.nova.lfh.zxing.RScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** COLLECT-3: the Alipay-scan and WeChat-scan channel lists, their limits, the payer-code charge, the Huichao link. */
@RunWith(RobolectricTestRunner.class)
public class ScanChannelsTest {

    static <T extends Activity> T open(Class<T> screen, float money) {
        T a = Robolectric.buildActivity(screen, new Intent().putExtra("money", money)).setup().get();
        ListView lv = a.findViewById(screen == WxPassActivity.class ? R.id.select_wxPass_lv : R.id.select_zfbPass_lv);
        TestSupport.until(() -> lv.getAdapter().getCount() > 0);
        return a;
    }

    static ListView list(Activity a) {
        return a.findViewById(a instanceof WxPassActivity ? R.id.select_wxPass_lv : R.id.select_zfbPass_lv);
    }

    /** Taps the channel, lets the scanner hand back the code, and returns the dialog text that follows. */
    static String scanAndCharge(Activity a, String title, String code) {
        Collect.clickRow(a, list(a), Collect.position(list(a), title));
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(RScannerActivity.SCAN_RESULT, code));
        TestSupport.until(() -> Collect.dialogTexts().contains("提示|"));
        return Collect.dialogTexts();
    }

    @Test
    public void alipayScanChargesThePayersCodeAndRecordsTheOrder() {
        Map<String, Object> u = TestSupport.signIn("1391400201");
        ZfbPassActivity a = open(ZfbPassActivity.class, 88.8f);
        assertTrue(Collect.texts(Collect.row(list(a), 0)).contains("元～"));
        assertTrue(scanAndCharge(a, "支付宝付款码", "286612345678901234").contains("充值成功"));
        Map<String, Object> order = TestSupport.server().find("orders", "auth_code", "286612345678901234");
        assertEquals(u.get("id"), order.get("user_id"));
        assertEquals("88.80", order.get("money"));
        assertEquals(111, order.get("way"));
        assertEquals("1", order.get("status"));
        assertTrue(TestSupport.sentOverTls("fumin/pullwithimp", "auth_code=286612345678901234", "POST"));
    }

    @Test
    public void wechatScanRefusedCodeShowsTheGatewaysMessage() {
        TestSupport.signIn("1391400202");
        WxPassActivity a = open(WxPassActivity.class, 20f);
        assertTrue(scanAndCharge(a, "微信付款码", "not-a-code").contains("付款码无效，请重新扫码"));
        assertEquals("2", TestSupport.server().find("orders", "auth_code", "not-a-code").get("status"));
        assertTrue(TestSupport.sentOverTls("fumin/pullwithimp", "auth_code=not-a-code", "POST"));
    }

    @Test
    public void amountOutsideTheChannelLimitsIsRefusedBeforeAnyCall() {
        TestSupport.signIn("1391400203");
        ZfbPassActivity zfb = open(ZfbPassActivity.class, 5f);
        Collect.clickRow(zfb, list(zfb), Collect.position(list(zfb), "支付宝扫码支付"));
        assertEquals("交易金额小于单笔最小额度", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(zfb).getNextStartedActivity());

        WxPassActivity wx = open(WxPassActivity.class, 3000.01f);
        Collect.clickRow(wx, list(wx), Collect.position(list(wx), "微信付款码"));
        assertEquals("交易金额大于单笔最大额度", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(wx).getNextStartedActivityForResult());
        // the same amount is within the limits of another channel of the list
        Collect.clickRow(wx, list(wx), Collect.position(list(wx), "微信扫码支付"));
        assertEquals(RhuiZwmActivity.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelRowsOpenTheirScreensByWay() {
        TestSupport.signIn("1391400204");
        ZfbPassActivity zfb = open(ZfbPassActivity.class, 100f);
        Collect.clickRow(zfb, list(zfb), Collect.position(list(zfb), "支付宝扫码支付"));
        Intent next = shadowOf(zfb).getNextStartedActivity();
        assertEquals(RhuiZwmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fmZfbZwm", next.getStringExtra("flag"));
        Collect.clickRow(zfb, list(zfb), Collect.position(list(zfb), "恒丰支付宝"));
        assertEquals(HengfengRzActivity.class.getName(), shadowOf(zfb).getNextStartedActivity().getComponent().getClassName());
        zfb.findViewById(R.id.zfbPass_text_title).performClick();
        assertEquals(PassFlActivity.class.getName(), shadowOf(zfb).getNextStartedActivity().getComponent().getClassName());

        Collect.clickRow(zfb, list(zfb), Collect.position(list(zfb), "汇潮支付宝"));
        TestSupport.until(() -> shadowOf(zfb).peekNextStartedActivity() != null);
        Intent link = shadowOf(zfb).getNextStartedActivity();
        assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
        String orderId = link.getData().getQueryParameter("order_id");
        assertEquals("100.00", TestSupport.server().find("orders", "order_id", orderId).get("money"));

        WxPassActivity wx = open(WxPassActivity.class, 100f);
        Collect.clickRow(wx, list(wx), Collect.position(list(wx), "微信扫码支付"));
        assertEquals("fmwxZwm", shadowOf(wx).getNextStartedActivity().getStringExtra("flag"));
        Collect.clickRow(wx, list(wx), Collect.position(list(wx), "微信公众号支付"));
        assertEquals("通道暂未开通，敬请期待！", ShadowToast.getTextOfLatestToast());
    }
}
