package app.notice;

import com.ralterio.meeting.home.page.meeting.PushMsgActivity;
import com.ralterio.meeting.home.page.meeting.PushMsgPresenter;

import e.l.a.a.b.a.f;
import e.l.a.a.b.c.g;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the activity only to reach its presenter when a refresh fires.
 */
public final class PushMsgRefreshListener implements g {
    public final PushMsgActivity activity;

    // Pull-to-refresh: reload the first page of pushed messages
    @Override
    public final void b(@NotNull f refreshLayout) {
        refreshLayout.a(true);
        PushMsgPresenter presenter = (PushMsgPresenter)this.activity.presenter;
        // If the activity has no presenter, no page is requested.
        if (presenter != null) {
            presenter.loadFirstPage(false);
        }
    }

    public PushMsgRefreshListener(PushMsgActivity activity) {
        this.activity = activity;
    }
}
