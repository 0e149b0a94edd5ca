/*
 * Observes room messages and, for each one with non-null content, records the message flag as the
 * presenter's firstLoad and applies the same flag as the view's layout mode.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

import app.meeting.conference.events.RoomMessage;

/**
 * 房间消息回调，更新布局模式。
 */
public final class AudioStateListener implements Observer<RoomMessage> {
    public final MeetingRoomModePresenter presenter;

    public AudioStateListener(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(RoomMessage o) {
        RoomMessage message = o;
        if (message.content != null) {
            MeetingRoomModePresenter presenter = this.presenter;
            // firstLoad is assigned before the view check, so it changes even when no view is
            // attached; messages with null content change neither.
            boolean flag = presenter.firstLoad = message.flag;
            MeetingRoomParticipantView view = presenter.view;
            if (view != null) {
                view.setLayoutMode(flag);
            }
        }
    }
}
