package com.briverel.online.merchant;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.beltetra.addressactivity.MerchantsActivity;
import com.briverel.online.R;
import com.example.woke.HuiKaMerchantsInActivity;
import com.example.woke.InTheChannelListActivity;
import com.example.woke.MinShengMerchantsInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.MerchantApi;

import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MERCHANT-4, -5, -6: the HuiKa and MinSheng forms and the scan-code sign-up, each opened from the channel list. */
@RunWith(RobolectricTestRunner.class)
public class OtherFormsTest {

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static Intent tapped(InTheChannelListActivity list, String title) {
        Ui.tap(ChannelListTest.rows(list), title);
        until(() -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void huiKaFormIsSentAndTheOpenListShowsTheChannelUnderReview() throws Exception {
        String id = ChannelListTest.user("13900000021");
        InTheChannelListActivity list = ChannelListTest.openList();
        HuiKaMerchantsInActivity form = Robolectric.buildActivity(HuiKaMerchantsInActivity.class,
                tapped(list, "汇卡收款")).setup().visible().get();
        type(form, R.id.merchant_name_ed, "广州天河便利店");
        type(form, R.id.merchant_short_name_ed, "天河便利");
        form.findViewById(R.id.provinces_and_cities_tv).performClick();
        Ui.tapInDialog("广东省");
        Ui.tapInDialog("广州市");
        type(form, R.id.merchant_address_ed, "天河路2号");
        form.findViewById(R.id.next_btn).performClick();
        type(form, R.id.enterprise_legal_person_ed, "王五");
        type(form, R.id.principal_idcard_ed, "4401");
        form.findViewById(R.id.middle_next_btn).performClick();
        assertEquals(form.getString(R.string.hint_id_card_length), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the button takes one tap per 2 s
        type(form, R.id.principal_idcard_ed, "440106199001011234");
        form.findViewById(R.id.middle_next_btn).performClick();
        type(form, R.id.merchants_bank_account_ed, "6222021234567890123");
        type(form, R.id.merchants_bank_account_name_ed, "王五");
        form.findViewById(R.id.bank_name_tv).performClick();
        Ui.tapInDialog("中国工商银行");
        Ui.tapInDialog("中国工商银行广州天河支行");
        form.findViewById(R.id.commit_btn).performClick();
        until(() -> Ui.dialogText().contains("入驻资料已提交，请等待审核"));
        Map<String, Object> e = MerchantApi.entry(server(), id, "Icloudful");
        assertEquals("2/440000/440100/102/102581000022", e.get("way") + "/" + e.get("provinceNo") + "/"
                + e.get("posAreaCode") + "/" + e.get("bankPid") + "/" + e.get("mbiBankNo"));

        Ui.confirm(); // posts the way: the open list reloads by itself
        String reviewing = list.getResources().getStringArray(R.array.in_the_list_array)[1];
        until(() -> reviewing.equals(((TextView) Ui.row(ChannelListTest.rows(list), "汇卡收款")
                .findViewById(R.id.channel_state_tv)).getText().toString()));
    }

    @Test
    public void minShengFormPicksCategoryAreaAndContactTypeAndIsSent() {
        String id = ChannelListTest.user("13900000022");
        InTheChannelListActivity list = ChannelListTest.openList();
        MinShengMerchantsInActivity form = Robolectric.buildActivity(MinShengMerchantsInActivity.class,
                tapped(list, "民生银行扫码")).setup().visible().get();
        type(form, R.id.merchant_name_ed, "浦东美发店");
        type(form, R.id.merchant_short_name_ed, "浦东美发");
        form.findViewById(R.id.next_btn).performClick();
        assertEquals(form.getString(R.string.hint_pu_fa_business_type), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.merchants_business_category_tv).performClick();
        Ui.tapInDialog("美容美发");
        form.findViewById(R.id.merchant_provinces_tv).performClick();
        Ui.tapInDialog("广东省");
        Ui.tapInDialog("深圳市");
        Ui.tapInDialog("南山区");
        type(form, R.id.merchant_address_ed, "世纪大道3号");
        Ui.layout(form.getWindow().getDecorView());
        until(() -> {
            form.findViewById(R.id.next_btn).performClick(); // the first tap above holds the button for 2 s
            return form.findViewById(R.id.merchant_phone_ed).isShown();
        });
        type(form, R.id.merchant_phone_ed, "02158886666");
        type(form, R.id.enterprise_legal_person_ed, "赵六");
        form.findViewById(R.id.merchant_contact_type_tv).performClick();
        Ui.tapInDialog("法人");
        form.findViewById(R.id.middle_next_btn).performClick();
        type(form, R.id.merchants_bank_account_ed, "6226091234567890");
        type(form, R.id.merchants_bank_account_name_ed, "赵六");
        type(form, R.id.principal_idcard_ed, "310115199001011234");
        type(form, R.id.bank_name_ed, "上海浦东发展银行上海分行");
        form.findViewById(R.id.commit_btn).performClick();
        until(() -> Ui.dialogText().contains("入驻资料已提交，请等待审核"));
        Map<String, Object> e = MerchantApi.entry(server(), id, "Cmbc");
        assertEquals("2/5/7230/440000/440300/440305/01", e.get("payWay") + "/" + e.get("galleryWay") + "/"
                + e.get("category") + "/" + e.get("provinceCode") + "/" + e.get("cityCode") + "/"
                + e.get("districtCode") + "/" + e.get("contactType"));
        Ui.confirm();
        assertTrue(form.isFinishing());
    }

    @Test
    public void scanCodeSignUpChecksFieldsThenSucceedsOncePerPayWay() {
        String id = ChannelListTest.user("13900000023");
        InTheChannelListActivity list = ChannelListTest.openList();
        Intent toForm = tapped(list, "微信扫码商户");
        MerchantsActivity form = Robolectric.buildActivity(MerchantsActivity.class, toForm).setup().get();
        form.findViewById(R.id.avmywalletcard_ok).performClick();
        assertEquals("商户名称不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit1, "微信小店");
        type(form, R.id.edit2, "小店");
        type(form, R.id.edit3, "南京路4号");
        type(form, R.id.edit4, "02166668888");
        type(form, R.id.edit10, "310101199001011234");
        type(form, R.id.edit12, "6222021234567890");
        form.findViewById(R.id.avmywalletcard_ok).performClick();
        assertEquals("收款人账户名", ShadowToast.getTextOfLatestToast());
        assertNull(MerchantApi.entry(server(), id, "Merchant1"));
        type(form, R.id.edit13, "钱七");
        type(form, R.id.edit14, "中国工商银行");
        until(() -> ((android.widget.Spinner) form.findViewById(R.id.spinner2)).getCount() == 3);
        form.findViewById(R.id.avmywalletcard_ok).performClick();
        until(() -> "商户入驻成功！！！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
        assertEquals("5812", MerchantApi.entry(server(), id, "Merchant1").get("category"));
        String reviewing = list.getResources().getStringArray(R.array.in_the_list_array)[1];
        until(() -> reviewing.equals(((TextView) Ui.row(ChannelListTest.rows(list), "微信扫码商户")
                .findViewById(R.id.channel_state_tv)).getText().toString()));

        MerchantsActivity again = Robolectric.buildActivity(MerchantsActivity.class, toForm).setup().get();
        for (int[] f : new int[][]{{R.id.edit1}, {R.id.edit2}, {R.id.edit3}, {R.id.edit4}, {R.id.edit10}, {R.id.edit12},
                {R.id.edit13}, {R.id.edit14}}) {
            type(again, f[0], "1");
        }
        until(() -> ((android.widget.Spinner) again.findViewById(R.id.spinner2)).getCount() == 3);
        again.findViewById(R.id.avmywalletcard_ok).performClick();
        until(() -> "您已提交过入驻资料，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
    }
}
