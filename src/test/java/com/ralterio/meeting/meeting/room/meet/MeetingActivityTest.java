package com.ralterio.meeting.meeting.room.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.ImageView;
import android.widget.TextView;

import app.meeting.conference.MeetingDelayDialog;
import app.rtc.RtcEngine;
import app.rtc.local.LocalCamera;

import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.entity.SudiParticipant;

import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView;
import com.ralterio.meeting.meeting.room.meet.view.VideoPagerLayout;

import host.Screen;
import host.sdk.MeetingServer;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The meeting room. */
@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {
    /** The joined room shows its number, its running time, the host's own tile and the tile of a member who joins. */
    @After
    public void closeTheRoom() {
        Room.close();
    }

    @Test
    public void showsTheRoomWithTheOwnTileAndAJoiningMembersTile() throws Exception {
        MeetingActivity room = Room.open();
        assertEquals(Room.number, ((TextView) room.findViewById(R.id.meeting_num)).getText().toString());
        // the room's timer runs from the room's beginning (a test's window is never shown, so its text stays)
        android.widget.Chronometer time = room.findViewById(R.id.meeting_time);
        assertNotNull(time.getOnChronometerTickListener());
        long sinceStart = System.currentTimeMillis() - ((MeetPresenter) room.getPresenter()).getRoomConfig().createTimeMs;
        assertEquals(sinceStart, android.os.SystemClock.elapsedRealtime() - time.getBase(), 1000);
        VideoPagerLayout pager = room.findViewById(R.id.video_pager_layout);
        assertEquals(List.of("zhangwei"), tiles(pager));
        MeetingServer.get().remoteJoin("lina", Room.number);
        MeetingServer.get().remotePublish("lina", Room.number);
        Meetings.until(() -> tiles(pager).contains("lina"));
        assertEquals(List.of("zhangwei", "lina"), tiles(pager));
    }

    /** The toolbar turns the microphone and the camera off on the server and shows them off; the camera switches to the other side. */
    @Test
    public void turnsTheMicrophoneAndCameraOffAndSwitchesTheCamera() throws Exception {
        MeetingActivity room = Room.open();
        room.findViewById(R.id.layoutMic).performClick();
        room.findViewById(R.id.layoutVideo).performClick();
        Meetings.until(() -> !me().audioInStatus && !me().videoStatus);
        assertFalse(me().audioInStatus);
        assertFalse(me().videoStatus);
        assertEquals(R.drawable.meeting_icon_maikefeng_close, icon(room, R.id.imgMic));
        assertEquals(R.drawable.meeting_icon_video_close, icon(room, R.id.imgVideo));
        LocalCamera camera = RtcEngine.getInstance().impl.mediaManager.cameraPublisher;
        int side = camera.cameraIndex;
        room.findViewById(R.id.switch_camera).performClick();
        Meetings.until(() -> camera.cameraIndex != side);
        assertEquals(1 - side, camera.cameraIndex);
    }

    /** The host's 离开会议 leaves the room, which stays live for the others, and closes the room screen; 结束会议 ends it for everyone. */
    @Test
    public void theHostLeavesOrEndsTheRoom() throws Exception {
        MeetingActivity room = Room.open();
        MeetingServer.get().remoteJoin("lina", Room.number);
        room.findViewById(R.id.hang_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterio.meeting.base.R.id.tv_leave).performClick();
        // the screen closes at once; the server hears the leave after it
        Meetings.until(() -> room.isFinishing() && MeetingServer.get().participants(Room.number).equals(List.of("lina")));
        assertEquals(List.of("lina"), MeetingServer.get().participants(Room.number));
        assertTrue(room.isFinishing());

        Room.close();
        MeetingActivity again = Room.open();
        MeetingServer.get().remoteJoin("lina", Room.number);
        again.findViewById(R.id.hang_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterio.meeting.base.R.id.tv_close).performClick();
        Meetings.until(() -> again.isFinishing() && MeetingServer.get().participants(Room.number).isEmpty());
        assertEquals(List.of(), MeetingServer.get().participants(Room.number));
    }

    /** Two minutes before the room's time runs out the host is asked to extend it, and extending moves its end. */
    @Test
    public void extendsTheMeetingWhenItsTimeRunsOut() throws Exception {
        MeetingActivity room = Room.open();
        // the clock jumps, so the room's once-a-second tasks (the net panel's refresh) run once and not 7080 times
        ShadowSystemClock.advanceBy(Duration.ofMinutes(118));
        shadowOf(Looper.getMainLooper()).idle();
        Meetings.until(() -> room.getSupportFragmentManager().findFragmentByTag("MeetingDelayDialog") != null);
        MeetingDelayDialog ask = (MeetingDelayDialog) room.getSupportFragmentManager().findFragmentByTag("MeetingDelayDialog");
        ask.requireView().findViewById(R.id.tv_delayed).performClick();
        Meetings.until(() -> !ask.isAdded());
        JNIRoomInfo info = new JNIRoomInfo();
        JNISudiNetProtocol.getRoomInfo(info);
        assertEquals(120 + 5 + 2, info.duration);
        assertFalse(ask.isAdded());
    }

    /** A member sees the notice when the network goes and is told when it is back, is told and leaves when the host removes them, and is told when the host ends the room. */
    @Test
    public void aMemberIsToldOfRemovalTheRoomsEndAndALostNetwork() throws Exception {
        Screen device = new Screen(new PrintStream(OutputStream.nullOutputStream()));
        MeetingActivity room = Room.open("lina", "Ln123456");
        device.network(false);
        MeetingServer.get().setNetwork(false);
        Meetings.until(() -> room.getLoadingDialog() != null && room.getLoadingDialog().isShowing());
        assertTrue(room.getLoadingDialog().isShowing());
        device.network(true);
        MeetingServer.get().setNetwork(true);
        Meetings.until(() -> "会议重新连接".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("会议重新连接", ShadowToast.getTextOfLatestToast());

        MeetingServer.get().remoteEnd("lina", Room.number, false);
        Meetings.until(room::isFinishing);
        assertTrue(room.isFinishing());
        assertFalse(MeetingServer.get().participants(Room.number).contains("zhangwei"));
        assertEquals("您已被主持人踢出会议", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());

        Room.close();
        MeetingActivity again = Room.open("lina", "Ln123456");
        MeetingServer.get().remoteEnd("lina", Room.number, true);
        Meetings.until(again::isFinishing);
        device.settle(0);
        assertEquals("主持人已结束会议", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
    }

    static int icon(MeetingActivity room, int id) {
        return shadowOf(((ImageView) room.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static SudiParticipant me() {
        return RtcEngine.getInstance().getParticipant(Room.number, "zhangwei", SudiStreamType.MAIN);
    }

    static List<String> tiles(VideoPagerLayout pager) {
        List<String> accounts = new ArrayList<>();
        for (VideoItemModeView tile : pager.getNormalVideos()) {
            accounts.add(tile.getVideoItemInfo().getParticipantInfo().account);
        }
        return accounts;
    }
}
