package com.ralterio.meeting.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import app.common.KeyValueStore;
import app.common.ToastUtil;
import app.alvovik.netbridge.SudiNetClient;
import app.meeting.MeetingProtocol;
import app.rtc.RtcEngine;

import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.base.application.MiguVideoApplicaition;

import host.Screen;
import host.sdk.MeetingServer;

import org.robolectric.RuntimeEnvironment;

/** The me-area tests' start: the SDK up and a seeded account logged in, as after the login screen. */
final class MeScreens {
    static Screen loggedIn(String phone, String password) {
        MeetingServer.reset();
        ToastUtil.customToast = null; // the app keeps its toast across activities; each test has new ones
        MiguVideoApplicaition app = (MiguVideoApplicaition) RuntimeEnvironment.getApplication();
        KeyValueStore.instance.putBoolean("new_show_server_tips", true);
        app.onCreate();
        // the SDK client is made once per process: hand its observers to the fresh server, as at its start
        SudiNetClient client = RtcEngine.getInstance().impl.roomController;
        JNISudiNetProtocol.init(client.observerDispatcher, client.eventHandler);
        JNILoginInfo info = new JNILoginInfo();
        assertEquals(0, MeetingProtocol.roomProtocolApi.loginByPwd(phone, password, info));
        KeyValueStore.instance.putString("login_token", info.token);
        KeyValueStore.instance.putString("login_account", info.account);
        KeyValueStore.instance.putString("login_nick_name", info.nickName);
        KeyValueStore.instance.putString("phone", phone);
        Screen screen = new Screen(System.out);
        screen.settle(0);
        return screen;
    }

    static void show(Screen screen, Class<? extends Activity> type) {
        RuntimeEnvironment.getApplication().startActivity(
                new Intent(RuntimeEnvironment.getApplication(), type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        screen.settle(0);
    }

    /** Lets the app run (its SDK calls go off the main thread) until the text is shown. */
    static android.view.View waitFor(Screen screen, String text) {
        waitFor(screen, () -> screen.find(text, 1) != null);
        return screen.find(text, 1);
    }

    /** Lets the app run until the screen on top is of the given type. */
    static void waitFor(Screen screen, Class<? extends Activity> type) {
        waitFor(screen, () -> type.isInstance(screen.current()));
    }

    /** Lets the app run until the condition holds (a minute at most). */
    static void waitFor(Screen screen, java.util.function.BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            MeetingServer.get().awaitIdle();
            screen.settle(100);
        }
    }

    private MeScreens() {
    }
}
