package com.ralterio.meeting.meeting.room.setting;

import static org.junit.Assert.assertEquals;

import android.widget.Switch;

import app.meeting.MeetingProtocol;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.InMeeting;

import host.sdk.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host locks the meeting on the settings screen; a locked room lets nobody new in. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomSettingActivityTest {

    @Test
    public void lockedMeetingRefusesANewJoin() throws Exception {
        String room = InMeeting.hostARoom();
        MeetingRoomSettingActivity screen = Robolectric.buildActivity(MeetingRoomSettingActivity.class).setup().get();
        Switch lock = screen.findViewById(R.id.switch_lock);
        // The room's settings have arrived once "allow listening" shows the room's value (on).
        InMeeting.await(((Switch) screen.findViewById(R.id.switch_listen))::isChecked);
        lock.performClick();
        InMeeting.await(() -> MeetingProtocol.getInstance().getRoomInfo().data.isLocked);

        MeetingServer.get().remoteJoin("lina", room);
        assertEquals(1, MeetingProtocol.getInstance().getAllParticipants().data.size());
    }
}
