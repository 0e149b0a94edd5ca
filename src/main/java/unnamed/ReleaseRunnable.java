/*
 * Runnable that calls resetView on the MeetingRoomAsPartPresenter's view when one is attached;
 * modes 0 and 1 do the same, other modes throw a NullPointerException.
 */
package unnamed;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;

import app.meeting.room.callbacks.MeetingRoomView;

public final class ReleaseRunnable implements t.a.a.d.a {
    public final int mode;
    public final Object presenter;

    public ReleaseRunnable(int mode, Object presenter) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                throw null;
            }
            case 1: {
                // The view is read when run() executes, not when the runnable is built, so a view
                // detached since then is skipped.
                MeetingRoomView meetingRoomView = ((MeetingRoomAsPartPresenter)this.presenter).view;
                if (meetingRoomView == null) break;
                meetingRoomView.resetView();
                break;
            }
            case 0: {
                MeetingRoomView meetingRoomView = ((MeetingRoomAsPartPresenter)this.presenter).view;
                if (meetingRoomView == null) break;
                meetingRoomView.resetView();
            }
        }
    }
}
