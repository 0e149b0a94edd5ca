/*
 * Callback for a room request that carries a member list. On success it passes the list given at
 * construction to the view's refreshInviteData, and on failure it shows the error message as a
 * toast.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.callback.RoomJoinCallback;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 房间模式共用的成员列表回调，更新数据显示。
 */
public final class ParticipantListCallback implements RoomJoinCallback {
    public final MeetingRoomModePresenter presenter;
    /**
     * Raw list handed to the view unchanged when the request succeeds.
     */
    public final List timedOutMembers;

    public ParticipantListCallback(MeetingRoomModePresenter presenter, List timedOutMembers) {
        this.presenter = presenter;
        this.timedOutMembers = timedOutMembers;
    }

    @Override
    public void onConnected() {
        MeetingRoomParticipantView view = presenter.view;
        if (view != null) {
            view.refreshInviteData(timedOutMembers);
        }
    }

    @Override
    public void onError(@Nullable SudiErrorCode code, @Nullable String message) {
        // A null message skips the toast, and the error code is never shown.
        if (message != null) {
            MeetingRoomParticipantView view = presenter.view;
            if (view != null) {
                view.showToast(message);
            }
        }
    }
}
