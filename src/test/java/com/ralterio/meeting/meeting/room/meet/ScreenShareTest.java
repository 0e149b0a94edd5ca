/*
 * Drives screen sharing the way a user would, through a Screen that finds and taps views by key,
 * instead of building the activity by hand. Room.join joins the room, and the tests then wait for
 * the app's own room screen to come up. The share toolbar and its "screen" choice are tapped, and
 * the outcome is checked on the server's participant list, the engine's capturer, the notification
 * shade and the floating window. The until helper alternates letting the server go idle with
 * settling the screen, so every assertion after it sees the state the wait ended on.
 */
package com.ralterio.meeting.meeting.room.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import app.meeting.MeetingProtocol;
import app.rtc.RtcEngine;

import cn.meldenia.netprotocol.JNIParticipantInfo;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModeActivity;

import host.Screen;
import host.sdk.MeetingServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.ScreenCapturerAndroid;

/** The host shares the screen after the system's consent: the engine captures and publishes the screen,
 *  the sharing service shows its notification and floating window; the window's stop ends all of it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {
    /**
     * One Screen instance serves both tests, for the room screen and the sharing service's
     * floating window, and its output goes to standard out.
     */
    private final Screen screen = new Screen(System.out);

    @After
    public void closeTheRoom() {
        screen.stop();
        // Room.close still clears the engine listener that Room.join installed; the room screens
        // here were not built by Room.open.
        Room.close();
    }

    @Test
    public void sharesTheScreenUntilTheFloatingWindowStopsIt() throws Exception {
        // Only the join is done here: the wait below lets the app bring up MeetingActivity itself
        // rather than using the returned intent.
        Room.join("zhangwei", "Zw123456");
        until(() -> screen.current() instanceof MeetingActivity
                && ((MeetPresenter) ((MeetingActivity) screen.current()).getPresenter()).getMyParticipant() != null);
        // Settling between the two taps lets the share choice appear before "screen" is looked up
        // in it.
        screen.tap("layoutShare", 1);
        screen.settle(0);
        screen.tap("screen", 1);
        // Both conditions are needed: the server must see the screen stream and the toolbar label
        // must already have flipped.
        until(() -> sharing() && "停止共享".equals(shareLabel()));
        assertTrue(sharing());
        assertTrue(((ScreenCapturerAndroid) RtcEngine.getInstance().impl.mediaManager.screenPublisher.capturer).capturing);
        // Reads the first active notification, so the sharing service's notification is expected
        // to be the only one shown.
        assertEquals("正在屏幕共享，点击返回应用", shade()[0].getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(screen.find("返回会议", 1));

        screen.tap("stop", 1);
        // Stopping has to clear both the server's screen stream and the notification shade before
        // the asserts below run.
        until(() -> !sharing() && shade().length == 0);
        assertFalse(sharing());
        assertEquals(0, shade().length);
        assertNull(screen.find("stop", 1));
        assertEquals("共享屏幕", shareLabel());
    }

    /** The host's room screen publishes the screen once the sharing service starts; its floating window's stop ends it. */
    @Test
    public void theHostRoomScreenSharesUntilTheFloatingWindowStopsIt() throws Exception {
        Room.join("zhangwei", "Zw123456");
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), MeetingRoomModeActivity.class)
                .putExtra("room_id", Room.number).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        until(() -> screen.current() instanceof MeetingRoomModeActivity && screen.find("layoutShare", 1) != null);
        screen.tap("layoutShare", 1);
        screen.settle(0);
        screen.tap("screen", 1);
        until(() -> sharing());
        assertTrue(sharing());
        screen.tap("stop", 1);
        until(() -> !sharing() && shade().length == 0);
        assertFalse(sharing());
        assertEquals("共享屏幕", shareLabel());
    }

    private void until(BooleanSupplier condition) {
        // The loop runs for at most 60 s of wall clock and returns quietly on timeout, so the
        // asserts that follow report the failure.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            MeetingServer.get().awaitIdle();
            screen.settle(0);
        }
    }

    /** The toolbar's share label, shown or not (the toolbar hides itself after a while). */
    private String shareLabel() {
        // Reads the label from whichever activity is current, so it works for both room screens.
        return ((TextView) screen.current().findViewById(com.ralterio.meeting.meeting.R.id.tvShare)).getText().toString();
    }

    private static android.service.notification.StatusBarNotification[] shade() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications();
    }

    /** The server has the host's screen stream. */
    private static boolean sharing() {
        for (JNIParticipantInfo p : MeetingProtocol.getInstance().getAllParticipants().data) {
            // Any one entry of the host's account whose stream type is 2 and that is streaming is
            // enough.
            if (p.account.equals("zhangwei") && p.stream.type == 2 && p.isStreaming) return true;
        }
        return false;
    }
}
