/*
 * Adds two room-list callbacks to BaseView; both take non-null SudiMeetingRoom lists, and
 * showRooms also takes a hasMore flag.
 */
package e.a.a.b.meetingdetail;

import com.ralterio.meeting.base.entity.SudiMeetingRoom;

import app.ui.BaseView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface RoomListView extends BaseView {
    void appendRooms(@NotNull ArrayList<SudiMeetingRoom> rooms);

    void showRooms(@NotNull ArrayList<SudiMeetingRoom> rooms, boolean hasMore);
}
