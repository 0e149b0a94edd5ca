/*
 * Lifecycle observer that writes each scroll-barrage message to a debug log line. If the presenter
 * currently has a view, it also calls showBarrage with the message's status and barrage text.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnScrollBarrageMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;

public final class AsPartBarrageObserver<T> implements Observer<OnScrollBarrageMessage> {

    public final MeetingRoomAsPartPresenter presenter;

    public AsPartBarrageObserver(MeetingRoomAsPartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(OnScrollBarrageMessage it) {
        OnScrollBarrageMessage message = it;
        AppLogger.getInstance().log(' ' + presenter.tag + " onScrollBarrage：" + " roomId:" + message.getRoomId() +
                "   barrage :" + message.getBarrage() + "  ", AppLogger.LogLevel.DEBUG);
        // The view is read from the presenter on each message and may be null; in that case the
        // message is only logged.
        if (presenter.view != null) {
            presenter.view.showBarrage(message.getStatus(), message.getBarrage());
        }
    }
}
