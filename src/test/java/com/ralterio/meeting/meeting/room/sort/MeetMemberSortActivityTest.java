package com.ralterio.meeting.meeting.room.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.meeting.MeetingProtocol;

import cn.meldenia.netprotocol.JNIParticipantInfo;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.InMeeting;

import host.Screen;
import host.sdk.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host drags the second member above the first, to the list's top edge (a long press, then a move) and completes; the new order is sent and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class MeetMemberSortActivityTest {

    @Test
    public void draggedOrderIsSent() throws Exception {
        String room = InMeeting.hostARoom();
        MeetingServer.get().remoteJoin("lina", room);
        MeetMemberSortActivity screen = Robolectric.buildActivity(MeetMemberSortActivity.class).setup().get();
        InMeeting.await(() -> screen.getAdapter().getItemCount() == 2);

        new Screen(System.out).drag("李娜", "张伟");
        screen.findViewById(R.id.tv_complete).performClick();
        InMeeting.await(screen::isFinishing);
        int place = 0;
        for (JNIParticipantInfo p : MeetingProtocol.getInstance().getAllParticipants().data) {
            assertEquals(p.account.equals("lina") ? 0 : 1, p.order);
            assertEquals(place++, p.order); // the members come back in the new order
        }
        assertTrue(screen.isFinishing());
    }
}
