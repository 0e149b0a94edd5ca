package app.meeting.conference;

import android.content.Context;

import app.meeting.gesture.SwipeGestureHandler;
import com.ralterio.meeting.meeting.room.meet.MeetingActivity;
import com.ralterio.meeting.meeting.room.meet.MeetingActivity$bindVoiceModeData$1$a;

/**
 * Gesture handler: a tap calls onDestroy2 on the activity, and a left swipe calls
 * showHostFragment.
 */
public final class VoiceModeCallback extends SwipeGestureHandler {


    @Override
    public void onTap() {
        // The activity is reached through host.this$0.this$0. Both gestures depend on that chain.
        this.host.this$0.this$0.onDestroy2();
    }

    @Override
    public void onSwipeLeft() {
        MeetingActivity.showHostFragment(this.host.this$0.this$0);
    }

    public VoiceModeCallback(Context context, MeetingActivity$bindVoiceModeData$1$a host) {
        super(context);
        this.host = host;
    }

    public final MeetingActivity$bindVoiceModeData$1$a host;
}
