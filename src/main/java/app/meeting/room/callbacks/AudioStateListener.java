package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

import app.meeting.conference.events.RoomMessage;

/**
 * 房间消息回调，更新布局模式。
 */
public final class AudioStateListener<T> implements r.m.t_2 {
    public final MeetingRoomModePresenter presenter;

    public AudioStateListener(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(Object o) {
        // Messages with null content are ignored.
        RoomMessage message = (RoomMessage) o;
        if (message.content != null) {
            MeetingRoomModePresenter presenter = this.presenter;
            // The flag is stored as presenter.firstLoad even when no view is attached.
            boolean flag = presenter.firstLoad = message.flag;
            MeetingRoomParticipantView view = presenter.view;
            if (view != null) {
                view.setLayoutMode(flag);
            }
        }
    }
}
