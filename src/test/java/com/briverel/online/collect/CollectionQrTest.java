package com.briverel.online.collect;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.beltetra.addressactivity.Userinfo_payActivity;
import com.dalveRex.view.OpenBusinessActivity;
import com.example.woke.ChannelActivateActivity;
import com.example.woke.ChannelsActivity;
import com.example.woke.MyShoukuanActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** COLLECT-8 my collection QR, COLLECT-9 channel choice, COLLECT-10 receive by QR, COLLECT-11 open channels. */
@RunWith(RobolectricTestRunner.class)
public class CollectionQrTest {

    /** A collection-QR serial number bound to the user, as the home screen's scan (START-7) leaves it. */
    private static String boundSerial(Map<String, Object> u) {
        String sn = "SNC" + u.get("id");
        TestSupport.server().table("gathering_codes").add(Backend.row("serialNumber", sn, "user_id", u.get("id")));
        return sn;
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, 1280);
        return rv;
    }

    @Test
    public void activatingTheSerialOpensTheTickedChannels() {
        Map<String, Object> u = TestSupport.signIn("1391400501");
        String sn = boundSerial(u);
        int id = Integer.parseInt((String) u.get("id"));
        ChannelActivateActivity a = Robolectric.buildActivity(ChannelActivateActivity.class,
                new Intent().putExtra("serialNum", sn).putExtra("userId", id)).setup().get();
        RecyclerView rv = a.findViewById(R.id.channel_recyclerView);
        TestSupport.until(() -> rv.getAdapter().getItemCount() == 4);
        laidOut(rv).getChildAt(0).performClick();
        laidOut(rv).getChildAt(1).performClick();
        a.findViewById(R.id.channel_sure_pay).performClick();
        TestSupport.until(a::isFinishing);
        assertEquals("激活成功，已开通2个通道", ShadowToast.getTextOfLatestToast());
        assertEquals(2, TestSupport.server().table("opened_channels").stream()
                .filter(r -> u.get("id").equals(r.get("user_id"))).count());
    }

    @Test
    public void aSerialOfAnotherUserIsRefused() {
        Map<String, Object> owner = TestSupport.signIn("1391400502");
        String sn = boundSerial(owner);
        Map<String, Object> u = TestSupport.signIn("1391400503");
        Robolectric.buildActivity(ChannelActivateActivity.class, new Intent().putExtra("serialNum", sn)
                .putExtra("userId", Integer.parseInt((String) u.get("id")))).setup();
        TestSupport.until(() -> "收款码序列号无效".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void open(Map<String, Object> u, int... ways) {
        for (int w : ways) {
            TestSupport.server().table("opened_channels").add(Backend.row("user_id", u.get("id"), "way", w));
        }
    }

    @Test
    public void channelChoiceAndQrReceiveCreateAPendingOrder() {
        Map<String, Object> u = TestSupport.signIn("1391400504");
        open(u, 131, 132);
        ChannelsActivity c = Robolectric.buildActivity(ChannelsActivity.class, new Intent().putExtra("payWay", "wechat")
                .putExtra("money", "66").putExtra("userId", (String) u.get("id"))).setup().get();
        RecyclerView rv = c.findViewById(R.id.channel_recyclerView);
        TestSupport.until(() -> rv.getAdapter().getItemCount() == 1);
        laidOut(rv);
        c.findViewById(R.id.channel_sure_pay).performClick();
        Intent pay = shadowOf(c).getNextStartedActivity();
        assertEquals(Userinfo_payActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("payWay"));
        assertEquals(131, pay.getIntExtra("channelWay", 0));

        Userinfo_payActivity p = Robolectric.buildActivity(Userinfo_payActivity.class, pay).setup().get();
        ImageView qr = p.findViewById(R.id.avpay_image_code);
        TestSupport.until(() -> qr.getDrawable() != null);
        assertEquals("￥66", Collect.texts(p.findViewById(R.id.avpay_text_monye)).replace("|", ""));
        assertEquals("微信收款", Collect.texts(p.findViewById(R.id.avsqb_title_text)).replace("|", ""));
        Map<String, Object> order = TestSupport.server().table("orders").stream()
                .filter(o -> u.get("id").equals(o.get("user_id"))).findFirst().get();
        assertEquals("66.00", order.get("money"));
        assertEquals(131, order.get("way"));
        assertEquals("0", order.get("status"));
    }

    @Test
    public void noOpenChannelOrAmountOverTheLimitIsRefused() {
        Map<String, Object> u = TestSupport.signIn("1391400505");
        Robolectric.buildActivity(ChannelsActivity.class, new Intent().putExtra("payWay", "alibaba")
                .putExtra("money", "1").putExtra("userId", (String) u.get("id"))).setup();
        TestSupport.until(() -> "您还未开通收款通道".equals(ShadowToast.getTextOfLatestToast()));

        open(u, 132);
        Intent pay = new Intent().putExtra("payWay", "2").putExtra("userId", (String) u.get("id"))
                .putExtra("money", "5000.01").putExtra("channelWay", 132);
        Userinfo_payActivity p = Robolectric.buildActivity(Userinfo_payActivity.class, pay).setup().get();
        TestSupport.until(p::isFinishing);
        assertEquals("交易金额大于单笔最大额度", ShadowToast.getTextOfLatestToast());
    }

    /** The text of the QR code that the image view shows, or null when it shows none. */
    private static String qrText(ImageView v) {
        Drawable d = v.getDrawable();
        if (d instanceof TransitionDrawable) { // Glide's cross-fade: the loaded image is its last layer
            d = ((TransitionDrawable) d).getDrawable(((TransitionDrawable) d).getNumberOfLayers() - 1);
        }
        if (d == null || d.getIntrinsicWidth() <= 0) {
            return null;
        }
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bmp));
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myCollectionQrLoadsTheBoundCodeAndSavesIt() {
        Map<String, Object> u = TestSupport.signIn("1391400506");
        Robolectric.buildActivity(MyShoukuanActivity.class, new Intent()).setup();
        TestSupport.until(() -> "您还未绑定商家收款码".equals(ShadowToast.getTextOfLatestToast()));

        String sn = boundSerial(u);
        ShadowToast.reset();
        ActivityController<MyShoukuanActivity> c = Robolectric.buildActivity(MyShoukuanActivity.class, new Intent()).setup().visible();
        // the image of the user's own code is asked for
        TestSupport.until(() -> TestSupport.server().log.stream()
                .anyMatch(l -> l.startsWith("gallery/paycode ") && l.contains("serialNumber=" + sn)));
        // the shown image is the QR of the serial's pay link, which the home screen's scan binds (START-7)
        ImageView qr = c.get().findViewById(R.id.imgErweima);
        TestSupport.until(() -> String.valueOf(qrText(qr)).endsWith("&serialNumber=" + sn));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View root = c.get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        c.get().findViewById(R.id.saveImgBtn).performClick();
        TestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("二维码保存成功"));
    }

    @Test
    public void cardBusinessSummaryShowsTheCardAndAmount() {
        ArrayList<String> card = new ArrayList<>(Arrays.asList("张三", "110101199001011234", "1391400507",
                "6222020000000000", "工商银行", "1", "", ""));
        OpenBusinessActivity a = Robolectric.buildActivity(OpenBusinessActivity.class, new Intent()
                .putExtra("nocarpay", card).putExtra("money", 250f).putExtra("passway", "银联快捷")).setup().get();
        ListView lv = a.findViewById(R.id.tijiao_openbusine_tv);
        String all = Collect.texts(lv.getAdapter().getView(0, null, lv)) + Collect.texts(lv.getAdapter().getView(6, null, lv));
        assertTrue(all, all.contains("银联快捷|") && all.contains("250.0|"));
        assertTrue(all, all.contains("储蓄卡"));
    }
}
