/*
 * Robolectric test of the invite screen. A room is hosted through InMeeting and the screen opened.
 * The org tree is then walked by tapping the first row's org entry until a member row shows or
 * five levels are passed. The first member row found is tapped, which adds one entry to the chosen
 * strip. The invite button then finishes the screen with RESULT_OK and a list under
 * "result_invite" whose first member has the tapped name.
 */
package com.ralterio.meeting.meeting.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.meldenia.netprotocol.JNIOrgMemberInfo;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.InMeeting;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browse the org tree, pick a member and hand the choice back to the room. */
@RunWith(RobolectricTestRunner.class)
public class MeetRoomInviteActivityTest {

    @Test
    public void picksAMemberFromTheOrgTree() throws Exception {
        InMeeting.hostARoom();
        MeetRoomInviteActivity screen = Robolectric.buildActivity(MeetRoomInviteActivity.class).setup().get();
        ViewGroup rows = screen.findViewById(R.id.ll_contair);
        InMeeting.await(() -> rows.getChildCount() > 0);
        // Into the first sub-org until a member row shows.
        for (int depth = 0; depth < 5 && rows.getChildAt(0).findViewById(R.id.constraint_org_root) != null; depth++) {
            // The path length before the tap lets the wait confirm the screen went one level
            // deeper before the next row is inspected. The depth bound of five stops the walk on a
            // tree with no member under its first branches.
            int before = screen.getOrgPath().size();
            rows.getChildAt(0).findViewById(R.id.constraint_org_root).performClick();
            InMeeting.await(() -> screen.getOrgPath().size() > before);
        }
        ViewGroup member = null;
        // Takes the first row that holds a member view. member stays null if there is none, and
        // reading the name then throws.
        for (int i = 0; i < rows.getChildCount() && member == null; i++) {
            member = rows.getChildAt(i).findViewById(R.id.constraint_device_root);
        }
        String name = ((TextView) member.findViewById(R.id.tv_device_nick)).getText().toString();
        member.performClick();
        // One tap on a member gives exactly one chosen entry.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.ll_choose_contair)).getChildCount());

        screen.findViewById(R.id.btn_invite).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The extra is read back as a raw ArrayList, and its first item is cast to
        // JNIOrgMemberInfo to compare the name.
        ArrayList<?> chosen = (ArrayList<?>) shadowOf(screen).getResultIntent().getSerializableExtra("result_invite");
        assertEquals(name, ((JNIOrgMemberInfo) chosen.get(0)).name);
    }
}
