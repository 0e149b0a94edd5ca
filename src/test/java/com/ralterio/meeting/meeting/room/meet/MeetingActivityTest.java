package com.ralterio.meeting.meeting.room.meet;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.meet.view.VideoPagerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The meeting room. */
@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {
    /** Job 43: the joined room shows its number and the host's own tile. */
    @Test
    public void showsTheRoomWithTheOwnTile() throws Exception {
        MeetingActivity room = Room.open();
        assertEquals(Room.number, ((TextView) room.findViewById(R.id.meeting_num)).getText().toString());
        VideoPagerLayout pager = room.findViewById(R.id.video_pager_layout);
        assertEquals("zhangwei", pager.getNormalVideos().get(0).getVideoItemInfo().getParticipantInfo().account);
    }
}
