/*
 * Opens a group's detail through the group_id and group_name extras, then checks that the title
 * shows the passed name and that the member list shows the group's three members in server order.
 */
package com.ralterio.meeting.home.page.addressbook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralterio.meeting.home.page.addressbook.group.detail.GroupDetailActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A group's members. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest extends AddressBookScreens {
    @Test
    public void listsTheGroupsMembers() {
        open(GroupDetailActivity.class, new Intent().putExtra("group_id", 1).putExtra("group_name", "产品项目组"));
        assertEquals(Arrays.asList("产品项目组"), texts("tv_group_name"));
        assertEquals(Arrays.asList("张伟", "李娜", "王芳"), texts("tv_name"));
    }
}
