/*
 * Builds two members locally, opens the save-group screen with them and group_id 0, types a name,
 * taps the delete icon and saves. It then opens the group list to check that the new group appears
 * after the existing one.
 */
package com.ralterio.meeting.home.page.addressbook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import com.ralterio.meeting.home.page.addressbook.group.GroupListActivity;
import com.ralterio.meeting.home.page.addressbook.group.modify.SaveModifyGroupActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A group saved with a name and members shows in the group list. */
@RunWith(RobolectricTestRunner.class)
public class SaveModifyGroupActivityTest extends AddressBookScreens {
    @Test
    public void aSavedGroupShowsInTheList() {
        ArrayList<JNIOrgMemberInfo> members = new ArrayList<>();
        for (String account : new String[] {"lina", "wangfang"}) {
            JNIOrgMemberInfo member = new JNIOrgMemberInfo();
            member.account = account;
            member.name = account;
            members.add(member);
        }
        // With group_id 0 the saved group is added next to the existing one rather than replacing
        // it, as the list assertions below show.
        open(SaveModifyGroupActivity.class, new Intent().putExtra("selected_members", members).putExtra("group_id", 0));
        screen.type("edt_group_name", "周会小组");
        tap("iv_delete");
        tap("tv_sure");

        open(GroupListActivity.class, new Intent());
        assertEquals(Arrays.asList("产品项目组", "周会小组"), texts("tv_group_name"));
        // Counts line up with names by position: the existing group keeps 3 and the new one shows
        // 2.
        assertEquals(Arrays.asList("3人", "2人"), texts("tv_group_count"));
    }
}
