package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;

import io.reactivex.rxjava3.functions.Action;

/**
 * Runs after the participant list is reloaded for a speech change (kind 0: a speech began,
 * kind 1: it ended): the room layout is refreshed so the speaker tile follows.
 */
public final class SpeakChangeAction implements Action {

    public final int kind;

    public final MeetingRoomAsPartPresenter presenter;

    public SpeakChangeAction(int kind, MeetingRoomAsPartPresenter presenter) {
        this.kind      = kind;
        this.presenter = presenter;
    }

    @Override
    public void run() {
        MeetingRoomView view = presenter.view;
        if (view != null) {
            view.refreshLayout();
        }
    }
}
