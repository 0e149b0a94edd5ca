/*
 * Lifecycle observer that logs each push-stream status message. It forwards the message to the
 * presenter's view unless the stream belongs to the presenter's own account.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPushStreamStatusMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;

import java.util.Objects;

public final class AsPartPushStreamStatusObserver<T> implements Observer<SetPushStreamStatusMessage> {

    public final MeetingRoomAsPartPresenter presenter;

    public AsPartPushStreamStatusObserver(MeetingRoomAsPartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(SetPushStreamStatusMessage it) {
        // getSudiStream() must not return null, because its account is read below.
        SetPushStreamStatusMessage message = it;
        AppLogger.getInstance().log(' ' + presenter.tag + "  onSetPushStreamStatus sudiStream : " + message.getSudiStream()
                + "  status: " + message.getStatus(), AppLogger.LogLevel.DEBUG);
        // Only streams of other participants are forwarded to the view
        if (!Objects.equals(message.getSudiStream().account, presenter.myAccount)) {
            MeetingRoomView view = presenter.view;
            // The view is read once into a local, so the null check and the call use the same
            // reference.
            if (view != null) {
                view.updatePushStreamStatus(message);
            }
        }
    }
}
