package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.alvovik.rtcengine.entity.SudiStream;

import t.a.a.d.a;

import v.h.b.g;

/**
 * Refreshes the stream's view, then the room layout unless sharing is active.
 */
public final class PartPresenterStreamTask implements a {

    public final MeetingRoomAsPartPresenter presenter;

    public final SudiStream stream;

    public PartPresenterStreamTask(MeetingRoomAsPartPresenter presenter, SudiStream stream) {
        this.presenter = presenter;
        this.stream    = stream;
    }

    /**
     * stream must be non-null, because its view is refreshed and its account read on every run.
     */
    @Override
    public void run() {
        presenter.refreshStreamView(true, stream);
        boolean isSelf = g.a((Object) presenter.myAccount, (Object) stream.account);
        MeetingRoomAsPartPresenter p = presenter;
        // While sharing is active the layout is left as it is. A detached view (null) also skips
        // the refresh.
        if (!p.shareActive) {
            MeetingRoomView view = p.mAttachedView;
            if (view != null) {
                view.refreshLayout();
            }
        }
    }
}
