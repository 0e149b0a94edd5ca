/*
 * Shared helpers for the in-meeting tests. hostARoom resets MeetingServer, logs in the host
 * account through MeetingProtocol's room API, creates a room and joins it, asserting a 0 result at
 * each step. await re-checks a condition for up to 60 seconds. Between checks it lets the server
 * go idle and runs the main looper, and it fails the test if the condition is still false.
 */
package com.ralterio.meeting.meeting.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.meeting.MeetingProtocol;

import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam;

import host.sdk.MeetingServer;

import java.util.function.BooleanSupplier;

/** The in-meeting panels' tests: the host (zhangwei) in a room of his own, and waiting on the app's threads. */
public final class InMeeting {
    private InMeeting() {
    }

    /** Logs in as the host and joins a new room; returns its number. */
    public static String hostARoom() {
        MeetingServer.reset();
        // Called before roomProtocolApi is read, which is used right after.
        MeetingProtocol.getInstance();
        JNISudiNetProtocol api = MeetingProtocol.roomProtocolApi;
        assertEquals(0, api.loginByPwd("zhangwei", "Zw123456", new JNILoginInfo()));
        JNICommType created = new JNICommType();
        assertEquals(0, api.createRoom(new JNIRoomInfo(), true, created, ""));
        JNiJoinRoomParam param = new JNiJoinRoomParam();
        // The number that createRoom wrote into created.str is the room that gets joined, with an
        // empty password.
        param.roomId = created.str;
        param.password = "";
        assertEquals(0, api.joinRoomEx(param));
        return created.str;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 60,000 ms from entry. Each pass waits for the server to go idle, runs
        // the queued main-looper tasks and sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            MeetingServer.get().awaitIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }
}
