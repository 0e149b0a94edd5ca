/*
 * Measures the hang-up button and broadcasts its on-screen position and size. When run, it reads
 * the button's window coordinates, width and height, and posts them as one message on the
 * LiveDataBus channel for hang-up button measurements.
 */
package app.meeting.room.callbacks;

import android.widget.TextView;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnMeasureHangUpButtomMessage;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack;
import com.ralterio.meeting.base.livadatabus.LiveDataBus;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModeActivity;

public final class HangUpButtonMeasurer implements Runnable {

    public final MeetingRoomModeActivity activity;

    public HangUpButtonMeasurer(MeetingRoomModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int[] loc = new int[2];
        TextView hang_up = (TextView) activity.findViewById(R.id.hang_up);
        // getLocationInWindow fills loc with x at index 0 and y at index 1, relative to the
        // window; width and height are only non-zero once the view has been laid out.
        hang_up.getLocationInWindow(loc);
        LiveDataBus instance = LiveDataBus.Companion.getInstance();
        instance.createApi(SudiEventCallBack.class).onMeasureHangUpButton()
                .postValue(new OnMeasureHangUpButtomMessage(
                        loc[0],
                        loc[1],
                        ((TextView) activity.findViewById(R.id.hang_up)).getWidth(),
                        ((TextView) activity.findViewById(R.id.hang_up)).getHeight()));
    }
}
