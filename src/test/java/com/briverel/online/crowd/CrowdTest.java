package com.briverel.online.crowd;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.beltetra.data.Datas_chouinfo;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.example.woke.AddadressActivity;
import com.example.woke.AdressinfoActivity;
import com.example.woke.DddressmoreActivity;
import com.example.woke.ZhouchougongyiActivity;
import com.example.woke1.ZhongchouActivity;
import com.example.woke1.ZhongchoucActivity;
import com.example.woke1.ZhongchouchildActivity;
import com.example.woke1.ZhongchouinfoActivity;
import com.example.woke1.ZhongzhoubuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.briverel.online.crowd.Crowd.list;
import static com.briverel.online.crowd.Crowd.next;
import static com.briverel.online.crowd.Crowd.row;
import static com.briverel.online.crowd.Crowd.text;
import static com.briverel.online.crowd.Crowd.type;
import static com.briverel.online.crowd.Crowd.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CROWD-1 browse, CROWD-2 back a reward, CROWD-3 charity, CROWD-4 delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class CrowdTest {

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The reward screen of a project, its row i's button pressed: the back-a-reward screen. */
    static ZhongzhoubuyActivity reward(String project, int i) {
        Intent toChild = new Intent().putExtra("id", (String) Crowd.project(project).get("id"));
        ZhongchouchildActivity child = open(ZhongchouchildActivity.class, toChild);
        ListView rewards = child.findViewById(R.id.zhongchouchilid_listview);
        TestSupport.until(() -> rewards.getAdapter().getCount() > i);
        row(rewards, i).findViewById(R.id.item_zhchouchilid_ok).performClick();
        return open(ZhongzhoubuyActivity.class, next(child));
    }

    /** Picks the address at row i on the address screen that the buy screen opens. */
    static void pickAddress(ZhongzhoubuyActivity buy, int i, int rows) {
        buy.findViewById(R.id.zhongchoubuy_text_namephone).performClick();
        Intent toList = next(buy);
        assertEquals(1, toList.getIntExtra("frome", 0));
        AddadressActivity addr = open(AddadressActivity.class, toList);
        ListView lv = list(addr, R.id.addadress_listview, rows);
        shadowOf(lv).performItemClick(i);
        shadowOf(buy).receiveResult(toList, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
    }

    @Test
    public void browseHotListCategoriesDetailAndRewards() {
        // as the home page's crowdfunding tile starts it
        ZhongchouActivity home = open(ZhongchouActivity.class, new Intent());
        ListView hot = list(home, R.id.zhongzhou_listview, 3);
        View first = row(hot, 0);
        assertEquals("山区儿童营养午餐", text(first, R.id.zchou_text_name));
        assertEquals(23, ((ProgressBar) first.findViewById(R.id.zchou_progress)).getProgress());
        // "more" asks again; with no hot project left, the rows shown go at the next frame
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(hot.getChildCount() > 0);
        List<Map<String, Object>> wasHot = new ArrayList<>();
        for (Map<String, Object> p : TestSupport.server().table("crowds")) {
            if ("1".equals(p.get("is_hot"))) {
                p.put("is_hot", "0");
                wasHot.add(p);
            }
        }
        try {
            home.findViewById(R.id.zhongchou_text_more).performClick();
            TestSupport.until(() -> hot.getAdapter().getCount() == 0);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(0, hot.getChildCount());
        } finally {
            wasHot.forEach(p -> p.put("is_hot", "1"));
        }

        home.findViewById(R.id.zhongchou_liner1).performClick();
        Intent toCategory = next(home);
        assertEquals("产品众筹", toCategory.getStringExtra("title"));
        ZhongchoucActivity products = open(ZhongchoucActivity.class, toCategory);
        int n = 0;
        Map<String, Object> soonest = null;
        for (Map<String, Object> p : TestSupport.server().table("crowds")) {
            if ("1".equals(p.get("type"))) {
                n++;
                soonest = soonest == null || Long.parseLong((String) p.get("end_time"))
                        < Long.parseLong((String) soonest.get("end_time")) ? p : soonest;
            }
        }
        ListView lv = list(products, R.id.zhchouc_listview, n);
        // ending soonest first
        products.findViewById(R.id.zhongchouc_type3).performClick();
        Object end = soonest.get("product_name");
        TestSupport.until(() -> end.equals(text(row(lv, 0), R.id.zchou_text_name)));
        int cup = 0;
        while (!"智能恒温保温杯".equals(text(row(lv, cup), R.id.zchou_text_name))) {
            cup++;
        }
        shadowOf(lv).performItemClick(cup);
        Intent toDetail = next(products);
        assertEquals(Crowd.project("智能恒温保温杯").get("id"), toDetail.getStringExtra("id"));
        assertEquals("0", toDetail.getStringExtra("myzhong"));
        ZhongchouinfoActivity detail = open(ZhongchouinfoActivity.class, toDetail);
        TestSupport.until(() -> text(detail, R.id.zhongchouinfo_text_minmax).startsWith("￥"));
        assertEquals("￥59——￥199", text(detail, R.id.zhongchouinfo_text_minmax));
        assertTrue(text(detail, R.id.zhongchouinfo_text_percent).matches("\\d{2}%"));

        detail.findViewById(R.id.zhongchouinfo_text_ok).performClick();
        ZhongchouchildActivity child = open(ZhongchouchildActivity.class, next(detail));
        ListView rewards = list(child, R.id.zhongchouchilid_listview, 2);
        assertEquals("￥199", text(row(rewards, 1), R.id.item_zhchouchilid_mongey));
        row(rewards, 1).findViewById(R.id.item_zhchouchilid_ok).performClick();
        Intent toBuy = next(child);
        assertEquals(ZhongzhoubuyActivity.class.getName(), toBuy.getComponent().getClassName());
        assertEquals("199", toBuy.getStringExtra("money"));
        assertEquals(toDetail.getStringExtra("id"), toBuy.getStringExtra("id"));
    }

    @Test
    public void aProjectThatIsGoneShowsAnErrorAndItsButtonDoesNothing() {
        ZhongchouinfoActivity detail = open(ZhongchouinfoActivity.class,
                new Intent().putExtra("id", "999999").putExtra("myzhong", "0"));
        waitToast("获取数据失败！");
        detail.findViewById(R.id.zhongchouinfo_text_ok).performClick();
        assertNull(next(detail));
    }

    @Test
    public void backARewardWithANewAddressPaysFromTheWallet() {
        Map<String, Object> u = Crowd.user("13900001901", "100.00", true);
        Map<String, Object> p = Crowd.project("便携蓝牙音箱");
        String raised = (String) p.get("true_money");
        ZhongzhoubuyActivity buy = reward("便携蓝牙音箱", 0);
        buy.findViewById(R.id.zhongchoubuy_text_ok).performClick();
        assertEquals("请选择收货人信息", ShadowToast.getTextOfLatestToast());

        // no address yet: add one, which becomes the default
        buy.findViewById(R.id.zhongchoubuy_text_adress).performClick();
        Intent toList = next(buy);
        AddadressActivity addr = open(AddadressActivity.class, toList);
        waitToast("暂无数据");
        addr.findViewById(R.id.addadress_more).performClick();
        Intent toAdd = next(addr);
        assertEquals(1, toAdd.getIntExtra("moren", 0));
        DddressmoreActivity add = open(DddressmoreActivity.class, toAdd);
        type(add, R.id.addressmore_edit_name, "张三");
        type(add, R.id.addressmore_edit_phone, "1390000");
        type(add, R.id.addressmore_edit_address, "北京市海淀区1号");
        add.findViewById(R.id.addressmore_text_save).performClick();
        assertEquals("非法的手机号码！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.addressmore_edit_phone, "13900001901");
        add.findViewById(R.id.addressmore_text_save).performClick();
        TestSupport.until(add::isFinishing);
        shadowOf(addr).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
        ListView lv = list(addr, R.id.addadress_listview, 1);
        shadowOf(lv).performItemClick(0);
        assertEquals(20, shadowOf(addr).getResultCode());
        shadowOf(buy).receiveResult(toList, 20, shadowOf(addr).getResultIntent());
        assertEquals("收货人地址：张三 13900001901", text(buy, R.id.zhongchoubuy_text_namephone));

        // the keypad left without the password: nothing is paid
        buy.findViewById(R.id.zhongchoubuy_text_ok).performClick();
        Crowd.payPassword(buy, false);
        assertFalse(buy.isFinishing());
        buy.findViewById(R.id.zhongchoubuy_text_ok).performClick();
        Crowd.payPassword(buy, true);
        waitToast("支持成功");
        assertTrue(buy.isFinishing());
        assertEquals("1.00", u.get("user_money"));
        assertEquals(String.valueOf(Integer.parseInt(raised) + 99), p.get("true_money"));
        Map<String, Object> order = TestSupport.server().find("crowd_orders", "user_id", u.get("id"));
        assertEquals("北京市海淀区1号", order.get("address"));

        // the wallet no longer holds the price
        ZhongzhoubuyActivity again = reward("便携蓝牙音箱", 0);
        pickAddress(again, 0, 1);
        again.findViewById(R.id.zhongchoubuy_text_ok).performClick();
        Crowd.payPassword(again, true);
        waitToast("余额不足");
        assertFalse(again.isFinishing());
    }

    @Test
    public void backingNeedsAPayPassword() {
        Crowd.user("13900001902", "500.00", false);
        ZhongzhoubuyActivity buy = reward("智能恒温保温杯", 0);
        buy.findViewById(R.id.zhongchoubuy_text_namephone).performClick();
        shadowOf(buy).receiveResult(next(buy), 20, new Intent().putExtra("result",
                new ArrayList<>(java.util.Arrays.asList("李四", "13900001902", "上海市1号", ""))));
        buy.findViewById(R.id.zhongchoubuy_text_ok).performClick();
        assertEquals("还未设置支付密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, next(buy));
    }

    @Test
    public void charityTakesAnyAmountAndNeedsNoReward() {
        Map<String, Object> u = Crowd.user("13900001903", "80.00", true);
        Map<String, Object> p = Crowd.project("留守老人冬衣计划");
        ZhongchouinfoActivity detail = open(ZhongchouinfoActivity.class,
                new Intent().putExtra("id", (String) p.get("id")).putExtra("myzhong", "0"));
        TestSupport.until(() -> "￥30000".equals(text(detail, R.id.zhongchouinfo_text_minmax)));
        assertEquals(View.GONE, detail.findViewById(R.id.zhongchouinfo_text_morelist).getVisibility());
        detail.findViewById(R.id.zhongchouinfo_text_ok).performClick();
        Intent toCharity = next(detail);
        assertEquals(ZhouchougongyiActivity.class.getName(), toCharity.getComponent().getClassName());
        assertEquals(p.get("id"), ((Datas_chouinfo) toCharity.getSerializableExtra("data")).getId());

        ZhouchougongyiActivity charity = open(ZhouchougongyiActivity.class, toCharity);
        GridView pics = charity.findViewById(R.id.gongyi_gridview);
        TestSupport.until(() -> pics.getAdapter().getCount() == 1);
        charity.findViewById(R.id.gongyi_text_ok).performClick();
        assertEquals("请输入支持金额", ShadowToast.getTextOfLatestToast());
        type(charity, R.id.gongyi_edit_money, "100");
        charity.findViewById(R.id.gongyi_text_ok).performClick();
        Crowd.payPassword(charity, true);
        waitToast("余额不足");
        type(charity, R.id.gongyi_edit_money, "30");
        charity.findViewById(R.id.gongyi_text_ok).performClick();
        Crowd.payPassword(charity, true);
        waitToast("支持成功");
        assertTrue(charity.isFinishing());
        assertEquals("50.00", u.get("user_money"));
        assertEquals("3030", p.get("true_money"));
        assertEquals(10, p.get("percent"));
    }

    @Test
    public void addressesKeepOneDefaultThroughEditAndDelete() {
        Map<String, Object> u = Crowd.user("13900001904", "0.00", true);
        String[][] two = {{"王五", "13900001904", "广州市1号"}, {"赵六", "13900001905", "深圳市2号"}};
        for (int i = 0; i < 2; i++) {
            String[] a = two[i];
            AddadressActivity addr = open(AddadressActivity.class, new Intent());
            if (i == 0) {
                waitToast("暂无数据");
            } else {
                list(addr, R.id.addadress_listview, 1);
            }
            addr.findViewById(R.id.addadress_more).performClick();
            DddressmoreActivity add = open(DddressmoreActivity.class, next(addr));
            type(add, R.id.addressmore_edit_name, a[0]);
            type(add, R.id.addressmore_edit_phone, a[1]);
            type(add, R.id.addressmore_edit_address, a[2]);
            add.findViewById(R.id.addressmore_text_save).performClick();
            TestSupport.until(add::isFinishing);
        }
        // a list opened without "frome" edits; the first address is the default
        AddadressActivity addr = open(AddadressActivity.class, new Intent());
        ListView lv = list(addr, R.id.addadress_listview, 2);
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.item_address_image).getVisibility());
        shadowOf(lv).performItemClick(1);
        Intent toEdit = next(addr);
        assertEquals(AdressinfoActivity.class.getName(), toEdit.getComponent().getClassName());
        AdressinfoActivity edit = open(AdressinfoActivity.class, toEdit);
        type(edit, R.id.addressinfo_edit_phone, "");
        edit.findViewById(R.id.addressinfo_text_save).performClick();
        assertEquals("非法的手机号码！", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.addressinfo_edit_phone, "13900001905");
        ((android.widget.CheckBox) edit.findViewById(R.id.addressinfo_check_moren)).setChecked(true);
        edit.findViewById(R.id.addressinfo_text_save).performClick();
        waitToast("修改成功！");
        shadowOf(addr).receiveResult(toEdit, 112, shadowOf(edit).getResultIntent());
        TestSupport.until(() -> row(lv, 1).findViewById(R.id.item_address_image).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.item_address_image).getVisibility());

        // deleting the default makes the other one the default
        shadowOf(lv).performItemClick(1);
        Intent toDel = next(addr);
        AdressinfoActivity del = open(AdressinfoActivity.class, toDel);
        del.findViewById(R.id.addressinfo_text_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("删除成功！");
        shadowOf(addr).receiveResult(toDel, 112, shadowOf(del).getResultIntent());
        assertEquals(1, lv.getAdapter().getCount());
        Map<String, Object> left = TestSupport.server().find("addresses", "userid", u.get("id"));
        assertEquals("王五", left.get("name"));
        assertEquals("1", left.get("is_defalut"));
    }
}
