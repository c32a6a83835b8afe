package com.briverel.online.services;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.beltetra.addressactivity.Userinfo_fenrunActivity;
import com.beltetra.addressactivity.Userinfo_xiaActivity;
import com.beltetra.addressactivity.UserpromoteActivity;
import com.beltetra.addressactivity.UserpromoteIIActivity;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.briverel.online.merchant.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import backend.AccountApi;

import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SERVICES-10, -11, -12: promotion codes and their QR, the downline signed up through a link, the profit shares. */
@RunWith(RobolectricTestRunner.class)
public class PromoteTest {

    /** Opens the user's promotion link, as the web page behind it does when a friend signs up there. */
    static String signUpThrough(String link, String phone) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(link + "&username=" + phone + "&password=654321").openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The promotion link of a user, through the promotion screens as the home popup opens them. */
    static String promotionLink(String phone) {
        TestSupport.signIn(phone);
        UserpromoteActivity promote = Robolectric.buildActivity(UserpromoteActivity.class, new Intent()).setup().visible().get();
        until(() -> Ui.listShowing(promote.getWindow().getDecorView(), "中交所推广") != null);
        Ui.tap(Ui.listShowing(promote.getWindow().getDecorView(), "中交所推广"), "中交所推广");
        Intent toCode = shadowOf(promote).getNextStartedActivity();
        assertEquals(UserpromoteIIActivity.class.getName(), toCode.getComponent().getClassName());
        assertEquals(1, toCode.getIntExtra("orgid", -1));
        UserpromoteIIActivity code = Robolectric.buildActivity(UserpromoteIIActivity.class, toCode).setup().get();
        ImageView qr = code.findViewById(R.id.user_er_imger);
        until(() -> qr.getDrawable() != null);

        code.findViewById(R.id.avhtml_text_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void promotionCodeGivesAQrAndACopiedLinkThatSignsUpADownlineMember() throws Exception {
        String link = promotionLink("13500000001");
        assertTrue(link, link.contains("code="));
        assertTrue(signUpThrough(link, "13500000002").contains("注册成功"));
        assertTrue(signUpThrough(link, "13500000002").contains("手机号无效或已注册"));
        assertTrue(signUpThrough(link.replace("code=", "code=9"), "13500000003").contains("推广码无效"));

        TestSupport.signIn("13500000001");
        Userinfo_xiaActivity members = Robolectric.buildActivity(Userinfo_xiaActivity.class, new Intent()).setup().visible().get();
        until(() -> Ui.has(members.getWindow().getDecorView(), "13500000002"));
        assertTrue(!Ui.has(members.getWindow().getDecorView(), "13500000003"));
    }

    @Test
    public void aDownlineUpgradeSharesProfitWithTheUpline() throws Exception {
        String link = promotionLink("13500000011");
        signUpThrough(link, "13500000012");
        TopUpTest.member("13500000012", "300.00", "111111");
        UpgradeTest.upgrade("银牌会员", "111111");
        until(() -> Ui.dialogText().contains("升级成功"));

        Map<String, Object> upline = TestSupport.signIn("13500000011");
        Userinfo_fenrunActivity shares = Robolectric.buildActivity(Userinfo_fenrunActivity.class, new Intent()).setup().visible().get();
        until(() -> Ui.has(shares.getWindow().getDecorView(), "20.00"));
        assertEquals("20.00", AccountApi.user(server(), (String) upline.get("id")).get("user_proceeds"));
    }
}
