package com.briverel.online.friends;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briverel.online.R;
import com.example.woke.BorrowActivity;
import com.example.woke1.FriendborrowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static com.briverel.online.TestSupport.until;
import static com.briverel.online.friends.Friends.befriend;
import static com.briverel.online.friends.Friends.id;
import static com.briverel.online.friends.Friends.me;
import static com.briverel.online.friends.Friends.member;
import static com.briverel.online.friends.Friends.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** FRIENDS-6: the borrow form's friend picker lists the friends by initial and returns the checked ones. */
@RunWith(RobolectricTestRunner.class)
public class PickFriendsTest {

    private Intent open;

    private FriendborrowActivity picker(BorrowActivity form) {
        form.findViewById(R.id.avborrow_text_friends).performClick();
        open = shadowOf(form).getNextStartedActivity();
        assertEquals(FriendborrowActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(FriendborrowActivity.class, open).setup().get();
    }

    private static Intent ok(FriendborrowActivity pick) {
        pick.findViewById(R.id.avfriendbor_text_ok).performClick();
        assertEquals(403, shadowOf(pick).getResultCode());
        return shadowOf(pick).getResultIntent();
    }

    @Test
    public void checkedFriendsGoBackToTheBorrowFormAndStayChecked() {
        Map<String, Object> me = me("13611200501", "钱一");
        Map<String, Object> sun = member("13611200502", "孙二");
        befriend(sun, me);
        befriend(me, member("13611200503", "白三"));
        BorrowActivity form = Robolectric.buildActivity(BorrowActivity.class).setup().get();
        FriendborrowActivity pick = picker(form);
        ListView list = pick.findViewById(R.id.avfriendbor_listview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("白三", row(list, 0, R.id.item_friendb_text));
        assertEquals("B", row(list, 0, R.id.catalog));
        assertEquals("孙二", row(list, 1, R.id.item_friendb_text));
        ((EditText) pick.findViewById(R.id.avborrowf_edit_search)).setText("孙");
        assertEquals(1, list.getSelectedItemPosition());

        list.getAdapter().getView(1, null, list).findViewById(R.id.item_friendb_iconcheck).performClick();
        Intent back = ok(pick);
        assertEquals(Arrays.asList(id(sun)), back.getStringArrayListExtra("datalist"));
        shadowOf(form).receiveResult(open, 403, back);
        assertEquals("已添加1个好友", ((TextView) form.findViewById(R.id.avborrow_text_friends)).getText().toString());

        // opened again, the picker starts from that choice
        FriendborrowActivity again = picker(form);
        ListView list2 = again.findViewById(R.id.avfriendbor_listview);
        until(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList(id(sun)), ok(again).getStringArrayListExtra("datalist"));
    }

    @Test
    public void noFriendsLeaveAnEmptyChoice() {
        me("13611200511", "卫一");
        BorrowActivity form = Robolectric.buildActivity(BorrowActivity.class).setup().get();
        FriendborrowActivity pick = picker(form);
        until(() -> pick.findViewById(R.id.avborrowf_progress_bar).getVisibility() == android.view.View.GONE);
        Intent back = ok(pick);
        assertEquals(new ArrayList<String>(), back.getStringArrayListExtra("datalist"));
        shadowOf(form).receiveResult(open, 403, back);
        assertEquals("全部好友", ((TextView) form.findViewById(R.id.avborrow_text_friends)).getText().toString());
    }
}
