/*
 * When a call item is hung up, adds the message's organisation info to the participant view's
 * member list at the position the message gives. Nothing happens while the view is null, and the
 * presenter itself is not changed.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnHangupCallItemMessage;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

import androidx.lifecycle.Observer;

public final class ModeHangupSubscriber implements Observer<OnHangupCallItemMessage> {
    public final MeetingRoomModePresenter presenter;

    public ModeHangupSubscriber(MeetingRoomModePresenter meetingRoomModePresenter) {
        this.presenter = meetingRoomModePresenter;
    }

    @Override
    public void onChanged(OnHangupCallItemMessage value) {
        OnHangupCallItemMessage onHangupCallItemMessage = value;
        MeetingRoomParticipantView meetingRoomParticipantView = this.presenter.view;
        if (meetingRoomParticipantView != null) {
            meetingRoomParticipantView.addMember(onHangupCallItemMessage.getOrgInfo(), onHangupCallItemMessage.getPosition());
        }
    }
}
