/*
 * Callback that hands a participant list to the MeetPresenter's view; modes 0 and 1 behave the
 * same, other modes throw a NullPointerException.
 */
package unnamed;

import com.ralterio.meeting.meeting.room.meet.MeetPresenter;

import app.common.Callback;
import app.meeting.conference.MeetingView;

import java.util.ArrayList;

public final class ListObserver<T> implements Callback {
    public final int mode;
    public final Object presenter;

    public ListObserver(int mode, Object presenter) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void onResult(Object result) {
        switch (this.mode) {
            default: {
                throw null;
            }
            case 1: {
                // The result must be an ArrayList or null; any other type throws
                // ClassCastException.
                ArrayList list = (ArrayList)result;
                MeetingView meetingView = ((MeetPresenter)this.presenter).view;
                // With no view attached the list is dropped.
                if (meetingView == null) break;
                meetingView.updateParticipants(list);
                break;
            }
            // Case 0 ends without a break, which is harmless as it is the last case.
            case 0: {
                ArrayList list = (ArrayList)result;
                MeetingView meetingView = ((MeetPresenter)this.presenter).view;
                if (meetingView == null) break;
                meetingView.updateParticipants(list);
            }
        }
    }
}
