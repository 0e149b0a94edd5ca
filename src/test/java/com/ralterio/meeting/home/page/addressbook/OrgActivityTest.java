/*
 * Walks the org tree by tapping department names. The root shows one company node, and tapping it
 * lists its departments and direct members. Tapping a department makes the breadcrumb trail four
 * entries long. Tapping an earlier breadcrumb cuts the trail back to that entry and shows that
 * level again, so each breadcrumb stands for one level of the tree.
 */
package com.ralterio.meeting.home.page.addressbook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralterio.meeting.home.page.addressbook.org.OrgActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drilling into departments, and back up with the breadcrumbs. */
@RunWith(RobolectricTestRunner.class)
public class OrgActivityTest extends AddressBookScreens {
    @Test
    public void drillsIntoDepartmentsAndBackWithTheBreadcrumbs() {
        open(OrgActivity.class, new Intent());
        assertEquals(Arrays.asList("云启科技"), texts("tv_depart_name"));

        tap("云启科技");
        assertEquals(Arrays.asList("研发部", "市场部"), texts("tv_depart_name"));
        assertEquals(Arrays.asList("刘洋"), texts("tv_name"));

        tap("研发部");
        assertEquals(Arrays.asList("通讯录", "组织架构", "云启科技", "研发部"), texts("tv_content"));
        assertEquals(Arrays.asList("测试组"), texts("tv_depart_name"));
        assertEquals(Arrays.asList("张伟"), texts("tv_name"));

        // Tapping the second breadcrumb returns to the root level, where only the company node is
        // shown.
        tap("组织架构");
        assertEquals(Arrays.asList("通讯录", "组织架构"), texts("tv_content"));
        assertEquals(Arrays.asList("云启科技"), texts("tv_depart_name"));
    }
}
