/*
 * Runs as a foreground service that keeps screen sharing alive and shows its floating window.
 * onCreate builds the ScreenShareBinder returned from onBind and registers two forever-observers
 * on the LiveDataBus; when the room state becomes TEMP_BROKEN, the binder's sharing listener gets
 * onShareStarted. On Android Q and above, each onStartCommand posts an ongoing notification that
 * reopens the host or participant meeting screen. It then reuses or creates the static floating
 * window, gives it to the binder, shows it and fires the two static start hooks. onDestroy
 * dismisses and clears that window, removes both observers and, on Q and above, deletes the
 * channel and leaves the foreground.
 */
package com.ralterio.meeting.meeting.ScreenShare;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStateUpdateMessage;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack;
import com.ralterio.meeting.base.livadatabus.LiveDataBus;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.mode.MeetingAsParticipantActivity;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModeActivity;
import com.alvovik.rtcengine.constants.SudiRoomState;

import app.screenshare.ScreenShareBinder;
import app.meeting.conference.events.ConferenceEventHub;
import app.meeting.conference.events.RosterEvent;

import androidx.lifecycle.Observer;

/**
 * 屏幕共享Service。
 */
public class SDScreenSharingService extends Service {
    /**
     * Created in onCreate, which Android always runs before onStartCommand, so the start path can
     * use it without a null check.
     */
    public ScreenShareBinder windowHolder = null;
    public Observer<RosterEvent> sharingEventObserver = null;
    public Observer<RoomStateUpdateMessage> roomStateObserver = null;
    /**
     * A static hook called after the window is shown on every start command; it stays set across
     * service instances until it is reassigned.
     */
    public static SharingStartCallback startCallback;
    /** Set by the room screen before it starts the service: publishes the screen once sharing starts. */
    public static kotlin.jvm.functions.Function0<kotlin.Unit> onStartCommandListener;

    @Override
    public @Nullable
    IBinder onBind(Intent intent) {
        return windowHolder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        windowHolder = new ScreenShareBinder();
        sharingEventObserver = sharingEvent -> {

            if (windowHolder == null || windowHolder.getSharingListener() == null) {
                return;
            }
            // 有监听器时收到共享事件不做处理
            return;
        };

        roomStateObserver = roomStateUpdateMessage -> {
            // Only TEMP_BROKEN acts here; all other room states are ignored, as is the case where
            // the binder has no listener.
            if (roomStateUpdateMessage.getState() == SudiRoomState.TEMP_BROKEN) {
                if (null == windowHolder || null == windowHolder.getSharingListener()) {
                    return;
                }
                windowHolder.getSharingListener().onShareStarted();
            }
        };

        // observeForever has no lifecycle owner, so both observers stay active until onDestroy
        // removes them explicitly.
        LiveDataBus.getInstance().createApi(ConferenceEventHub.class).getStateEvents().observeForever(sharingEventObserver);
        LiveDataBus.getInstance().createApi(SudiEventCallBack.class).onRoomStateUpdate().observeForever(roomStateObserver);
    }


    @Override
    public void onDestroy() {
        Context context = getApplicationContext();
        // Clearing the static instance after dismissing means the next start builds a new window
        // instead of reusing a detached one.
        SDScreenFloatingWindow window = SDScreenFloatingWindow.instance;
        if (window != null) {
            window.dismiss(context);
            SDScreenFloatingWindow.instance = null;
        }
        super.onDestroy();
        LiveDataBus.getInstance().createApi(ConferenceEventHub.class).getStateEvents().removeObserver(sharingEventObserver);
        LiveDataBus.getInstance().createApi(SudiEventCallBack.class).onRoomStateUpdate().removeObserver(roomStateObserver);
        sharingEventObserver = null;
        // Matches the Q check in onStartCommand, the only place where the channel is created and
        // the service enters the foreground.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.deleteNotificationChannel("SDScreenSharingServiceID");
            stopForeground(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing "myrole" extra counts as a participant. For example, a true
        // value sends the notification to MeetingRoomModeActivity, and false sends it to
        // MeetingAsParticipantActivity.
        boolean isCreator = intent != null ? intent.getBooleanExtra("myrole", false) : false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // This channel id has to be the same string passed to the builder and to
            // deleteNotificationChannel in onDestroy.
            NotificationChannel channel = new NotificationChannel("SDScreenSharingServiceID", "SD", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
            if (isCreator) {
                notificationIntent.setClass(getApplicationContext(), MeetingRoomModeActivity.class);
            } else {
                notificationIntent.setClass(getApplicationContext(), MeetingAsParticipantActivity.class);
            }

            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Request code 0 together with FLAG_UPDATE_CURRENT means repeated starts reuse one
            // PendingIntent and replace its target activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(this, "SDScreenSharingServiceID")
                    .setContentTitle(getBaseContext().getResources().getString(R.string.app_name))
                    .setContentText("正在屏幕共享，点击返回应用").setContentIntent(pendingIntent).setAutoCancel(true).setSmallIcon(R.drawable.icon_avater);
            Notification mNotification = builder.build();
            // Assigning flags directly replaces whatever the builder set, leaving
            // FLAG_ONGOING_EVENT as the only flag.
            mNotification.flags = Notification.FLAG_ONGOING_EVENT;
            // Notification id 888 is the one stopForeground(true) removes in onDestroy.
            this.startForeground(888, mNotification);
        }
        Context context = this.getApplicationContext();
        // 复用已有的悬浮窗，没有则新建
        if ((windowHolder.floatingWindow = SDScreenFloatingWindow.getCurrentWindow()) == null) {
            if (SDScreenFloatingWindow.instance == null) {
                SDScreenFloatingWindow.instance = new SDScreenFloatingWindow(context);
            }
            windowHolder.floatingWindow = SDScreenFloatingWindow.instance;
        }
        // Called only after the binder has a window, since show works through the binder.
        windowHolder.show(context);
        if (startCallback != null) {
            startCallback.onStarted();

        }
        // Invoked on every start command after the window is shown, so repeated starts run the
        // publish step again.
        if (onStartCommandListener != null) {
            onStartCommandListener.invoke();
        }
        // Service's default result asks for a restart with a null intent, a case that the role
        // lookup above handles.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * service开始时的回调
     */
    public interface SharingStartCallback {
        /**
         * Called from onStartCommand after the floating window has been shown.
         */
        void onStarted();
    }


}
