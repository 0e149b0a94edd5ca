/*
 * Tests the schedule screen against a reservation made before it starts. It checks that the
 * pending tab groups the reservation under a day, and that switching to the finished tab empties
 * both the presenter's groups and the list.
 */
package com.ralterio.meeting.meeting.schedule;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import app.meet.appointment.AppointmentDay;
import app.meet.appointment.AppointmentDayAdapter;

import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The schedule lists the pending reservations by day; the finished tab has none yet. */
@RunWith(RobolectricTestRunner.class)
public class MeetingScheduleActivityTest {
    @Test
    public void listsThePendingReservationAndAnEmptyFinishedTab() throws Exception {
        // Sign-in and the reservation come first, so the presenter's first load already includes
        // the new meeting.
        Meetings.logIn("zhangwei", "Zw123456");
        Meetings.reserve("季度评审");
        MeetingScheduleActivity activity = Robolectric.buildActivity(MeetingScheduleActivity.class).setup().get();
        SchedulePresenter presenter = (SchedulePresenter) activity.getPresenter();
        // The presenter loads asynchronously, so the test polls until it has at least one day
        // group.
        Meetings.until(() -> !presenter.getDateGroups().isEmpty());
        AppointmentDay day = presenter.getDateGroups().get(0);
        assertEquals("季度评审", day.appointments.get(0).roomInfo.subject);
        RecyclerView list = activity.findViewById(R.id.rcv_list);
        // With a single reservation the list shows exactly one item.
        assertEquals(1, list.getAdapter().getItemCount());

        // Switching tabs makes the presenter reload for the finished state, which has no entries
        // yet.
        activity.findViewById(R.id.over_meet).performClick();
        Meetings.until(() -> presenter.getDateGroups().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
