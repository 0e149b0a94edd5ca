/*
 * Once invited participants are confirmed, hands the organisation infos from the message to the
 * participant view's updateMemberList. The presenter only supplies the view; a null view means the
 * message is dropped with no other effect.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConfirmInviteParticipants;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

import androidx.lifecycle.Observer;

public final class ModeInviteSubscriber implements Observer<OnConfirmInviteParticipants> {
    public final MeetingRoomModePresenter presenter;

    public ModeInviteSubscriber(MeetingRoomModePresenter meetingRoomModePresenter) {
        this.presenter = meetingRoomModePresenter;
    }

    @Override
    public void onChanged(OnConfirmInviteParticipants value) {
        OnConfirmInviteParticipants onConfirmInviteParticipants = value;
        MeetingRoomParticipantView meetingRoomParticipantView = this.presenter.view;
        if (meetingRoomParticipantView != null) {
            meetingRoomParticipantView.updateMemberList(onConfirmInviteParticipants.getOrgInfos());
        }
    }
}
