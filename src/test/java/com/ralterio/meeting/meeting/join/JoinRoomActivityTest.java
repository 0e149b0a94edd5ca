/*
 * Robolectric test of joining by number, with the server, protocol observers and RTC engine set up
 * by hand. One account creates a room, a second logs in, and JoinRoomActivity joins with the
 * camera switch tapped once. The stored "room_id" marks the join as done. The MeetingActivity that
 * was started is then built from the next started intent. Its own participant, the video icon, the
 * participant's server-side stream state and the loudspeaker label are checked before the room
 * screen is torn down.
 */
package com.ralterio.meeting.meeting.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.alvovik.netbridge.SudiNetClient;
import app.common.KeyValueStore;
import app.rtc.RtcEngine;

import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.meet.MeetPresenter;
import com.ralterio.meeting.meeting.room.meet.MeetingActivity;
import com.ralterio.meeting.meeting.room.meet.view.RoomController;

import host.sdk.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A member types a meeting number and joins that room through the SDK, with 入会关闭摄像头 checked: the room opens with the camera off. */
@RunWith(RobolectricTestRunner.class)
public class JoinRoomActivityTest {
    @Test
    public void joinsTheRoomOfTheTypedNumber() throws Exception {
        MeetingServer.reset();
        SudiNetClient client = SudiNetClient.SingletonHolder.instance;
        // The protocol is wired to the net client's dispatcher and event handler before any login
        // or room call is made.
        JNISudiNetProtocol.init(client.observerDispatcher, client.eventHandler);
        RtcEngine.getInstance().impl.init(RuntimeEnvironment.getApplication());
        assertEquals(0, JNISudiNetProtocol.loginByPwd("lina", "Ln123456", new JNILoginInfo()));
        JNICommType number = new JNICommType();
        // The first account creates the room, and number.str receives its number for the join. The
        // second account then logs in as the member who joins.
        assertEquals(0, JNISudiNetProtocol.createRoom(new JNIRoomInfo(), true, number, ""));
        assertEquals(0, JNISudiNetProtocol.loginByPwd("zhangwei", "Zw123456", new JNILoginInfo()));
        // The joining account is also written to the app's key-value store under "login_account".
        KeyValueStore.instance.putString("login_account", "zhangwei");
        // Camera and microphone permissions are granted before the screen opens, so the join has
        // both devices allowed.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        JoinRoomActivity activity = Robolectric.buildActivity(JoinRoomActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_room_number)).setText(number.str);
        // A single tap on the switch the class comment calls 入会关闭摄像头. The checks below expect the
        // camera off.
        activity.findViewById(R.id.switch_camera).performClick();
        activity.findViewById(R.id.join_room).performClick();
        // room_id is read with an empty default, so the condition stays false until the number is
        // stored.
        Meetings.until(() -> number.str.equals(KeyValueStore.instance.getString("room_id", "")));
        // Stored by the join manager once the server has let the member in.
        assertEquals(number.str, KeyValueStore.instance.getString("room_id", ""));
        // the room screen it opens shows the camera off and the loudspeaker on (the server's listening state)
        ActivityController<MeetingActivity> screen = Robolectric.buildActivity(MeetingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        MeetingActivity room = screen.get();
        // The presenter's own participant must exist before the video icon is read.
        Meetings.until(() -> ((MeetPresenter) room.getPresenter()).getMyParticipant() != null);
        // getCreatedFromResId gives the resource the drawable came from, so the icon is compared
        // by resource id.
        assertEquals(R.drawable.meeting_icon_video_close, shadowOf(((ImageView) room.findViewById(R.id.imgVideo)).getDrawable()).getCreatedFromResId());
        // published as chosen: camera off, microphone on
        Meetings.until(() -> Meetings.participant("zhangwei").isStreaming);
        // Checked once the participant is streaming: video off, audio input on.
        assertFalse(Meetings.participant("zhangwei").videoStatus);
        assertTrue(Meetings.participant("zhangwei").audioInStatus);
        RoomController controller = room.findViewById(R.id.roomController);
        // The loudspeaker label is read from the content view of the more popup's window.
        assertEquals("扬声器", ((TextView) controller.getMorePopup().getPopupWindow().getContentView().findViewById(R.id.tv_loudspeaker)).getText().toString());
        // The room screen is taken through pause, stop and destroy, so it does not stay alive
        // after the test.
        screen.pause().stop().destroy();
    }

}
