package com.briverel.online.friends;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.beltetra.fragment.NearbyFragment;
import com.briverel.online.R;
import com.norlanex.handle.SideBar;
import com.example.woke.AddfriendActivity;
import com.example.woke.MainActivity;
import com.example.woke1.FriendsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static com.briverel.online.TestSupport.server;
import static com.briverel.online.TestSupport.sentOverTls;
import static com.briverel.online.TestSupport.until;
import static com.briverel.online.friends.Friends.befriend;
import static com.briverel.online.friends.Friends.ask;
import static com.briverel.online.friends.Friends.me;
import static com.briverel.online.friends.Friends.member;
import static com.briverel.online.friends.Friends.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FRIENDS-1: the friends tab lists the friends by initial, shows the request dot, and a tap opens the IM chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {

    private ActivityController<MainActivity> c;

    /** The tab's EventBus registration ends with the screen. */
    @After
    public void close() {
        c.pause().stop().destroy();
    }

    private ActivityController<MainActivity> main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        c.get().findViewById(R.id.rl_friend).performClick();
        c.get().getSupportFragmentManager().executePendingTransactions();
        return c;
    }

    private static NearbyFragment tab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearbyFragment) {
                return (NearbyFragment) f;
            }
        }
        throw new AssertionError("no friends tab");
    }

    @Test
    public void friendsAreListedByInitialAndATapOpensTheChat() {
        Map<String, Object> me = me("13611200001", "我自己");
        befriend(member("13611200002", "王五"), me);
        befriend(me, member("13611200003", "张三"));
        Map<String, Object> li = member("13611200004", "李四");
        befriend(li, me);
        ask(member("13611200005", "赵六"), me);
        // the chat asks for storage, camera, audio and location: granted on this device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");

        MainActivity main = main().get();
        View tab = tab(main).getView();
        ListView list = tab.findViewById(R.id.fmnearby_listview);
        until(() -> list.getAdapter().getCount() == 3 && tab.findViewById(R.id.fmfriend_up_dian).getVisibility() == View.VISIBLE);
        assertEquals("李四", row(list, 0, R.id.item_friendb_text));
        assertEquals("L", row(list, 0, R.id.catalog));
        assertEquals("王五", row(list, 1, R.id.item_friendb_text));
        assertEquals("张三", row(list, 2, R.id.item_friendb_text));
        ((EditText) tab.findViewById(R.id.fmnearby_edit_ser)).setText("张");
        assertEquals(2, list.getSelectedItemPosition());
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        SideBar bar = tab.findViewById(R.id.sidrbar22);
        float w = (Arrays.asList(SideBar.b).indexOf("W") + 0.5f) * bar.getHeight() / SideBar.b.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, w, 0));
        assertEquals(1, list.getSelectedItemPosition());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        String accid = (String) server().find("im_accounts", "user_id", li.get("id")).get("accid");
        until(() -> ShadowLog.getLogsForTag("NimUIKit").stream().anyMatch(l -> l.msg.equals("startP2PSession " + accid)));
        assertTrue(sentOverTls("yunxin/token", "user_id=" + me.get("id"), "POST"));
    }

    @Test
    public void theChatAsksForItsPermissionsFirst() {
        Map<String, Object> me = me("13611200021", "孟一");
        Map<String, Object> ma = member("13611200022", "马二");
        befriend(ma, me);
        MainActivity main = main().get();
        ListView list = tab(main).getView().findViewById(R.id.fmnearby_listview);
        until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        until(() -> shadowOf(main).getLastRequestedPermission() != null);
        String accid = "startP2PSession " + server().find("im_accounts", "user_id", ma.get("id")).get("accid");
        assertTrue(ShadowLog.getLogsForTag("NimUIKit").stream().noneMatch(l -> l.msg.equals(accid)));

        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertTrue(ShadowLog.getLogsForTag("NimUIKit").stream().anyMatch(l -> l.msg.equals(accid)));
    }

    @Test
    public void withoutLoginTheButtonsAskForItAndAReturnOffersTheLoginScreen() {
        com.beltetra.method.MyApp.getInstance().setDatas_load(null);
        main();
        View tab = tab(c.get()).getView();
        tab.findViewById(R.id.fmnearby_imge_add).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        tab.findViewById(R.id.fmnearby_relative_friend).performClick();
        assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
        c.pause().resume();
        android.app.AlertDialog login = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("前往登录", shadowOf(login).getMessage());
    }

    @Test
    public void addAndRequestsOpenTheirScreens() {
        me("13611200011", "陈一");
        MainActivity main = main().get();
        View tab = tab(main).getView();
        tab.findViewById(R.id.fmnearby_imge_add).performClick();
        assertEquals(AddfriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.fmnearby_relative_friend).performClick();
        assertEquals(FriendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
