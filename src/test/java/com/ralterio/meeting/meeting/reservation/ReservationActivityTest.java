/*
 * Robolectric test of booking. A logged-in account types a subject, picks 1小时 and 30分钟 in the
 * duration dialog, confirms and commits. A new MeetingScheduleActivity's presenter is then awaited
 * for date groups, and the first listed appointment must carry the subject and a duration of 90.
 * tapInDialog and tap find a dialog button by its exact text with a depth-first walk of the view
 * tree.
 */
package com.ralterio.meeting.meeting.reservation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;

import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.schedule.MeetingScheduleActivity;
import com.ralterio.meeting.meeting.schedule.SchedulePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A reservation with the typed subject and the picked duration reaches the server and is listed. */
@RunWith(RobolectricTestRunner.class)
public class ReservationActivityTest {
    /** Taps the shown view with that text in the latest dialog (the duration picker). */
    static void tapInDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search from view: the first TextView whose text equals text gets the click, and
     * true ends the walk. It returns false when nothing in the subtree matches, a result
     * tapInDialog ignores.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // performClick's result is passed up. A matching view with no click listener returns
            // false, so the search goes on to later views.
            return view.performClick();
        }
        // Children are searched in index order, so the first match in layout order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void reservesAndListsTheMeeting() throws Exception {
        Meetings.logIn("zhangwei", "Zw123456");
        ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_room_title)).setText("预算评审");
        activity.findViewById(R.id.tv_room_all_time).performClick();
        // Hours, minutes, then confirm, in this order, each looked up in the latest dialog.
        tapInDialog("1小时");
        tapInDialog("30分钟");
        tapInDialog("确定");
        // The field shows the pick as 1小时30分钟.
        assertEquals("1小时30分钟", ((TextView) activity.findViewById(R.id.tv_room_all_time)).getText().toString());
        activity.findViewById(R.id.tv_room_commit).performClick();
        Meetings.until(activity::isFinishing);

        MeetingScheduleActivity schedule = Robolectric.buildActivity(MeetingScheduleActivity.class).setup().get();
        SchedulePresenter presenter = (SchedulePresenter) schedule.getPresenter();
        // The list is filled from the server, so the test waits for at least one date group before
        // reading it.
        Meetings.until(() -> !presenter.getDateGroups().isEmpty());
        JNIAppointRoomInfo listed = presenter.getDateGroups().get(0).appointments.get(0);
        assertEquals("预算评审", listed.roomInfo.subject);
        // 1 × 60 + 30 = 90 minutes.
        assertEquals(90, listed.roomInfo.duration);
    }
}
