/*
 * Opens the cloud room list and compares the room names and numbers, in screen order, with the
 * server's two rooms. It then opens the detail screen with a JNIMeetingRoom passed in the
 * cloud_room_info extra and checks the capacity line, where 20 is shown inside the label and unit.
 */
package com.ralterio.meeting.home.page.addressbook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom;
import com.ralterio.meeting.home.page.addressbook.cloudroom.CloudRoomDetailActivity;
import com.ralterio.meeting.home.page.addressbook.cloudroom.CloudRoomListActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The company's cloud meeting rooms, and one room's detail. */
@RunWith(RobolectricTestRunner.class)
public class CloudRoomListActivityTest extends AddressBookScreens {
    @Test
    public void listsTheRoomsAndShowsARoomsCapacity() {
        open(CloudRoomListActivity.class, new Intent());
        assertEquals(Arrays.asList("一号会议室", "二号会议室"), texts("tv_name"));
        assertEquals(Arrays.asList("660000001", "660000002"), texts("tv_roomid_title"));

        // The detail screen reads its room from the extra, so the fields must be set here; the
        // capacity of 20 is the value the label below shows.
        JNIMeetingRoom room = new JNIMeetingRoom();
        room.id = "660000002";
        room.name = "二号会议室";
        room.capacity = 20;
        open(CloudRoomDetailActivity.class, new Intent().putExtra("cloud_room_info", room));
        assertEquals(Arrays.asList("容纳人数：20人"), texts("tv_capacity"));
    }
}
