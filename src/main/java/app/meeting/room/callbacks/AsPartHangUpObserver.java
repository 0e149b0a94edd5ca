/*
 * Lifecycle observer for MeetingRoomAsPartPresenter that logs an info line, prefixed with the
 * presenter's tag, on each hang-up message. It then asks the presenter's current view, when one
 * exists, to show its popup.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;
import com.ralterio.meeting.base.eventmsg.room.webrtc.DisConnectDialogHangUpMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;

/**
 * Handles the disconnect dialog's hang-up message.
 */
public final class AsPartHangUpObserver<T> implements Observer<DisConnectDialogHangUpMessage> {

    public final MeetingRoomAsPartPresenter presenter;

    public AsPartHangUpObserver(MeetingRoomAsPartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(DisConnectDialogHangUpMessage it) {
        AppLogger.getInstance().log(presenter.tag + " leaveRoom onDisconnetDialogHangUp leaveRoomSuccess()", AppLogger.LogLevel.INFO);
        // A null view skips only the popup; the log line has already been written.
        if (presenter.view != null) {
            presenter.view.showPopup();
        }

    }
}
