/*
 * A Robolectric test that drives the app against MeetingServer. After login and opening a screen,
 * a remote reservation must raise an invitation dialog, and an appointment of the user's own must
 * then raise a starting-soon dialog. Each dialog is checked through the start of its summary text.
 */
package app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.common.KeyValueStore;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;
import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.base.application.MiguVideoApplicaition;
import com.ralterio.meeting.meeting.Meetings;

import host.Screen;
import host.sdk.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A reservation that includes the user, and then its start, show the reminder on top. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceReminderTest {
    /**
     * Polls for up to 60 s. Each round lets the server finish pending work, sleeps 50 ms and
     * settles the screen. It returns the view with the text, or null on timeout, so the caller's
     * assertNotNull fails.
     */
    private static View waitFor(Screen screen, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; screen.find(text, 1) == null && System.currentTimeMillis() < end; ) {
            MeetingServer.get().awaitIdle();
            Thread.sleep(50);
            screen.settle(0);
        }
        return screen.find(text, 1);
    }

    @Test
    public void invitationAndStartShowTheReminderDialog() throws Exception {
        KeyValueStore.instance.putBoolean("new_show_server_tips", true);
        ((MiguVideoApplicaition) RuntimeEnvironment.getApplication()).onCreate();
        Meetings.logIn("zhangwei", "Zw123456");
        KeyValueStore.instance.putString("login_token", "token");
        Screen screen = new Screen(System.out);
        screen.open("/me/aboutactivity");
        screen.settle(0);

        MeetingServer.get().remoteReserve("lina", 60, "周会");
        assertNotNull(waitFor(screen, "会议邀请"));
        assertTrue(((TextView) screen.find("tv_summary", 1)).getText().toString().startsWith("李娜 邀请您参加会议“周会”"));

        JNIAppointRoomInfo own = new JNIAppointRoomInfo();
        own.roomInfo.subject = "评审会";
        // A creation time 1.5 s ahead places the appointment's start just after it is made, and
        // waitFor then allows up to 60 s for the dialog.
        own.roomInfo.createTimeMs = System.currentTimeMillis() + 1500;
        // 0 is the success code of createAppointRoom here, as in the protocol tests.
        assertEquals(0, JNISudiNetProtocol.createAppointRoom(own, false, new JNICommType()));
        assertNotNull(waitFor(screen, "会议即将开始"));
        assertTrue(((TextView) screen.find("tv_summary", 1)).getText().toString().startsWith("您的会议“评审会”即将开始"));
    }
}
