package com.ralterio.meeting.meeting.create;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.meeting.Meetings;

import host.Screen;
import host.sdk.MeetingServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 21: start on the create-room screen opens a temporary room with a six-digit password and joins it. */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomActivityTest {
    @Test
    public void startOpensATemporaryRoomAndJoinsIt() throws Exception {
        Meetings.logIn("zhangwei", "Zw123456");
        Screen screen = new Screen(System.out);
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
                CreateRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        screen.settle(0);
        screen.tap("tv_start", 1);
        JNIRoomInfo room = new JNIRoomInfo();
        Meetings.until(() -> JNISudiNetProtocol.getRoomInfo(room) == 0);

        assertEquals(0, JNISudiNetProtocol.getRoomInfo(room));
        assertEquals(List.of("zhangwei"), MeetingServer.get().participants(room.roomId));
        assertEquals(6, room.password.length());
    }
}
