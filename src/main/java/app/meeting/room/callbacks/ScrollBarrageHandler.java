/*
 * Observer for scrolling barrage messages: logs the room id and barrage text at DEBUG level, then
 * hands the message's status and barrage to the presenter's view when one is attached.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnScrollBarrageMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

public final class ScrollBarrageHandler implements Observer<OnScrollBarrageMessage> {
    public final MeetingRoomModePresenter presenter;

    public ScrollBarrageHandler(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(OnScrollBarrageMessage o) {
        OnScrollBarrageMessage message = o;

        AppLogger.getInstance().log(' ' + presenter.logTag + " onScrollBarrage\uff1a roomId:" + message.getRoomId() + "   barrage :" + message.getBarrage() + "  ", AppLogger.LogLevel.DEBUG);
        // Without an attached view, the message is only logged and then dropped.
        MeetingRoomParticipantView view = presenter.view;
        if (view != null) {
            view.showBarrage(message.getStatus(), message.getBarrage());
        }
    }
}
