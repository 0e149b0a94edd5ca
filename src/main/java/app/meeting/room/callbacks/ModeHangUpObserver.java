/*
 * Lifecycle observer that logs an info line, prefixed with the MeetingRoomModePresenter's logTag,
 * on each hang-up message. It then shows the popup on the presenter's current view when one
 * exists; with no view, only the log line is written.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.DisConnectDialogHangUpMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

/**
 * Hang-up observer for the mode presenter.
 */
public final class ModeHangUpObserver implements Observer<DisConnectDialogHangUpMessage> {

    public final MeetingRoomModePresenter presenter;

    public ModeHangUpObserver(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(DisConnectDialogHangUpMessage it) {
        AppLogger.getInstance().log(presenter.logTag + " leaveRoom onDisconnetDialogHangUp leaveRoomSuccess()", AppLogger.LogLevel.INFO);
        if (this.presenter.view != null) {
            presenter.view.showPopup();
        }
    }
}
