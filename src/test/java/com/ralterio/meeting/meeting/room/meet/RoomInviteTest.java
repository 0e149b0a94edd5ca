package com.ralterio.meeting.meeting.room.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.meet.host.events.InviteCallListDialog;

import com.ralterio.meeting.base.entity.SudiOrgMemberInfo;
import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;

import host.Screen;
import host.sdk.MeetingServer;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** Inviting into the running meeting and the list of the calls placed. */
@RunWith(RobolectricTestRunner.class)
public class RoomInviteTest {
    private final Screen device = new Screen(new PrintStream(OutputStream.nullOutputStream()));

    @After
    public void closeTheRoom() {
        Room.close();
    }

    /** The host texts the meeting by SMS and calls a member chosen in the address book, who accepts and joins. */
    @Test
    public void invitesByTextAndFromTheAddressBook() throws Exception {
        MeetingActivity room = Room.open();
        // on the device's Wi-Fi the room opens without the poor-network warning
        assertNull(device.find("当前网络不佳，可能影响会议质量", 1));
        invite(room).findViewById(R.id.tv_sms).performClick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(Room.number));

        Thread.sleep(1100); // the more panel's entries drop a tap within a second (wall clock) of the last one
        callLina(room);
        List<SudiOrgMemberInfo> calls = RoomPanelsTest.controller(room).getInviteMembers();
        assertTrue(MeetingServer.get().invited(Room.number).contains("lina"));
        assertEquals("李娜", calls.get(0).name);
        MeetingServer.get().remoteJoin("lina", Room.number);
        Meetings.until(calls::isEmpty);
        assertTrue(calls.isEmpty());
    }

    /** The call list hangs a call up on the service, and calls again an invitee whose call timed out. */
    @Test
    public void callListHangsUpAndCallsAgain() throws Exception {
        MeetingActivity room = Room.open();
        callLina(room);
        room.findViewById(R.id.tv_invite_call_list).performClick();
        tap("tv_hang_up");
        Meetings.until(() -> !MeetingServer.get().invited(Room.number).contains("lina"));
        assertFalse(MeetingServer.get().invited(Room.number).contains("lina"));

        Thread.sleep(1100);
        callLina(room);
        // a minute on, lina has not answered: the call has lapsed on the service and shows as timed out
        MeetingServer.get().cancelInvite(Room.number, new String[] {"lina"});
        RoomPanelsTest.controller(room).getInviteMembers().get(0).callTimes -= 61_000;
        room.findViewById(R.id.tv_invite_call_list).performClick();
        tap("tv_re_invite");
        Meetings.until(() -> MeetingServer.get().invited(Room.number).contains("lina"));
        assertTrue(MeetingServer.get().invited(Room.number).contains("lina"));
    }

    /** On a notched phone the call list keeps clear of the status bar, and the system can restore it. */
    @Test
    public void callListClearsTheNotchAndCanBeRestored() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        MeetingActivity room = Room.open();
        callLina(room);
        room.findViewById(R.id.tv_invite_call_list).performClick();
        device.settle(0);
        Fragment list = room.getSupportFragmentManager().findFragmentByTag("InviteCallListDialog");
        int statusBar = room.getResources().getDimensionPixelSize(room.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(statusBar > 0);
        assertEquals(statusBar, list.requireView().findViewById(R.id.pop_invite_list_root).getPaddingLeft());
        // a turned phone brings the shown dialog back through its no-argument constructor
        assertTrue(room.getSupportFragmentManager().getFragmentFactory()
                .instantiate(room.getClassLoader(), InviteCallListDialog.class.getName()) instanceof InviteCallListDialog);
    }

    /** Taps the view once the screen shows it (the address book loads its lists in the background). */
    private void tap(String key) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; device.find(key, 1) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            device.settle(0);
        }
        device.tap(key, 1);
    }

    /** The more panel's invite entry: its popup. */
    private static View invite(MeetingActivity room) {
        room.findViewById(R.id.layoutMore).performClick();
        RoomPanelsTest.more(room).findViewById(R.id.tv_invite).performClick();
        return RoomPanelsTest.controller(room).getInvitePopup().getPopupWindow().getContentView();
    }

    /** Invites the marketing department (lina) from the address book. */
    private void callLina(MeetingActivity room) throws InterruptedException {
        invite(room).findViewById(R.id.tv_address_book).performClick();
        for (String key : new String[] {"组织架构", "tv_next", "市场部", "tv_choose_sure"}) {
            tap(key);
        }
        Meetings.until(() -> RoomPanelsTest.controller(room).getInviteMembers() != null
                && !RoomPanelsTest.controller(room).getInviteMembers().isEmpty());
    }
}
