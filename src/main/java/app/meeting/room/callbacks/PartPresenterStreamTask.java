/*
 * RxJava Action that passes true and the stream to MeetingRoomAsPartPresenter.getAllItemView, the
 * counterpart of PartPresenterParticipantTask. It reads shareActive and view only when run, so a
 * change to either before then takes effect.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.alvovik.rtcengine.entity.SudiStream;

import io.reactivex.rxjava3.functions.Action;

import kotlin.jvm.internal.Intrinsics;

/**
 * Refreshes the stream's view, then the room layout unless sharing is active.
 */
public final class PartPresenterStreamTask implements Action {

    public final MeetingRoomAsPartPresenter presenter;

    public final SudiStream stream;

    public PartPresenterStreamTask(MeetingRoomAsPartPresenter presenter, SudiStream stream) {
        this.presenter = presenter;
        this.stream    = stream;
    }

    @Override
    public void run() {
        presenter.getAllItemView(true, stream);
        boolean isSelf = Intrinsics.areEqual(presenter.myAccount, stream.account);
        if (!presenter.shareActive) {
            MeetingRoomView view = presenter.view;
            if (view != null) {
                view.refreshLayout();
            }
        }
    }
}
