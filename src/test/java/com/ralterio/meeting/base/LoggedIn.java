package com.ralterio.meeting.base;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import app.alvovik.model.LoginResponse;
import app.alvovik.netbridge.SudiNetClient;
import app.callback.EngineCallback;
import app.common.KeyValueStore;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.ralterio.meeting.base.application.MiguVideoApplicaition;
import com.ralterio.meeting.base.livadatabus.LiveDataBus;

import host.Screen;
import host.sdk.MeetingServer;

import java.lang.reflect.Field;
import java.util.Map;

import kotlin.Lazy;

import org.robolectric.RuntimeEnvironment;

/** The app started with the first-run consent stored and zhangwei logged in, against a freshly seeded server. */
public final class LoggedIn {
    private LoggedIn() {
    }

    public static MeetingServer start(Screen screen) throws ReflectiveOperationException {
        finish();
        MeetingServer.reset();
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
        return MeetingServer.get();
    }

    /**
     * The stores live as long as the process: the consent and the account go, and the handlers a test's
     * start registered go with the event bus's channels.
     */
    public static void finish() throws ReflectiveOperationException {
        KeyValueStore.instance.putBoolean("new_show_server_tips", false);
        KeyValueStore.instance.putString("login_account", "");
        Field channels = LiveDataBus.class.getDeclaredField("liveDatas$delegate");
        channels.setAccessible(true);
        ((Map<?, ?>) ((Lazy<?>) channels.get(LiveDataBus.getInstance())).getValue()).clear();
    }
}
