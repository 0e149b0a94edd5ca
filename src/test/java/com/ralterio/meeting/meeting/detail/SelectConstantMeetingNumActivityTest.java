/*
 * Robolectric test of the fixed-room picker. The reservation's details are read from the server
 * and passed in the "meeting_roomifo" extra, and the screen's list is awaited until it holds
 * exactly two rooms. The second room is tapped and the change confirmed. Reading the reservation
 * back shows its room number replaced by the picked one.
 */
package com.ralterio.meeting.meeting.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;
import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A reservation moves to the fixed room picked from the company's list. */
@RunWith(RobolectricTestRunner.class)
public class SelectConstantMeetingNumActivityTest {
    @Test
    public void movesTheReservationToThePickedRoom() throws Exception {
        Meetings.logIn("zhangwei", "Zw123456");
        String ruid = Meetings.reserve("评审会");
        JNIAppointRoomInfo reservation = new JNIAppointRoomInfo();
        JNISudiNetProtocol.getAppointmentRoomDetails(ruid, reservation, new JNICommType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectConstantMeetingNumActivity.class)
                .putExtra("meeting_roomifo", reservation);
        SelectConstantMeetingNumActivity activity =
                Robolectric.buildActivity(SelectConstantMeetingNumActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_select_meeting_num);
        // The condition holds only when the adapter has exactly 2 items.
        Meetings.until(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no view holders until it is measured and laid out, and a test
        // window is never drawn. A 1000×2000 box is forced here, or
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // Position 1 is the second room, whose number 660000002 is asserted at the end.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.tv_change_room).performClick();
        // The result code is read right after the tap, with no wait in between.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JNIAppointRoomInfo moved = new JNIAppointRoomInfo();
        JNISudiNetProtocol.getAppointmentRoomDetails(ruid, moved, new JNICommType());
        assertEquals("660000002", moved.roomInfo.roomId);
    }
}
