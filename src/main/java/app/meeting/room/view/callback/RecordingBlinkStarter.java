/*
 * Recording-start listener that resets the controller's start time to 0 and builds a new alpha
 * animator on the recording dot, stored on the RoomController. It then tells the more popup, if
 * one exists, that recording is on.
 */
package app.meeting.room.view.callback;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import app.meeting.popup.MeetingRoomMorePopup;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.meet.view.RoomController;

/**
 * Starts the recording-dot blink animation when recording begins.
 */
public final class RecordingBlinkStarter implements MeetingRoomMorePopup.RecordingStartListener {

    public final RoomController rc;

    public RecordingBlinkStarter(RoomController rc) {
        this.rc = rc;
    }

    @Override
    public void onRecordStarted() {
        rc.setRecordingStartTime(0L);

        // Alpha runs 1 to 0 to 1 over 500 ms and restarts with infinite repeats, so each blink
        // lasts half a second until the stored animator is cancelled.
        rc.setIvRecordinganim(ObjectAnimator.ofFloat(
                rc.findViewById(R.id.iv_recording_dot), "alpha", 1f, 0f, 1f));
        ObjectAnimator anim = rc.getIvRecordinganim();
        if (anim != null) anim.setDuration(500L);
        ObjectAnimator anim2 = rc.getIvRecordinganim();
        if (anim2 != null) anim2.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator anim3 = rc.getIvRecordinganim();
        if (anim3 != null) anim3.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator anim4 = rc.getIvRecordinganim();
        if (anim4 != null) anim4.start();

        if (rc.getMorePopup() != null) {
            rc.getMorePopup().updateRecordingState(true);
        }
    }
}
