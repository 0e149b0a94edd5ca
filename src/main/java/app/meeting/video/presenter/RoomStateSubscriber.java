/*
 * Any room state update, whatever its content, makes the presenter refresh its video tile; the
 * message itself is not read.
 */
package app.meeting.video.presenter;

import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStateUpdateMessage;
import androidx.lifecycle.Observer;


public final class RoomStateSubscriber<T> implements Observer<RoomStateUpdateMessage> {
    public final VideoItemPresenter presenter;

    public RoomStateSubscriber(VideoItemPresenter videoItemPresenter) {
        this.presenter = videoItemPresenter;
    }

    @Override
    public void onChanged(RoomStateUpdateMessage value) {
        this.presenter.refreshView();
    }
}
