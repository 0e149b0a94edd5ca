package app.meeting.room.callbacks;

import app.meeting.conference.events.CallEvent;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;

import r.m.t_2;

public final class AsPartEventSubscriber<T> implements t_2 {
    public final MeetingRoomAsPartPresenter presenter;

    public AsPartEventSubscriber(MeetingRoomAsPartPresenter meetingRoomAsPartPresenter) {
        this.presenter = meetingRoomAsPartPresenter;
    }

    /**
     * The cast still throws ClassCastException for any value that is not a CallEvent.
     */
    @Override
    public void a(Object value) {
        // The presenter takes no action on this event
        CallEvent callEvent = (CallEvent) value;
    }
}
