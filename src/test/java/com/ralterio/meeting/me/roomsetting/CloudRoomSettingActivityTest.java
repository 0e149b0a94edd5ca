/*
 * Robolectric test that logs in through Meetings, opens CloudRoomSettingActivity, types a subject
 * and taps create, then checks with the SDK that an unfinished room exists with that subject and
 * the stored room id.
 */
package com.ralterio.meeting.me.roomsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.common.KeyValueStore;

import cn.meldenia.netprotocol.JNISudiNetProtocol;
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo;

import com.ralterio.meeting.me.R;
import com.ralterio.meeting.meeting.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An instant meeting with the typed subject is created on the server and joined. */
@RunWith(RobolectricTestRunner.class)
public class CloudRoomSettingActivityTest {
    @Test
    public void startsAMeetingWithTheTypedSubject() throws Exception {
        Meetings.logIn("zhangwei", "Zw123456");
        CloudRoomSettingActivity activity = Robolectric.buildActivity(CloudRoomSettingActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_room_setting_title)).setText("临时讨论");
        activity.findViewById(R.id.tv_create_meeting).performClick();
        // The room id is stored only once creation has gone through, so polling on it waits out
        // the background SDK work.
        Meetings.until(() -> !KeyValueStore.instance.getString("room_id", "").isEmpty());

        String room = KeyValueStore.instance.getString("room_id", "");
        assertTrue(!room.isEmpty());
        JNIUnfinishedRoomInfo joined = new JNIUnfinishedRoomInfo();
        // The SDK's unfinished room shows the account has joined the room it just created.
        assertEquals(0, JNISudiNetProtocol.getUnfinishedRoom(joined));
        assertEquals(room, joined.roomId);
        assertEquals("临时讨论", joined.subject);
    }
}
