/*
 * Forwards each speaker state update to the host view's speaker refresh, unlike the member and
 * stream subscribers, which refresh participants. The message is not read, and a missing view is
 * skipped.
 */
package app.meet.host.events;

import com.ralterio.meeting.meeting.room.meethost.MeetHostPresenter;
import androidx.lifecycle.Observer;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SpeakerStateUpdateMessage;

public final class SpeakerStateSubscriber<T> implements Observer<SpeakerStateUpdateMessage> {
    public final MeetHostPresenter presenter;

    public SpeakerStateSubscriber(MeetHostPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(SpeakerStateUpdateMessage it) {
        MeetHostView view = this.presenter.view;
        if (view != null) {
            view.onSpeakerChanged();
        }
    }
}
