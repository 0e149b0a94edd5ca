/*
 * On each microphone state update, logs the room, the source and target accounts and the status at
 * INFO level, then asks the host view to redraw speaker state.
 */
package app.meet.host.events;

import com.ralterio.meeting.base.eventmsg.room.webrtc.MicrophoneStateUpdateMessage;
import androidx.lifecycle.Observer;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.meethost.MeetHostFragment;
import com.ralterio.meeting.meeting.room.meethost.MeetHostPresenter;

public final class MicrophoneStateSubscriber<T> implements Observer<MicrophoneStateUpdateMessage> {
    public final MeetHostPresenter presenter;

    public MicrophoneStateSubscriber(MeetHostPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(MicrophoneStateUpdateMessage o) {
        AppLogger logger = AppLogger.getInstance();
        StringBuilder sb = new StringBuilder();
        // The log line is tagged with the fragment's class name, not this class's.
        String simpleName = MeetHostFragment.class.getSimpleName();
        sb.append(simpleName);
        sb.append(" onMicrophoneStateUpdate: roomId = ");
        sb.append(o.getRoomId());
        sb.append(" accountFrom = ");
        sb.append(o.getAccountFrom());
        sb.append(" accountTo = ");
        sb.append(o.getAccountTo());
        sb.append(" status = ");
        sb.append(o.getStatus());
        // A missing logger throws here, after the message is built, so the view refresh below is
        // skipped as well.
        if (logger == null) {
            throw new NullPointerException();
        }
        logger.log(sb.toString(), AppLogger.LogLevel.INFO);

        MeetHostView view = presenter.view;
        // With no view attached, the update is only logged.
        if (view != null) {
            view.onSpeakerChanged();
        }
    }
}
