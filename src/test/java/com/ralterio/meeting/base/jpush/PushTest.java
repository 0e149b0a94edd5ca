/*
 * Checks the push wiring for the logged-in account. The registration id the push SDK returns is
 * sent to the server, an invite arrives as a push on the event bus channel while the call screen
 * rings, and the push service component resolves from the manifest. Settling the screen after
 * asking for the id lets the receiver's upload run before the server is queried.
 */
package com.ralterio.meeting.base.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.Observer;

import cn.jpush.android.api.JPushInterface;

import com.ralterio.meeting.base.LoggedInTest;
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnJpushMsgArrivedEvent;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack;
import com.ralterio.meeting.base.invite.HostMeetCallInDialog;
import com.ralterio.meeting.base.invite.ParticipantMeetCallInDialog;
import com.ralterio.meeting.base.livadatabus.LiveDataBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push registration id reaches the service, a push arrives and is opened, the push service is declared. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends LoggedInTest {

    @Test
    public void registrationIdReachesTheServiceThroughTheReceiver() {
        String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        screen.settle(0);
        assertEquals(id, server.registrationId("zhangwei"));
    }

    @Test
    public void arrivingPushSetsTheDotAndOpeningItWhileACallRingsBringsTheCallScreen() throws JSONException {
        JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        screen.settle(0);
        List<OnJpushMsgArrivedEvent> arrived = new ArrayList<>();
        Observer<OnJpushMsgArrivedEvent> dot = arrived::add;
        // A forever observer is tied to no lifecycle, so it is removed at the end through the same
        // observer reference.
        LiveDataBus.getInstance().createApi(SudiEventCallBack.class).onJpushMsgArrived().observeForever(dot);

        server.remoteInviteMe("lina", "880000002");
        server.awaitIdle();
        screen.settle(0);
        assertEquals(1, arrived.size());
        // The push extras hold a JSON string whose "message" field is itself JSON, and this invite
        // push must carry a msgType of 0 there.
        JSONObject extras = new JSONObject(arrived.get(0).getMessage().notificationExtras);
        assertEquals(0, new JSONObject(extras.getString("message")).getInt("msgType"));
        assertTrue(screen.current() instanceof ParticipantMeetCallInDialog);

        // Opening the first notification while the participant screen rings must switch the
        // current screen to the host call screen.
        screen.notification(1);
        screen.settle(0);
        assertTrue(screen.current() instanceof HostMeetCallInDialog);
        LiveDataBus.getInstance().createApi(SudiEventCallBack.class).onJpushMsgArrived().removeObserver(dot);
    }

    @Test
    public void commonServiceIsDeclared() {
        // The daemon action, limited to this package, must resolve to the JPushServer service
        // declared in the manifest.
        Intent daemon = new Intent("cn.jpush.android.intent.DaemonService").setPackage("com.ralterio.meeting");
        assertEquals(JPushServer.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveService(daemon, 0).serviceInfo.name);
    }
}
