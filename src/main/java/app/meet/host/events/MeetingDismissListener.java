/*
 * When the popup closes, turns off background dimming on the MeetingActivity that hosts the
 * adapter.
 */
package app.meet.host.events;

import android.content.Context;
import android.widget.PopupWindow;

import com.ralterio.meeting.meeting.room.meet.MeetingActivity;

public final class MeetingDismissListener implements PopupWindow.OnDismissListener {
    public final HostAdapter host;

    public MeetingDismissListener(HostAdapter host) {
        this.host = host;
    }

    @Override
    public final void onDismiss() {
        MeetingActivity activity;
        Context context = host.getContext();
        // Any other context, including null, fails the instanceof test, and dismissal then does
        // nothing.
        if (context instanceof MeetingActivity) {
            activity = (MeetingActivity) context;
        } else {
            activity = null;
        }
        if (activity != null) {
            activity.setBackgroundDimmed(false);
        }
    }
}
