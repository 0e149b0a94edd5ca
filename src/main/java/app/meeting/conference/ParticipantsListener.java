/*
 * Callback that hands each participant list to the presenter's current view through
 * updateParticipants. When the view is null, the list is dropped without being checked.
 */
package app.meeting.conference;

import app.common.Callback;
import com.ralterio.meeting.meeting.room.meet.MeetPresenter;
import com.alvovik.rtcengine.entity.SudiParticipant;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ParticipantsListener<T> implements Callback<ArrayList<SudiParticipant>> {
    @Override
    public final void onResult(ArrayList<SudiParticipant> arrayList) {
        MeetingView view = this.presenter.view;
        if (view != null) {
            // A null list throws IllegalStateException naming "it" before the view is called.
            Intrinsics.checkExpressionValueIsNotNull(arrayList, "it");
            view.updateParticipants(arrayList);
        }
    }

    public ParticipantsListener(MeetPresenter presenter) {
        this.presenter = presenter;
    }

    public final MeetPresenter presenter;
}
