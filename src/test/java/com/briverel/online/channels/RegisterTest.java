package com.briverel.online.channels;

import android.app.Activity;
import android.content.Intent;

import com.beltetra.data.Data_bindcarlist;
import com.briverel.online.R;
import com.dalveRex.view.channe.Jiupai.JiupaiActivity;
import com.dalveRex.view.channe.changjie.ChangjieRzActivity;
import com.dalveRex.view.channe.changjie.CjieKjzfActivity;
import com.dalveRex.view.channe.hengfeng.HengfengRzActivity;
import com.dalveRex.view.channe.huixiang.HuixiangRZActivity;
import com.dalveRex.view.channe.huixiang.HuixiangzfActivity;
import com.dalveRex.view.channe.kalian.KlSelectActivity;
import com.dalveRex.view.channe.ronghui.RhuiRZhuActivity;
import com.dalveRex.view.channe.yibao.YbJingjianActivity;
import com.dalveRex.view.channe.yibao.YbSelectActivity;
import com.dalveRex.view.html.RhkjzfHtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.briverel.online.TestSupport.sentOverTls;
import static com.briverel.online.TestSupport.until;
import static com.briverel.online.channels.Channels.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering as a merchant on a channel (入驻 / 进件): Changjie, Hengfeng, Ronghui, Huixiang, Kalian, documents. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** CHANNELS-3: router way 82 (unregistered): the settlement card registers, then the pay screen opens; once only. */
    @Test
    public void changjieRegistersOnceThenOpensThePayScreen() {
        String uid = user("13900000203");
        Data_bindcarlist settle = card(uid, "6217000033334444", "1");
        Intent in = new Intent().putExtra("UnionPayChannel", channel(82, "Changjie")).putExtra("money", 100f);
        Activity a = Robolectric.buildActivity(ChangjieRzActivity.class, in).setup().get();
        click(a, R.id.kait_cjie_bt);
        assertEquals("请选择结算卡", ShadowToast.getTextOfLatestToast());
        click(a, R.id.khcard_cjie_rl);
        pick(a, "rhlz", 4305, settle);
        click(a, R.id.kait_cjie_bt);
        assertEquals(JiupaiActivity.class.getName(), next(a));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals("cjie", pay.getStringExtra("from"));
        assertEquals(82, pay.getIntExtra("way_id", 0));
        assertEquals("6217000033334444", merchant(uid, "changjie").get("accno"));
        assertTrue(sentOverTls("changjie/merchant", "bankAccountNo=6217000033334444", "POST"));

        Activity again = Robolectric.buildActivity(ChangjieRzActivity.class, in).setup().get();
        click(again, R.id.khcard_cjie_rl);
        pick(again, "rhlz", 4305, settle);
        click(again, R.id.kait_cjie_bt);
        until(() -> "商户已经入驻过".equals(ShadowToast.getTextOfLatestToast()));

        // 北京银联 (way 76) registers through the screen's other call
        Activity bj = Robolectric.buildActivity(ChangjieRzActivity.class, new Intent()
                .putExtra("UnionPayChannel", channel(76, "Changjie")).putExtra("money", 100f)).setup().get();
        click(bj, R.id.khcard_cjie_rl);
        pick(bj, "rhlz", 4305, settle);
        click(bj, R.id.kait_cjie_bt);
        until(() -> sentOverTls("changjie/merchant", "way=76", "POST"));
    }

    /** CHANNELS-3: Hengfeng (ZfbPass way 83): register, add the other rate, then the pay screen. */
    @Test
    public void hengfengRegistersAndOpensThePayScreen() {
        String uid = user("13900000213");
        Data_bindcarlist settle = card(uid, "6217000033335555", "1");
        Intent in = new Intent().putExtra("UnionPayChannel", channel(83, "Changjie")).putExtra("money", 100f)
                .putExtra("flag", "fmZfbZwm");
        Activity a = Robolectric.buildActivity(HengfengRzActivity.class, in).setup().get();
        click(a, R.id.khcard_hfeng_rl);
        pick(a, "rhlz", 4305, settle);
        click(a, R.id.kait_hfeng_bt);
        assertEquals(CjieKjzfActivity.class.getName(), next(a));
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(merchant(uid, "changjie"));
        assertTrue(sentOverTls("changjie/merchant", "bankAccountNo=6217000033335555", "POST"));
    }

    /** CHANNELS-7: router way 75 (unregistered): settlement card and bank code -> 入驻成功; a second time refused. */
    @Test
    public void ronghuiRegistersWithTheBankCode() {
        String uid = user("13900000207");
        Data_bindcarlist settle = card(uid, "6217000077778888", "1");
        Intent in = new Intent().putExtra("UnionPayChannel", channel(75, "BjFusion")).putExtra("money", 100f);
        Activity a = Robolectric.buildActivity(RhuiRZhuActivity.class, in).setup().get();
        click(a, R.id.khcard_rh_rl);
        pick(a, "rhlz", 4305, settle);
        click(a, R.id.kait_ronhui_bt);
        assertEquals("请填写联行号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.lhk_rh_et, "308391026010");
        click(a, R.id.kait_ronhui_bt);
        until(() -> "入驻成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6217000077778888", merchant(uid, "bjfusion").get("accno"));
        assertTrue(sentOverTls("bjfusion/merchantreg", "merchantPersonPhone=13900000207", ""));
        pause();
        click(a, R.id.kait_ronhui_bt);
        until(() -> "商户已经入驻过".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** CHANNELS-8: Huixiang (scan list way 76): bank picked from the list, register, then pay on the gateway page. */
    @Test
    public void huixiangRegistersThenPaysOnTheGatewayPage() {
        String uid = user("13900000208");
        Data_bindcarlist settle = card(uid, "6217000088889999", "1");
        Data_bindcarlist pay = card(uid, "6225880088889999", "0");
        Intent in = new Intent().putExtra("UnionPayChannel", channel(76, "Huixiang")).putExtra("money", 66f);
        Activity a = Robolectric.buildActivity(HuixiangRZActivity.class, in).setup().get();
        click(a, R.id.jscard_hxrz_rl);
        pick(a, "huixiangrz", 4309, settle);
        click(a, R.id.jsname_hxrz_rl);
        until(() -> dialogText().contains("银行选择"));
        clickInDialog("确定");
        assertEquals("工商银行", text(a, R.id.jsname_hxrz_tv));
        type(a, R.id.lhh_hxrz_tv, "102391000011");
        click(a, R.id.zhifu_hxrz_bt);
        until(() -> "入驻成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("工商银行", merchant(uid, "huixiang").get("payee_bank_name"));

        Activity z = Robolectric.buildActivity(HuixiangzfActivity.class, in).setup().get();
        click(z, R.id.zfcard_huixzf_rl);
        pick(z, "huixzf", 4311, new Data_bindcarlist("0", "", "", "", "", "", "6225000000000009", uid, "", "0", "", ""));
        click(z, R.id.zhifu_huixzf_bt);
        until(() -> "银行卡不存在，请先绑定银行卡".equals(ShadowToast.getTextOfLatestToast()));   // the gateway's resp_msg
        pause();
        click(z, R.id.zfcard_huixzf_rl);
        pick(z, "huixzf", 4311, pay);
        click(z, R.id.zhifu_huixzf_bt);
        assertEquals(RhkjzfHtmlActivity.class.getName(), next(z));
        String page = shadowOf(z).getNextStartedActivity().getStringExtra("rhkjzfhtml");
        assertTrue(page, page.contains("66.00") && page.contains("6225 **** 9999"));
        assertTrue(sentOverTls("huixiang/pull", "card_no=6225880088889999", ""));
    }

    /** CHANNELS-10: router way 90: picking the settlement card signs up; a second sign-up is refused. */
    @Test
    public void kalianSignsUpWithTheSettlementCard() {
        String uid = user("13900000210");
        Data_bindcarlist settle = card(uid, "6217000010101010", "1");
        Intent in = new Intent().putExtra("UnionPayChannel", channel(90, "Kalianfd")).putExtra("money", 100f)
                .putExtra("way_id", 90);
        Activity a = Robolectric.buildActivity(KlSelectActivity.class, in).setup().get();
        click(a, R.id.jieshuan_klselect_rl);
        pick(a, "zscard", 4303, settle);
        until(() -> dialogText().contains("入驻成功"));
        click(a, R.id.jieshuan_klselect_rl);
        pick(a, "zscard", 4303, settle);
        until(() -> dialogText().contains("商户已经入驻过"));
    }

    /** CHANNELS-17: YbSelect (router way 104): the first settlement card opens the documents form; four photos upload. */
    @Test
    public void yibaoUploadsTheDocumentsOfTheSettlementCard() throws Exception {
        String uid = user("13900000217");
        Data_bindcarlist settle = card(uid, "6217000017171717", "1");
        Intent in = new Intent().putExtra("UnionPayChannel", channel(104, "Yibao")).putExtra("money", 100f)
                .putExtra("way_id", 104);
        Activity s = Robolectric.buildActivity(YbSelectActivity.class, in).setup().get();
        click(s, R.id.jieshuan_rbselect_rl);
        pick(s, "zscard", 4303, settle);
        Intent form = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(YbJingjianActivity.class.getName(), form.getComponent().getClassName());
        Activity j = Robolectric.buildActivity(YbJingjianActivity.class, form).setup().get();
        for (int id : new int[]{R.id.yb_zm_rl, R.id.yb_sfzm_rl, R.id.yb_sffm_rl}) {
            click(j, id);
            photo(j);
        }
        click(j, R.id.yb__bt);   // three of the four photos: refused, nothing registered
        assertEquals("请选择全部照片", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(merchant(uid, "yibao"));
        click(j, R.id.yb_tree_rl);
        photo(j);
        click(j, R.id.yb__bt);
        until(() -> j.isFinishing());
        assertEquals("进件成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4307, shadowOf(j).getResultCode());
        assertEquals("6217000017171717", shadowOf(j).getResultIntent().getStringExtra("card_no"));
        assertEquals("bankCardPhoto,idCardBackPhoto,idCardPhoto,personPhoto", merchant(uid, "yibao").get("photos"));
        assertTrue(sentOverTls("yibao/reg", "bankaccount=6217000017171717", "POST"));
    }
}
