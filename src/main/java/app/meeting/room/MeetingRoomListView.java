/*
 * View contract for a meeting room list screen. A presenter calls it to refresh, to show rooms, to
 * deliver room info that may be null, and to report a used-up call duration or an occupied meeting
 * id.
 */
package app.meeting.room;

import cn.meldenia.netprotocol.JNIRoomInfo;

import com.ralterio.meeting.base.entity.SudiMeetingRoom;

import app.ui.BaseView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MeetingRoomListView extends BaseView {
    void refresh();

    void showCallDurationRunOut();

    void onRoomInfo(@Nullable JNIRoomInfo info);

    void showMeetingIdOccupied();

    void showRooms(@NotNull ArrayList<SudiMeetingRoom> rooms);
}
