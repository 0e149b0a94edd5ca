package app.meeting.room.callbacks;

import app.meeting.conference.events.RoomMessage;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;

import r.m.t_2;

public final class AsPartAudioStateSubscriber<T> implements t_2 {
    public final MeetingRoomAsPartPresenter presenter;

    public AsPartAudioStateSubscriber(MeetingRoomAsPartPresenter meetingRoomAsPartPresenter) {
        this.presenter = meetingRoomAsPartPresenter;
    }

    @Override
    public void a(Object value) {
        RoomMessage roomMessage = (RoomMessage) value;
        // Messages without content are ignored entirely. Otherwise the flag is stored in
        // initialized first and then applied as the view's audio routing.
        if (roomMessage.content != null) {
            MeetingRoomAsPartPresenter presenter = this.presenter;
            boolean flag = presenter.initialized = roomMessage.flag;
            MeetingRoomView meetingRoomView = presenter.view;
            if (meetingRoomView != null) {
                meetingRoomView.setAudioRouting(flag);
            }
        }
    }
}
