package com.ralterio.meeting.meeting.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alvovik.netbridge.SudiNetClient;
import app.chat.ChatListAdapter;
import app.meeting.chat.choose.ChooseMemberDialogFragment;
import app.rtc.RtcEngine;

import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventHandler;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.InMeeting;

import host.sdk.MeetingServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host sends a message to everyone; a member's reply comes into the same list, and picks its sender. */
@RunWith(RobolectricTestRunner.class)
public class MeetChatActivityTest {

    @After
    public void tearDown() {
        RtcEngine.getInstance().reset();
    }

    @Test
    public void sentAndReceivedMessagesAreListed() throws Exception {
        String room = InMeeting.hostARoom();
        // The SDK as the app starts it: the server's events reach the engine, and the engine's the screens.
        SudiNetClient client = SudiNetClient.SingletonHolder.instance;
        JNISudiNetProtocol.init(client.observerDispatcher, client.eventHandler);
        RtcEngine.getInstance().impl.setListener(new SudiEventHandler());
        MeetingServer.get().remoteJoin("lina", room);
        Intent intent = new Intent().putExtra("room_id", room);
        MeetChatActivity screen = Robolectric.buildActivity(MeetChatActivity.class, intent).setup().get();
        ChatListAdapter list = screen.getChatAdapter();
        // the floating video's root spans the screen and stays clear; only the small video has the dark background
        assertNull(((ViewGroup) screen.findViewById(R.id.float_video_view)).getChildAt(0).getBackground());
        assertNotNull(screen.findViewById(R.id.video_parent_layout).getBackground());

        ((EditText) screen.findViewById(R.id.edit_send)).setText("大家好");
        screen.findViewById(R.id.tv_send).performClick();
        InMeeting.await(() -> list.getMessages().size() == 1 && list.getMessages().get(0).message.sendStatus == 0);

        MeetingServer.get().remoteSendMessage("lina", "收到");
        InMeeting.await(() -> list.getMessages().size() == 2);
        assertEquals("收到", list.getMessages().get(1).message.content);

        // A long press on the member's avatar makes them the private receiver.
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_chat_left_photo).performLongClick();
        assertEquals("李娜", ((TextView) screen.findViewById(R.id.por_member_tv)).getText().toString());
        // a turned phone brings a shown member chooser back through its no-argument constructor
        assertTrue(screen.getSupportFragmentManager().getFragmentFactory()
                .instantiate(screen.getClassLoader(), ChooseMemberDialogFragment.class.getName()) instanceof ChooseMemberDialogFragment);
    }
}
