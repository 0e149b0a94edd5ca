/*
 * Tests the meeting summary screen by starting it from an intent whose extras match what the room
 * passes, then reading its text views. open() fixes the creation time, duration, host name and
 * subject, and varies only the room state, the user's role and whether the user hung up. setup()
 * takes the activity to resumed, so its views are filled from the extras before any assertion. One
 * test checks the labels and that confirming finishes the screen. The other checks that a
 * participant is shown a dialog saying the host ended the meeting.
 */
package com.ralterio.meeting.meeting.room.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralterio.meeting.meeting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The summary the room opens after a meeting, with the extras the room passes. */
@RunWith(RobolectricTestRunner.class)
public class MeetingDurationStatisticsActivityTest {
    /**
     * The same room state with role 0 and a self hang-up, or with role 1 and no self hang-up,
     * selects the two paths the tests cover.
     */
    private MeetingDurationStatisticsActivity open(int roomState, int myRole, boolean hangUpSelf) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingDurationStatisticsActivity.class)
                .putExtra("meeting_create_times", 1_781_000_000_000L)
                .putExtra("meeting_duration", "00:12:05")
                .putExtra("meeting_host_name", "张伟")
                .putExtra("meeting_suject", "周例会")
                .putExtra("meeting_room_state", roomState)
                .putExtra("meeting_room_close_reason", 0)
                .putExtra("meeting_room_my_role", myRole)
                .putExtra("isHangUpSelf", hangUpSelf)
                .putExtra("fromType", "/home/homepage")
                .putExtra("roomIdType", 1);
        // setup() runs create, start and resume, so the activity has already read every extra when
        // this returns.
        return Robolectric.buildActivity(MeetingDurationStatisticsActivity.class, intent).setup().get();
    }

    private String text(MeetingDurationStatisticsActivity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // layout lacks it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryAfterLeavingThenBack() {
        MeetingDurationStatisticsActivity activity = open(5, 0, true);
        assertEquals("会议时长：00:12:05", text(activity, R.id.tv_meeting_duration));
        assertEquals("周例会", text(activity, R.id.tv_subject));
        assertEquals("主持人：张伟", text(activity, R.id.tv_host_name));
        // Only the label and the year prefix are compared, not the full formatted start time.
        assertTrue(text(activity, R.id.tv_meeting_start_time).startsWith("开始时间：2026年"));
        activity.findViewById(R.id.tv_sure).performClick();
        // The confirm click calls finish(), so isFinishing() is true at once without waiting.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void participantIsToldTheHostEndedTheMeeting() {
        open(5, 1, false);
        // The dialog is shown during setup, so the latest dialog can be read straight after open()
        // with no waiting.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("主持人已结束会议", ((TextView) notice.findViewById(R.id.tv_msg)).getText().toString());
    }
}
