/*
 * Refreshes the host view's participant list after a mute-all result arrives. The result value is
 * ignored, and nothing happens if the presenter has no view.
 */
package app.meet.host.events;

import com.ralterio.meeting.meeting.room.meethost.MeetHostPresenter;
import io.reactivex.rxjava3.functions.Consumer;

public final class MuteAllResultConsumer<T> implements Consumer {
    public final MeetHostPresenter presenter;

    public MuteAllResultConsumer(MeetHostPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object it) {
        MeetHostView view = this.presenter.view;
        if (view != null) {
            view.onParticipantsChanged();
        }
    }
}
