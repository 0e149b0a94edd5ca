/*
 * The calls a reservation presenter can make on its screen: show a message, set the room total,
 * list the rooms, report that call duration has run out, and close.
 */
package app.meeting.invite;

import com.ralterio.meeting.base.entity.SudiMeetingRoom;

import app.ui.BaseView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface ReservationView extends BaseView {

    void showMessage(@NotNull String msg);

    void setRoomCount(int total);

    void showRooms(@NotNull ArrayList<SudiMeetingRoom> rooms);

    void showCallDurationRunOut();

    void close();
}
