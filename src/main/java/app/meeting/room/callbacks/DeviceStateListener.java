/*
 * Observer for room messages whose onChanged body is empty, so subscribing it changes neither the
 * presenter it is built with nor any view.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

import app.meeting.conference.events.RoomMessage;

/**
 * 接收事件但不做处理的监听。
 */
public final class DeviceStateListener implements Observer<RoomMessage> {
    public final MeetingRoomModePresenter presenter;

    public DeviceStateListener(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The event is ignored.
     */
    @Override
    public void onChanged(RoomMessage o) {
    }
}
