/*
 * Logs every service-expired notice under the presenter's log tag. Only when the message reports
 * expiry does it set the participant view's video state and then close the room through the
 * presenter. A notice that is not expired is logged and otherwise ignored.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.base.eventmsg.room.webrtc.ServiceExpiredMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

import androidx.lifecycle.Observer;

public final class ModeServiceExpiredSubscriber implements Observer<ServiceExpiredMessage> {
    public final MeetingRoomModePresenter presenter;

    public ModeServiceExpiredSubscriber(MeetingRoomModePresenter meetingRoomModePresenter) {
        this.presenter = meetingRoomModePresenter;
    }

    @Override
    public void onChanged(ServiceExpiredMessage value) {
        ServiceExpiredMessage serviceExpiredMessage = value;
        AppLogger.getInstance().log(this.presenter.logTag + " onServiceExpired", AppLogger.LogLevel.INFO);
        if (serviceExpiredMessage.isExpired()) {
            MeetingRoomParticipantView meetingRoomParticipantView = this.presenter.view;
            if (meetingRoomParticipantView != null) {
                // isExpired() is true inside this branch, so the view always receives true here.
                meetingRoomParticipantView.setVideoState(serviceExpiredMessage.isExpired());
            }
            this.presenter.onRoomClosed();
        }
    }
}
