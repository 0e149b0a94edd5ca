package com.ralterio.meeting.meeting.room.meet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.common.KeyValueStore;
import app.rtc.RtcEngine;

import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralterio.meeting.base.LoggedIn;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventHandler;
import com.ralterio.meeting.base.util.manager.JoinRoomManager;
import com.ralterio.meeting.meeting.Meetings;

import host.sdk.MeetingServer;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The room tests' start: zhangwei creates a room, joins it through JoinRoomManager and the room screen opens as its route would. */
public final class Room {
    private Room() {
    }

    public static String number;
    static ActivityController<MeetingActivity> screen;

    /** Closes the room screen, so its presenter stops listening before the next test. */
    public static void close() {
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
            // the presenters drop their event-bus observers on the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        RtcEngine.getInstance().impl.setListener(null);
    }

    public static MeetingActivity open() throws ReflectiveOperationException, InterruptedException {
        return open("zhangwei", "Zw123456");
    }

    /** As {@link #open()}, in a room the given account made and hosts (on its own phone) when it isn't zhangwei. */
    public static MeetingActivity open(String host, String password) throws ReflectiveOperationException, InterruptedException {
        screen = Robolectric.buildActivity(MeetingActivity.class, join(host, password)).setup();
        MeetingActivity room = screen.get();
        Meetings.until(() -> ((MeetPresenter) room.getPresenter()).getMyParticipant() != null);
        return room;
    }

    /** Joins the new room; gives the intent that opens the room screen. */
    public static Intent join(String host, String password) throws ReflectiveOperationException, InterruptedException {
        // the router, started once per process, starts again with this test's application (the room's screens navigate)
        Field routerStarted = ARouter.class.getDeclaredField("hasInit");
        routerStarted.setAccessible(true);
        routerStarted.set(null, false);
        ARouter.init(RuntimeEnvironment.getApplication());
        // observers that rooms of earlier tests left on the process-wide event bus go
        LoggedIn.finish();
        Meetings.logIn(host, password);
        RtcEngine.getInstance().impl.setListener(new SudiEventHandler());
        JNICommType created = new JNICommType();
        assertEquals(0, JNISudiNetProtocol.createRoom(new JNIRoomInfo(), true, created, ""));
        number = created.str;
        if (!host.equals("zhangwei")) {
            Meetings.switchTo("zhangwei", "Zw123456");
            MeetingServer.get().remoteJoin(host, number);
        }
        JNiJoinRoomParam param = new JNiJoinRoomParam();
        param.roomId = number;
        param.password = "";
        param.videoStatus = true;
        param.audioStatus = true;
        new JoinRoomManager(new JoinRoomManager.JoinRoomListener() {
            public void onSuccess() {
            }

            public void onFailed(int errCode, String errMsg) {
            }
        }).joinRoomEx(param, "home");
        Meetings.until(() -> number.equals(KeyValueStore.instance.getString("room_id", "")));
        return new Intent(RuntimeEnvironment.getApplication(), MeetingActivity.class)
                .putExtra("room_id", number).putExtra("fromType", "home");
    }
}
