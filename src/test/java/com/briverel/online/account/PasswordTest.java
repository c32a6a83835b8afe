package com.briverel.online.account;

import android.app.Activity;
import android.content.Intent;

import com.beltetra.method.MyApp;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.example.woke.CheckpaypswActivity;
import com.example.woke.MywalletsafesetActivity;
import com.example.woke.PswchangeActivity;
import com.example.woke.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.AccountApi;
import backend.Backend;

import static com.briverel.online.TestSupport.sentOverTls;
import static com.briverel.online.account.Steps.shown;
import static com.briverel.online.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ACCOUNT-4 change the pay or login password, ACCOUNT-7 the pay-password keypad. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private final Backend b = TestSupport.server();

    /** Opens the password screen from the row of its caller, as the user taps it. */
    private Activity open(Class<? extends Activity> caller, int row) {
        Activity from = Robolectric.buildActivity(caller, new Intent()).setup().get();
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(PswchangeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PswchangeActivity.class, next).setup().visible().get();
    }

    private Activity setPayPassword(String phone, String pay) {
        long calls = Steps.captchaCalls(b);
        Activity p = open(MywalletsafesetActivity.class, R.id.avsafe_relative_paypsw);
        assertEquals("修改支付密码", shown(p, R.id.avpsw_text_title));
        type(p, R.id.pay_edit_img, AccountApi.captchaCode(b, Steps.captchaToken(b, calls + 1)));
        p.findViewById(R.id.avpsw_text_getcode).performClick();
        TestSupport.until(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
        type(p, R.id.avpsw_edit_phonecode, AccountApi.smsCode(b, phone));
        type(p, R.id.avpsw_edit_new, pay);
        type(p, R.id.avpsw_edit_newagain, pay);
        p.findViewById(R.id.avpsw_text_ok).performClick();
        return p;
    }

    @Test
    public void payPasswordIsSetBySmsCodeAndTheKeypadAcceptsIt() {
        Map<String, Object> u = TestSupport.signIn("13912000011");
        Activity p = setPayPassword("13912000011", "246810");
        TestSupport.until(p::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountApi.payHash("246810"), u.get("pay_pwd"));
        assertEquals(u.get("pay_pwd"), MyApp.getInstance().getDatas_load().getPay_pwd());

        Intent pay = new Intent(RuntimeEnvironment.getApplication(), CheckpaypswActivity.class).putExtra("paymoney", "100");
        Activity keypad = Robolectric.buildActivity(CheckpaypswActivity.class, pay).setup().get();
        press(keypad, "246810");
        assertTrue(keypad.isFinishing());
        assertEquals(600, shadowOf(keypad).getResultCode());
        assertTrue(shadowOf(keypad).getResultIntent().getBooleanExtra("paypsw", false));
    }

    @Test
    public void keypadRefusesAWrongPasswordThenTakesTheRightOneAfterDelete() {
        Map<String, Object> u = TestSupport.signIn("13912000012");
        u.put("pay_pwd", AccountApi.payHash("135790"));
        MyApp.getInstance().getDatas_load().setPay_pwd((String) u.get("pay_pwd"));
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), CheckpaypswActivity.class)
                .putExtra("paymoney", "30").putExtra("cxtong", "cxtong");
        Activity keypad = Robolectric.buildActivity(CheckpaypswActivity.class, pay).setup().get();
        press(keypad, "135791");
        assertEquals("支付密码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(keypad.isFinishing());
        keypad.findViewById(R.id.checkpsw_edit_12).performClick();
        ShadowLooper.idleMainLooper();
        press(keypad, "0");
        assertTrue(keypad.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.beltetra.cxtongactivity", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void payPasswordRefusesAWrongSmsCodeAndTheCountdownEnds() {
        Map<String, Object> u = TestSupport.signIn("13912000013");
        Activity p = setPayPassword("13912000013", "11111");
        TestSupport.until(() -> Steps.dialogText().contains("支付密码为0-9任意6位数"));
        type(p, R.id.avpsw_edit_new, "111111");
        type(p, R.id.avpsw_edit_newagain, "111111");
        p.findViewById(R.id.avpsw_text_ok).performClick();
        TestSupport.until(() -> Steps.dialogText().contains("短信验证码错误"));
        assertFalse(p.isFinishing());
        assertEquals("", u.get("pay_pwd"));

        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("点击发送验证码", shown(p, R.id.avpsw_text_getcode));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("点击发送验证码", shown(p, R.id.avpsw_text_getcode));
    }

    @Test
    public void loginPasswordChangeNeedsTheOldOneAndKeepsThePayPassword() {
        Map<String, Object> u = TestSupport.signIn("13912000014");
        u.put("pay_pwd", AccountApi.payHash("135790"));
        MyApp.getInstance().getDatas_load().setPay_pwd((String) u.get("pay_pwd"));
        Activity p = open(SettingActivity.class, R.id.avsetting_relative_psw);
        assertEquals("修改账户密码", shown(p, R.id.avpsw_text_title));
        type(p, R.id.avpsw_edit_old, "654321");
        type(p, R.id.avpsw_edit_new, "abc12345");
        type(p, R.id.avpsw_edit_newagain, "abc12346");
        p.findViewById(R.id.avpsw_text_ok).performClick();
        assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());
        type(p, R.id.avpsw_edit_newagain, "abc12345");
        p.findViewById(R.id.avpsw_text_ok).performClick();
        TestSupport.until(() -> Steps.dialogText().contains("原始密码错误"));
        type(p, R.id.avpsw_edit_old, "123456");
        p.findViewById(R.id.avpsw_text_ok).performClick();
        TestSupport.until(p::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("abc12345", u.get("user_pass"));
        assertTrue(sentOverTls("user/updatapw", "user_pass=abc12345", "POST"));
        assertEquals(AccountApi.payHash("135790"), MyApp.getInstance().getDatas_load().getPay_pwd());
    }

    private static void press(Activity keypad, String digits) {
        int[] keys = {R.id.checkpsw_edit_11, R.id.checkpsw_edit_1, R.id.checkpsw_edit_2, R.id.checkpsw_edit_3,
                R.id.checkpsw_edit_4, R.id.checkpsw_edit_5, R.id.checkpsw_edit_6, R.id.checkpsw_edit_7,
                R.id.checkpsw_edit_8, R.id.checkpsw_edit_9};
        for (char c : digits.toCharArray()) {
            keypad.findViewById(keys[c - '0']).performClick();
            ShadowLooper.idleMainLooper();
        }
    }
}
