package com.ralterio.meeting.base.appupdate;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import app.common.ToastUtil;
import app.update.core.UpdateCallback;
import app.update.core.UpdateConfig;
import app.update.core.UpdateManager;

import java.io.File;

/**
 * Downloads the apk that AppUpdateDialog set in UpdateConfig (its url in appName, the folder in
 * downloadUrl) and then opens the installer on it through the FileProvider.
 */
public final class DownloadService extends Service implements UpdateCallback {
    /** The FileProvider authority, set by AppUpdateDialog: the package name plus ".fileProvider". */
    public static String AUTHORITIES;

    private UpdateConfig config;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        config = UpdateConfig.instance;
        if (config == null || config.options == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String url = config.appName;
        if (config.fileName.isEmpty()) {
            config.fileName = Uri.parse(url).getLastPathSegment();
        }
        config.savePath = new File(config.downloadUrl, config.fileName).getPath();
        new UpdateManager().download(url, new File(config.savePath), this);
        return START_NOT_STICKY;
    }

    @Override
    public void start() {
        config.progressValue = 0;
        for (UpdateCallback listener : config.options.listeners) listener.start();
    }

    @Override
    public void onProgress(int progress, int total) {
        config.progressValue = total > 0 ? (int) (progress * 100L / total) : 0;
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
        startActivity(install);
        stopSelf();
    }

    @Override
    public void onFailure(Exception e) {
        config.progressValue = Integer.MIN_VALUE;
        for (UpdateCallback listener : config.options.listeners) listener.onFailure(e);
        ToastUtil.showToast(this, "下载失败");
        stopSelf();
    }

    @Override
    public void cancel() {
        config.progressValue = Integer.MIN_VALUE;
        for (UpdateCallback listener : config.options.listeners) listener.cancel();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
