/*
 * Builds MeetingAsParticipantActivity directly with Robolectric rather than through a join.
 * InMeeting.hostARoom makes the room and remote accounts join through MeetingServer. open then
 * wires the protocol and the engine listener, stores the login account, grants the camera and
 * microphone, and waits until the presenter lists two participants. Assertions read
 * MeetingProtocol's participant list, where me() finds zhangwei's entry, and the screen's popups.
 * tearDown resets the engine and blanks the stored account, so the next test does not start inside
 * this room.
 */
package com.ralterio.meeting.meeting.room.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.alvovik.netbridge.SudiNetClient;
import app.common.KeyValueStore;
import app.meeting.MeetingProtocol;
import app.rtc.RtcEngine;

import cn.meldenia.netprotocol.JNISudiNetProtocol;
import cn.meldenia.netprotocol.JNIParticipantInfo;

import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventHandler;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.InMeeting;
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout;

import host.sdk.MeetingServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The participant room screen's toolbar and panels, run by its own code against the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeetingAsParticipantActivityTest {
    /**
     * Set by open; more and the tests reach the screen's views and popups through it.
     */
    private MeetingAsParticipantActivity screen;

    @After
    public void tearDown() {
        // Resetting the engine drops this test's room; blanking login_account undoes what open
        // stored.
        RtcEngine.getInstance().reset();
        KeyValueStore.instance.putString("login_account", "");
    }

    /** zhangwei's room with lina in it, the screen started by class with the extra its route gets (room_id). */
    private String enter() throws Exception {
        // enter returns the room number so a test can look for it in the screen.
        String room = InMeeting.hostARoom();
        MeetingServer.get().remoteJoin("lina", room);
        return open(room);
    }

    private String open(String room) throws Exception {
        SudiNetClient client = SudiNetClient.SingletonHolder.instance;
        // The singleton client's observer dispatcher and event handler are registered with the
        // protocol before the screen is built.
        JNISudiNetProtocol.init(client.observerDispatcher, client.eventHandler);
        RtcEngine.getInstance().impl.setListener(new SudiEventHandler());
        // The screen runs as zhangwei, the same account me() looks up.
        KeyValueStore.instance.putString("login_account", "zhangwei");
        // Granted before setup, so permission checks made while the screen starts pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // setup() takes the activity through create, start and resume before the presenter is
        // polled.
        screen = Robolectric.buildActivity(MeetingAsParticipantActivity.class, new Intent().putExtra("room_id", room)).setup().get();
        // Two participants means zhangwei and lina; both callers have lina join before open.
        InMeeting.await(() -> screen.getPresenter().getParticipants().size() == 2);
        return room;
    }

    private static JNIParticipantInfo me() {
        // get() throws if zhangwei has no entry, for example after the host has left.
        return MeetingProtocol.getInstance().getAllParticipants().data.stream()
                .filter(p -> p.account.equals("zhangwei")).findFirst().get();
    }

    private void more(int id) {
        screen.findViewById(R.id.layoutMore).performClick();
        // The more panel is opened before each entry is tapped, so every call starts from a
        // freshly shown popup.
        screen.getMorePopup().getContentView().findViewById(id).performClick();
    }

    /** lina, already in the room, publishes and is called to speak: her tile shows. */
    @Test
    public void theSpeakerAlreadyInTheRoomGetsATile() throws Exception {
        String room = InMeeting.hostARoom();
        MeetingServer.get().remoteJoin("lina", room);
        MeetingServer.get().remotePublish("lina", room);
        // The roll call is set before the screen opens (0 means success), so lina is already
        // speaking when the screen starts.
        assertEquals(0, MeetingProtocol.getInstance().setRollCallStatus("lina", true, 0));
        open(room);
        VideoPagerModeLayout pager = screen.findViewById(R.id.test_layout);
        // The tile is found by stream id, the room number then "-lina-0": room 123 gives
        // "123-lina-0".
        InMeeting.await(() -> pager.getRostrumVideoByStreamId(room + "-lina-0") != null);
    }

    @Test
    public void toolbarTurnsMicrophoneAndCameraOff() throws Exception {
        enter();
        screen.findViewById(R.id.layoutMic).performClick();
        InMeeting.await(() -> !me().audioInStatus);
        screen.findViewById(R.id.layoutVideo).performClick();
        InMeeting.await(() -> !me().videoStatus);
    }

    @Test
    public void morePanelRaisesHandAndSwitchesVoiceMode() throws Exception {
        enter();
        more(R.id.ll_hand_up_speak);
        InMeeting.await(() -> me().handStatus);
        more(R.id.ll_voice_mode);
        InMeeting.await(() -> me().isVoiceMode && screen.findViewById(R.id.constraint_voice_mode).getVisibility() == View.VISIBLE);
    }

    /** The speaker off and on again reach the server; the panel shows the state and the toolbar stays. */
    @Test
    public void morePanelTurnsTheSpeakerOffAndOn() throws Exception {
        enter();
        more(R.id.tv_loudspeaker);
        // The same popup's label is read again after the second toggle.
        TextView speaker = screen.getMorePopup().getContentView().findViewById(R.id.tv_loudspeaker);
        InMeeting.await(() -> !me().audioOutStatus);
        // the server's speaker event reaches the screen
        MeetingServer.get().awaitIdle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.str_speaker_off), speaker.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.topToolBar).getVisibility());
        more(R.id.tv_loudspeaker);
        // Only the server's state is awaited here before the label is compared.
        InMeeting.await(() -> me().audioOutStatus);
        assertEquals(screen.getString(R.string.str_speaker_on), speaker.getText().toString());
    }

    @Test
    public void infoShowsTheNumberAndHangUpLeaves() throws Exception {
        String room = enter();
        screen.findViewById(R.id.meeting_num).performClick();
        // The room number is read from the info popup's third content view.
        TextView number = screen.getMeetingInfoPopup().getContentView3().findViewById(R.id.tv_meeting_roomId);
        assertTrue(number.getText().toString().contains(room));
        screen.findViewById(R.id.hang_up).performClick();
        // tv_right confirms leaving in the hang-up dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // Leaving must finish the screen and empty the whole local participant list, not just
        // remove the host.
        InMeeting.await(() -> screen.isFinishing() && MeetingProtocol.getInstance().getAllParticipants().data.isEmpty());
    }
}
