package app.meeting.conference;

import android.content.Context;

import app.meeting.gesture.SwipeGestureHandler;
import com.ralterio.meeting.meeting.room.meet.MeetingActivity;

/**
 * Gesture handler: a tap calls onVideoClick on the activity, and a left swipe calls
 * showHostFragment.
 */
public final class VoiceModeCallback extends SwipeGestureHandler {


    @Override
    public void onTap() {
        this.host.onVideoClick();
    }

    @Override
    public void onSwipeLeft() {
        MeetingActivity.showHostFragment(this.host);
    }

    public VoiceModeCallback(Context context, MeetingActivity host) {
        super(context);
        this.host = host;
    }

    public final MeetingActivity host;
}
