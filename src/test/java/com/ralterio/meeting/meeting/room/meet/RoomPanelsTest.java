package com.ralterio.meeting.meeting.room.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.rtc.RtcEngine;

import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.meet.view.RoomController;

import host.sdk.MeetingServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The room's more panel, info panel, loudspeaker and headset. */
@RunWith(RobolectricTestRunner.class)
public class RoomPanelsTest {
    /** Job 48: the meeting info panel copies the room number to the clipboard. */
    @After
    public void closeTheRoom() {
        Room.close();
    }

    @Test
    public void copiesTheMeetingInfo() throws Exception {
        MeetingActivity room = Room.open();
        room.findViewById(R.id.meeting_num).performClick();
        controller(room).getMeetingInfoPopup().getPopupWindow().getContentView().findViewById(R.id.iv_icon_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(Room.number));
    }

    /** Job 60: the host starts cloud recording from the more panel, sees it running, and stops it. */
    @Test
    public void startsAndStopsTheRecording() throws Exception {
        MeetingActivity room = Room.open();
        room.findViewById(R.id.layoutMore).performClick();
        View recording = more(room).findViewById(R.id.tv_recording);
        recording.performClick();
        Meetings.until(() -> recording());
        assertTrue(recording());
        assertEquals(View.VISIBLE, room.findViewById(R.id.constraint_recording).getVisibility());
        recording.performClick();
        Meetings.until(() -> !recording());
        assertFalse(recording());
        assertEquals(View.GONE, room.findViewById(R.id.constraint_recording).getVisibility());
    }

    /** Job 47: voice-only mode turns the camera off on the server and lists the members instead of the tiles. */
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
    }

    /** Jobs 46 and 93: the loudspeaker button switches to the earpiece; a plugged headset takes the sound and shows it. */
    @Test
    public void switchesBetweenLoudspeakerEarpieceAndHeadset() throws Exception {
        MeetingActivity room = Room.open();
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

    /** Job 54: a member's raised hand shows in the host's application list; the host lets them speak. */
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
