package com.ralterio.meeting.meeting.room.meethost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import app.meeting.MeetingProtocol;

import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.meet.MeetingActivity;
import com.ralterio.meeting.meeting.room.meet.Room;

import host.Screen;
import host.sdk.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The host opens the member list, mutes everyone and removes a member; the server acts and the list shows it. */
@RunWith(RobolectricTestRunner.class)
public class MeetHostFragmentTest {

    /** Opens the member panel's in-room list and waits for its two rows (the host and lina). */
    private static RecyclerView inRoomList(MeetingActivity room, Screen screen) throws InterruptedException {
        screen.tap("layoutManager", 1);
        screen.settle(0);
        screen.tap("tv_host_inroom", 1);
        RecyclerView list = room.findViewById(R.id.rl_participant_list);
        Meetings.until(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void hostMutesAllAndRemovesAMember() throws Exception {
        MeetingActivity room = Room.open();
        Screen screen = new Screen(System.out);
        MeetingServer.get().remoteJoin("lina", Room.number);
        MeetingServer.get().remotePublish("lina", Room.number);
        RecyclerView list = inRoomList(room, screen);

        screen.tap("tv_host_mute_all", 1);
        Meetings.until(() -> !Meetings.participant("lina").audioInStatus);
        screen.settle(0);
        assertFalse(Meetings.participant("lina").audioInStatus);
        assertEquals(R.drawable.icon_state_mute,
                shadowOf(((ImageView) screen.find("iv_mute", 2)).getDrawable()).getCreatedFromResId());

        screen.tap("iv_item_more", 1);
        screen.settle(0);
        screen.tap("out_of_meeting", 1);
        screen.settle(0);
        screen.tap("tv_sure", 1);
        Meetings.until(() -> Meetings.participant("lina") == null && list.getChildCount() == 1);
        screen.settle(0);
        assertNull(screen.find("lina", 1));
    }

    /** The server refuses to stop the listening of a member who has just left: the refusal is shown. */
    @Test
    public void aRefusedSwitchOfAMembersListeningIsShown() throws Exception {
        MeetingActivity room = Room.open();
        Screen screen = new Screen(System.out);
        MeetingServer.get().remoteJoin("lina", Room.number);
        inRoomList(room, screen);
        screen.tap("iv_item_more", 1);
        screen.settle(0);
        MeetingServer.get().remoteLeave("lina", Room.number);
        screen.tap("forbid_listener", 1);
        String refused = MeetingProtocol.getInstance().codeToMsg(MeetingServer.NO_PARTICIPANT);
        Meetings.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }

    /** The member panel's ⋯ 云录制 starts the cloud recording as the more panel's does; the room shows its timer. */
    @Test
    public void hostStartsTheRecordingFromTheMemberPanel() throws Exception {
        MeetingActivity room = Room.open();
        Screen screen = new Screen(System.out);
        screen.tap("layoutManager", 1);
        screen.settle(0);
        screen.tap("iv_host_more", 1);
        screen.settle(0);
        screen.tap("ll_start_record", 1);
        JNICommType recording = new JNICommType();
        Meetings.until(() -> JNISudiNetProtocol.getConferenceRecordStatus(Room.number, recording) == 0 && recording.boolVar);
        assertTrue(recording.boolVar);
        assertEquals(View.VISIBLE, room.findViewById(R.id.constraint_recording).getVisibility());
    }

    /** The host hands the role to a member, and claims it back once she has left; the list and the room follow. */
    @Test
    public void hostHandsTheRoleOnAndClaimsItBack() throws Exception {
        MeetingActivity room = Room.open();
        Screen screen = new Screen(System.out);
        MeetingServer.get().remoteJoin("lina", Room.number);
        RecyclerView list = inRoomList(room, screen);
        screen.tap("iv_item_more", 1);
        screen.settle(0);
        screen.tap("tv_transfer", 1);
        screen.settle(0);
        screen.tap("tv_right", 1);
        View muteAll = room.findViewById(R.id.tv_host_mute_all);
        TextView manager = room.findViewById(R.id.tvManager);
        Meetings.until(() -> muteAll.getVisibility() == View.GONE && "参会者".contentEquals(manager.getText()));
        screen.settle(0);
        assertEquals(MeetingServer.HOST, Meetings.participant("lina").role);
        assertNotNull(screen.find("(主持人)", 1));
        assertEquals("参会者", manager.getText().toString());

        MeetingServer.get().remoteLeave("lina", Room.number);
        screen.tap("tv_apply", 1);
        Meetings.until(() -> muteAll.getVisibility() == View.VISIBLE && "主持人".contentEquals(manager.getText()));
        screen.settle(0);
        assertNotNull(screen.find("(主持人,我的)", 1));
        assertEquals("主持人", manager.getText().toString());
    }
}
