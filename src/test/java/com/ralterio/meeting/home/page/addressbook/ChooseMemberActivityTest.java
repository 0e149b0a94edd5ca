/*
 * Subscribes to the bus's confirm-choose-members event before opening the chooser, so the
 * confirmation cannot be missed. The test then walks the org tree by tapping shown texts and ids,
 * ticks a department and confirms. The observer records member names in arrival order, and the
 * last assertion compares them against two expected names. The test also checks that
 * FragmentFactory can rebuild MemberSelectedDialog.
 */
package com.ralterio.meeting.home.page.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentFactory;

import app.meeting.member.select.choose.MemberSelectedDialog;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConfirmChooseMembers;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack;
import com.ralterio.meeting.base.livadatabus.LiveDataBus;
import com.ralterio.meeting.home.page.addressbook.choose.ChooseMemberActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ticking a department in the org tree chooses its members, which reach the caller through the bus. */
@RunWith(RobolectricTestRunner.class)
public class ChooseMemberActivityTest extends AddressBookScreens {
    @Test
    public void aTickedDepartmentGivesItsMembers() {
        List<String> chosen = new ArrayList<>();
        // observeForever is used because the test has no lifecycle owner, and the observer stays
        // registered for the rest of the test.
        LiveDataBus.getInstance().createApi(SudiEventCallBack.class).onConfirmChooseMembers()
                .observeForever((OnConfirmChooseMembers e) -> e.getMembers().forEach(m -> chosen.add(m.name)));
        open(ChooseMemberActivity.class, new Intent().putExtra("choose_type", 0));
        tap("组织架构");
        tap("tv_next");
        tap("研发部");
        // A ticked department is counted in the selection bar as one department, not as the number
        // of its members.
        assertEquals(Arrays.asList("1个部门"), texts("tv_selected_count"));
        // a turned phone brings a shown list of the chosen back through its no-argument constructor
        assertTrue(new FragmentFactory().instantiate(getClass().getClassLoader(), MemberSelectedDialog.class.getName())
                instanceof MemberSelectedDialog);

        // Confirming posts the chosen members on the bus, and the observer above turns them into
        // names.
        tap("tv_choose_sure");
        assertEquals(Arrays.asList("张伟", "王芳"), chosen);
    }
}
