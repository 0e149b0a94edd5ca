/*
 * Lifecycle observer that passes the stop flag and reason code of each conference-record stop
 * message unchanged to the participant view's updateStateWithCode. The call is skipped when the
 * presenter has no view.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnStopConferenceRecordMessage;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

public final class ModeRecordStopObserver implements Observer<OnStopConferenceRecordMessage> {

    public final MeetingRoomModePresenter presenter;

    public ModeRecordStopObserver(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(OnStopConferenceRecordMessage event) {
        // Both values are read before any null check, so a null event throws a
        // NullPointerException here.
        boolean stoped = event.getStoped();
        int reason = event.getReason();
        MeetingRoomParticipantView view = presenter.view;
        if (view != null) {
            view.updateStateWithCode(stoped, reason);
        }
    }
}
