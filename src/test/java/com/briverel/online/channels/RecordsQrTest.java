package com.briverel.online.channels;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.dalveRex.view.channe.huicao.HuicRecordActivity;
import com.dalveRex.view.channe.huicao.HuicSelectActivity;
import com.dalveRex.view.channe.rongbangfd.RbRecordCreditActivity;
import com.dalveRex.view.channe.ronghui.RhuiZwmActivity;
import com.dalveRex.view.channe.tongfutong.DetailTftActivity;
import com.dalveRex.view.channe.tongfutong.RcTftActivity;
import com.dalveRex.view.channe.yibao.YbRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.briverel.online.TestSupport.until;
import static com.briverel.online.channels.Channels.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Channel records (CHANNELS-18) and a channel's collection QR (CHANNELS-19). */
@RunWith(RobolectricTestRunner.class)
public class RecordsQrTest {

    /** Calls the stand-in as the channel screens do (a form post), e.g. to make an order a record list shows. */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int rows(Activity a) {
        ListView lv = a.findViewById(R.id.recc_lv);
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /** Tft records list what was charged; a row opens its detail with rate, fee and masked cards. */
    @Test
    public void tongfutongRecordsOpenTheDetailOfACharge() throws Exception {
        String uid = user("13900000418");
        card(uid, "6225880018180000", "0");
        card(uid, "6217000018180000", "1");
        post("http://app.example:8384/index.php?g=Api&m=Tft&a=payment",
                "user_id=" + uid + "&way=91&amount=1000&credit_card=6225880018180000&debit_card=6217000018180000");
        Activity r = Robolectric.buildActivity(RcTftActivity.class, new Intent().putExtra("way_id", 91)).setup().get();
        until(() -> rows(r) == 1);
        ListView lv = r.findViewById(R.id.recc_lv);
        lv.getAdapter().getView(0, null, lv).performClick();
        Intent detail = shadowOf(r).getNextStartedActivity();
        assertEquals(DetailTftActivity.class.getName(), detail.getComponent().getClassName());
        Activity d = Robolectric.buildActivity(DetailTftActivity.class, detail).setup().get();
        assertEquals("到账成功", text(d, R.id.detail_state));
        assertEquals("1000.00元", text(d, R.id.detail_momey));
        assertEquals("992.00元", text(d, R.id.detail_daomomey));
        assertTrue(text(d, R.id.detail_fate), text(d, R.id.detail_fate).startsWith("0.6"));
        assertTrue(text(d, R.id.detail_zfcard).startsWith("6225"));
    }

    /** Huichao, Rongbang (jf) and Yibao records each list their own channel's charges only. */
    @Test
    public void recordListsShowTheirOwnChannelsCharges() throws Exception {
        String uid = user("13900000428");
        card(uid, "6225880028280000", "0");
        card(uid, "6217000028280000", "1");
        for (String ch : new String[]{"yibao", "rongbangjf", "huichao"}) {
            registered(uid, ch, "6217000028280000");
        }
        String page = post("http://api.example:8384/index.php?g=Api&m=Yibao&a=trade",
                "user_id=" + uid + "&way=104&bankaccount=6225880028280000&amount=10");
        post(payLink(new org.json.JSONObject(page).getJSONObject("data").getString("data")), "");
        page = post("http://app.payserver.example:8384/index.php?g=Api&m=Huichao&a=kuaiPay",
                "user_id=" + uid + "&way=106&bankaccount=6225880028280000&amount=20");
        post(payLink(new org.json.JSONObject(page).getJSONObject("data").getString("data")), "");
        Activity yb = Robolectric.buildActivity(YbRecordActivity.class,
                new Intent().putExtra("way_id", 104).putExtra("yb", "yb")).setup().get();
        until(() -> rows(yb) == 1);
        Activity rb = Robolectric.buildActivity(RbRecordCreditActivity.class,
                new Intent().putExtra("way_id", 95).putExtra("rb", "rbjf")).setup().get();
        // Huichao (router way 106): the records title of its pay screen lists its own charge
        Activity sel = Robolectric.buildActivity(HuicSelectActivity.class, new Intent().putExtra("UnionPayChannel",
                channel(106, "Huichao")).putExtra("money", 20f).putExtra("way_id", 106)).setup().get();
        click(sel, R.id.rbselect_text_title);
        Activity hc = Robolectric.buildActivity(HuicRecordActivity.class, shadowOf(sel).getNextStartedActivity()).setup().get();
        until(() -> rows(hc) == 1);
        assertTrue(TestSupport.sentOverTls("huichao/clearmoneylog", "user_id=" + uid, ""));
        until(() -> calls().stream().anyMatch(l -> l.contains("user_id=" + uid) && l.startsWith("rongbangjf/moneylog")));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, rows(rb));
    }

    /** CHANNELS-19: router way 79 (registered): the UnionPay QR is made, long press saves it as a picture. */
    @Test
    public void ronghuiShowsTheCollectionQrAndSavesIt() {
        String uid = user("13900000419");
        registered(uid, "bjfusion", "6217000019190000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent in = new Intent().putExtra("UnionPayChannel", channel(79, "BjFusion")).putExtra("money", 20f)
                .putExtra("flag", "rhzwm");
        Activity a = Robolectric.buildActivity(RhuiZwmActivity.class, in).setup().visible().get();
        ImageView qr = a.findViewById(R.id.zwm_rhzwm_iv);
        until(() -> qr.getDrawable() != null);
        assertEquals(1, orders(uid, "bjfusion-qr", "0"));     // the order waits for the payer's scan
        assertTrue(TestSupport.sentOverTls("bjfusion/unionpayscancode", "user_id=" + uid, "POST"));
        a.findViewById(R.id.save_rhui_zwm).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("二维码保存成功"));
        assertTrue(new java.io.File(ShadowToast.getTextOfLatestToast().substring("二维码保存成功".length())).length() > 0);
    }

    /** CHANNELS-19: a scan list's Fumin QR (flag fmZfbZwm) is titled for Alipay; an unregistered UnionPay QR is refused. */
    @Test
    public void fuminQrIsTitledByFlagAndUnregisteredUnionPayIsRefused() {
        String uid = user("13900000429");
        Intent in = new Intent().putExtra("UnionPayChannel", channel(81, "Fumin")).putExtra("money", 20f)
                .putExtra("flag", "fmZfbZwm");
        Activity a = Robolectric.buildActivity(RhuiZwmActivity.class, in).setup().get();
        assertEquals("支付宝二维码", text(a, R.id.title_rhui_zwm));
        ImageView qr = a.findViewById(R.id.zwm_rhzwm_iv);
        until(() -> qr.getDrawable() != null);
        assertNotNull(qr.getDrawable());

        Intent union = new Intent().putExtra("UnionPayChannel", channel(79, "BjFusion")).putExtra("money", 20f)
                .putExtra("flag", "rhzwm");
        Robolectric.buildActivity(RhuiZwmActivity.class, union).setup().get();
        until(() -> calls().stream().anyMatch(l -> l.startsWith("bjfusion/openproject") && l.contains("user_id=" + uid)));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, orders(uid, "bjfusion-qr", "0"));
    }
}
