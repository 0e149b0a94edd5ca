package com.ralterio.meeting.meeting.room.meet;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView;
import com.ralterio.meeting.meeting.room.meet.view.VideoPagerLayout;

import host.sdk.MeetingServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The meeting room. */
@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {
    /** Job 43: the joined room shows its number, the host's own tile and the tile of a member who joins. */
    @Test
    public void showsTheRoomWithTheOwnTileAndAJoiningMembersTile() throws Exception {
        MeetingActivity room = Room.open();
        assertEquals(Room.number, ((TextView) room.findViewById(R.id.meeting_num)).getText().toString());
        VideoPagerLayout pager = room.findViewById(R.id.video_pager_layout);
        assertEquals(List.of("zhangwei"), tiles(pager));
        MeetingServer.get().remoteJoin("lina", Room.number);
        MeetingServer.get().remotePublish("lina", Room.number);
        Meetings.until(() -> tiles(pager).contains("lina"));
        assertEquals(List.of("zhangwei", "lina"), tiles(pager));
    }

    static List<String> tiles(VideoPagerLayout pager) {
        List<String> accounts = new ArrayList<>();
        for (VideoItemModeView tile : pager.getNormalVideos()) {
            accounts.add(tile.getVideoItemInfo().getParticipantInfo().account);
        }
        return accounts;
    }
}
