/*
 * Observer for re-invite events that only tells the owning RoomPresenter's view to
 * reinviteParticipant. It reads nothing from the event and does nothing when no view is attached.
 */
package app.meeting.conference;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnReInviteItemMessage;

public final class ReInviteListener<T> implements Observer<OnReInviteItemMessage> {
    @Override
    public final void onChanged(OnReInviteItemMessage onReInviteItemMessage) {
        MeetingView view = this.owner.view;
        if (view != null) {
            view.reinviteParticipant();
        }
    }

    public ReInviteListener(RoomPresenter owner) {
        this.owner = owner;
    }

    public final RoomPresenter owner;
}
