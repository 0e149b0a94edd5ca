/*
 * Relays voice-mode switch notifications to the view. Each one is logged under the presenter's log
 * tag, and for streams of other accounts the view's per-account state is set from the switch.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.onVoiceModeUpdateMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.constants.SudiSwitch;
import com.alvovik.rtcengine.entity.SudiStream;

import java.util.Objects;

/**
 * 语音模式变更回调。
 */
public final class VoiceModeListener implements Observer<onVoiceModeUpdateMessage> {
    public final MeetingRoomModePresenter presenter;

    public VoiceModeListener(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(onVoiceModeUpdateMessage o) {
        onVoiceModeUpdateMessage message = o;
        MeetingRoomModePresenter presenter = this.presenter;
        SudiStream stream = message.getStream();
        SudiSwitch state = message.getState();
        AppLogger logger = AppLogger.getInstance();
        String text = presenter.logTag + ": onSwitchVoiceModeoNotify " + stream;
        logger.log(text, AppLogger.LogLevel.INFO);
        // Notifications about the user's own account are only logged; Objects.equals also matches
        // when both accounts are null.
        if (!Objects.equals(stream.account, presenter.selfAccount)) {
            MeetingRoomParticipantView view = presenter.view;
            if (view != null) {
                // Only SudiSwitch.ON gives true; OFF, any other value or null gives false.
                view.updateAccountState(stream.account, state == SudiSwitch.ON);
            }
        }
    }
}
