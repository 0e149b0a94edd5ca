package app.meeting.video.presenter;

import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStateUpdateMessage;

import r.m.t_2;

public final class RoomStateSubscriber<T> implements t_2 {
    public final VideoItemPresenter presenter;

    public RoomStateSubscriber(VideoItemPresenter videoItemPresenter) {
        this.presenter = videoItemPresenter;
    }

    @Override
    public void a(Object value) {
        RoomStateUpdateMessage roomStateUpdateMessage = (RoomStateUpdateMessage) value;
        // Any room state change triggers a full refresh; the message itself is not inspected.
        this.presenter.refreshView();
    }
}
