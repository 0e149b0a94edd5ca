/*
 * Callback that forwards each participant list to the MeetPresenter's view through
 * updateParticipants, and does nothing when no view is attached.
 */
package app.meeting.conference;

import app.common.Callback;
import com.ralterio.meeting.meeting.room.meet.MeetPresenter;
import com.alvovik.rtcengine.entity.SudiParticipant;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ParticipantsDelegateListener<T> implements Callback<ArrayList<SudiParticipant>> {
    @Override
    public final void onResult(ArrayList<SudiParticipant> arrayList) {
        MeetingView view = this.delegate.view;
        if (view != null) {
            // A null list throws IllegalStateException naming "participants", but only when a view
            // is attached.
            Intrinsics.checkExpressionValueIsNotNull(arrayList, "participants");
            view.updateParticipants(arrayList);
        }
    }

    public ParticipantsDelegateListener(MeetPresenter presenter) {
        this.delegate = presenter;
    }

    public final MeetPresenter delegate;
}
