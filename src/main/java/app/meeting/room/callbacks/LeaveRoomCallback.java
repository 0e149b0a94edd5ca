/*
 * Logs the outcome of leaving a room, tagging each line with the presenter's tag and the room id;
 * success and failure both go out at INFO level and nothing else is done.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.callback.RoomJoinCallback;

import org.jetbrains.annotations.Nullable;

public final class LeaveRoomCallback implements RoomJoinCallback {
    public final MeetingRoomAsPartPresenter presenter;
    public final String roomId;

    public LeaveRoomCallback(MeetingRoomAsPartPresenter presenter, String roomId) {
        this.presenter = presenter;
        this.roomId = roomId;
    }

    @Override
    public void onConnected() {
        AppLogger.getInstance().log(presenter.tag + ": leaveRoom : roomId = " + roomId + " onSuccess", AppLogger.LogLevel.INFO);
    }

    @Override
    public void onError(@Nullable SudiErrorCode code, @Nullable String message) {
        // The error code and message are nullable and are concatenated as they are, so a missing
        // value appears as the text null.
        AppLogger.getInstance().log(presenter.tag + ": leaveRoom : roomId = " + roomId + " onFailed " + "SudiErrorCode = " + code + " String =" + message, AppLogger.LogLevel.INFO);
    }
}
