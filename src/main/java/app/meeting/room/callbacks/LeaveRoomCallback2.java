/*
 * Result callback for leaving a room that only logs. Success and failure each write one INFO line
 * tagged with the presenter's log tag and the stored room id.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.callback.RoomJoinCallback;

import org.jetbrains.annotations.Nullable;

/**
 * 离开房间回调。
 *
 * @param roomId 房间 ID
 */
public final class LeaveRoomCallback2 implements RoomJoinCallback {
    public final MeetingRoomModePresenter presenter;
    /**
     * Read only to build the log text.
     */
    public final String roomId;

    public LeaveRoomCallback2(MeetingRoomModePresenter presenter, String roomId) {
        this.presenter = presenter;
        this.roomId = roomId;
    }

    @Override
    public void onConnected() {
        AppLogger logger = AppLogger.getInstance();
        StringBuilder builder = new StringBuilder();
        builder.append(presenter.logTag).append(": leaveRoom : roomId = ");
        // For a room id of 42 this logs "tag: leaveRoom : roomId = 42 onSuccess", with tag being
        // the presenter's logTag.
        logger.log(builder.append(roomId).append(" onSuccess").toString(), AppLogger.LogLevel.INFO);
    }

    @Override
    public void onError(@Nullable SudiErrorCode code, @Nullable String message) {
        AppLogger logger = AppLogger.getInstance();
        StringBuilder builder = new StringBuilder();
        builder.append(presenter.logTag).append(": leaveRoom : roomId = ");
        // StringBuilder writes a null code or message as "null", and failures are logged at INFO
        // level like successes.
        logger.log(builder.append(roomId).append(" onFailed SudiErrorCode = ").append(code).append(" String =")
                .append(message).toString(), AppLogger.LogLevel.INFO);
    }
}
