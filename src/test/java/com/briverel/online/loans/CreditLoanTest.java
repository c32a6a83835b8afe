package com.briverel.online.loans;

import com.briverel.online.TestSupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverel.online.R;
import com.example.woke.CheckpaypswActivity;
import com.example.woke.CreditActivity;
import com.example.woke.CreditinfoActivity;
import com.example.woke.CreditmapActivity;
import com.example.woke.CreditypeActivity;
import com.example.woke.CreditziliaoActivity;
import com.example.woke.PersonborrAcitivity;
import com.example.woke1.ImageShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import static com.briverel.online.TestSupport.until;
import static com.briverel.online.loans.Loans.click;
import static com.briverel.online.loans.Loans.text;
import static com.briverel.online.loans.Loans.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LOANS-4 posting credit/mortgage info with its photos, LOANS-5 viewing it and buying the contact. */
@RunWith(RobolectricTestRunner.class)
public class CreditLoanTest {
    @Test
    public void postingCreditInfoWithTypeAndPhotoSendsItToThePlatform() throws Exception {
        Map<String, Object> me = Loans.user("13900000201", "0.00", "3");
        CreditActivity form = Robolectric.buildActivity(CreditActivity.class,
                new Intent().putExtra("threetype", 2)).setup().get();
        ((TextView) form.findViewById(R.id.avcredit_text_bmoney)).setText("50000");
        ((TextView) form.findViewById(R.id.avcredit_text_paytime)).setText("3");
        ((TextView) form.findViewById(R.id.avcredit_edit_days)).setText("15");

        click(form, R.id.avcredit_relative_type);
        assertEquals("请选择贷款类型", ShadowToast.getTextOfLatestToast());
        click(form, R.id.avcredit_text_type);
        Intent toType = Loans.next(form);
        CreditypeActivity types = Robolectric.buildActivity(CreditypeActivity.class, toType).setup().get();
        ListView lv = types.findViewById(R.id.credit_type_listview);
        until(() -> lv.getAdapter() != null);
        shadowOf(lv).performItemClick(4);
        shadowOf(form).receiveResult(toType, 302, shadowOf(types).getResultIntent());
        assertEquals("工薪贷", text(form, R.id.avcredit_text_type));

        ((CheckBox) form.findViewById(R.id.avavcredit_check_box)).setChecked(true);
        click(form, R.id.avcredit_text_sendinfo);
        assertEquals("请上传指定资料图片", ShadowToast.getTextOfLatestToast());

        // the photos for the type, one picked from the gallery
        click(form, R.id.avcredit_relative_type);
        Intent toPhotos = Loans.next(form);
        CreditziliaoActivity photos = Robolectric.buildActivity(CreditziliaoActivity.class, toPhotos).setup().get();
        assertEquals("身份证", text(photos, R.id.avcredit_ziliao_text1));
        assertEquals("银行流水", text(photos, R.id.avcredit_ziliao_text3));
        click(photos, R.id.avcredit_ziliao_r1);
        PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent toGallery = Loans.next(photos);
        assertEquals(Intent.ACTION_PICK, toGallery.getAction());
        TestSupport.Gallery.path = Loans.photo("idcard");
        Robolectric.setupContentProvider(TestSupport.Gallery.class, "media");
        shadowOf(photos).receiveResult(toGallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        click(photos, R.id.avcredit_ziliao_backtext);
        shadowOf(form).receiveResult(toPhotos, 302, shadowOf(photos).getResultIntent());
        assertEquals("1张图片", text(form, R.id.avcredit_text_much));

        ((TextView) form.findViewById(R.id.avcredit_edit_days)).setText("31");
        click(form, R.id.avcredit_text_sendzhongcai);
        assertEquals("有效时间不能超过30天", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.avcredit_edit_days)).setText("15");
        click(form, R.id.avcredit_text_sendzhongcai);
        click(form, R.id.avcredit_text_sendzhongcai); // a quick second tap sends nothing more
        waitToast("上传成功");
        assertTrue(form.isFinishing());
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Map<String, Object> q = null;
        int rows = 0;
        for (Map<String, Object> r : com.briverel.online.TestSupport.server().table("quotas")) {
            if (me.get("id").equals(r.get("user_id"))) {
                q = r;
                rows++;
            }
        }
        assertEquals(1, rows);
        assertEquals("2", q.get("type"));
        assertEquals("2", q.get("publish"));
        assertEquals("工薪贷", q.get("quota_use"));
        assertEquals("身份证", q.get("type_name"));
        assertTrue(((String) q.get("quota_pic")).endsWith("_1.jpg"));
    }

    @Test
    public void viewingACreditLoanChargesTheContactFeeOnce() throws Exception {
        Map<String, Object> poster = Loans.user("13900000211", "0.00", "3");
        String id = Loans.postCredit(poster, "2", "1");
        Loans.user("13900000212", "100.00", "3");

        // listed under 信用借贷 (type 2); a row opens the detail
        PersonborrAcitivity list = Robolectric.buildActivity(PersonborrAcitivity.class,
                new Intent().putExtra("threetype", 1)).setup().get();
        ListView lv = list.findViewById(R.id.avperson_listview_list);
        until(() -> lv.getAdapter() != null);
        shadowOf(lv).performItemClick(0);
        Intent toInfo = Loans.next(list);
        assertEquals(id, toInfo.getStringExtra("id"));
        assertEquals(poster.get("id"), toInfo.getStringExtra("user_id"));

        CreditinfoActivity info = credit(id, poster);
        assertEquals("3年", text(info, R.id.avcreditl_text_date));
        click(info, R.id.avcred_info_tel);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("查看联系方式将产生费用￥20", shadowOf(ask).getTitle());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toPsw = Loans.next(info);
        assertEquals(CheckpaypswActivity.class.getName(), toPsw.getComponent().getClassName());
        shadowOf(info).receiveResult(toPsw, 600, new Intent().putExtra("paypsw", true));
        until(() -> "借款人电话".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        assertEquals("13900000211", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertEquals("80.00", Loans.money("13900000212"));
        assertTrue(TestSupport.sentOverTls("quota/detailcredit", "quota_id=" + id, ""));
        assertTrue(TestSupport.sentOverTls("quota/checkcredit", "quotaid=" + id, ""));

        // seen once: shown again without a charge
        info = credit(id, poster);
        click(info, R.id.avcred_info_tel);
        assertEquals("借款人电话", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertEquals("80.00", Loans.money("13900000212"));

        // the materials grid, and one photo shown large
        click(info, R.id.avcredit_relative_map);
        Intent toMap = Loans.next(info);
        CreditmapActivity map = Robolectric.buildActivity(CreditmapActivity.class, toMap).setup().get();
        GridView grid = map.findViewById(R.id.avcredit_list_view);
        until(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("身份证", ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.item_map_text)).getText().toString());
        shadowOf(grid).performItemClick(0);
        Intent toShow = Loans.next(map);
        assertEquals(ImageShowActivity.class.getName(), toShow.getComponent().getClassName());
        ArrayList<String> infos = toShow.getStringArrayListExtra("infos");
        assertTrue(infos.get(0), infos.get(0).startsWith("app.example:8384/data/upload/quota/" + id));
        Activity show = Robolectric.buildActivity(ImageShowActivity.class, toShow).setup().get();
        assertEquals("1/1", text(show, R.id.avimageshow_text_index));
    }

    @Test
    public void contactRefusedWithoutMoneyAndOwnPost() throws Exception {
        Map<String, Object> poster = Loans.user("13900000221", "0.00", "3");
        String id = Loans.postCredit(poster, "3", "1");
        CreditinfoActivity info = credit(id, poster);
        click(info, R.id.avcred_info_tel);
        assertEquals("这是您自己发布的订单", ShadowToast.getTextOfLatestToast());

        Loans.user("13900000222", "5.00", "3");
        info = credit(id, poster);
        click(info, R.id.avcred_info_tel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toPsw = Loans.next(info);
        ShadowDialog.reset();
        shadowOf(info).receiveResult(toPsw, 600, new Intent().putExtra("paypsw", true));
        until(() -> com.briverel.online.TestSupport.server().log.stream()
                .anyMatch(l -> l.startsWith("quota/checkcredit") && l.contains("quotaid=" + id)));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("5.00", Loans.money("13900000222"));
    }

    static CreditinfoActivity credit(String id, Map<String, Object> poster) {
        Intent in = new Intent().putExtra("id", id).putExtra("user_id", (String) poster.get("id"));
        CreditinfoActivity info = Robolectric.buildActivity(CreditinfoActivity.class, in).setup().get();
        until(() -> "50000.00元".equals(text(info, R.id.avcreditl_text_money)));
        return info;
    }
}
