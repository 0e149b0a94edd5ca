/*
 * RoomJoinCallback for the enable-speaker result that only writes an INFO log line prefixed with
 * the RoomController's log tag; it changes no state.
 */
package app.meeting.room.view.callback;

import app.callback.RoomJoinCallback;

import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.meet.view.RoomController;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import org.jetbrains.annotations.Nullable;

/**
 * Logs the result of enabling the speaker at INFO level.
 */
public final class SpeakerToggleCallback implements RoomJoinCallback {

    public final RoomController rc;

    public SpeakerToggleCallback(RoomController rc) {
        this.rc = rc;
    }

    @Override
    public void onConnected() {
        AppLogger.getInstance().log(rc.getLogTag() + ": enableSpeaker onSuccess", AppLogger.LogLevel.INFO);
    }

    @Override
    public void onError(@Nullable SudiErrorCode errorCode, @Nullable String reason) {
        // Failure is also logged at INFO, and neither the error code nor the reason goes into the
        // line.
        AppLogger.getInstance().log(rc.getLogTag() + ": enableSpeaker : onFailed", AppLogger.LogLevel.INFO);
    }
}
