/*
 * Room callback that, on connection, asks the presenter's view to show the invite list when a view
 * is attached, and on error shows the error message as a toast.
 */
package app.meeting.room.callbacks;

import app.common.ToastUtil;
import app.callback.RoomJoinCallback;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;

public final class ExitRoomCallback implements RoomJoinCallback {
    public final MeetingRoomModePresenter presenter;

    public ExitRoomCallback(MeetingRoomModePresenter presenter, final CopyOnWriteArrayList participantList) {
        this.presenter = presenter;
    }

    @Override
    public void onConnected() {
        MeetingRoomParticipantView view;
        // The view is read once into a local, so the null check and the call use the same
        // reference.
        if ((view = presenter.view) != null) view.showInviteList();
    }

    @Override
    public void onError(@Nullable SudiErrorCode code, @Nullable String message) {
        ToastUtil.showToast(message);
    }
}
