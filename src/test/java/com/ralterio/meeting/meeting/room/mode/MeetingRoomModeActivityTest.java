package com.ralterio.meeting.meeting.room.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alvovik.netbridge.SudiNetClient;
import app.common.KeyValueStore;
import app.meeting.MeetingProtocol;
import app.rtc.RtcEngine;

import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralterio.meeting.base.LoggedIn;
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo;
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConfirmInviteParticipants;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventHandler;
import com.ralterio.meeting.base.livadatabus.LiveDataBus;
import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.chat.MeetChatActivity;
import com.ralterio.meeting.meeting.room.setting.MeetingRoomSettingActivity;
import com.ralterio.meeting.meeting.room.InMeeting;
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout;
import com.alvovik.rtcengine.constants.SudiTerminalType;

import host.sdk.MeetingServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The host's room screen (zhangwei, lina in the room), started with the extra of its route. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomModeActivityTest {
    private String room;
    private ActivityController<MeetingRoomModeActivity> screen;

    @After
    public void tearDown() {
        RtcEngine.getInstance().reset();
    }

    private MeetingRoomModeActivity open() {
        room = InMeeting.hostARoom();
        KeyValueStore.instance.putString("login_account", "zhangwei");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        SudiNetClient client = SudiNetClient.SingletonHolder.instance;
        JNISudiNetProtocol.init(client.observerDispatcher, client.eventHandler);
        RtcEngine.getInstance().impl.setListener(new SudiEventHandler());
        MeetingServer.get().remoteJoin("lina", room);
        MeetingServer.get().remotePublish("lina", room);
        Intent intent = new Intent().putExtra("room_id", room);
        screen = Robolectric.buildActivity(MeetingRoomModeActivity.class, intent).setup();
        return screen.get();
    }

    /** The router starts screens from the application it was started with: this test's. */
    private static void routeFromThisApplication() throws Exception {
        java.lang.reflect.Field routerStarted = ARouter.class.getDeclaredField("hasInit");
        routerStarted.setAccessible(true);
        routerStarted.set(null, false);
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void toolbarMutesTheMicrophoneAndTurnsTheCameraOff() throws Exception {
        MeetingRoomModeActivity screen = open();
        screen.findViewById(R.id.layoutMic).performClick();
        InMeeting.await(() -> !Meetings.participant("zhangwei").audioInStatus);
        screen.findViewById(R.id.layoutVideo).performClick();
        InMeeting.await(() -> !Meetings.participant("zhangwei").videoStatus);
    }

    @Test
    public void morePanelSwitchesVoiceModeAndTheLoudspeaker() throws Exception {
        MeetingRoomModeActivity screen = open();
        screen.findViewById(R.id.layoutMore).performClick();
        View more = popup();
        more.findViewById(R.id.ll_voice_mode).performClick();
        InMeeting.await(() -> Meetings.participant("zhangwei").isVoiceMode);
        more.findViewById(R.id.tv_loudspeaker).performClick();
        InMeeting.await(() -> !Meetings.participant("zhangwei").audioOutStatus);
        more.findViewById(R.id.ll_voice_mode).performClick();
        InMeeting.await(() -> !Meetings.participant("zhangwei").isVoiceMode);
    }

    @Test
    public void infoPanelShowsTheRoomAndTheInviteIsCopied() throws Exception {
        MeetingRoomModeActivity screen = open();
        screen.findViewById(R.id.meeting_num).performClick();
        TextView number = popup().findViewById(R.id.tv_meeting_roomId);
        assertTrue(number.getText().toString().contains(room));

        screen.findViewById(R.id.layoutMore).performClick();
        popup().findViewById(R.id.tv_invite).performClick();
        popup().findViewById(R.id.tv_copy_invite_info).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(room));
    }

    /** A member's raised hand reaches the host's application list. */
    @Test
    public void aRaisedHandShowsInTheApplications() throws Exception {
        MeetingRoomModeActivity screen = open();
        MeetingServer.get().remoteRaiseHand("lina");
        RecyclerView applications = screen.findViewById(R.id.apply_show_view).findViewById(R.id.recyclerView);
        InMeeting.await(() -> applications.getAdapter().getItemCount() > 0);
    }

    /** A member's chat message shows in the applications; a long press on it makes them the chat's receiver. */
    @Test
    public void aLongPressedChatMessageMakesItsSenderTheChatsReceiver() throws Exception {
        MeetingRoomModeActivity screen = open();
        MeetingServer.get().remoteSendMessage("lina", "你好");
        RecyclerView applications = screen.findViewById(R.id.apply_show_view).findViewById(R.id.recyclerView);
        InMeeting.await(() -> applications.getAdapter().getItemCount() > 0);
        applications.measure(0, 0);
        applications.layout(0, 0, 480, 800);
        applications.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals("lina", KeyValueStore.instance.getString("chat_target_account", ""));
        assertEquals(SudiTerminalType.MOBILE_ANDROID.ordinal(), KeyValueStore.instance.getInt("chat_target_target_terminal_type", -1));
    }

    /** The chat button and the more panel's settings open their screens for this room. */
    @Test
    public void chatAndSettingsOpenTheirScreens() throws Exception {
        MeetingRoomModeActivity screen = open();
        routeFromThisApplication();
        screen.findViewById(R.id.iv_icon_im).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeetChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(room, chat.getStringExtra("room_id"));

        screen.findViewById(R.id.layoutMore).performClick();
        popup().findViewById(R.id.tv_setting).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeetingRoomSettingActivity.class.getName(), settings.getComponent().getClassName());
    }

    /** A member already in the room gets a tile, the first one the rostrum, so the more panel's chat opens. */
    @Test
    public void membersInTheRoomGetTilesAndTheMorePanelOpensTheChat() throws Exception {
        MeetingRoomModeActivity screen = open();
        VideoPagerModeLayout pager = screen.findViewById(R.id.test_layout);
        InMeeting.await(() -> pager.getNormalVideos().size() == 2 && !pager.getRostrumVideos().isEmpty());
        routeFromThisApplication();
        screen.findViewById(R.id.layoutMore).performClick();
        popup().findViewById(R.id.tv_im).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeetChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    /** The participants button opens the member panel with the host's controls. */
    @Test
    public void participantsButtonOpensTheMemberPanel() throws Exception {
        MeetingRoomModeActivity screen = open();
        screen.findViewById(R.id.layoutManager).performClick();
        InMeeting.await(() -> screen.findViewById(R.id.tv_host_mute_all) != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.constraint_host).getVisibility());
    }

    @Test
    public void hostLeavesTheRoom() throws Exception {
        // the event bus starts without the listeners of earlier tests' screens
        LoggedIn.finish();
        MeetingRoomModeActivity screen = open();
        screen.findViewById(R.id.hang_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_leave).performClick();
        InMeeting.await(screen::isFinishing);
        // The server no longer has the app's user in a room.
        InMeeting.await(() -> MeetingProtocol.getInstance().getAllParticipants().code != 0);
        // Once the screen is gone, its network panel stops listening to the streams' quality.
        this.screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(LiveDataBus.getInstance().createApi(SudiEventCallBack.class).onPlayStreamQualityUpdate().getLiveDataProxy().hasObservers());
    }

    /** 结束会议 ends the room for everyone and leaves the screen for the summary. */
    @Test
    public void hostEndsTheRoom() throws Exception {
        MeetingRoomModeActivity screen = open();
        screen.findViewById(R.id.hang_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        InMeeting.await(() -> screen.isFinishing() && MeetingServer.get().participants(room).isEmpty());
    }

    @Test
    public void anInviteeWhoRefusesLeavesTheCallingList() throws Exception {
        MeetingRoomModeActivity screen = open();
        List<SudiOrgMemberInfo> invited = new ArrayList<>();
        for (String account : new String[] {"wangfang", "liuyang"}) {
            SudiOrgMemberInfo info = new SudiOrgMemberInfo();
            info.account = account;
            invited.add(info);
        }
        // What the invite screen posts once its invitations are sent.
        LiveDataBus.getInstance().createApi(SudiEventCallBack.class).onConfirmInviteParticipants()
                .postValue(new OnConfirmInviteParticipants(invited));
        TextView calling = screen.findViewById(R.id.tv_invite_call_list);
        InMeeting.await(() -> calling.getText().toString().contains("2"));
        // The SDK reports that wangfang refused the call.
        SudiNetClient.SingletonHolder.instance.eventHandler.onRefuseInvite(room, "wangfang", "王芳", 0);
        InMeeting.await(() -> calling.getText().toString().contains("1"));
        assertEquals(1, screen.getOrgMembers().size());
    }
}
