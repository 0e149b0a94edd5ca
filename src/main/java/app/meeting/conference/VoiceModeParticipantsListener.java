/*
 * Callback that passes participant lists to the MeetPresenter's view only while the user's own
 * participant is in voice mode. If that participant is null or not in voice mode, or no view is
 * attached, the list is dropped.
 */
package app.meeting.conference;

import app.common.Callback;
import com.ralterio.meeting.meeting.room.meet.MeetPresenter;
import com.alvovik.rtcengine.entity.SudiParticipant;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceModeParticipantsListener<T> implements Callback<ArrayList<SudiParticipant>> {
    @Override
    public final void onResult(ArrayList<SudiParticipant> arrayList) {
        MeetPresenter meetPresenter = this.presenter;
        SudiParticipant myParticipant = meetPresenter.getMyParticipant();
        // The own participant is read again for each result, so a switch into or out of voice mode
        // applies from the next list onward.
        if (myParticipant != null && myParticipant.isVoiceMode) {
            MeetingView view = meetPresenter.view;
            if (view != null) {
                Intrinsics.checkExpressionValueIsNotNull(arrayList, "it");
                view.updateParticipants(arrayList);
            }
        }
    }

    public VoiceModeParticipantsListener(MeetPresenter presenter) {
        this.presenter = presenter;
    }

    public final MeetPresenter presenter;
}
