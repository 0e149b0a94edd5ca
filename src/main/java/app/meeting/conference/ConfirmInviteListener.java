/*
 * Observer for confirmed-invite events that pushes the event's organisation member list into the
 * owning RoomPresenter's view through updateOrgMembers. It reads the view on each event, so
 * nothing happens while the view is null.
 */
package app.meeting.conference;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConfirmInviteParticipants;

public final class ConfirmInviteListener<T> implements Observer<OnConfirmInviteParticipants> {
    @Override
    public final void onChanged(OnConfirmInviteParticipants onConfirmInviteParticipants) {
        MeetingView view = this.owner.view;
        if (view != null) {
            view.updateOrgMembers(onConfirmInviteParticipants.getOrgInfos());
        }
    }

    public ConfirmInviteListener(RoomPresenter owner) {
        this.owner = owner;
    }

    public final RoomPresenter owner;
}
