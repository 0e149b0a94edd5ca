/*
 * Runnable that looks up the hang-up view on a RoomController with findViewById, reads its window
 * position and size, and posts them as an OnMeasureHangUpButtomMessage on the LiveDataBus
 * onMeasureHangUpButton channel. Width and height read as zero until the view has been laid out.
 */
package app.meeting.room.view.callback;

import android.widget.TextView;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnMeasureHangUpButtomMessage;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack;
import com.ralterio.meeting.base.livadatabus.LiveDataBus;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.meet.view.RoomController;

/**
 * Posts the hang-up button position and size to the event bus so other
 * views can align their UI relative to it.
 */
public final class HangUpPositionReporter implements Runnable {

    public final RoomController rc;

    public HangUpPositionReporter(RoomController rc) {
        this.rc = rc;
    }

    @Override
    public void run() {
        // Index 0 receives the x offset and index 1 the y offset within the window.
        int[] location = new int[2];
        ((TextView) rc.findViewById(R.id.hang_up)).getLocationInWindow(location);
        LiveDataBus.Companion.getInstance()
                .createApi(SudiEventCallBack.class)
                .onMeasureHangUpButton()
                .postValue(new OnMeasureHangUpButtomMessage(
                        location[0], location[1],
                        rc.findViewById(R.id.hang_up).getWidth(),
                        rc.findViewById(R.id.hang_up).getHeight()));
    }
}
