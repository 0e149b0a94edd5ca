/*
 * Any re-invite message, whatever its content, makes the mode presenter schedule its call-time
 * check. The message fields are not read, so each delivery triggers another scheduleCallTimeCheck
 * call.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnReInviteItemMessage;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

import androidx.lifecycle.Observer;

public final class ModeReInviteSubscriber implements Observer<OnReInviteItemMessage> {
    public final MeetingRoomModePresenter presenter;

    public ModeReInviteSubscriber(MeetingRoomModePresenter meetingRoomModePresenter) {
        this.presenter = meetingRoomModePresenter;
    }

    @Override
    public void onChanged(OnReInviteItemMessage value) {
        this.presenter.scheduleCallTimeCheck();
    }
}
