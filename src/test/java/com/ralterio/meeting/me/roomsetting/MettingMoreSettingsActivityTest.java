/*
 * Robolectric test that opens the cloud-room settings through its route, picks all-mute in the
 * more-settings screen, goes back and creates a meeting, then checks that the SDK's room info
 * carries that mute mode.
 */
package com.ralterio.meeting.me.roomsetting;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.common.KeyValueStore;

import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.meeting.Meetings;

import host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The default chosen in the more settings goes with the next instant meeting. */
@RunWith(RobolectricTestRunner.class)
public class MettingMoreSettingsActivityTest {
    @Test
    public void allMuteChosenThereIsTheNextMeetingsMuteMode() throws Exception {
        Meetings.logIn("zhangwei", "Zw123456");
        Screen screen = new Screen(System.out);
        // The screen is opened by its router path, not by class.
        screen.open("/me/cloudroomsettingactivity");
        screen.settle(0);
        screen.tap("tv_more_settings", 1);
        screen.settle(0);
        screen.tap("rl_setting_mute", 1);
        screen.settle(0);
        screen.tap("rl_all_mute_user", 1);
        screen.tap("tv_sure", 1);
        // Confirming the choice updates the summary label before the user leaves the screen.
        assertEquals("全部静音", ((TextView) screen.find("tv_setting_mute_edt", 1)).getText().toString());
        screen.back();
        screen.settle(0);
        screen.tap("tv_create_meeting", 1);
        Meetings.until(() -> !KeyValueStore.instance.getString("room_id", "").isEmpty());

        JNIRoomInfo room = new JNIRoomInfo();
        assertEquals(0, JNISudiNetProtocol.getRoomInfo(room));
        // The all-mute choice reaches the server as mute mode 1.
        assertEquals(1, room.joinRoomMuteMode);
    }
}
