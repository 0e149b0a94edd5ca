package com.ralterio.meeting.meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import app.alvovik.netbridge.SudiNetClient;
import app.common.KeyValueStore;
import app.meeting.MeetingProtocol;
import app.rtc.RtcEngine;

import cn.meldenia.netprotocol.JNIAppointParticipantInfo;
import cn.meldenia.netprotocol.JNIAppointRoomInfo;
import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.JNIParticipantInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import host.sdk.MeetingServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The home tests' common steps: a fresh seeded server, a logged-in account, a reservation. */
public final class Meetings {
    private Meetings() {
    }

    /** A fresh server with the engine set up, logged in as the seeded account (as the login screen leaves it). */
    public static void logIn(String account, String password) {
        MeetingServer.reset();
        SudiNetClient client = SudiNetClient.SingletonHolder.instance;
        JNISudiNetProtocol.init(client.observerDispatcher, client.eventHandler);
        RtcEngine.getInstance().impl.init(RuntimeEnvironment.getApplication());
        switchTo(account, password);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public static void switchTo(String account, String password) {
        JNILoginInfo info = new JNILoginInfo();
        assertEquals(0, JNISudiNetProtocol.loginByPwd(account, password, info));
        KeyValueStore.instance.putString("login_account", info.account);
        KeyValueStore.instance.putString("login_nick_name", info.nickName);
    }

    /** Reserves a meeting an hour from now by the logged-in account; gives its ruid. */
    public static String reserve(String subject, String... guests) {
        JNIAppointRoomInfo appointment = new JNIAppointRoomInfo();
        appointment.roomInfo.subject = subject;
        appointment.roomInfo.createTimeMs = System.currentTimeMillis() + 3_600_000;
        for (String guest : guests) {
            JNIAppointParticipantInfo p = new JNIAppointParticipantInfo();
            p.account = guest;
            appointment.participantInfoArrayList.add(p);
        }
        JNICommType ruid = new JNICommType();
        assertEquals(0, JNISudiNetProtocol.createAppointRoom(appointment, true, ruid));
        return ruid.str;
    }

    /** Lets the app's background work and the main looper run until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            MeetingServer.get().awaitIdle();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The member as the room's service holds them, or null when they aren't in the user's room. */
    public static JNIParticipantInfo participant(String account) {
        for (JNIParticipantInfo p : MeetingProtocol.getInstance().getAllParticipants().data) {
            if (p.account.equals(account)) return p;
        }
        return null;
    }
}
