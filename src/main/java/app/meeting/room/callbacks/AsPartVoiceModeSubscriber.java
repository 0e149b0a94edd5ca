/*
 * Reacts to voice-mode updates in participant mode by logging the affected stream under the
 * presenter's tag. It then passes the stream and its switch state unchanged to the meeting view.
 * No presenter state is changed here, and when the view is null the message is only logged.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;
import com.ralterio.meeting.base.eventmsg.room.webrtc.onVoiceModeUpdateMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.alvovik.rtcengine.constants.SudiSwitch;
import com.alvovik.rtcengine.entity.SudiStream;


public final class AsPartVoiceModeSubscriber<T> implements Observer<onVoiceModeUpdateMessage> {
    public final MeetingRoomAsPartPresenter presenter;

    public AsPartVoiceModeSubscriber(MeetingRoomAsPartPresenter meetingRoomAsPartPresenter) {
        this.presenter = meetingRoomAsPartPresenter;
    }

    @Override
    public void onChanged(onVoiceModeUpdateMessage value) {
        onVoiceModeUpdateMessage message = value;
        MeetingRoomAsPartPresenter presenter = this.presenter;
        SudiStream stream = message.getStream();
        SudiSwitch state = message.getState();
        AppLogger.getInstance().log(presenter.tag + ": onSwitchVoiceModeNotify " + stream, AppLogger.LogLevel.INFO);
        MeetingRoomView view = presenter.view;
        if (view != null) {
            view.updateStreamSwitch(stream, state);
        }
    }
}
