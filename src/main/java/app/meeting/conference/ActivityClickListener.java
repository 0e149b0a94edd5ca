/*
 * Click listener that passes every click to MeetingActivity.slideOutHost for the activity given at
 * construction, without looking at the clicked view.
 */
package app.meeting.conference;

import android.view.View;

import com.ralterio.meeting.meeting.room.meet.MeetingActivity;

public final class ActivityClickListener implements View.OnClickListener {

    public ActivityClickListener(MeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MeetingActivity.slideOutHost(this.activity);
    }

    public final MeetingActivity activity;
}
