package com.briverel.online.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.beltetra.data.Datas_event2;
import com.beltetra.method.Httploaddata;
import com.beltetra.method.MyApp;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.example.woke.ForgetpswActivity;
import com.example.woke.LoadActivity;
import com.example.woke.RegisterActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.AccountApi;
import backend.Backend;

import static com.briverel.online.TestSupport.sentOverTls;
import static com.briverel.online.account.Steps.shown;
import static com.briverel.online.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ACCOUNT-1 log in, ACCOUNT-2 register, ACCOUNT-3 forgot password, ACCOUNT-11 silent re-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Backend b = TestSupport.server();

    private Activity login(String phone, String password) {
        Activity load = Robolectric.buildActivity(LoadActivity.class, new Intent()).setup().get();
        type(load, R.id.avload_edit_phone, phone);
        type(load, R.id.avload_edit_psw, password);
        load.findViewById(R.id.avload_text_ok).performClick();
        return load;
    }

    @Test
    public void logsInWithTheStoredPasswordAndNoOther() {
        AccountApi.addUser(b, "13912000001", "abc123");
        Activity wrong = login("13912000001", "abc124");
        TestSupport.until(() -> "登录失败！用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertNull(MyApp.getInstance().getDatas_load());

        Activity load = login("13912000001", "abc123");
        TestSupport.until(load::isFinishing);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(658, shadowOf(load).getResultCode());
        assertEquals("13912000001", shadowOf(load).getResultIntent().getStringExtra("phone"));
        assertEquals("13912000001", MyApp.getInstance().getDatas_load().getUser_login());
        assertEquals("load", load.getSharedPreferences("loaduser", Context.MODE_PRIVATE).getString("load", ""));
        assertTrue(sentOverTls("user/login", "username=13912000001", "POST"));
    }

    @Test
    public void registersWithTheSmsCodeThenFillsTheLoginForm() {
        Activity load = Robolectric.buildActivity(LoadActivity.class, new Intent()).setup().get();
        load.findViewById(R.id.avload_text_toRegister).performClick();
        ShadowActivity.IntentForResult toRegister = shadowOf(load).getNextStartedActivityForResult();
        assertEquals(659, toRegister.requestCode);
        long calls = Steps.captchaCalls(b);
        Activity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().visible().get();
        String token = Steps.captchaToken(b, calls + 1);
        type(reg, R.id.avregister_edit_phone, "13912000002");
        type(reg, R.id.avregister_edit_img, AccountApi.captchaCode(b, token));
        reg.findViewById(R.id.avregister_text_code).performClick();
        TestSupport.until(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.until(() -> shown(reg, R.id.avregister_text_code).endsWith("秒后重新发送"));

        type(reg, R.id.avregister_edit_code, AccountApi.smsCode(b, "13912000002"));
        type(reg, R.id.avregister_edit_newpsw, "pass1234");
        type(reg, R.id.avregister_edit_namesd, "李四");
        reg.findViewById(R.id.avregister_text_ok).performClick();
        TestSupport.until(reg::isFinishing);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> u = AccountApi.user(b, "13912000002");
        assertEquals("李四", u.get("user_nicename"));
        assertEquals("1", u.get("user_no_status"));
        assertTrue(sentOverTls("user/register", "username=13912000002", "POST"));

        shadowOf(load).receiveResult(toRegister.intent, 656, shadowOf(reg).getResultIntent());
        assertEquals("13912000002", shown(load, R.id.avload_edit_phone));
        load.findViewById(R.id.avload_text_ok).performClick();
        TestSupport.until(load::isFinishing);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerRefusesAWrongCaptchaAWrongSmsCodeAndATakenPhone() {
        AccountApi.addUser(b, "13912000003", "abc123");
        long calls = Steps.captchaCalls(b);
        Activity reg = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().visible().get();
        String token = Steps.captchaToken(b, calls + 1);
        type(reg, R.id.avregister_edit_phone, "13912000004");
        type(reg, R.id.avregister_edit_img, AccountApi.captchaCode(b, token) + "9");
        reg.findViewById(R.id.avregister_text_code).performClick();
        TestSupport.until(() -> Steps.dialogText().contains("图形验证码错误"));
        assertEquals("", AccountApi.smsCode(b, "13912000004"));

        type(reg, R.id.avregister_edit_code, "000000");
        type(reg, R.id.avregister_edit_newpsw, "pass1234");
        type(reg, R.id.avregister_edit_namesd, "王五");
        reg.findViewById(R.id.avregister_text_ok).performClick();
        TestSupport.until(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.avregister_edit_phone, "13912000003");
        reg.findViewById(R.id.avregister_text_ok).performClick();
        TestSupport.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.avregister_edit_namesd, "");
        reg.findViewById(R.id.avregister_text_ok).performClick();
        assertEquals("名字不能为空！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.avregister_edit_namesd, "王五");
        type(reg, R.id.avregister_edit_newpsw, "12345");
        reg.findViewById(R.id.avregister_text_ok).performClick();
        assertEquals("密码数必须大于6位！", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        assertNull(AccountApi.user(b, "13912000004"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        AccountApi.addUser(b, "13912000005", "old12345");
        Activity load = Robolectric.buildActivity(LoadActivity.class, new Intent()).setup().get();
        load.findViewById(R.id.avload_text_forget).performClick();
        Intent toForget = shadowOf(load).getNextStartedActivity();
        long calls = Steps.captchaCalls(b);
        Activity f = Robolectric.buildActivity(ForgetpswActivity.class, toForget).setup().visible().get();
        String token = Steps.captchaToken(b, calls + 1);
        type(f, R.id.avforget_edit_phone, "13912000005");
        type(f, R.id.avforget_edit_imgcode, AccountApi.captchaCode(b, token));
        f.findViewById(R.id.avforget_text_getcode).performClick();
        TestSupport.until(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
        type(f, R.id.avforget_edit_new, "new12345");
        type(f, R.id.avforget_edit_newagain, "new12345");
        type(f, R.id.avforget_edit_code, "999999".equals(AccountApi.smsCode(b, "13912000005")) ? "000000" : "999999");
        f.findViewById(R.id.avforget_text_ok).performClick();
        TestSupport.until(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(f, R.id.avforget_edit_code, AccountApi.smsCode(b, "13912000005"));
        f.findViewById(R.id.avforget_text_ok).performClick();
        TestSupport.until(f::isFinishing);
        assertEquals("密码重置成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(sentOverTls("user/forgetpw", "username=13912000005", "POST"));

        login("13912000005", "old12345");
        TestSupport.until(() -> "登录失败！用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Activity ok = login("13912000005", "new12345");
        TestSupport.until(ok::isFinishing);
    }

    private final List<Datas_event2> events = new ArrayList<>();

    @Subscribe
    public void on(Datas_event2 e) {
        events.add(e);
    }

    @Test
    public void silentReloginRefreshesTheSessionFromTheSavedPassword() {
        Map<String, Object> u = AccountApi.addUser(b, "13912000006", "abc123");
        MyApp app = MyApp.getInstance();
        app.getSharedPreferences("loaduser", Context.MODE_PRIVATE).edit()
                .putString("name", "13912000006").putString("password", "abc123").commit();
        u.put("user_money", "88.50");
        EventBus.getDefault().register(this);
        try {
            Httploaddata.uploadFile(app);
            TestSupport.until(() -> app.getDatas_load() != null);
            assertEquals("88.50", app.getDatas_load().getUser_money());
            TestSupport.until(() -> !events.isEmpty());
            assertEquals("load_suess", events.get(0).str1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(sentOverTls("user/login", "username=13912000006", "POST"));
    }
}
