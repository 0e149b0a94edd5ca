/*
 * Robolectric test in which the host sets chat to forbidden on MeetChatSettingActivity and waits
 * for the room's imPermission to change, then a member joins and tries to send a message through
 * the SDK and is refused.
 */
package com.ralterio.meeting.meeting.chat.set;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.meeting.MeetingProtocol;

import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.InMeeting;

import host.sdk.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host forbids chatting; a member's message is then refused. */
@RunWith(RobolectricTestRunner.class)
public class MeetChatSettingActivityTest {

    @Test
    public void forbiddenChatRefusesAMembersMessage() throws Exception {
        String room = InMeeting.hostARoom();
        Intent intent = new Intent().putExtra("room_id", room);
        MeetChatSettingActivity screen = Robolectric.buildActivity(MeetChatSettingActivity.class, intent).setup().get();
        screen.findViewById(R.id.radio_forbid).performClick();
        // Forbidding chat sets the room's imPermission to 3; the test waits until the SDK reports
        // it, before any member joins.
        InMeeting.await(() -> MeetingProtocol.getInstance().getRoomInfo().data.imPermission == 3);

        MeetingServer.get().remoteJoin("lina", room);
        // The SDK is switched to the member's session, so the next send is made as that member and
        // not as the host.
        MeetingProtocol.roomProtocolApi.loginByPwd("lina", "Ln123456", new JNILoginInfo());
        JNIIMMessage message = new JNIIMMessage();
        message.content = "大家好";
        // The server refuses the message with its PERMISSION_LIMITED status instead of 0.
        assertEquals(MeetingServer.PERMISSION_LIMITED,
                MeetingProtocol.roomProtocolApi.sendIMMessage(message, "李娜", new JNICommType(), new JNICommType()));
    }
}
