/*
 * Observer for push stream status messages: each message is logged at DEBUG level, and messages
 * about other accounts' streams are passed to the presenter's view if one is attached.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPushStreamStatusMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

import java.util.Objects;

public final class PushStreamStatusHandler implements Observer<SetPushStreamStatusMessage> {
    public final MeetingRoomModePresenter presenter;

    public PushStreamStatusHandler(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(SetPushStreamStatusMessage o) {
        SetPushStreamStatusMessage message = o;
        AppLogger.getInstance().log(" " + presenter.logTag + "  onSetPushStreamStatus sudiStream : " + message.getSudiStream() + "  status: " + message.getStatus(), AppLogger.LogLevel.DEBUG);
        // 只处理其他人的推流状态
        if (!Objects.equals(message.getSudiStream().account, presenter.selfAccount)) {
            MeetingRoomParticipantView view = presenter.view;
            if (view != null) {
                view.updatePushStreamStatus(message);
            }
        }
    }
}
