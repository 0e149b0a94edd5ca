package app.meeting.room.callbacks;

import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.callback.RoomJoinCallback;

import org.jetbrains.annotations.Nullable;

/**
 * 启用扬声器回调。
 */
public final class SpeakerCallback implements RoomJoinCallback {
    public final MeetingRoomAsPartPresenter presenter;

    public SpeakerCallback(MeetingRoomAsPartPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only logs; neither outcome changes view or presenter state.
     */
    @Override
    public void onConnected() {
        AppLogger logger = AppLogger.getInstance();
        StringBuilder builder = new StringBuilder();
        builder.append(presenter.tag).append(": enableSpeaker onSuccess");
        logger.log(builder.toString(), AppLogger.LogLevel.INFO);
    }

    /**
     * The failure log carries only the tag, not the code or message.
     */
    @Override
    public void onError(@Nullable SudiErrorCode code, @Nullable String message) {
        AppLogger logger = AppLogger.getInstance();
        StringBuilder builder = new StringBuilder();
        builder.append(presenter.tag).append(": enableSpeaker : onFailed");
        logger.log(builder.toString(), AppLogger.LogLevel.INFO);
    }
}
