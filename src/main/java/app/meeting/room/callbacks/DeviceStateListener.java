package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

import app.meeting.conference.events.CallEvent;

/**
 * 接收事件但不做处理的监听。
 */
public final class DeviceStateListener<T> implements r.m.t_2 {
    public final MeetingRoomModePresenter presenter;

    public DeviceStateListener(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The event is cast, which throws for any other type, but otherwise ignored.
     */
    @Override
    public void a(Object o) {
        CallEvent event = (CallEvent) o;
    }
}
