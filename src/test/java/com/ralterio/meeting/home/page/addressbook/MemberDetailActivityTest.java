/*
 * Opens a member's detail by account and checks the name, the phone and the department path. The
 * test then flips the frequent-contact switch, goes back, and opens the member chooser to confirm
 * the member is now listed there. Because the switch is checked only through another screen, its
 * effect must reach shared state and not just the detail screen.
 */
package com.ralterio.meeting.home.page.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralterio.meeting.home.page.addressbook.choose.ChooseMemberActivity;
import com.ralterio.meeting.home.page.addressbook.member.MemberDetailActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member's detail, and the switch that makes them a frequent contact of the address book. */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailActivityTest extends AddressBookScreens {
    @Test
    public void showsTheMemberAndTheSwitchAddsAFrequentContact() {
        open(MemberDetailActivity.class, new Intent().putExtra("account", "lina"));
        assertEquals(Arrays.asList("李娜"), texts("tv_name"));
        assertEquals(Arrays.asList("13800000002"), texts("tv_phone"));
        assertEquals(Arrays.asList("云启科技/市场部"), texts("tv_department"));

        tap("switch_contacts");
        // Going back closes the detail screen before the chooser is opened.
        screen.back();
        open(ChooseMemberActivity.class, new Intent());
        assertTrue(texts("tv_name").contains("李娜"));
    }
}
