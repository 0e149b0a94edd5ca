/*
 * Lifecycle observer that turns each conference-record start message into an
 * onStartRecordingResult call on the MeetingRoomModePresenter's participant view, if one exists.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnStartConferenceRecordMessage;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.constants.SudiErrorCode;

public final class ModeRecordStartObserver implements Observer<OnStartConferenceRecordMessage> {

    public final MeetingRoomModePresenter presenter;

    public ModeRecordStartObserver(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(OnStartConferenceRecordMessage event) {
        // A null event is accepted here, and the result is still reported, because the view call
        // takes nothing from the event.
        if (event != null) {
            event.getStartRecordingTime();
        }
        MeetingRoomParticipantView view = presenter.view;
        if (view != null) {
            // The start is reported to the view as SUCCESS.
            view.onStartRecordingResult(SudiErrorCode.SUCCESS.value());
        }
    }
}
