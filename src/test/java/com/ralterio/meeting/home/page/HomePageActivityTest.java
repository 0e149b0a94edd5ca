package com.ralterio.meeting.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralterio.meeting.home.R;
import com.ralterio.meeting.meeting.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page opens on the meeting tab, marks unread messages, and switches tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    @Test
    public void meetingTabMarksUnreadMessagesAndTabsSwitch() throws Exception {
        // 李娜 invites 张伟 to a reservation, so 张伟 has an unread pushed message.
        Meetings.logIn("lina", "Ln123456");
        Meetings.reserve("周会", "zhangwei");
        Meetings.switchTo("zhangwei", "Zw123456");

        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        View dot = activity.findViewById(R.id.iv_red_dot);
        Meetings.until(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The company's service runs for more than 30 days with over 10 hours left: no expiry banner.
        assertEquals(View.GONE, activity.findViewById(R.id.group_server_expire).getVisibility());

        activity.findViewById(R.id.nav_item_folder).performClick();
        Meetings.until(() -> activity.getSupportFragmentManager().findFragmentByTag("company.folder.FolderFragment") != null);
        Fragment folder = activity.getSupportFragmentManager().findFragmentByTag("company.folder.FolderFragment");
        Fragment meeting = activity.getSupportFragmentManager()
                .findFragmentByTag("com.ralterio.meeting.home.page.meeting.MeetingFragment");
        assertTrue(folder.isVisible());
        assertTrue(meeting.isHidden());
    }
}
