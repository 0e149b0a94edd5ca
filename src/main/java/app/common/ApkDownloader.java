/*
 * Downloads an APK through the system DownloadManager into the app's external downloads folder,
 * then opens the package installer on it. The constructor builds and enqueues the request and
 * registers downloadReceiver for download-complete broadcasts. The receiver looks up the stored
 * downloadId and, on success or failure, acts on the result and unregisters itself. The context
 * passed to the constructor is kept and used to register, unregister, start the installer and show
 * the failure toast, so it must stay usable until the download ends.
 */
package app.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ralterio.meeting.base.application.MiguVideoApplicaition;

import java.io.File;

public class ApkDownloader {
    public Context context;

    /**
     * This is the id that enqueue returns, and the receiver uses it to find this download's row.
     */
    public long downloadId;
    public DownloadManager downloadManager;
    public String apkPath;
    public String fileName;

    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            // Only the first matching row is read. If no row matches, nothing happens and the
            // receiver stays registered.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        // 正在下载，不做任何事情
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // 完成
                        new File(apkPath).setReadable(true, false);
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From Android N on, file: URIs can't be handed to other apps. The file is
                        // therefore shared through a FileProvider whose authority is the package
                        // name plus ".fileProvider", and read permission is granted on the intent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            File file = new File(apkPath);
                            Uri contentUri = FileProvider.getUriForFile(ApkDownloader.this.context, ApkDownloader.this.context.getApplicationContext().getPackageName() + ".fileProvider", file);
                            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            installIntent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                        }
                        ApkDownloader.this.context.startActivity(installIntent);
                        cursor.close();
                        // The receiver is only unregistered after success or failure, so paused,
                        // pending and running states keep it listening.
                        ApkDownloader.this.context.unregisterReceiver(downloadReceiver);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        Toast.makeText(ApkDownloader.this.context,"下载失败", Toast.LENGTH_SHORT).show();
                        cursor.close();
                        ApkDownloader.this.context.unregisterReceiver(downloadReceiver);
                        break;
                }
            }
            cursor.close();
        }
    };

    public ApkDownloader(Context context, String url, String targetPath) {
        this.context = context;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(ActivityUtil.getAppName(MiguVideoApplicaition.getInstance()));
        request.setDescription("新版***下载中...");
        request.setVisibleInDownloadsUi(true);
        // With this and the roaming setting, the download runs only on Wi-Fi and never while
        // roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

        // This replaces the visibility set above, so the notification stays visible after the
        // download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        // targetPath is relative to the app's external downloads folder, and apkPath keeps the
        // absolute path that the receiver installs from.
        File destFile = new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), targetPath);
        request.setDestinationUri(Uri.fromFile(destFile));
        apkPath = destFile.getAbsolutePath();

        if (downloadManager == null) {
            downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        if (downloadManager != null) {
            downloadId = downloadManager.enqueue(request);
        }
        this.context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        fileName = targetPath;
    }


}
