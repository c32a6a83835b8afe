package com.briverel.online.account;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.bean.VipLevel;
import com.beltetra.addressactivity.UserinfoActivity;
import com.beltetra.method.MyApp;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.example.woke.AboutActivity;
import com.example.woke.ChangephoneActivity;
import com.example.woke.HistoryActivity;
import com.example.woke.LoadActivity;
import com.example.woke.MainActivity;
import com.example.woke.MyinfoActivity;
import com.example.woke.MyinfoinfoActivity;
import com.example.woke.MywalletActivity;
import com.example.woke.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.AccountApi;
import backend.Backend;

import static com.briverel.online.account.Steps.shown;
import static com.briverel.online.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ACCOUNT-8 profile tab, ACCOUNT-9 settings, ACCOUNT-10 messages, ACCOUNT-5 change the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Backend b = TestSupport.server();

    private Activity meTab() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("chenkUp", "chenkUp");
        Activity main = Robolectric.buildActivity(MainActivity.class, start).setup().visible().get();
        main.findViewById(R.id.rl_my).performClick();
        TestSupport.until(() -> main.findViewById(R.id.fmuser_text_phone) != null);
        return main;
    }

    private static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void profileTabShowsTheUserAndBalanceAndOpensTheWallet() {
        Map<String, Object> u = AccountApi.addUser(b, "13912000021", "123456");
        u.put("user_money", "12.30");
        u.put("user_nicename", "赵六");
        TestSupport.signIn("13912000021");
        Activity main = meTab();
        assertEquals("13912000021", shown(main, R.id.fmuser_text_phone));
        assertEquals("赵六", shown(main, R.id.fmuser_linear_nicename));
        TestSupport.until(() -> "12.30元".equals(shown(main, R.id.fmuser_wallet_xianjin)));
        main.findViewById(R.id.fmuser_mylslsl_wallet).performClick();
        assertEquals("12.30", next(main, MywalletActivity.class).getStringExtra("user_money"));
        main.findViewById(R.id.fmuser_text_userinfo).performClick();
        assertEquals(652, shadowOf(main).getNextStartedActivityForResult().requestCode & 0xffff);

        // a membership change (VipLevel) reloads the badge text from the server
        u.put("vipdescribe", "黄金会员");
        main.getSharedPreferences("loaduser", Context.MODE_PRIVATE).edit()
                .putString("name", "13912000021").putString("password", "123456").commit();
        EventBus.getDefault().post(new VipLevel());
        TestSupport.until(() -> "黄金会员".equals(shown(main, R.id.fmuser_text_load)));
    }

    @Test
    public void loggedOutRowsAskForLogin() {
        Activity main = meTab();
        assertEquals("登 录  / 注 册", shown(main, R.id.fmuser_text_load));
        main.findViewById(R.id.fmuser_text_setting).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.fmuser_text_load).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoadActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(651, login.requestCode & 0xffff);
    }

    @Test
    public void settingsShowLastLoginAboutHistoryAndShareLink() {
        TestSupport.signIn("13912000022");
        MyApp.getInstance().getDatas_load().last_login_time = "2026-12-01 08:00:00";
        Activity main = meTab();
        main.findViewById(R.id.fmuser_text_setting).performClick();
        Activity set = Robolectric.buildActivity(SettingActivity.class, next(main, SettingActivity.class)).setup().get();
        assertEquals("2026-12-01 08:00:00", shown(set, R.id.avsetting_text_lasttiem));
        TestSupport.until(() -> b.log.stream().anyMatch(l -> l.startsWith("user/promocodedetail")
                && l.contains("userid=" + MyApp.getInstance().getDatas_load().getId())));

        set.findViewById(R.id.avsetting_relative_about).performClick();
        Activity about = Robolectric.buildActivity(AboutActivity.class, next(set, AboutActivity.class)).setup().get();
        assertEquals(about.getString(R.string.oem_app_name), shown(about, R.id.avabout_text_name));
        set.findViewById(R.id.avsetting_relative_history).performClick();
        Activity history = Robolectric.buildActivity(HistoryActivity.class, next(set, HistoryActivity.class)).setup().get();
        assertEquals("上次登录时间：2026-12-01 08:00:00", shown(history, R.id.avhistory_text_time));

        set.findViewById(R.id.avsetting_relative_app).performClick();
        set.findViewById(R.id.avsetting_relative_add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) set.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(set.getString(R.string.oem_friend_tuijian), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void messagesArePagedAndAReadOneIsMarked() {
        Map<String, Object> u = TestSupport.signIn("13912000023");
        for (int i = 1; i <= 12; i++) {
            AccountApi.addMessage(b, (String) u.get("id"), "系统消息", "通知" + i, "内容" + i);
        }
        Activity main = meTab();
        main.findViewById(R.id.fmuser_image_setting).performClick();
        MyinfoActivity info = Robolectric.buildActivity(MyinfoActivity.class, next(main, MyinfoActivity.class)).setup().get();
        ListView list = info.findViewById(R.id.avinfo_listview);
        TestSupport.until(() -> list.getAdapter().getCount() == 1 + 10 + 1);
        info.onLoadMore();
        TestSupport.until(() -> list.getAdapter().getCount() == 1 + 12 + 1);
        info.onLoadMore();
        TestSupport.until(() -> b.log.stream().anyMatch(l -> l.startsWith("message/mymessage") && l.contains("p=3")));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity d = Robolectric.buildActivity(MyinfoinfoActivity.class, detail).setup().get();
        assertEquals("通知12", shown(d, R.id.avmyinfoinfo_text1));
        assertEquals("系统消息", shown(d, R.id.avmyinfoinfo_text2));
        assertEquals("内容12", shown(d, R.id.avmyinfoinfo_text3));
        Map<String, Object> newest = b.table("messages").get(b.table("messages").size() - 1);
        TestSupport.until(() -> "2".equals(newest.get("is_read")));
        shadowOf(info).receiveResult(detail, 10, null);
        assertEquals(1 + 12 + 1, list.getAdapter().getCount());
    }

    @Test
    public void boundPhoneChangesWithTheCodeSentToTheNewPhone() {
        AccountApi.addUser(b, "13912000024", "abc123");
        AccountApi.addUser(b, "13912000026", "abc123");
        Activity load = Robolectric.buildActivity(LoadActivity.class, new Intent()).setup().get();
        type(load, R.id.avload_edit_phone, "13912000024");
        type(load, R.id.avload_edit_psw, "abc123");
        load.findViewById(R.id.avload_text_ok).performClick();
        TestSupport.until(load::isFinishing);
        Activity info = Robolectric.buildActivity(UserinfoActivity.class, new Intent()).setup().get();
        assertEquals("139****0024", shown(info, R.id.avuserinfo_text_phone));
        info.findViewById(R.id.avuserinfo_text_phone).performClick();
        Activity ch = Robolectric.buildActivity(ChangephoneActivity.class, next(info, ChangephoneActivity.class)).setup().get();

        type(ch, R.id.change_phone_e1, "13912000026");
        ch.findViewById(R.id.change_phone_text).performClick();
        TestSupport.until(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
        type(ch, R.id.change_phone_e2, AccountApi.smsCode(b, "13912000026"));
        ch.findViewById(R.id.change_phone_ok).performClick();
        TestSupport.until(() -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));

        type(ch, R.id.change_phone_e1, "13912000025");
        ch.findViewById(R.id.change_phone_text).performClick();
        TestSupport.until(() -> !AccountApi.smsCode(b, "13912000025").isEmpty());
        TestSupport.until(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
        type(ch, R.id.change_phone_e2, "x");
        ch.findViewById(R.id.change_phone_ok).performClick();
        TestSupport.until(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(ch, R.id.change_phone_e2, AccountApi.smsCode(b, "13912000025"));
        ch.findViewById(R.id.change_phone_ok).performClick();
        TestSupport.until(() -> "手机号修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AccountApi.user(b, "13912000025") != null);
        assertEquals(null, AccountApi.user(b, "13912000024"));
        assertTrue(TestSupport.sentOverTls("user/updatalogin", "username=13912000025", ""));
    }
}
