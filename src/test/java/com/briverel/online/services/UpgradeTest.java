package com.briverel.online.services;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetra.addressactivity.UpgradeMemberShipActivity;
import com.beltetra.addressactivity.Userinfo_typeActivity;
import com.briverel.online.R;
import com.briverel.online.merchant.Ui;
import com.example.woke.CheckpaypswActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.AccountApi;

import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** SERVICES-13: the membership upgrade with its pay-password sheet, and the older upgrade screen. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private static View key(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View k = key(((ViewGroup) v).getChildAt(i), text);
                if (k != null) {
                    return k;
                }
            }
        }
        return null;
    }

    /** Opens the upgrade screen as PassFlActivity does, taps a level and types the pin on the sheet's keyboard. */
    static ActivityController<UpgradeMemberShipActivity> upgrade(String level, String pin) {
        ActivityController<UpgradeMemberShipActivity> c = Robolectric.buildActivity(UpgradeMemberShipActivity.class, new Intent())
                .setup().visible();
        UpgradeMemberShipActivity screen = c.get();
        until(() -> Ui.listShowing(screen.getWindow().getDecorView(), level) != null);
        Dialog before = ShadowDialog.getLatestDialog();
        View row = Ui.row(Ui.listShowing(screen.getWindow().getDecorView(), level), level);
        Ui.text(row, "升级").performClick();
        until(() -> ShadowDialog.getLatestDialog() != before
                && key(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1") != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (char k : pin.toCharArray()) {
            key(sheet.getWindow().getDecorView(), String.valueOf(k)).performClick();
        }
        return c;
    }

    @Test
    public void upgradeChecksThePinThenPaysTheFeeAndRaisesTheLevel() {
        Map<String, Object> u = TopUpTest.member("13400000001", "150.00", "111111");
        ActivityController<UpgradeMemberShipActivity> wrong = upgrade("金牌会员", "123456");
        Dialog sheet = ShadowDialog.getLatestDialog();
        until(() -> "密码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", AccountApi.user(server(), (String) u.get("id")).get("user_type"));
        // the app goes to the background before the sheet closes itself
        wrong.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(sheet.isShowing());

        upgrade("金牌会员", "111111");
        until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

        upgrade("银牌会员", "111111");
        until(() -> Ui.dialogText().contains("升级成功，您已成为银牌会员"));
        Map<String, Object> now = AccountApi.user(server(), (String) u.get("id"));
        assertEquals("3/银牌会员/50.00", now.get("user_type") + "/" + now.get("vipdescribe") + "/" + now.get("user_money"));
    }

    @Test
    public void olderScreenUpgradesAfterThePasswordScreen() {
        Map<String, Object> u = TopUpTest.member("13400000002", "250.00", "111111");
        Userinfo_typeActivity older = Robolectric.buildActivity(Userinfo_typeActivity.class, new Intent()).setup().get();
        older.findViewById(R.id.user_type_text2).performClick();
        Intent asked = shadowOf(older).getNextStartedActivityForResult().intent;
        assertEquals(CheckpaypswActivity.class.getName(), asked.getComponent().getClassName());
        CheckpaypswActivity pin = Robolectric.buildActivity(CheckpaypswActivity.class, asked).setup().get();
        for (int i = 0; i < 6; i++) {
            pin.findViewById(R.id.checkpsw_edit_1).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(older).receiveResult(asked, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        until(() -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4/50.00", AccountApi.user(server(), (String) u.get("id")).get("user_type") + "/"
                + AccountApi.user(server(), (String) u.get("id")).get("user_money"));
    }
}
