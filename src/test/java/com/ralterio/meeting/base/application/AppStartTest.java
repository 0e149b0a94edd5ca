package com.ralterio.meeting.base.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.common.KeyValueStore;
import app.rtc.RtcEngine;

import com.alvovik.rtcengine.constants.SudiCommonEvent;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventHandler;
import com.ralterio.meeting.base.eventmsg.room.webrtc.onCommonEventMessage;
import com.ralterio.meeting.base.livadatabus.LiveDataBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, with and without the first-run consent stored. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Another device logs in with this account: the registered handler drops the stored token. */
    private String tokenAfterOtherLogin() {
        KeyValueStore.instance.putString("login_token", "t0");
        LiveDataBus.getInstance().createApi(SudiEventCallBack.class).onCommonEvent()
                .postValue(new onCommonEventMessage(SudiCommonEvent.OTHER_LOGIN));
        shadowOf(Looper.getMainLooper()).idle();
        return KeyValueStore.instance.getString("login_token", "");
    }

    @Test
    public void sdkStartsOnlyOnceTheConsentIsStored() {
        MiguVideoApplicaition app = (MiguVideoApplicaition) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t0", tokenAfterOtherLogin());
        RtcEngine.getInstance().impl.setListener(null); // the engine is a process-wide singleton

        // The user agreed on the first-run page; the next start of the process starts the SDK.
        KeyValueStore.instance.putBoolean("new_show_server_tips", true);
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RtcEngine.getInstance().impl.eventListener instanceof SudiEventHandler);
        assertNotNull(RtcEngine.getInstance().impl.mediaManager);
        assertEquals("", tokenAfterOtherLogin());
    }
}
