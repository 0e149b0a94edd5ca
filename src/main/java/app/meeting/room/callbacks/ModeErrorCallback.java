/*
 * Room-operation callback that reports failures by showing the error message as a toast on the
 * presenter's view; the error code is not used.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.callback.RoomJoinCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 房间模式错误回调，更新显示。
 */
public final class ModeErrorCallback implements RoomJoinCallback {
    public final MeetingRoomModePresenter presenter;

    public ModeErrorCallback(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(@Nullable SudiErrorCode code, @NotNull String message) {
        MeetingRoomParticipantView view = presenter.view;
        if (view != null) {
            view.showToast(message);
        }
    }

    /**
     * Success leaves the view untouched.
     */
    @Override
    public void onConnected() {
    }
}
