package com.briverel.online.loans;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.example.woke.BorrowActivity;
import com.example.woke.BorrowforActivity;
import com.example.woke.BorrowinfoActivity;
import com.example.woke.BorrowsucessActivity;
import com.example.woke.BorrowsureActivity;
import com.example.woke.CheckpaypswActivity;
import com.example.woke.MoneyonlineActivity;
import com.example.woke.PersonborrAcitivity;
import com.example.woke.YuqiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import static com.briverel.online.TestSupport.until;
import static com.briverel.online.loans.Loans.click;
import static com.briverel.online.loans.Loans.text;
import static com.briverel.online.loans.Loans.waitNext;
import static com.briverel.online.loans.Loans.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LOANS-1 marketplace, LOANS-2 posting a personal loan, LOANS-3 lending; with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PersonalLoanTest {

    @Test
    public void marketplaceListsOpenLoansAndGatesTheBorrowButton() throws Exception {
        Map<String, Object> poster = Loans.user("13900000101", "0.00", "3");
        String id = Loans.post(poster, "25000", "12", 10, 60);
        Loans.user("13900000102", "0.00", "1");

        Activity menu = Robolectric.buildActivity(MoneyonlineActivity.class).setup().get();
        click(menu, R.id.avonline_relative_normal1);
        Intent toList = Loans.next(menu);
        assertEquals(0, toList.getIntExtra("threetype", -1));
        PersonborrAcitivity list = Robolectric.buildActivity(PersonborrAcitivity.class, toList).setup().get();
        ListView lv = list.findViewById(R.id.avperson_listview_list);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(" 2.5万", ((TextView) row.findViewById(R.id.item_personbo_money)).getText().toString());
        assertEquals("12%", ((TextView) row.findViewById(R.id.item_personbo_lili)).getText().toString());
        assertEquals(" 10天  ", ((TextView) row.findViewById(R.id.item_personbo_day)).getText().toString());

        // signed out: asked to log in; not verified yet: asked to verify; verified: the form opens
        com.beltetra.method.MyApp.getInstance().setDatas_load(null);
        click(list, R.id.avperson_text_borrowmoney);
        assertEquals("还未登录", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        Loans.user("13900000102", "0.00", "1");
        click(list, R.id.avperson_text_borrowmoney);
        assertEquals("还未实名认证", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        Loans.user("13900000102", "0.00", "3");
        click(list, R.id.avperson_text_borrowmoney);
        assertEquals(BorrowActivity.class.getName(), Loans.next(list).getComponent().getClassName());

        // a tap on the loading footer below the rows opens nothing
        int footer = lv.getAdapter().getCount() - 1;
        lv.performItemClick(lv.getAdapter().getView(footer, null, lv), footer, footer);
        assertNull(Loans.next(list));
        shadowOf(lv).performItemClick(0);
        Intent toDetail = Loans.next(list);
        assertEquals(BorrowinfoActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(id, toDetail.getStringExtra("id"));
    }

    @Test
    public void postingALoanWithPurposePhotoAndDateListsIt() throws Exception {
        Map<String, Object> me = Loans.user("13900000111", "0.00", "3");
        BorrowActivity form = Robolectric.buildActivity(BorrowActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.avborrow_text_bmoney)).setText("3000");
        ((TextView) form.findViewById(R.id.avborrow_edit_blili)).setText("10");
        ((TextView) form.findViewById(R.id.avborrow_edit_bdays)).setText("7");

        // purpose and a photo, picked in BorrowforActivity
        click(form, R.id.avborrow_text_towhy);
        Intent toFor = Loans.next(form);
        BorrowforActivity pick = Robolectric.buildActivity(BorrowforActivity.class, toFor).setup().get();
        ListView purposes = pick.findViewById(R.id.avborrowfor_listview);
        shadowOf(purposes).performItemClick(1);
        android.widget.GridView grid = pick.findViewById(R.id.avborrowfor_gridview);
        shadowOf(grid).performItemClick(0);
        Intent gallery = Loans.next(pick);
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new java.io.File(Loans.photo("loan")))));
        click(pick, R.id.avborrowfor_text_ok);
        assertEquals(302, shadowOf(pick).getResultCode());
        shadowOf(form).receiveResult(toFor, 302, shadowOf(pick).getResultIntent());
        assertEquals("装修", text(form, R.id.avborrow_text_towhy));

        // repay date picked 40 days ahead
        click(form, R.id.avborrow_text_paytime);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 40);
        find(picker.getWindow().getDecorView(), DatePicker.class)
                .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ((CheckBox) form.findViewById(R.id.avborrow_check_box)).setChecked(true);
        click(form, R.id.avborrow_text_ok);
        Intent toSure = waitNext(form);
        assertEquals(BorrowsureActivity.class.getName(), toSure.getComponent().getClassName());
        assertEquals(2980f, toSure.getFloatExtra("parseFloat", 0), 0.001);

        BorrowsureActivity sure = Robolectric.buildActivity(BorrowsureActivity.class, toSure).setup().get();
        assertEquals("20", text(sure, R.id.avsure_text_servicepay));
        ((CheckBox) sure.findViewById(R.id.checkB_dsdf)).setChecked(true);
        click(sure, R.id.avborrowsure_text_ok);
        waitToast("发布成功");
        assertEquals(PersonborrAcitivity.class.getName(), Loans.next(sure).getComponent().getClassName());

        Map<String, Object> q = null;
        for (Map<String, Object> r : TestSupport.server().table("quotas")) {
            if (me.get("id").equals(r.get("user_id"))) {
                q = r;
            }
        }
        assertEquals("3000.00", q.get("quota_money"));
        assertEquals("装修", q.get("quota_use"));
        assertEquals("7", q.get("exp_date"));
        assertTrue(((String) q.get("quota_pic")).endsWith("_1.jpg"));
        assertTrue(TestSupport.sentOverTls("quota/addperson", "user_id=" + me.get("id"), "POST"));

        // the agreement link opens the agreement page with the form's values
        click(form, R.id.avborrow_red_text);
        YuqiActivity yuqi = Robolectric.buildActivity(YuqiActivity.class, Loans.next(form)).setup().get();
        String url = shadowOf((android.webkit.WebView) yuqi.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.contains("a=protocol") && url.contains("money=3000"));
    }

    @Test
    public void formRulesAndRefusedPost() throws Exception {
        Loans.user("13900000121", "0.00", "3");
        BorrowActivity form = Robolectric.buildActivity(BorrowActivity.class).setup().get();
        ((CheckBox) form.findViewById(R.id.avborrow_check_box)).setChecked(true);
        TextView money = form.findViewById(R.id.avborrow_text_bmoney);
        TextView rate = form.findViewById(R.id.avborrow_edit_blili);
        click(form, R.id.avborrow_text_ok);
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        money.setText("100001");
        click(form, R.id.avborrow_text_ok);
        assertEquals("最大借款额不超过100000元", ShadowToast.getTextOfLatestToast());
        money.setText("10.123");
        click(form, R.id.avborrow_text_ok);
        assertEquals("金额小数点后最多2位", ShadowToast.getTextOfLatestToast());
        money.setText("500");
        rate.setText("101");
        click(form, R.id.avborrow_text_ok);
        assertEquals("利率不能超过100%", ShadowToast.getTextOfLatestToast());
        rate.setText("5");
        click(form, R.id.avborrow_text_ok);
        assertEquals("借款用途不能为空", ShadowToast.getTextOfLatestToast());

        // the server refuses a repay date that has passed: 发布失败
        Intent sureIn = new Intent().putExtra("allmoney", 500f).putExtra("lili", 5f)
                .putExtra("atime", "2020年01月01日 12:00").putExtra("forwhy", "教育").putExtra("adays", 5)
                .putExtra("parseInt", 20).putExtra("parseFloat", 480f).putExtra("stringExtra", "")
                .putStringArrayListExtra("photolist", new java.util.ArrayList<>());
        BorrowsureActivity sure = Robolectric.buildActivity(BorrowsureActivity.class, sureIn).setup().get();
        ((CheckBox) sure.findViewById(R.id.checkB_dsdf)).setChecked(true);
        click(sure, R.id.avborrowsure_text_ok);
        waitToast("发布失败");
        // a fee above the amount
        sureIn.putExtra("parseFloat", -10f);
        sure = Robolectric.buildActivity(BorrowsureActivity.class, sureIn).setup().get();
        ((CheckBox) sure.findViewById(R.id.checkB_dsdf)).setChecked(true);
        click(sure, R.id.avborrowsure_text_ok);
        assertEquals("金额不能为负数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lendingPaysTheLoanFromTheLendersWallet() throws Exception {
        Map<String, Object> poster = Loans.user("13900000131", "0.00", "3");
        String id = Loans.post(poster, "1000", "10", 10, 365);
        Loans.user("13900000132", "5000.00", "3");

        BorrowinfoActivity info = detail(id);
        assertEquals("10.0%", text(info, R.id.avborrowinfo_text_lili));
        assertEquals("￥1000.00元", text(info, R.id.avborrowinfo_text_totalmoney));
        assertEquals("借给TA", text(info, R.id.avborrowinfo_text_ok));
        click(info, R.id.avborrowinfo_text_ok);
        Intent toPsw = Loans.next(info);
        assertEquals(CheckpaypswActivity.class.getName(), toPsw.getComponent().getClassName());
        assertEquals("1000.00", toPsw.getStringExtra("paymoney"));
        shadowOf(info).receiveResult(toPsw, 600, new Intent().putExtra("paypsw", true));

        Intent toSuc = waitNext(info);
        assertEquals(BorrowsucessActivity.class.getName(), toSuc.getComponent().getClassName());
        assertEquals("4000.00", Loans.money("13900000132"));
        assertEquals("1000.00", Loans.money("13900000131"));
        assertEquals("4", Loans.quota(id).get("status"));
        assertTrue(TestSupport.sentOverTls("quota/payperson", "quota_id=" + id, ""));
        BorrowsucessActivity suc = Robolectric.buildActivity(BorrowsucessActivity.class, toSuc).setup().get();
        assertEquals("1000.00元", text(suc, R.id.avborrowsuc_text_money));
        assertEquals(id, text(suc, R.id.avborrowsuc_text_id));
        assertEquals("装修", text(suc, R.id.avborrowsuc_text_forwhy));
    }

    @Test
    public void lendingRules() throws Exception {
        Map<String, Object> poster = Loans.user("13900000141", "0.00", "3");
        String id = Loans.post(poster, "800", "8", 5, 30);
        // own loan
        BorrowinfoActivity info = detail(id);
        click(info, R.id.avborrowinfo_text_ok);
        assertEquals("自己的订单！", ShadowToast.getTextOfLatestToast());

        // how overdue loans are handled: the overdue page
        click(info, R.id.avborrowinfo_text_howpayback);
        ShadowDialog.getLatestDialog().findViewById(R.id.arlog_text_how).performClick();
        YuqiActivity yuqi = Robolectric.buildActivity(YuqiActivity.class, Loans.next(info)).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) yuqi.findViewById(R.id.webView1)).getLastLoadedUrl()
                .endsWith("a=overdue"));

        // too little money: the server's refusal is shown
        Loans.user("13900000142", "100.00", "3");
        info = detail(id);
        click(info, R.id.avborrowinfo_text_ok);
        Intent toPsw = Loans.next(info);
        // the keypad left without a right password: nothing is paid
        shadowOf(info).receiveResult(toPsw, 600, new Intent().putExtra("paypsw", false));
        shadowOf(info).receiveResult(toPsw, 600, new Intent().putExtra("paypsw", true));
        waitToast("余额不足");
        assertEquals("100.00", Loans.money("13900000142"));
        assertEquals("1", Loans.quota(id).get("status"));
        assertEquals(1, TestSupport.server().log.stream()
                .filter(l -> l.startsWith("quota/payperson") && l.contains("quota_id=" + id)).count());

        // no pay password yet
        Map<String, Object> u = Loans.user("13900000143", "900.00", "3");
        u.put("pay_pwd", "");
        TestSupport.signIn("13900000143");
        info = detail(id);
        click(info, R.id.avborrowinfo_text_ok);
        assertEquals("您还未设置支付密码！", ShadowToast.getTextOfLatestToast());
        assertNull(Loans.next(info));
    }

    static BorrowinfoActivity detail(String id) {
        Intent in = new Intent().putExtra("id", id).putExtra("currno", 0);
        BorrowinfoActivity info = Robolectric.buildActivity(BorrowinfoActivity.class, in).setup().get();
        until(() -> id.equals(text(info, R.id.avborrowinfo_text_orderno)));
        return info;
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
