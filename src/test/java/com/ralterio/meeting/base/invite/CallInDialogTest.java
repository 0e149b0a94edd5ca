package com.ralterio.meeting.base.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import app.alvovik.model.LoginResponse;
import cn.meldenia.netprotocol.JNISudiNetProtocol;
import com.alibaba.android.arouter.launcher.ARouter;
import app.alvovik.model.LoginResponse;
import cn.meldenia.netprotocol.JNISudiNetProtocol;
import com.alibaba.android.arouter.launcher.ARouter;
import app.alvovik.netbridge.SudiNetClient;
import app.callback.EngineCallback;
import app.common.KeyValueStore;

import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.ralterio.meeting.base.R;
import com.ralterio.meeting.base.application.MiguVideoApplicaition;

import host.Screen;
import host.sdk.MeetingServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 90 and 91: a seeded account calls the logged-in user; the call-in screens ring, accept, reject and close. */
@RunWith(RobolectricTestRunner.class)
public class CallInDialogTest {
    private final Screen screen = new Screen(new PrintStream(OutputStream.nullOutputStream()));
    private MeetingServer server;

    @Before
    public void logIn() throws ReflectiveOperationException {
        MeetingServer.reset();
        server = MeetingServer.get();
        SudiNetClient client = SudiNetClient.SingletonHolder.instance;
        // The server is seeded afresh for each test, so the client's observers are registered again,
        JNISudiNetProtocol.init(client.observerDispatcher, client.eventHandler);
        // and the router, started once per process, starts again with this test's application.
        Field routerStarted = ARouter.class.getDeclaredField("hasInit");
        routerStarted.setAccessible(true);
        routerStarted.set(null, false);
        MiguVideoApplicaition app = (MiguVideoApplicaition) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        KeyValueStore.instance.putBoolean("new_show_server_tips", true);
        app.onCreate();
        SudiNetClient.loginByPassword("zhangwei", "Zw123456", new EngineCallback() {
            @Override
            public void onResult(LoginResponse response) {
                KeyValueStore.instance.putString("login_account", response.account);
            }

            @Override
            public void onFailure(SudiErrorCode code, String message) {
            }
        });
        screen.settle(0);
    }

    private void call(String inviter, String number) {
        server.remoteInviteMe(inviter, number);
        server.awaitIdle();
        screen.settle(0);
    }

    @Test
    public void participantScreenShowsTheCallerRejectTellsTheServiceAndHangingUpCloses() {
        call("lina", "880000002");
        ParticipantMeetCallInDialog dialog = (ParticipantMeetCallInDialog) screen.current();
        assertEquals("李娜", ((TextView) dialog.findViewById(R.id.tv_call_nick)).getText().toString());
        assertEquals("李娜的会议室", ((TextView) dialog.findViewById(R.id.tv_suject)).getText().toString());

        screen.tap("tv_call_reject", 1);
        for (int i = 0; i < 50 && !dialog.isFinishing(); i++) {
            screen.settle(0);
        }
        assertTrue(dialog.isFinishing());
        assertFalse(server.invited("880000002").contains("zhangwei"));

        call("lina", "880000002");
        ParticipantMeetCallInDialog second = (ParticipantMeetCallInDialog) screen.current();
        server.remoteCancelInvite("lina", "880000002");
        server.awaitIdle();
        screen.settle(0);
        assertTrue(second.isFinishing());
    }

    @Test
    public void ownAccountCallOpensTheHostScreenWhichCountsDownAndJoins() {
        call("zhangwei", "880000001");
        HostMeetCallInDialog dialog = (HostMeetCallInDialog) screen.current();
        assertEquals("张伟的会议室", ((TextView) dialog.findViewById(R.id.tv_suject)).getText().toString());
        screen.settle(3000);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_call_accpet)).getText().toString().startsWith("立即入会("));

        screen.tap("tv_call_accpet", 1);
        server.awaitIdle();
        screen.settle(0);
        assertTrue(server.participants("880000001").contains("zhangwei"));
        assertTrue(dialog.isFinishing());
    }
}
