package com.briverel.online.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetra.method.MyApp;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.dalveRex.view.turui.MyRealNameActivity;
import com.dalveRex.view.turui.SampleImageCaptureActivity;
import com.dalveRex.view.turui.SampleLivenessActivity;
import com.example.woke.MywalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import backend.Backend;

import static com.briverel.online.TestSupport.sentOverTls;
import static com.briverel.online.account.Steps.shown;
import static com.briverel.online.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ACCOUNT-6 real-name check: ID photo read, name and number sent, liveness passed. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private final Backend b = TestSupport.server();

    /** What the capture screens hand back: a photo as the camera takes it. */
    private static byte[] photo() {
        Bitmap bmp = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private MyRealNameActivity openFromWalletGate(String phone) {
        Map<String, Object> u = TestSupport.signIn(phone);
        u.put("user_no_status", "1");
        MyApp.getInstance().getDatas_load().setUser_no_status("1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent w = new Intent(RuntimeEnvironment.getApplication(), MywalletActivity.class)
                .putExtra("user_money", "0.00").putExtra("user_proceeds", "0.00");
        Activity wallet = Robolectric.buildActivity(MywalletActivity.class, w).setup().get();
        wallet.findViewById(R.id.avmywallet_relative_money).performClick();
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(MyRealNameActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyRealNameActivity.class, next).setup().get();
    }

    /** Taps the photo area, picks 拍照 and hands back the camera's photo. */
    private void takeIdPhoto(MyRealNameActivity rn, byte[] jpeg) {
        rn.findViewById(R.id.rname_photo).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        ListView items = select.findViewById(R.id.dialog_select_lv);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ShadowActivity.IntentForResult cap = shadowOf(rn).getNextStartedActivityForResult();
        assertEquals(SampleImageCaptureActivity.class.getName(), cap.intent.getComponent().getClassName());
        Intent taken = new Intent().putExtra("capture_mode", 0)
                .putExtra(MyRealNameActivity.EXTRA_IMAGE_CONTENT, jpeg).putExtra(MyRealNameActivity.EXTRA_FACE_EXISTS, false);
        shadowOf(rn).receiveResult(cap.intent, 4311, taken);
    }

    @Test
    public void idPhotoFillsTheFormAndLivenessCompletesTheCheck() {
        MyRealNameActivity rn = openFromWalletGate("13912000031");
        takeIdPhoto(rn, photo());
        TestSupport.until(() -> shown(rn, R.id.rname_idcard_tv).length() == 18);
        assertEquals("上成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", shown(rn, R.id.rname_name_tv));
        assertTrue(rn.findViewById(R.id.ranme_submit).isEnabled());

        rn.findViewById(R.id.ranme_submit).performClick();
        TestSupport.until(() -> Steps.dialogText().contains("身份信息已提交"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ShadowActivity.IntentForResult live = shadowOf(rn).getNextStartedActivityForResult();
        assertEquals(SampleLivenessActivity.class.getName(), live.intent.getComponent().getClassName());
        MyRealNameActivity.verificationData_my = photo();
        shadowOf(rn).receiveResult(live.intent, 4305, null);
        TestSupport.until(rn::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(122, shadowOf(rn).getResultCode());
        assertEquals("3", MyApp.getInstance().getDatas_load().getUser_no_status());
        Map<String, Object> u = backend.AccountApi.user(b, "13912000031");
        assertEquals("3", u.get("user_no_status"));
        assertEquals(shown(rn, R.id.rname_idcard_tv), u.get("user_no"));
        assertTrue(sentOverTls("turui/idauth", "userno=" + u.get("user_no"), ""));
    }

    @Test
    public void badNumberAndFailedLivenessAreRefused() {
        MyRealNameActivity rn = openFromWalletGate("13912000032");
        takeIdPhoto(rn, photo());
        TestSupport.until(() -> shown(rn, R.id.rname_idcard_tv).length() == 18);
        String read = shown(rn, R.id.rname_idcard_tv);
        type(rn, R.id.rname_idcard_tv, read.substring(0, 17));
        rn.findViewById(R.id.ranme_submit).performClick();
        TestSupport.until(() -> Steps.dialogText().contains("身份证号码不正确"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        type(rn, R.id.rname_idcard_tv, read);
        rn.findViewById(R.id.ranme_submit).performClick();
        TestSupport.until(() -> Steps.dialogText().contains("身份信息已提交"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ShadowActivity.IntentForResult live = shadowOf(rn).getNextStartedActivityForResult();
        MyRealNameActivity.verificationData_my = new byte[0];
        shadowOf(rn).receiveResult(live.intent, 4305, null);
        TestSupport.until(() -> Steps.dialogText().contains("活体检测未通过"));
        assertFalse(rn.isFinishing());
        assertEquals("1", MyApp.getInstance().getDatas_load().getUser_no_status());
    }

    private static void click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                click(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
