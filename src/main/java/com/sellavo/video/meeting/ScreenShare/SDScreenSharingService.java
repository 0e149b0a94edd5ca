/*
 * Android service that backs screen sharing. onCreate builds the ScreenSharingBinder returned by
 * onBind and registers lifecycle-free observers on LiveDataBus for stream events and room state. A
 * temporary room disconnect is passed to the binder's callback as a stop. From Android Q on,
 * onStartCommand posts a foreground notification that reopens the host or participant meeting
 * screen, chosen by the "myrole" extra. It then reuses or creates the shared floating window,
 * hands it to the binder, shows it and notifies the static SharingCallback. onDestroy undoes all
 * of this: it dismisses the window, unregisters both observers and removes the notification
 * channel.
 */
package com.sellavo.video.meeting.ScreenShare;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.core.module.meeting.screenshare.ScreenSharingBinder;
import app.core.module.base.room.stream.StreamEvent;
import app.core.module.base.room.stream.StreamEventSource;

import com.sellavo.video.base.eventmsg.room.webrtc.RoomStateUpdateMessage;
import com.sellavo.video.base.eventmsg.room.webrtc.SudiEventCallBack;
import com.sellavo.video.base.livadatabus.LiveDataBus;
import com.sellavo.video.meeting.R;
import com.sellavo.video.meeting.room.mode.MeetingAsParticipantActivity;
import com.sellavo.video.meeting.room.mode.MeetingRoomModeActivity;
import com.alvovik.rtcengine.constants.SudiRoomState;

public class SDScreenSharingService extends Service {
    public ScreenSharingBinder controller = null; // 控制器
    public Observer<StreamEvent> roomEventObserver = null; // 房间事件监听器
    public Observer<RoomStateUpdateMessage> roomStateObserver = null; // 房间状态监听
    /**
     * Static, so callers can set it before the service starts. It fires after every start command
     * that shows the window.
     */
    public static SharingCallback sharingCallback; // 屏幕共享服务启动完成回调

    @Override
    public @Nullable
    IBinder onBind(Intent intent) {
        return controller;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 创建控制器
        controller = new ScreenSharingBinder();
        // 房间事件监听
        roomEventObserver = new Observer<StreamEvent>() {
            @Override
            public void onChanged(StreamEvent event) {
                if (controller.getCallback() != null) {
                    return;
                }
            }
        };
        // 房间状态监听
        roomStateObserver = new Observer<RoomStateUpdateMessage>() {
            @Override
            public void onChanged(RoomStateUpdateMessage message) {
                SudiRoomState state = message.getState();
                // 房间临时失去连接
                if (state == SudiRoomState.TEMP_BROKEN && controller.getCallback() != null) {
                    controller.getCallback().onStop();
                }
            }
        };
        // 注册监听
        LiveDataBus.getInstance().createApi(StreamEventSource.class).onStreamEvent().observeForever(roomEventObserver);
        LiveDataBus.getInstance().createApi(SudiEventCallBack.class).onRoomStateUpdate().observeForever(roomStateObserver);
    }

    @Override
    public void onDestroy() {
        Context context = getApplicationContext();
        // 移除悬浮窗
        SDScreenFloatingWindow window = SDScreenFloatingWindow.instance;
        if (window != null) {
            window.dismiss(context);
            // Clearing the static reference makes the next start command build a new window
            // instead of reusing a removed one.
            SDScreenFloatingWindow.instance = null;
        }
        super.onDestroy();
        // 反注册监听
        LiveDataBus.getInstance().createApi(StreamEventSource.class).onStreamEvent().removeObserver(roomEventObserver);
        LiveDataBus.getInstance().createApi(SudiEventCallBack.class).onRoomStateUpdate().removeObserver(roomStateObserver);
        roomEventObserver = null;
        // Mirrors onStartCommand, which only creates the channel and enters the foreground on Q
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.deleteNotificationChannel("SDScreenSharingServiceID");
            stopForeground(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean isHost = false;
        // With no intent, isHost stays false and the notification opens the participant screen.
        if (intent!=null){
            isHost = intent.getBooleanExtra("myrole",false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // This id must match both the builder below and the channel deleted in onDestroy.
            NotificationChannel notificationChannel = new NotificationChannel("SDScreenSharingServiceID", "SD", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            Intent serviceIntent = new Intent(Intent.ACTION_MAIN);
            if (isHost){
                serviceIntent.setClass(getApplicationContext(), MeetingRoomModeActivity.class);
            }else {
                serviceIntent.setClass(getApplicationContext(), MeetingAsParticipantActivity.class);
            }
            serviceIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent rather than
            // creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(this, "SDScreenSharingServiceID");
            builder.setContentTitle(getBaseContext().getResources().getString(R.string.app_name))
                    .setContentText("正在屏幕共享，点击返回应用")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.icon_avater);
            Notification notification = builder.build();
            // Marks the notification as ongoing, so it can't be swiped away while sharing runs.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            startForeground(888, notification);
        }
        Context context = getApplicationContext();
        // 分配悬浮窗
        controller.floatingWindow = SDScreenFloatingWindow.getCurrentWindow();
        if (controller.floatingWindow == null) {
            if (SDScreenFloatingWindow.instance == null) {
                SDScreenFloatingWindow.instance = new SDScreenFloatingWindow(context);
            }
            controller.floatingWindow = SDScreenFloatingWindow.instance;
        }
        // 安装悬浮窗
        controller.show(context);
        if (sharingCallback != null) {
            sharingCallback.onEvent();
        }
        // Returns Service's default restart mode, which is why a null intent is handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    public interface SharingCallback {
        void onEvent();
    }
}
