/*
 * Logs each participant state update at INFO level, then tells the host view that its participant
 * list changed.
 */
package app.meet.host.events;

import com.ralterio.meeting.base.eventmsg.room.webrtc.ParticipantStateUpdateMessage;
import androidx.lifecycle.Observer;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.meethost.MeetHostFragment;
import com.ralterio.meeting.meeting.room.meethost.MeetHostPresenter;

public final class ParticipantStateSubscriber<T> implements Observer<ParticipantStateUpdateMessage> {
    public final MeetHostPresenter presenter;

    public ParticipantStateSubscriber(MeetHostPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(ParticipantStateUpdateMessage o) {
        AppLogger logger = AppLogger.getInstance();
        StringBuilder sb = new StringBuilder();
        // The log line is tagged with the fragment's class name rather than this class's.
        String simpleName = MeetHostFragment.class.getSimpleName();
        sb.append(simpleName);
        sb.append(" onParticipantStateUpdate: participant = ");
        sb.append(o.getParticipant());
        sb.append(" state : ");
        sb.append(o.getState());
        // A missing logger throws here and stops the handler before the view refresh.
        if (logger == null) {
            throw new NullPointerException();
        }
        logger.log(sb.toString(), AppLogger.LogLevel.INFO);
        MeetHostView view = this.presenter.view;
        // No refresh happens when the presenter has no view attached.
        if (view != null) {
            view.onParticipantsChanged();
        }
    }
}
