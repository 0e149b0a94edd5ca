/*
 * RoomJoinCallback that only logs, with the MeetingRoomModePresenter's logTag. onConnected writes
 * an enableSpeaker success line and onError writes an enableSpeaker failure line, both at info
 * level.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.callback.RoomJoinCallback;
import org.jetbrains.annotations.Nullable;

public final class ModeSpeakerEnableCallback implements RoomJoinCallback {

    public final MeetingRoomModePresenter presenter;

    public ModeSpeakerEnableCallback(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConnected() {
        AppLogger.getInstance().log(presenter.logTag + ": enableSpeaker onSuccess", AppLogger.LogLevel.INFO);
    }

    @Override
    public void onError(@Nullable SudiErrorCode errorCode, @Nullable String msg) {
        // The error code and message, both possibly null, are not included in the log line.
        AppLogger.getInstance().log(presenter.logTag + ": enableSpeaker : onFailed", AppLogger.LogLevel.INFO);
    }
}
