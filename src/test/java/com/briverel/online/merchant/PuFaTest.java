package com.briverel.online.merchant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.briverel.online.R;
import com.example.woke.InTheChannelListActivity;
import com.example.woke.PuFaMerchantsInActivity;
import com.example.woke.SwithFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import backend.MerchantApi;

import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** MERCHANT-2 and MERCHANT-3: the PuFa ID-card photos and the three-page PuFa merchant form. */
@RunWith(RobolectricTestRunner.class)
public class PuFaTest {

    /** Picks a photo for a cell of the ID-card screen, as the Boxing picker answers. */
    private static void pick(SwithFragmentActivity screen, ViewGroup cells, String cell, String name) throws Exception {
        Ui.tap(cells, cell);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity(); // the picker screen
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<BaseMedia> media = new ArrayList<>();
        media.add(new ImageMedia(photo));
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, media));
    }

    @Test
    public void idCardPhotosAreBothRequiredThenUploadedAndTheFormOpens() throws Exception {
        String id = ChannelListTest.user("13900000011");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InTheChannelListActivity list = ChannelListTest.openList();
        Ui.tap(ChannelListTest.rows(list), "浦发银行扫码");
        until(() -> shadowOf(list).peekNextStartedActivity() != null);
        SwithFragmentActivity screen = Robolectric.buildActivity(SwithFragmentActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ViewGroup cells = Ui.listShowing(screen.getWindow().getDecorView(), "身份证正面");

        Ui.text(cells, screen.getString(R.string.sure_space)).performClick();
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        pick(screen, cells, "身份证正面", "front");
        Thread.sleep(2100); // the submit button takes one tap per 2 s
        Ui.text(cells, screen.getString(R.string.sure_space)).performClick();
        assertEquals(screen.getString(R.string.hint_id_card_reverse_null), ShadowToast.getTextOfLatestToast());
        assertNull(server().find("merchant_photos", "userId", id));

        pick(screen, cells, "身份证反面", "back");
        Thread.sleep(2100);
        Ui.text(cells, screen.getString(R.string.sure_space)).performClick();
        until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server().find("merchant_photos", "userId", id));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the form opens 1 s later
        assertEquals(PuFaMerchantsInActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void fillAndSend(PuFaMerchantsInActivity form) {
        type(form, R.id.merchant_name_ed, "深圳南山小吃店");
        type(form, R.id.merchant_short_name_ed, "南山小吃");
        form.findViewById(R.id.industry_categories_tv).performClick();
        Ui.tapInDialog("餐饮美食");
        form.findViewById(R.id.provinces_and_cities_tv).performClick();
        Ui.tapInDialog("广东省");
        Ui.tapInDialog("深圳市");
        Ui.tapInDialog("南山区");
        type(form, R.id.merchant_address_ed, "科技园路1号");
        form.findViewById(R.id.next_btn).performClick();

        type(form, R.id.enterprise_legal_person_ed, "张三");
        type(form, R.id.email_ed, "zhang@mail.example");
        type(form, R.id.merchant_phone_ed, "075588886666");
        type(form, R.id.merchant_contact_name_ed, "李四");
        type(form, R.id.principal_idcard_ed, "440305199001011234");
        form.findViewById(R.id.middle_next_btn).performClick();

        type(form, R.id.merchants_bank_account_ed, "6217001234567890123");
        type(form, R.id.merchants_bank_account_name_ed, "张三");
        type(form, R.id.merchants_idcard_ed, "440305199001011234");
        form.findViewById(R.id.bank_name_tv).performClick();
        Ui.tapInDialog("中国建设银行");
        Ui.tapInDialog("中国建设银行深圳南山支行");
        form.findViewById(R.id.bank_belonging_tv).performClick();
        Ui.tapInDialog("广东省");
        Ui.tapInDialog("深圳市");
        form.findViewById(R.id.commit_btn).performClick();
    }

    @Test
    public void formChecksItsFirstPageThenSendsAllThreePagesOnce() {
        String id = ChannelListTest.user("13900000012");
        PuFaMerchantsInActivity form = Robolectric.buildActivity(PuFaMerchantsInActivity.class, new Intent()).setup().visible().get();
        assertEquals("13900000012", ((TextView) form.findViewById(R.id.card_phone_ed)).getText().toString());
        form.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入商户名称", ShadowToast.getTextOfLatestToast());
        type(form, R.id.merchant_name_ed, "深圳南山小吃店");
        type(form, R.id.merchant_short_name_ed, "南山小吃");
        form.findViewById(R.id.next_btn).performClick(); // throttled: a second tap within 2 s is dropped
        assertEquals("请输入商户名称", ShadowToast.getTextOfLatestToast());

        form = Robolectric.buildActivity(PuFaMerchantsInActivity.class, new Intent()).setup().visible().get();
        fillAndSend(form);
        until(() -> Ui.dialogText().contains("资料审核中，请耐心等待"));
        Map<String, Object> e = MerchantApi.entry(server(), id, "GPu");
        assertEquals("440000/440300/440305", e.get("province") + "/" + e.get("city") + "/" + e.get("county"));
        assertEquals("105/105584000033", e.get("bankId") + "/" + e.get("contactLine"));
        assertEquals("440000/440300", e.get("bprovince") + "/" + e.get("bcity"));
        assertEquals("1", e.get("industrId"));
        Ui.confirm();
        assertEquals(true, form.isFinishing());

        // the server takes one form per user: a second one is refused with its reason
        PuFaMerchantsInActivity again = Robolectric.buildActivity(PuFaMerchantsInActivity.class, new Intent()).setup().visible().get();
        fillAndSend(again);
        until(() -> "您已提交过入驻资料，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bankPickerClosesOnBackAfterItsBranchPageWasLeftByTheArrow() {
        ChannelListTest.user("13900000013");
        PuFaMerchantsInActivity form = Robolectric.buildActivity(PuFaMerchantsInActivity.class, new Intent()).setup().visible().get();
        form.findViewById(R.id.bank_name_tv).performClick();
        Ui.tapInDialog("中国建设银行");
        until(() -> Ui.has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "中国建设银行深圳南山支行"));
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup arrowBar = picker.findViewById(R.id.toolbar_bankBranchCode);
        for (int i = 0; i < arrowBar.getChildCount(); i++) {
            if (arrowBar.getChildAt(i) instanceof android.widget.ImageButton) {
                arrowBar.getChildAt(i).performClick(); // back to the bank page
            }
        }
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(false, picker.isShowing());
    }
}
