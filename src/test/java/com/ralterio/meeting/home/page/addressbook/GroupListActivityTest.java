/*
 * Opens the group list on a freshly reset server and checks that it shows a single group whose
 * member count, here 3, is written as the number followed by the people unit.
 */
package com.ralterio.meeting.home.page.addressbook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralterio.meeting.home.page.addressbook.group.GroupListActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The company's groups with their sizes. */
@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest extends AddressBookScreens {
    @Test
    public void listsTheGroupsWithTheirSizes() {
        open(GroupListActivity.class, new Intent());
        assertEquals(Arrays.asList("产品项目组"), texts("tv_group_name"));
        assertEquals(Arrays.asList("3人"), texts("tv_group_count"));
    }
}
