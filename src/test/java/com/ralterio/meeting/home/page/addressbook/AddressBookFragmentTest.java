/*
 * Checks the address book tab by adding a frequent contact to the in-memory MeetingServer, hosting
 * the fragment in a bare AppCompatActivity, and laying out its RecyclerView by hand so there are
 * rows to read. It relies on the login done by the inherited @Before method. It then clicks the
 * add icon and checks that the latest dialog is a BubbleDialog that is showing.
 */
package com.ralterio.meeting.home.page.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import com.ralterio.meeting.home.R;
import com.xujiaji.happybubble.BubbleDialog;

import host.sdk.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The address book tab lists the frequent contacts, and its add button opens the create-group popup. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookFragmentTest extends AddressBookScreens {
    @Test
    public void listsFrequentContactsAndOpensTheCreateGroupPopup() {
        // The contact is registered before the fragment exists, so the fragment's first load
        // already sees it as a frequent contact.
        JNIOrgMemberInfo lina = new JNIOrgMemberInfo();
        lina.account = "lina";
        lina.isFrequentContact = true;
        MeetingServer.get().updateContact(lina);

        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because the AppCompat widgets in the fragment's layout
        // need an AppCompat theme when they are inflated.
        host.get().setTheme(R.style.AppTheme);
        host.setup();
        AddressBookFragment tab = new AddressBookFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Idling the main looper runs work posted during commitNow and the fragment's start, and
        // settle(0) then lets the Screen helper drain whatever remains.
        shadowOf(Looper.getMainLooper()).idle();
        screen.settle(0);

        RecyclerView list = tab.requireView().findViewById(R.id.view_recycler);
        // Robolectric lays nothing out by itself, so measure and a 1080 by 1920 layout create the
        // child rows; without them getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The contact is expected at child index 3, so any change to the rows placed above it
        // moves this index.
        assertEquals("李娜", ((TextView) list.getChildAt(3).findViewById(R.id.tv_name)).getText().toString());

        tab.requireView().findViewById(R.id.iv_add).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof BubbleDialog && popup.isShowing());
    }
}
