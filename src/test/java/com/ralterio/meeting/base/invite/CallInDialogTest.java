/*
 * Raises incoming calls from a seeded account to the logged-in test account; each call comes from
 * the server and is shown as a call-in screen once the screen settles. One test covers the
 * participant screen for another account's room, ended in three ways: by rejecting, by the caller
 * cancelling and by the account logging in elsewhere. The other covers a call from the test
 * account itself, which opens the host screen with a countdown on its accept button.
 */
package com.ralterio.meeting.base.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralterio.meeting.base.LoggedInTest;
import com.ralterio.meeting.base.R;
import com.ralterio.meeting.meeting.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A seeded account calls the logged-in user; the call-in screens ring, accept, reject and close. */
@RunWith(RobolectricTestRunner.class)
public class CallInDialogTest extends LoggedInTest {

    /**
     * The server handles the invite on its own threads, so it is drained before the screen is
     * settled to bring up the call-in screen.
     */
    private void call(String inviter, String number) {
        server.remoteInviteMe(inviter, number);
        server.awaitIdle();
        screen.settle(0);
    }

    @Test
    public void participantScreenShowsTheCallerRejectTellsTheServiceHangUpAndAnotherLoginClose() {
        call("lina", "880000002");
        ParticipantMeetCallInDialog dialog = (ParticipantMeetCallInDialog) screen.current();
        assertEquals("李娜", ((TextView) dialog.findViewById(R.id.tv_call_nick)).getText().toString());
        assertEquals("李娜的会议室", ((TextView) dialog.findViewById(R.id.tv_suject)).getText().toString());

        screen.tap("tv_call_reject", 1);
        // Rejecting finishes the dialog only after the round trip to the service, so the screen is
        // settled repeatedly for up to a minute.
        for (long end = System.currentTimeMillis() + 60_000; !dialog.isFinishing() && System.currentTimeMillis() < end; ) {
            screen.settle(0);
        }
        assertTrue(dialog.isFinishing());
        // The room's invite list no longer holding the test account shows that the rejection
        // reached the server.
        assertFalse(server.invited("880000002").contains("zhangwei"));

        call("lina", "880000002");
        ParticipantMeetCallInDialog second = (ParticipantMeetCallInDialog) screen.current();
        server.remoteCancelInvite("lina", "880000002");
        server.awaitIdle();
        screen.settle(0);
        assertTrue(second.isFinishing());

        call("lina", "880000002");
        ParticipantMeetCallInDialog third = (ParticipantMeetCallInDialog) screen.current();
        server.remoteLogin("zhangwei");
        server.awaitIdle();
        screen.settle(0);
        assertTrue(third.isFinishing());
    }

    @Test
    public void ownAccountCallOpensTheHostScreenWhichCountsDownAndJoins() throws InterruptedException {
        call("zhangwei", "880000001");
        HostMeetCallInDialog dialog = (HostMeetCallInDialog) screen.current();
        assertEquals("张伟的会议室", ((TextView) dialog.findViewById(R.id.tv_suject)).getText().toString());
        // After three seconds have been settled, the accept label must read as a countdown.
        screen.settle(3000);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_call_accpet)).getText().toString().startsWith("立即入会("));

        screen.tap("tv_call_accpet", 1);
        Meetings.until(() -> server.participants("880000001").contains("zhangwei") && dialog.isFinishing());
        assertTrue(server.participants("880000001").contains("zhangwei"));
        assertTrue(dialog.isFinishing());
    }
}
