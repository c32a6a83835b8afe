package com.briverel.online.friends;

import android.widget.ListView;

import com.briverel.online.R;
import com.example.woke1.FriendsActivity;
import com.example.woke1.NearbyfriendActivity;
import com.example.woke1.PhonefriendaddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.briverel.online.TestSupport.until;
import static com.briverel.online.friends.Friends.ask;
import static com.briverel.online.friends.Friends.call;
import static com.briverel.online.friends.Friends.dialogTexts;
import static com.briverel.online.friends.Friends.id;
import static com.briverel.online.friends.Friends.me;
import static com.briverel.online.friends.Friends.member;
import static com.briverel.online.friends.Friends.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FRIENDS-2: the requests waiting for the user, agreed one by one; the buttons to the two ways of finding people. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {

    @Test
    public void requestsAreListedAndAnAgreedOneBecomesAFriendOnBothSides() {
        Map<String, Object> me = me("13611200101", "周一");
        Map<String, Object> wu = member("13611200102", "吴二");
        ask(wu, me);
        ask(member("13611200103", "郑三"), me);
        FriendsActivity screen = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.avfriend_listview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("吴二", row(list, 0, R.id.item_friden_textname1));
        assertEquals("请求加您为好友", row(list, 0, R.id.item_friden_textinfo1));

        list.getAdapter().getView(0, null, list).findViewById(R.id.item_friden_result1).performClick();
        until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1);
        assertEquals("郑三", row(list, 0, R.id.item_friden_textname1));
        assertTrue(call("s=/Api/Yunxin/getUserFriend&user_id=" + id(wu)).contains("周一"));
        assertTrue(call("s=/Api/Yunxin/getUserFriend&user_id=" + id(me)).contains("吴二"));
    }

    @Test
    public void aRequestAgreedElsewhereIsRefusedWithTheServersReason() {
        Map<String, Object> me = me("13611200111", "冯一");
        Map<String, Object> chen = member("13611200112", "陈二");
        ask(chen, me);
        FriendsActivity screen = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.avfriend_listview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        call("s=/Api/Yunxin/passFriend&user_id=" + id(me) + "&from_user_id=" + id(chen));
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_friden_result1).performClick();
        until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && dialogTexts().contains("该好友申请不存在"));
    }

    @Test
    public void buttonsOpenPhoneContactsAndFindPeople() {
        me("13611200121", "褚一");
        FriendsActivity screen = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        screen.findViewById(R.id.avfriends_text_phonef).performClick();
        assertEquals(PhonefriendaddActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.avfriends_text_nearby).performClick();
        assertEquals(NearbyfriendActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
