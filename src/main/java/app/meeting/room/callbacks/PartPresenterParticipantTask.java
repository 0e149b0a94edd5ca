/*
 * RxJava Action that passes false and the participant to getAllItemView, while
 * PartPresenterStreamTask passes true and a stream to the same method. presenter.view and
 * shareActive are read when the action runs, not when it is built.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;

import io.reactivex.rxjava3.functions.Action;

import kotlin.jvm.internal.Intrinsics;

/**
 * Refreshes the participant's views, then the room layout unless sharing is active.
 */
public final class PartPresenterParticipantTask implements Action {

    public final SudiParticipant participant;

    public final SudiStream       stream;

    public final MeetingRoomAsPartPresenter presenter;

    public PartPresenterParticipantTask(MeetingRoomAsPartPresenter presenter, SudiParticipant participant, SudiStream stream) {
        this.presenter = presenter;
        this.participant = participant;
        this.stream      = stream;
    }

    @Override
    public void run() {
        presenter.getAllItemView(false, participant);
        // The stream must be non-null, because its account field is read on every run.
        boolean isSelf = Intrinsics.areEqual(presenter.myAccount, stream.account);
        if (!presenter.shareActive) {
            MeetingRoomView view = presenter.view;
            if (view != null) {
                view.refreshLayout();
            }
        }
    }
}
