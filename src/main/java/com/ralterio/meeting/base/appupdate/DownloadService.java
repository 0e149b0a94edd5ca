package com.ralterio.meeting.base.appupdate;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import app.common.ToastUtil;
import app.update.core.UpdateCallback;
import app.update.core.UpdateConfig;
import app.update.core.UpdateManager;

import java.io.File;

/**
 * Downloads the apk that AppUpdateDialog set in UpdateConfig (its url in apkUrl, the folder in
 * downloadPath) and then opens the installer on it through the FileProvider. The download shows in the
 * notification shade under the dialog's notifyId (also its icon), and stays there done, a tap installing it.
 */
public final class DownloadService extends Service implements UpdateCallback {
    /** The FileProvider authority, set by AppUpdateDialog: the package name plus ".fileProvider". */
    public static String AUTHORITIES;

    private UpdateConfig config;
    private NotificationCompat.Builder notification;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        config = UpdateConfig.instance;
        if (config == null || config.options == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String url = config.apkUrl;
        if (config.fileName.isEmpty()) {
            config.fileName = Uri.parse(url).getLastPathSegment();
        }
        config.savePath = new File(config.downloadPath, config.fileName).getPath();
        new UpdateManager().download(url, new File(config.savePath), this);
        return START_NOT_STICKY;
    }

    @Override
    public void start() {
        config.progressValue = 0;
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder("app_update", NotificationManagerCompat.IMPORTANCE_LOW).setName("应用更新").build());
        notification = new NotificationCompat.Builder(this, "app_update").setSmallIcon(config.notifyId)
                .setContentTitle("正在下载新版本").setOngoing(true).setProgress(100, 0, false);
        NotificationManagerCompat.from(this).notify(config.notifyId, notification.build());
        for (UpdateCallback listener : config.options.listeners) listener.start();
    }

    @Override
    public void onProgress(int progress, int total) {
        config.progressValue = total > 0 ? (int) (progress * 100L / total) : 0;
        NotificationManagerCompat.from(this).notify(config.notifyId,
                notification.setProgress(100, config.progressValue, false).setContentText(config.progressValue + "%").build());
        for (UpdateCallback listener : config.options.listeners) listener.onProgress(progress, total);
    }

    @Override
    public void onComplete(File appFile) {
        config.progressValue = Integer.MIN_VALUE;
        for (UpdateCallback listener : config.options.listeners) listener.onComplete(appFile);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(FileProvider.getUriForFile(this, AUTHORITIES, appFile),
                "application/vnd.android.package-archive");
        NotificationManagerCompat.from(this).notify(config.notifyId, notification.setContentTitle("下载完成").setContentText("点击安装")
                .setProgress(0, 0, false).setOngoing(false).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT)).build());
        startActivity(install);
        stopSelf();
    }

    @Override
    public void onFailure(Exception e) {
        config.progressValue = Integer.MIN_VALUE;
        for (UpdateCallback listener : config.options.listeners) listener.onFailure(e);
        NotificationManagerCompat.from(this).cancel(config.notifyId);
        ToastUtil.showToast(this, "下载失败");
        stopSelf();
    }

    @Override
    public void cancel() {
        config.progressValue = Integer.MIN_VALUE;
        for (UpdateCallback listener : config.options.listeners) listener.cancel();
        NotificationManagerCompat.from(this).cancel(config.notifyId);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
