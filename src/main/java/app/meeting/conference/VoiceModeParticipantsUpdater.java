/*
 * Callback that updates the MeetPresenter's view with each participant list, but only while the
 * user's own participant exists and is in voice mode and a view is attached.
 */
package app.meeting.conference;

import app.common.Callback;
import com.ralterio.meeting.meeting.room.meet.MeetPresenter;
import com.alvovik.rtcengine.entity.SudiParticipant;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceModeParticipantsUpdater<T> implements Callback<ArrayList<SudiParticipant>> {
    @Override
    public final void onResult(ArrayList<SudiParticipant> arrayList) {
        MeetPresenter meetPresenter = this.presenter;
        SudiParticipant myParticipant = meetPresenter.getMyParticipant();
        if (myParticipant != null && myParticipant.isVoiceMode) {
            MeetingView view = meetPresenter.view;
            if (view != null) {
                // The list is checked for null only after both the voice-mode check and the view
                // check pass. In every other case a null list is ignored.
                Intrinsics.checkExpressionValueIsNotNull(arrayList, "it");
                view.updateParticipants(arrayList);
            }
        }
    }

    public VoiceModeParticipantsUpdater(MeetPresenter presenter) {
        this.presenter = presenter;
    }

    public final MeetPresenter presenter;
}
