package com.briverel.online.friends;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.briverel.online.R;
import com.dalveRex.view.model.YxListEvent;
import com.example.woke.AddfriendActivity;
import com.example.woke1.NearbyfriendActivity;
import com.example.woke1.PhonefriendaddActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.until;
import static com.briverel.online.friends.Friends.call;
import static com.briverel.online.friends.Friends.clickInDialog;
import static com.briverel.online.friends.Friends.dialogTexts;
import static com.briverel.online.friends.Friends.id;
import static com.briverel.online.friends.Friends.me;
import static com.briverel.online.friends.Friends.member;
import static com.briverel.online.friends.Friends.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FRIENDS-3: find users (by the search dialog, the add screen or the phone book) and send them a friend request. */
@RunWith(RobolectricTestRunner.class)
public class FindUsersTest {
    /** The friends tab's reload, as NearbyFragment receives it. */
    public static class Tab {
        final List<YxListEvent> got = new ArrayList<>();

        @Subscribe
        public void on(YxListEvent e) {
            got.add(e);
        }
    }

    private static boolean requested(Map<String, Object> from, Map<String, Object> to) {
        return call("s=/Api/Yunxin/myWantFriends&user_id=" + id(to)).contains("\"user_id\":\"" + id(from) + "\"");
    }

    @Test
    public void searchedUserGetsARequestOnceAndTheFriendsTabReloads() {
        Map<String, Object> me = me("13611200201", "蒋一");
        Map<String, Object> shen = member("13611200202", "沈二");
        Tab tab = new Tab();
        EventBus.getDefault().register(tab);
        NearbyfriendActivity find = Robolectric.buildActivity(NearbyfriendActivity.class).setup().get();
        ListView list = find.findViewById(R.id.avnearbyf_listview);
        until(() -> list.getAdapter().getCount() > 1);

        find.findViewById(R.id.textView1_search).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etName)).setText("1361120020");
        clickInDialog("完成");
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("沈二", row(list, 0, R.id.item_friden_textname));

        list.getAdapter().getView(0, null, list).findViewById(R.id.item_friden_result).performClick();
        until(() -> "已经发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requested(me, shen));
        assertEquals(1, tab.got.size());
        EventBus.getDefault().unregister(tab);

        until(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_friden_result).performClick();
        until(() -> dialogTexts().contains("已发送过好友申请，请等待对方验证"));
    }

    @Test
    public void addScreenSearchesByPhoneOrNameAndSendsTheRequest() {
        Map<String, Object> me = me("13611200211", "韩一");
        Map<String, Object> yang = member("13611200212", "杨二");
        AddfriendActivity add = Robolectric.buildActivity(AddfriendActivity.class).setup().get();
        EditText word = add.findViewById(R.id.avaddfriend_edit_search);
        ListView list = add.findViewById(R.id.avaddfriend_listview);
        add.findViewById(R.id.avaddfriend_text_search).performClick();
        assertEquals("请输入手机号或昵称", ShadowToast.getTextOfLatestToast());
        word.setText("没有这个人");
        add.findViewById(R.id.avaddfriend_text_search).performClick();
        until(() -> "没有找到该用户".equals(ShadowToast.getTextOfLatestToast()));

        word.setText("杨二");
        add.findViewById(R.id.avaddfriend_text_search).performClick();
        until(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_friden_result).performClick();
        until(() -> "已经发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requested(me, yang));
    }

    @Test
    public void phoneBookContactOnTheAppGetsARequestAndAnotherAnInvitation() {
        Map<String, Object> me = me("13611200221", "朱一");
        Map<String, Object> qin = member("13611200222", "秦二");
        Contacts.of("秦二", "+86 136 1120 0222", "尤三", "139-0000-0000");
        PhonefriendaddActivity book = Robolectric.buildActivity(PhonefriendaddActivity.class).setup().get();
        ListView list = book.findViewById(R.id.avphonefadd_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("13611200222", row(list, 0, R.id.item_phonefadd_phone));
        assertEquals("Q", row(list, 0, R.id.item_phonefadd_catalog));

        list.getAdapter().getView(0, null, list).findViewById(R.id.item_phonefadd_add).performClick();
        until(() -> "已经发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requested(me, qin));

        list.getAdapter().getView(1, null, list).findViewById(R.id.item_phonefadd_add).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog invite = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("尤三 还未注册，是否发送短信邀请？", shadowOf(invite).getMessage());
        invite.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent sms = shadowOf(book).getNextStartedActivity();
        assertEquals("smsto:13900000000", sms.getDataString());
        assertTrue(server().log.stream().noneMatch(l -> l.contains("to_user_id=") && l.contains("13900000000")));
    }
}
