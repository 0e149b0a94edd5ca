package com.ralterio.meeting.meeting.room.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.meeting.playstream.PlayStreamQualityInfo;
import app.meeting.popup.NetAndStreamStatePop;
import app.rtc.RtcEngine;

import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.meet.view.RoomController;

import host.sdk.MeetingServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The room's more panel, info panel, loudspeaker and headset. */
@RunWith(RobolectricTestRunner.class)
public class RoomPanelsTest {
    @After
    public void closeTheRoom() {
        Room.close();
    }

    /** The meeting info panel copies the room number to the clipboard. */
    @Test
    public void copiesTheMeetingInfo() throws Exception {
        MeetingActivity room = Room.open();
        room.findViewById(R.id.meeting_num).performClick();
        controller(room).getMeetingInfoPopup().getPopupWindow().getContentView().findViewById(R.id.iv_icon_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(Room.number));
    }

    /** The host starts cloud recording from the more panel, sees it running, and stops it. */
    @Test
    public void startsAndStopsTheRecording() throws Exception {
        MeetingActivity room = Room.open();
        room.findViewById(R.id.layoutMore).performClick();
        View recording = more(room).findViewById(R.id.tv_recording);
        assertEquals(View.VISIBLE, recording.getVisibility());
        recording.performClick();
        Meetings.until(() -> recording());
        assertTrue(recording());
        assertEquals(View.VISIBLE, room.findViewById(R.id.constraint_recording).getVisibility());
        recording.performClick();
        Meetings.until(() -> !recording());
        assertFalse(recording());
        assertEquals(View.GONE, room.findViewById(R.id.constraint_recording).getVisibility());
    }

    /** Voice-only mode turns the camera off on the server and lists the members instead of the tiles. */
    @Test
    public void switchesToVoiceOnlyMode() throws Exception {
        MeetingActivity room = Room.open();
        room.findViewById(R.id.layoutMore).performClick();
        more(room).findViewById(R.id.ll_voice_mode).performClick();
        RecyclerView list = room.findViewById(R.id.rl_voice_mode_participants);
        Meetings.until(() -> list.getAdapter() != null && !MeetingActivityTest.me().videoStatus);
        assertEquals(View.VISIBLE, room.findViewById(R.id.constraint_voice_mode).getVisibility());
        assertTrue(MeetingActivityTest.me().isVoiceMode);
        assertFalse(MeetingActivityTest.me().videoStatus);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // out of voice mode the camera comes back on, and its button works again
        room.findViewById(R.id.layoutMore).performClick();
        more(room).findViewById(R.id.ll_voice_mode).performClick();
        Meetings.until(() -> MeetingActivityTest.me().videoStatus);
        room.findViewById(R.id.layoutVideo).performClick();
        Meetings.until(() -> !MeetingActivityTest.me().videoStatus);
        assertFalse(MeetingActivityTest.me().videoStatus);
    }

    /** The loudspeaker button switches to the earpiece; a plugged headset takes the sound and shows it. */
    @Test
    public void switchesBetweenLoudspeakerEarpieceAndHeadset() throws Exception {
        MeetingActivity room = Room.open();
        // the more panel's loudspeaker stops listening on the server, and leaves the camera as it is
        room.findViewById(R.id.layoutMore).performClick();
        more(room).findViewById(R.id.tv_loudspeaker).performClick();
        Meetings.until(() -> !MeetingActivityTest.me().audioOutStatus);
        assertFalse(MeetingActivityTest.me().audioOutStatus);
        assertTrue(controller(room).getVideo());
        AudioManager audio = (AudioManager) room.getSystemService(Context.AUDIO_SERVICE);
        audio.setSpeakerphoneOn(true);
        room.findViewById(R.id.meeting_voice).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.meeting_ear, MeetingActivityTest.icon(room, R.id.iv_meeting_voice));
        audio.setSpeakerphoneOn(true);
        audio.setWiredHeadsetOn(true);
        room.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
        Meetings.until(() -> !audio.isSpeakerphoneOn());
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.meeting_headset, MeetingActivityTest.icon(room, R.id.iv_meeting_voice));
    }

    /** The loudspeaker's listening off and on again (each echoed by the server) leaves the microphone as it was. */
    @Test
    public void listeningOffAndOnLeavesTheMicrophone() throws Exception {
        MeetingActivity room = Room.open();
        AudioManager audio = (AudioManager) room.getSystemService(Context.AUDIO_SERVICE);
        assertFalse(audio.isMicrophoneMute());
        for (boolean listening : new boolean[] {false, true}) {
            room.findViewById(R.id.layoutMore).performClick();
            more(room).findViewById(R.id.tv_loudspeaker).performClick();
            Meetings.until(() -> MeetingActivityTest.me().audioOutStatus == listening);
            settleMedia();
            assertEquals(listening, MeetingActivityTest.me().audioOutStatus);
            assertFalse(audio.isMicrophoneMute());
        }
    }

    /** A member's raised hand shows in the host's application list; the host lets them speak. */
    @Test
    public void letsAMemberWithARaisedHandSpeak() throws Exception {
        MeetingActivity room = Room.open();
        MeetingServer.get().remoteJoin("lina", Room.number);
        MeetingServer.get().remoteRaiseHand("lina");
        RecyclerView applications = room.findViewById(R.id.apply_show_view).findViewById(R.id.recyclerView);
        Meetings.until(() -> applications.getChildCount() > 0);
        applications.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterio.meeting.base.R.id.tv_right).performClick();
        Meetings.until(() -> lina().speakStatus);
        assertTrue(lina().speakStatus);
        // with 李娜 speaking, letting 王芳 speak asks first, and replaces her
        MeetingServer.get().remoteJoin("wangfang", Room.number);
        MeetingServer.get().remoteRaiseHand("wangfang");
        Meetings.until(() -> applications.getChildCount() > 1);
        applications.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterio.meeting.base.R.id.tv_right).performClick();
        assertEquals("已有发言人，是否替换？", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.ralterio.meeting.base.R.id.tv_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(com.ralterio.meeting.base.R.id.tv_right).performClick();
        Meetings.until(() -> !lina().speakStatus);
        assertFalse(lina().speakStatus);
        assertTrue(RtcEngine.getInstance().getParticipant(Room.number, "wangfang", SudiStreamType.MAIN).speakStatus);
    }

    /** The network panel lists the host's own stream and a member's, with the engine's stats of each. */
    @Test
    public void networkPanelListsTheOwnAndAMembersStream() throws Exception {
        MeetingActivity room = Room.open();
        MeetingServer.get().remoteJoin("lina", Room.number);
        MeetingServer.get().remotePublish("lina", Room.number);
        room.findViewById(R.id.net_intensity).performClick();
        NetAndStreamStatePop panel = controller(room).getNetStatePopup();
        // the engine asks each connection for its stats every two seconds (wall clock); the device's clock runs on meanwhile
        for (long end = System.currentTimeMillis() + 60_000; (panel.getStreamAdapter() == null || panel.getStreamAdapter().getItemCount() < 2) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> names = new ArrayList<>();
        for (PlayStreamQualityInfo stream : panel.getPlayerInfoMap().values()) {
            names.add(stream.name);
            assertEquals(360, Math.min(stream.quality.videoWidth, stream.quality.videoHeight));
            assertTrue(stream.quality.videoDecodeFps > 0);
        }
        assertEquals(Set.of("张伟", "李娜"), new HashSet<>(names));
        assertEquals(2, panel.getStreamAdapter().getItemCount());
    }

    /** Lets the server's events reach the room, then the media thread do what they queued there (which queues again). */
    static void settleMedia() throws Exception {
        MeetingServer.get().awaitIdle();
        shadowOf(Looper.getMainLooper()).idle();
        ExecutorService media = RtcEngine.getInstance().impl.mediaManager.executor;
        media.submit(() -> { }).get(60, TimeUnit.SECONDS);
        media.submit(() -> { }).get(60, TimeUnit.SECONDS);
    }

    static SudiParticipant lina() {
        return RtcEngine.getInstance().getParticipant(Room.number, "lina", SudiStreamType.MAIN);
    }

    static RoomController controller(MeetingActivity room) {
        return room.findViewById(R.id.roomController);
    }

    static View more(MeetingActivity room) {
        return controller(room).getMorePopup().getPopupWindow().getContentView();
    }

    static boolean recording() {
        JNICommType status = new JNICommType();
        JNISudiNetProtocol.getConferenceRecordStatus(Room.number, status);
        return status.boolVar;
    }
}
