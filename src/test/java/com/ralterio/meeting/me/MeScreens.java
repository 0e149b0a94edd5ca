package com.ralterio.meeting.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import app.common.KeyValueStore;
import app.meeting.MeetingProtocol;

import cn.meldenia.netprotocol.JNILoginInfo;

import com.ralterio.meeting.base.application.MiguVideoApplicaition;

import host.Screen;
import host.sdk.MeetingServer;

import org.robolectric.RuntimeEnvironment;

/** The me-area tests' start: the SDK up and a seeded account logged in, as after the login screen. */
final class MeScreens {
    static Screen loggedIn(String phone, String password) {
        MeetingServer.reset();
        MiguVideoApplicaition app = (MiguVideoApplicaition) RuntimeEnvironment.getApplication();
        KeyValueStore.instance.putBoolean("new_show_server_tips", true);
        app.onCreate();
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
        for (int i = 0; i < 50 && screen.find(text, 1) == null; i++) {
            MeetingServer.get().awaitIdle();
            screen.settle(100);
        }
        return screen.find(text, 1);
    }

    private MeScreens() {
    }
}
