package com.briverel.online.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetra.data.Datas_bankedcard;
import com.beltetra.fragment.BankAccountFragment;
import com.briverel.online.R;
import com.example.woke.BankCardListActivity;
import com.example.woke.JiebangActivity;
import com.example.woke.JiebangcarActivity;
import com.example.woke.MybankblindActivity;
import com.example.woke.MywalletActivity;
import com.example.woke.MywalletcardActivity;
import com.example.woke.MywalletonlvieActivity;
import com.example.woke.ZcailistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.briverel.online.TestSupport.sentOverTls;
import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.until;
import static com.briverel.online.wallet.WalletFixture.card;
import static com.briverel.online.wallet.WalletFixture.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WALLET-1 to WALLET-5: the wallet overview and the bank cards. */
@RunWith(RobolectricTestRunner.class)
public class WalletCardsTest {

    @Test
    public void overviewShowsServerBalanceAndOpensBalanceScreenAndBills() {
        member("13800000101", "88.5", "3");
        Intent fromUserFragment = new Intent().putExtra("user_money", "0").putExtra("user_proceeds", "0");
        MywalletActivity wallet = Robolectric.buildActivity(MywalletActivity.class, fromUserFragment).setup().get();
        TextView money = wallet.findViewById(R.id.avmywallet_text_money);
        until(() -> money.getText().toString().equals("88.50"));

        wallet.findViewById(R.id.avmywallet_relative_money).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(MywalletonlvieActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88.50", next.getStringExtra("user_money"));
        MywalletonlvieActivity balance = Robolectric.buildActivity(MywalletonlvieActivity.class, next).setup().get();
        TextView shown = balance.findViewById(R.id.avmywa_onlive_money);
        until(() -> shown.getText().toString().equals("88.50"));
        balance.findViewById(R.id.avmywa_onlive_listlist).performClick();
        assertEquals(ZcailistActivity.class.getName(),
                shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overviewRowsAreGatedByRealName() {
        member("13800000102", "0", "1");
        MywalletActivity wallet = Robolectric.buildActivity(MywalletActivity.class, new Intent()).setup().get();
        wallet.findViewById(R.id.avmywallet_relative_zhuanzhang).performClick();
        assertNull(shadowOf(wallet).getNextStartedActivity());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        member("13800000103", "0", "2");
        wallet = Robolectric.buildActivity(MywalletActivity.class, new Intent()).setup().get();
        wallet.findViewById(R.id.avmywallet_relative_card).performClick();
        assertEquals("实名认证审核中，无操作权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wallet).getNextStartedActivity());

        member("13800000104", "0", "3");
        wallet = Robolectric.buildActivity(MywalletActivity.class, new Intent()).setup().get();
        wallet.findViewById(R.id.avmywallet_relative_card).performClick();
        Intent cards = shadowOf(wallet).getNextStartedActivity();
        assertEquals(MybankblindActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals("no", cards.getStringExtra("czhiortxian"));
    }

    @Test
    public void addCardAsksTheBankThenBindsAndReturnsToTheList() {
        member("13800000105", "0", "3");
        MybankblindActivity list = Robolectric.buildActivity(MybankblindActivity.class,
                new Intent().putExtra("czhiortxian", "no")).setup().get();
        list.findViewById(R.id.avmybankb_text_add).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(MywalletcardActivity.class.getName(), add.getComponent().getClassName());

        MywalletcardActivity form = Robolectric.buildActivity(MywalletcardActivity.class, add).setup().get();
        TextView no = form.findViewById(R.id.avmywalletcard_blind_editno);
        no.setText("6222020200112233446");
        no.getOnFocusChangeListener().onFocusChange(no, false);
        TextView bank = form.findViewById(R.id.avmywalletcard_blind_whcihbank);
        until(() -> bank.getText().toString().equals("中国工商银行"));
        ((TextView) form.findViewById(R.id.avmywalletcard_blind_phone)).setText("13800000105");
        form.findViewById(R.id.avmywalletcard_blind_ok).performClick();
        until(form::isFinishing);
        assertEquals(14, shadowOf(form).getResultCode());
        assertEquals(1, WalletFixture.cardsOf("13800000105").size());
        assertEquals("1", WalletFixture.cardsOf("13800000105").get(0).get("type"));
        assertFalse(server().log.stream().anyMatch(l -> l.startsWith("banklist/addcard") && l.contains("nullnull")));
        assertTrue(sentOverTls("banklist/addcard", "phone=13800000105", "POST"));

        // back on the list, result 14 reloads it
        shadowOf(list).receiveResult(add, 14, new Intent());
        ListView rows = list.findViewById(R.id.avmybankb_list_view);
        until(() -> rows.getAdapter().getCount() == 1);
    }

    @Test
    public void addCardRefusesAnInvalidNumberAndATwiceBoundCard() {
        member("13800000106", "0", "3");
        card("13800000106", "6222020200112233446", "1");
        MywalletcardActivity form = Robolectric.buildActivity(MywalletcardActivity.class,
                new Intent().putExtra("czhiortxian", "no")).setup().get();
        TextView no = form.findViewById(R.id.avmywalletcard_blind_editno);
        no.setText("6222020200112233445");
        no.getOnFocusChangeListener().onFocusChange(no, false);
        until(() -> "无效的银行卡".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.findViewById(R.id.avmywalletcard_blind_ok).isClickable());

        no.setText("6222020200112233446");
        no.getOnFocusChangeListener().onFocusChange(no, false);
        until(() -> form.findViewById(R.id.avmywalletcard_blind_ok).isClickable());
        ((TextView) form.findViewById(R.id.avmywalletcard_blind_phone)).setText("13800000106");
        form.findViewById(R.id.avmywalletcard_blind_ok).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("该银行卡已绑定",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, WalletFixture.cardsOf("13800000106").size());
    }

    @Test
    public void pickerReturnsTheCardByModeAndRefusesTheWrongKind() {
        member("13800000107", "0", "3");
        card("13800000107", "6258071234567896", "0");
        card("13800000107", "6222020200112233446", "1");
        MybankblindActivity picker = Robolectric.buildActivity(MybankblindActivity.class,
                new Intent().putExtra("czhiortxian", "tixian")).setup().get();
        ListView rows = picker.findViewById(R.id.avmybankb_list_view);
        until(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("提现要为储蓄卡", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals(96, shadowOf(picker).getResultCode());
        ArrayList<String> back = shadowOf(picker).getResultIntent().getStringArrayListExtra("tixian1");
        assertEquals("6222020200112233446", back.get(3));

        picker = Robolectric.buildActivity(MybankblindActivity.class,
                new Intent().putExtra("czhiortxian", "zhifucard")).setup().get();
        ListView rows2 = picker.findViewById(R.id.avmybankb_list_view);
        until(() -> rows2.getAdapter().getCount() == 2);
        rows2.performItemClick(null, 0, 0);
        assertEquals(4301, shadowOf(picker).getResultCode());
    }

    @Test
    public void unbindNeedsThePayPasswordThenRemovesTheCard() {
        Object uid = member("13800000108", "0", "3").get("id");
        card("13800000108", "6222020200112233446", "1");
        MybankblindActivity list = Robolectric.buildActivity(MybankblindActivity.class,
                new Intent().putExtra("czhiortxian", "no")).setup().get();
        ListView rows = list.findViewById(R.id.avmybankb_list_view);
        until(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(JiebangActivity.class.getName(), detail.getComponent().getClassName());

        JiebangActivity jiebang = Robolectric.buildActivity(JiebangActivity.class, new Intent(detail)).setup().get();
        assertEquals("储蓄卡", ((TextView) jiebang.findViewById(R.id.avjiebang_text_type)).getText().toString());
        jiebang.findViewById(R.id.avjiebang_text_ok).performClick();
        Intent keypadIntent = shadowOf(jiebang).getNextStartedActivityForResult().intent;
        assertEquals(JiebangcarActivity.class.getName(), keypadIntent.getComponent().getClassName());

        JiebangcarActivity keypad = Robolectric.buildActivity(JiebangcarActivity.class, keypadIntent).setup().get();
        typePin(keypad, "111111");
        assertEquals("支付密码不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(1, WalletFixture.cardsOf("13800000108").size());
        typePin(keypad, "1"); // a seventh digit must not lock the keypad
        for (int i = 0; i < 6; i++) {
            keypad.findViewById(R.id.jiebang_edit_12).performClick();
        }
        typePin(keypad, WalletFixture.PIN);
        until(keypad::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(11, shadowOf(keypad).getResultCode());
        assertTrue(WalletFixture.cardsOf("13800000108").isEmpty());
        assertTrue(sentOverTls("banklist/getbanklist", "userid=" + uid, ""));
        assertTrue(sentOverTls("banklist/unbind", "user_id=" + uid, ""));

        // the detail screen hands the result on and the list drops the row
        shadowOf(jiebang).receiveResult(keypadIntent, 11, new Intent());
        Intent toList = shadowOf(jiebang).getResultIntent();
        shadowOf(list).receiveResult(detail, 11, toList);
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void cardListTabsListAllCardsAndEachKind() {
        member("13800000109", "0", "3");
        card("13800000109", "6258071234567896", "0");
        card("13800000109", "6222020200112233446", "1");
        BankCardListActivity tabs = Robolectric.buildActivity(BankCardListActivity.class).setup().visible().get();
        android.support.v4.view.ViewPager pager = tabs.findViewById(R.id.viewpager);
        until(() -> itemCount(tabs, 0) == 2);
        pager.setCurrentItem(1, false);
        until(() -> itemCount(tabs, 1) == 1);
        assertTrue(server().log.stream().anyMatch(l -> l.startsWith("banklist/listkindcard") && l.contains("kind=1")));

        // the full-screen card picker hands the tapped card to its listener and closes
        ArrayList<Datas_bankedcard> accounts = new ArrayList<>();
        for (String no : new String[]{"6258071234567896", "6222020200112233446"}) {
            Datas_bankedcard a = new Datas_bankedcard();
            a.cardno = no;
            a.brname = "中国工商银行";
            a.type = no.length() == 16 ? "0" : "1";
            accounts.add(a);
        }
        BankAccountFragment chooser = new BankAccountFragment();
        Bundle args = new Bundle();
        args.putSerializable("banklist", accounts);
        chooser.setArguments(args);
        Datas_bankedcard[] picked = new Datas_bankedcard[1];
        chooser.setOnItemClickListener((account, position) -> picked[0] = account);
        chooser.show(tabs.getSupportFragmentManager(), "bank");
        tabs.getSupportFragmentManager().executePendingTransactions();
        ListView rows = chooser.getView().findViewById(R.id.item_banklist_listview);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        assertEquals("6222020200112233446", picked[0].cardno);
    }

    /** The number of cards shown by the tab page whose fragment has this "type" argument. */
    private static int itemCount(BankCardListActivity tabs, int type) {
        for (android.support.v4.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.promoteCodeList_recyclerView);
                return list.getAdapter().getItemCount() - 1; // XRecyclerView adds its refresh header
            }
        }
        return -1;
    }

    static void typePin(Activity keypad, String pin) {
        int[] keys = {R.id.jiebang_edit_11, R.id.jiebang_edit_1, R.id.jiebang_edit_2, R.id.jiebang_edit_3,
                R.id.jiebang_edit_4, R.id.jiebang_edit_5, R.id.jiebang_edit_6, R.id.jiebang_edit_7,
                R.id.jiebang_edit_8, R.id.jiebang_edit_9};
        for (char c : pin.toCharArray()) {
            View key = keypad.findViewById(keys[c - '0']);
            key.performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }
}
