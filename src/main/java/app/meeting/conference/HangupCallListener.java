/*
 * Observer for hang-up events that passes the event's organisation member and its position to the
 * owning RoomPresenter's view through updateOrgMember. Only that one entry is refreshed, and the
 * event is skipped when no view is attached.
 */
package app.meeting.conference;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnHangupCallItemMessage;

public final class HangupCallListener<T> implements Observer<OnHangupCallItemMessage> {
    @Override
    public final void onChanged(OnHangupCallItemMessage onHangupCallItemMessage) {
        MeetingView view = this.owner.view;
        if (view != null) {
            view.updateOrgMember(onHangupCallItemMessage.getOrgInfo(), onHangupCallItemMessage.getPosition());
        }
    }

    public HangupCallListener(RoomPresenter owner) {
        this.owner = owner;
    }

    public final RoomPresenter owner;
}
