package com.ralterio.meeting.meeting.room.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import app.meeting.MeetingProtocol;

import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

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

    @Test
    public void aRefusedLockTurnsTheLockSwitchBackAndLeavesTheOthers() throws Exception {
        String room = InMeeting.hostARoom();
        MeetingServer.get().remoteJoin("lina", room);
        MeetingRoomSettingActivity screen = Robolectric.buildActivity(MeetingRoomSettingActivity.class).setup().get();
        Switch listen = screen.findViewById(R.id.switch_listen);
        InMeeting.await(listen::isChecked);
        // The host role goes to lina, so the server refuses this client's room changes.
        JNIRoomInfo info = MeetingProtocol.getInstance().getRoomInfo().data;
        info.hostInfo.uuid = "lina";
        assertEquals(0, JNISudiNetProtocol.setRoomInfo(2, info));

        Switch lock = screen.findViewById(R.id.switch_lock);
        lock.performClick();
        InMeeting.await(() -> !lock.isChecked());
        assertTrue(listen.isChecked());
    }
}
