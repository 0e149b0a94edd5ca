package com.ralterio.meeting.meeting.room.zoom;

import static org.junit.Assert.assertTrue;

import android.content.Intent;



import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.entity.SudiStream;
import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.InMeeting;
import com.ralterio.meeting.meeting.room.meet.Room;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;

import host.Screen;
import host.sdk.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host zooms into a member's video, calls the member to speak and turns the video off. */
@RunWith(RobolectricTestRunner.class)
public class MeetingZoomModeActivityTest {

    @Test
    public void hostCallsTheMemberToSpeakAndTurnsTheVideoOff() throws Exception {
        String room = InMeeting.hostARoom();
        MeetingServer.get().remoteJoin("lina", room);
        MeetingServer.get().remotePublish("lina", room);
        SudiStream stream = new SudiStream("lina", room, SudiStreamType.MAIN);
        stream.videoStatus = true;
        Intent intent = new Intent().putExtra("video_info", new VideoItemModeInfo(stream)).putExtra("is_host", true);
        MeetingZoomModeActivity screen = Robolectric.buildActivity(MeetingZoomModeActivity.class, intent).setup().get();

        screen.findViewById(R.id.tv_speak).performClick();
        InMeeting.await(() -> Meetings.participant("lina").speakStatus);
        screen.findViewById(R.id.tv_video).performClick();
        InMeeting.await(() -> !Meetings.participant("lina").videoStatus);
    }

    /** The room's pager opens the zoom screen on a double tap on a member's video (its route as registered). */
    @Test
    public void doubleTapOnAMembersVideoOpensTheZoom() throws Exception {
        Screen screen = new Screen(System.out);
        try {
            // the join opens the room screen itself (its route), as from the home page
            Room.join("zhangwei", "Zw123456");
            screen.settle(0);
            screen.command("peer lina join " + Room.number);
            for (long end = System.currentTimeMillis() + 60_000; screen.find("李娜", 1) == null && System.currentTimeMillis() < end; ) {
                MeetingServer.get().awaitIdle();
                screen.settle(0);
            }
            screen.settle(1000);
            screen.doubleTap("李娜", 1);
            screen.settle(0);
            assertTrue(screen.current() instanceof MeetingZoomModeActivity);
        } finally {
            screen.stop();
            Room.close();
        }
    }
}
