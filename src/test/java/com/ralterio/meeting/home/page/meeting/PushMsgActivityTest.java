/*
 * Tests the pushed-message screen against the in-memory server. One account books a meeting that
 * invites another account, that account logs in, and PushMsgActivity loads its messages. Because
 * the SDK answers on the client's own threads, the test polls the adapter with real sleeps and
 * idles the main looper between polls, for at most 60 seconds. It then clears the list through the
 * confirmation dialog and checks both the empty view and the server's unread flag.
 */
package com.ralterio.meeting.home.page.meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alvovik.netbridge.SudiNetClient;

import cn.meldenia.netprotocol.JNIAppointParticipantInfo;
import cn.meldenia.netprotocol.JNIAppointRoomInfo;
import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.home.R;

import host.sdk.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The pushed-message list shows an invitation, and clearing empties it. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgActivityTest {
    @Test
    public void showsAnInvitationAndClearsTheList() throws Exception {
        // The server is reset and JNISudiNetProtocol is re-initialised with the client's
        // dispatcher and handler, so server callbacks reach this client.
        MeetingServer.reset();
        SudiNetClient client = SudiNetClient.SingletonHolder.instance;
        JNISudiNetProtocol.init(client.observerDispatcher, client.eventHandler);
        // 李娜 reserves a meeting with 张伟, who then logs in and reads his messages.
        assertEquals(0, JNISudiNetProtocol.loginByPwd("lina", "Ln123456", new JNILoginInfo()));
        JNIAppointRoomInfo appointment = new JNIAppointRoomInfo();
        appointment.roomInfo.subject = "周会";
        // The start time is 3,600,000 ms (one hour) ahead, so the booked meeting is still in the
        // future when the invitation goes out.
        appointment.roomInfo.createTimeMs = System.currentTimeMillis() + 3_600_000;
        JNIAppointParticipantInfo guest = new JNIAppointParticipantInfo();
        guest.account = "zhangwei";
        appointment.participantInfoArrayList.add(guest);
        assertEquals(0, JNISudiNetProtocol.createAppointRoom(appointment, true, new JNICommType()));
        // The second login switches the session to the invited account, whose inbox the activity
        // reads.
        assertEquals(0, JNISudiNetProtocol.loginByPwd("zhangwei", "Zw123456", new JNILoginInfo()));

        PushMsgActivity activity = Robolectric.buildActivity(PushMsgActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rl_msg);
        // The loop ends as soon as the adapter has an item or 60,000 ms have passed. On a timeout
        // it falls through to the count assertion, which then fails with 0.
        for (long end = System.currentTimeMillis() + 60_000; (list.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Layout creates the child views that getChildAt reads; without it the RecyclerView has no
        // children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Exactly one item is expected, so the same invitation pushed twice fails here.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("李娜邀请您参加会议：周会",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg_content)).getText().toString());

        activity.findViewById(R.id.tv_clear).performClick();
        // Idling lets the confirmation dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation dialog's right button clears the inbox on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        // The server must be cleared as well as the screen: a false unread flag means the inbox
        // holds no unread pushed messages.
        JNICommType unread = new JNICommType();
        JNISudiNetProtocol.checkIfExistUnreadPushedMsg(unread);
        assertEquals(false, unread.boolVar);
    }
}
