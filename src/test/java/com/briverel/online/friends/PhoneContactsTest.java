package com.briverel.online.friends;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.briverel.online.R;
import com.example.woke1.PhonefriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.briverel.online.friends.Friends.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FRIENDS-7: the top-up screens' contact picker: the phone book by initial; a tap hands the number back. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest {

    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void aTappedContactsNumberGoesToTheTopUpScreen() {
        Contacts.of("王小明", "+86 138 0013 8000", "陈大文", "13900139000");
        PhonefriendActivity pick = Robolectric.buildActivity(PhonefriendActivity.class,
                new Intent().putExtra("from", "where")).setup().get();
        ListView list = pick.findViewById(R.id.avphonef_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("陈大文", row(list, 0, R.id.item_phonef_name));
        assertEquals("C", row(list, 0, R.id.catalog1));
        assertEquals("王小明", row(list, 1, R.id.item_phonef_name));
        ((EditText) pick.findViewById(R.id.avborrowf_edit_search1)).setText("王");
        assertEquals(1, list.getSelectedItemPosition());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("com.beltetra.cxtongactivity", lastBroadcast().getAction());
        assertEquals("13800138000", lastBroadcast().getStringExtra("phoneno"));
        assertTrue(pick.isFinishing());
    }

    @Test
    public void theDataTopUpGetsItsOwnAnswerAndAnEmptyBookNoList() {
        Contacts.of("李雷", "13700137000");
        PhonefriendActivity pick = Robolectric.buildActivity(PhonefriendActivity.class,
                new Intent().putExtra("from", "where1")).setup().get();
        ListView list = pick.findViewById(R.id.avphonef_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("com.beltetra.cxtonglactivity", lastBroadcast().getAction());
        assertEquals("13700137000", lastBroadcast().getStringExtra("phoneno"));

        Contacts.of();
        PhonefriendActivity empty = Robolectric.buildActivity(PhonefriendActivity.class,
                new Intent().putExtra("from", "where")).setup().get();
        assertEquals(null, ((ListView) empty.findViewById(R.id.avphonef_listview)).getAdapter());
    }
}
