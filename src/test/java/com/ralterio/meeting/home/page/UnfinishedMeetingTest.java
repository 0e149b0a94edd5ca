/*
 * Sets up a meeting left unfinished: one account creates a room, and the test account joins it
 * through the protocol. HomePageActivity is then started with an UnfinishedRoomInfo extra for that
 * room, as the splash would hand it over. The test waits for UnfinishedMeetingDialog to appear,
 * taps its join button and waits for the stored room id to become the room's number.
 */
package com.ralterio.meeting.home.page;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.common.KeyValueStore;
import app.dialog.UnfinishedMeetingDialog;

import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam;

import com.ralterio.meeting.base.R;
import com.ralterio.meeting.base.client.arguments.UnfinishedRoomInfo;
import com.ralterio.meeting.meeting.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a restart the home page offers the unfinished meeting, and rejoining reaches it again. */
@RunWith(RobolectricTestRunner.class)
public class UnfinishedMeetingTest {
    @Test
    public void rejoinsTheUnfinishedMeeting() throws Exception {
        Meetings.logIn("lina", "Ln123456");
        JNICommType number = new JNICommType();
        assertEquals(0, JNISudiNetProtocol.createRoom(new JNIRoomInfo(), true, number, ""));
        Meetings.switchTo("zhangwei", "Zw123456");
        JNiJoinRoomParam before = new JNiJoinRoomParam();
        before.roomId = number.str;
        // A return of 0 is required, so the room holds the test account before the home page is
        // shown.
        assertEquals(0, JNISudiNetProtocol.joinRoomEx(before));

        // The splash hands the home page what the SDK reports as unfinished.
        UnfinishedRoomInfo unfinished = new UnfinishedRoomInfo();
        unfinished.roomId = number.str;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("unfinishedRoomInfo", unfinished);
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        Meetings.until(() -> dialog(activity) != null);
        dialog(activity).requireView().findViewById(R.id.tv_join_meeting).performClick();
        // The stored "room_id" changing to this number is the sign that the rejoin went through,
        // and the test polls because it is written later.
        Meetings.until(() -> number.str.equals(KeyValueStore.instance.getString("room_id", "")));
        assertEquals(number.str, KeyValueStore.instance.getString("room_id", ""));
    }

    /**
     * Searches the fragment manager's current fragments by type and returns null until the dialog
     * has been added, which is what the wait above polls for.
     */
    private static Fragment dialog(HomePageActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnfinishedMeetingDialog) return f;
        }
        return null;
    }
}
