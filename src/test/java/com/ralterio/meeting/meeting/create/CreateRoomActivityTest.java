/*
 * Robolectric test that taps start on CreateRoomActivity and checks the outcome: the SDK reports a
 * room with a six-character password, the server lists only the creating account in it, and the
 * next started activity is MeetingRoomModeActivity, given that room's id. The router is reset and
 * initialised with this test's application before the screen opens, because it is otherwise
 * started only once per process.
 */
package com.ralterio.meeting.meeting.create;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModeActivity;

import host.Screen;
import host.sdk.MeetingServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start on the create-room screen opens a temporary room with a six-digit password, joins it and opens the host's room screen on it. */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomActivityTest {
    @Test
    public void startOpensATemporaryRoomAndJoinsIt() throws Exception {
        Meetings.logIn("zhangwei", "Zw123456");
        // the router, started once per process, starts again with this test's application
        Field routerStarted = ARouter.class.getDeclaredField("hasInit");
        // hasInit is a private static flag, so it is made accessible and cleared by reflection
        // before ARouter.init is called again.
        routerStarted.setAccessible(true);
        routerStarted.set(null, false);
        ARouter.init(RuntimeEnvironment.getApplication());
        Screen screen = new Screen(System.out);
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
                CreateRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        screen.settle(0);
        screen.tap("tv_start", 1);
        JNIRoomInfo room = new JNIRoomInfo();
        // getRoomInfo returns 0 only once the app has created and joined the room, so polling on
        // it waits out the background work.
        Meetings.until(() -> JNISudiNetProtocol.getRoomInfo(room) == 0);

        assertEquals(0, JNISudiNetProtocol.getRoomInfo(room));
        assertEquals(List.of("zhangwei"), MeetingServer.get().participants(room.roomId));
        // The room's generated password has six characters.
        assertEquals(6, room.password.length());
        // The room screen opens after the join, so the test waits for a start to appear, peeking
        // so the intent is still there for the getNextStartedActivity that follows.
        Meetings.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeetingRoomModeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(room.roomId, opened.getStringExtra("room_id"));
    }
}
