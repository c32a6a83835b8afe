package com.briverel.online.friends;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.briverel.online.R;
import com.example.woke1.FriendinfoActivity;
import com.example.woke1.NearbyfriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.briverel.online.TestSupport.until;
import static com.briverel.online.friends.Friends.befriend;
import static com.briverel.online.friends.Friends.call;
import static com.briverel.online.friends.Friends.id;
import static com.briverel.online.friends.Friends.me;
import static com.briverel.online.friends.Friends.member;
import static com.briverel.online.friends.Friends.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FRIENDS-4: a user's profile, from the find-people list: details, add, delete. */
@RunWith(RobolectricTestRunner.class)
public class FriendProfileTest {

    private static String text(FriendinfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedUserShowsTheProfileAndGetsARequest() {
        Map<String, Object> me = me("13611200301", "许一");
        Map<String, Object> he = member("13611200302", "何二");
        he.put("user_type", "3");
        he.put("user_no_status", "1");
        NearbyfriendActivity find = Robolectric.buildActivity(NearbyfriendActivity.class).setup().get();
        ListView list = find.findViewById(R.id.avnearbyf_listview);
        until(() -> list.getAdapter().getCount() > 1);
        int row = 0;
        while (!"何二".equals(row(list, row, R.id.item_friden_textname))) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent open = shadowOf(find).getNextStartedActivity();
        assertEquals(FriendinfoActivity.class.getName(), open.getComponent().getClassName());

        FriendinfoActivity info = Robolectric.buildActivity(FriendinfoActivity.class, open).setup().get();
        until(() -> text(info, R.id.avfriendinfo_textname).equals("何二"));
        assertEquals("136****0302", text(info, R.id.avfriendinfo_phone));
        assertEquals("银牌会员", text(info, R.id.avfriendinfo_pai));
        assertEquals("未认证", text(info, R.id.avfriendinfo_text_statces));
        assertEquals("添加", text(info, R.id.avfriendinfo_ok));
        info.findViewById(R.id.avfriendinfo_ok).performClick();
        until(() -> text(info, R.id.avfriendinfo_ok).equals("等待对方验证"));
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(call("s=/Api/Yunxin/myWantFriends&user_id=" + id(he)).contains("许一"));
    }

    @Test
    public void oneselfCannotBeAddedAndAnUnknownUserIsNotShown() {
        Map<String, Object> me = me("13611200311", "吕一");
        FriendinfoActivity self = Robolectric.buildActivity(FriendinfoActivity.class,
                new Intent().putExtra("userid", id(me)).putExtra("closed", 1)).setup().get();
        until(() -> text(self, R.id.avfriendinfo_textname).equals("吕一"));
        self.findViewById(R.id.avfriendinfo_ok).performClick();
        assertEquals("不可以添加自己!", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(FriendinfoActivity.class,
                new Intent().putExtra("userid", "999999").putExtra("closed", 1)).setup();
        until(() -> "好友数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFriendIsDeletedOnBothSides() {
        Map<String, Object> me = me("13611200321", "施一");
        Map<String, Object> zhang = member("13611200322", "张二");
        befriend(zhang, me);
        FriendinfoActivity info = Robolectric.buildActivity(FriendinfoActivity.class,
                new Intent().putExtra("userid", id(zhang))).setup().get();
        until(() -> text(info, R.id.avfriendinfo_textname).equals("张二"));
        info.findViewById(R.id.avfriendinfo_image_deletef).performClick();
        until(info::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(call("s=/Api/Yunxin/getUserFriend&user_id=" + id(zhang)).contains("施一"));
        assertFalse(call("s=/Api/Yunxin/getUserFriend&user_id=" + id(me)).contains("张二"));
    }
}
