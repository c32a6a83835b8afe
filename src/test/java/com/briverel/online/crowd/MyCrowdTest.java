package com.briverel.online.crowd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.beltetra.method.UploadImage;
import com.briverel.online.R;
import com.briverel.online.TestSupport;
import com.example.woke1.MyfaqiActivity;
import com.example.woke1.MyfaqichildActivity;
import com.example.woke1.MyzhongchouActivity;
import com.example.woke1.MyzhongctypeActivity;
import com.example.woke1.ZhongchouinfoActivity;
import com.example.woke1.ZhongokActivity;
import com.example.woke1.ZhongzhoubuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static com.briverel.online.crowd.Crowd.next;
import static com.briverel.online.crowd.Crowd.row;
import static com.briverel.online.crowd.Crowd.text;
import static com.briverel.online.crowd.Crowd.type;
import static com.briverel.online.crowd.Crowd.waitToast;
import static com.briverel.online.crowd.CrowdTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CROWD-6 publish a project, CROWD-5 my crowdfunding: backed, published, orders, shipping, receipt. */
@RunWith(RobolectricTestRunner.class)
public class MyCrowdTest {

    /** Taps the placeholder of a photo grid and picks a gallery photo. */
    static void addPhoto(Activity a, int grid, String name) throws Exception {
        GridView g = a.findViewById(grid);
        g.performItemClick(row(g, g.getAdapter().getCount() - 1), g.getAdapter().getCount() - 1, 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Crowd.pickPhoto(a, name);
    }

    /** My crowdfunding on one tab; its list once it holds n rows. */
    static ListView tab(MyzhongchouActivity my, int radio, int n) {
        ((RadioGroup) my.findViewById(R.id.avradiogroup)).check(radio);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.until(() -> {
            ListView lv = my.findViewById(R.id.listview_singel);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == n;
        });
        return my.findViewById(R.id.listview_singel);
    }

    @Test
    public void publishAProjectWithARewardAndThePickedDeadline() throws Exception {
        Map<String, Object> me = Crowd.user("13900001911", "0.00", true);
        // nothing in the app starts "my crowdfunding": opened as its own screen
        MyzhongchouActivity my = open(MyzhongchouActivity.class, new Intent());
        assertEquals("13900001911", text(my, R.id.myzhongchou_text_phone));
        my.findViewById(R.id.zhongc_text_ok).performClick();
        MyzhongctypeActivity types = open(MyzhongctypeActivity.class, next(my));
        types.findViewById(R.id.zhongctype_1).performClick();
        Intent toForm = next(types);
        assertEquals(1, toForm.getIntExtra("zhongtype", 0));
        MyfaqiActivity form = open(MyfaqiActivity.class, toForm);
        type(form, R.id.myfaqi_edit_name, "手工皮具工作室");
        type(form, R.id.myfaqi_edit_money, "8000");
        type(form, R.id.myfaqi_edit_content, "纯手工缝制的皮具。");
        form.findViewById(R.id.faqi_text_fabu).performClick();
        assertEquals("请输入截止时间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // as the date picker writes it
        type(form, R.id.myfaqi_text_checktime, "2020年01月01日 10:00");
        form.findViewById(R.id.faqi_text_fabu).performClick();
        assertEquals("至少选择一张图片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        addPhoto(form, R.id.myfaqi_gridview, "cover");
        form.findViewById(R.id.faqi_text_fabu).performClick();
        assertEquals("至少选择一种回报方式", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.faqi_text_addchild).performClick();
        Intent toReward = next(form);
        MyfaqichildActivity reward = open(MyfaqichildActivity.class, toReward);
        type(reward, R.id.myfaqichild_edit_name, "钥匙包");
        type(reward, R.id.myfaqichild_edit_money, "88");
        type(reward, R.id.myfaqichild_edit_content, "牛皮钥匙包一个");
        addPhoto(reward, R.id.myfaqichild_gridview, "reward");
        reward.findViewById(R.id.myfaqichild_text_baocun).performClick();
        waitToast("上传成功");
        shadowOf(form).receiveResult(toReward, 667, shadowOf(reward).getResultIntent());
        String rewardId = shadowOf(reward).getResultIntent().getStringExtra("id");

        // a deadline already past is refused; the photo stays for the next try
        form.findViewById(R.id.faqi_text_fabu).performClick();
        waitToast("上传失败");
        type(form, R.id.myfaqi_text_checktime, "2099年06月30日 18:00");
        form.findViewById(R.id.faqi_text_fabu).performClick();
        waitToast("发布成功");
        assertTrue(form.isFinishing());
        Map<String, Object> p = Crowd.project("手工皮具工作室");
        assertEquals(me.get("id"), p.get("user_id"));
        assertEquals("1", p.get("type"));
        assertEquals(String.valueOf(java.time.LocalDateTime.of(2099, 6, 30, 18, 0)
                .atZone(java.time.ZoneId.systemDefault()).toEpochSecond()), p.get("end_time"));
        assertEquals(p.get("id"), TestSupport.server().find("crowd_items", "id", rewardId).get("crowd_id"));
        assertEquals("￥88——￥88", "￥" + p.get("min") + "——￥" + p.get("max"));
    }

    @Test
    public void ordersAreShippedByThePublisherAndReceivedByTheBacker() throws Exception {
        Map<String, Object> owner = Crowd.user("13900001921", "0.00", true);
        List<String> pics = Arrays.asList(Crowd.photo("pic"));
        UploadImage up = new UploadImage();
        String item = up.upload(new ArrayList<>(pics), "帆布包", "99", "帆布包一个");
        assertEquals("true", up.uploadda(new ArrayList<>(pics), "帆布包计划", "5000",
                String.valueOf(System.currentTimeMillis() / 1000 + 86400), "环保帆布包", item, 1,
                (String) owner.get("id")));

        Map<String, Object> backer = Crowd.user("13900001922", "200.00", true);
        ZhongzhoubuyActivity buy = CrowdTest.reward("帆布包计划", 0);
        buy.findViewById(R.id.zhongchoubuy_text_namephone).performClick();
        shadowOf(buy).receiveResult(next(buy), 20, new Intent().putExtra("result",
                new ArrayList<>(Arrays.asList("钱七", "13900001922", "杭州市3号", "310000"))));
        buy.findViewById(R.id.zhongchoubuy_text_ok).performClick();
        Crowd.payPassword(buy, true);
        waitToast("支持成功");
        Map<String, Object> order = TestSupport.server().find("crowd_orders", "user_id", backer.get("id"));

        // the publisher: published projects, then the orders to ship
        TestSupport.signIn("13900001921");
        MyzhongchouActivity my = open(MyzhongchouActivity.class, new Intent());
        ListView published = tab(my, R.id.avradio_monotor, 1);
        assertEquals("已筹款：99元", text(row(published, 0), R.id.item_myzhongc_stats));
        ListView orders = tab(my, R.id.avradio_out, 1);
        assertEquals("已付款", text(row(orders, 0), R.id.item_myzhongc_stats));
        shadowOf(orders).performItemClick(0);
        Intent toShip = next(my);
        assertEquals(order.get("id"), toShip.getStringExtra("id"));
        ZhongokActivity ship = open(ZhongokActivity.class, toShip);
        ZhongokActivity stale = open(ZhongokActivity.class, toShip);
        TestSupport.until(() -> "99元".equals(text(ship, R.id.zhongok_text_money)));
        assertEquals("钱七", text(ship, R.id.zhongok_text_who));
        type(ship, R.id.zhongok_text_kuandi, "顺丰速运");
        ship.findViewById(R.id.zhongok_text_ok).performClick();
        assertEquals("请输入快递单号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(ship, R.id.zhongok_text_id, "SF1000");
        ship.findViewById(R.id.zhongok_text_ok).performClick();
        waitToast("发货成功");
        assertTrue(ship.isFinishing());
        assertEquals("SF1000", order.get("transport_code"));
        // a second screen on the same order: already shipped
        type(stale, R.id.zhongok_text_kuandi, "圆通");
        type(stale, R.id.zhongok_text_id, "YT1");
        stale.findViewById(R.id.zhongok_text_ok).performClick();
        waitToast("该订单不能发货");
        assertEquals("SF1000", order.get("transport_code"));

        // the backer: backed projects, then confirm receipt on the project's page
        TestSupport.signIn("13900001922");
        MyzhongchouActivity mine = open(MyzhongchouActivity.class, new Intent());
        ListView backed = tab(mine, R.id.avradio_index, 1);
        assertEquals("已发货", text(row(backed, 0), R.id.item_myzhongc_stats));
        shadowOf(backed).performItemClick(0);
        Intent toDetail = next(mine);
        assertEquals("2", toDetail.getStringExtra("myzhong"));
        ZhongchouinfoActivity detail = open(ZhongchouinfoActivity.class, toDetail);
        assertEquals("确认收货", text(detail, R.id.zhongchouinfo_text_ok));
        detail.findViewById(R.id.zhongchouinfo_text_ok).performClick();
        waitToast("确认收货成功");
        assertEquals("3", order.get("status"));
        detail.findViewById(R.id.zhongchouinfo_text_ok).performClick();
        waitToast("订单未发货，不能确认收货");
        Backend b = TestSupport.server();
        assertEquals("1", b.find("crowds", "product_name", "帆布包计划").get("count"));
    }
}
