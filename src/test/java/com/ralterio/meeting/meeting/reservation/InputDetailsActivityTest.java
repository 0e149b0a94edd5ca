/*
 * Robolectric test of the description input screen. Text with two spaces on each side is typed and
 * the settings button tapped. The screen must return RESULT_OK with the text trimmed under
 * "room_desc".
 */
package com.ralterio.meeting.meeting.reservation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.reservation.detail.InputDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The typed meeting description goes back to the reservation as room_desc. */
@RunWith(RobolectricTestRunner.class)
public class InputDetailsActivityTest {
    @Test
    public void returnsTheTypedDescription() {
        InputDetailsActivity activity = Robolectric.buildActivity(InputDetailsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_title)).setText("  讨论下季度计划  ");
        activity.findViewById(R.id.tv_room_setting).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The leading and trailing spaces are gone; the inner text is unchanged.
        assertEquals("讨论下季度计划", shadowOf(activity).getResultIntent().getStringExtra("room_desc"));
    }
}
