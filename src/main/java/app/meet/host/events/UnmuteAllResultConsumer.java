package app.meet.host.events;

import com.ralterio.meeting.meeting.room.meethost.MeetHostPresenter;

public final class UnmuteAllResultConsumer<T> implements t.a.a.d.c {
    public final MeetHostPresenter presenter;

    public UnmuteAllResultConsumer(MeetHostPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The result value is ignored; it only triggers a participant redraw, and nothing happens
     * without a view.
     */
    @Override
    public final void accept(Object it) {
        MeetHostView view = this.presenter.view;
        if (view != null) {
            view.onParticipantsChanged();
        }
    }
}
