/*
 * Shows an app-update prompt as a fixed-size dialog. When the user taps update, it fills the
 * shared UpdateConfig instance and may start DownloadService to fetch the apk. The constructor
 * inflates the layout, sizes and dims the window, stores the URL and the two flags, fills the
 * version and notes text, and then calls show() itself, so building an instance is enough to
 * display it. onClick tells the close icon from the update button by view id. The force flag
 * decides whether the dialog can be dismissed at all and whether it stays open after the update
 * tap.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralterio.meeting.base.R;
import com.ralterio.meeting.base.appupdate.DownloadService;
import com.ralterio.meeting.base.util.AppLogger;

import app.common.ActivityUtil;
import app.common.ScreenUtil;
import app.common.SharedPrefsCache;
import app.common.ToastUtil;
import app.update.core.UpdateConfig;
import app.update.core.UpdateOptions;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as its own click listener for both the close icon and the update button, so onClick has
 * to compare view ids to know which one was tapped.
 */
public final class AppUpdateDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public ImageView closeButton;
    public TextView updateInfoView;
    public TextView versionView;
    public TextView updateButton;
    /**
     * Starts as an empty string and is replaced by the constructor argument; on an update tap it
     * is copied into UpdateConfig.apkUrl.
     */
    public String downloadUrl = "";
    /**
     * Set from isShowCheckBox. When false, tapping close stores the current time under CLOSETIME
     * in the shared preferences; when true, nothing is stored.
     */
    public boolean remindAgain;
    /**
     * Set from isForce. When true, the dialog cannot be cancelled and stays on screen after the
     * update tap.
     */
    public boolean forceUpdate;

    public AppUpdateDialog(@NotNull Context context, @NotNull String downLoadUrl, @NotNull String appVersion, @NotNull String updateInfo, boolean isForce, boolean isShowCheckBox, @NotNull String apkSize) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(downLoadUrl, "downLoadUrl");
        Intrinsics.checkParameterIsNotNull(appVersion, "appVersion");
        Intrinsics.checkParameterIsNotNull(updateInfo, "updateInfo");
        Intrinsics.checkParameterIsNotNull(apkSize, "apkSize");
        this.context = context;
        // The layout is inflated with a null parent, so the size of the dialog comes from the
        // window attributes set below, not from the root tag.
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_app_update, null);
        versionView = rootView.findViewById(R.id.tv_version_name);
        updateInfoView = rootView.findViewById(R.id.tv_update_info);
        updateButton = rootView.findViewById(R.id.tv_update);
        closeButton = rootView.findViewById(R.id.iv_close_dialog);
        setContentView(rootView);
        if (updateInfoView != null) {
            // Lets long update notes scroll inside the text view instead of stretching the dialog.
            updateInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        // The fixed dialog size of 299 by 437 dp, passed through ScreenUtil.dpToPx and then
        // written into the window attributes below.
        int width = ScreenUtil.dpToPx(299.0f);
        int height = ScreenUtil.dpToPx(437.0f);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        if (updateButton != null) {
            updateButton.setOnClickListener(this);
        }
        Window window = getWindow();
        // The window params are changed in place before show() runs at the end of the constructor;
        // every step is skipped when the dialog has no window.
        WindowManager.LayoutParams lp = window != null ? window.getAttributes() : null;
        if (lp != null) {
            lp.width = width;
        }
        if (lp != null) {
            lp.height = height;
        }
        if (lp != null) {
            // A dim of 0.8 darkens the screen behind the dialog strongly, where 0 would leave it
            // undimmed and 1 would make it fully dark.
            lp.dimAmount = 0.8f;
        }
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_shape_r6_translucent);
        }
        this.downloadUrl = downLoadUrl;
        this.remindAgain = isShowCheckBox;
        this.forceUpdate = isForce;
        if (updateInfoView != null) {
            updateInfoView.setText(updateInfo);
        }
        if (versionView != null) {
            // Example: appVersion "2.1.0" and apkSize "35MB" give the label "v2.1.0(35MB)".
            versionView.setText("v" + appVersion + "(" + apkSize + ")");
        }
        // A forced update hides the close icon and turns off both back-press and outside-touch
        // cancellation, which leaves the update button as the only control.
        if (forceUpdate) {
            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
            }
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else {
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
        show();
    }

    @Override
    public void onClick(@NotNull View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // This id is compared with the ids of the close and update views; a tap on any other view
        // falls through and does nothing.
        int id = v.getId();
        boolean startDownload = false;
        if (closeButton != null && id == closeButton.getId()) {
            // The close time is recorded only when remindAgain is false. apply() writes the value
            // to storage asynchronously.
            if (!remindAgain) {
                SharedPrefsCache instance = SharedPrefsCache.getInstance("", 0);
                if (instance != null) {
                    instance.prefs.edit().putLong("CLOSETIME", System.currentTimeMillis()).apply();
                }
            }
            dismiss();
        } else {
            if ((updateButton != null) && (id == updateButton.getId())) {
                // The toast appears on every update tap, before the checks below, so it shows even
                // when validation fails and no download starts.
                ToastUtil.showToast(context, "开始下载");
                // A non-forced dialog closes at once. A forced one stays up, with the button
                // relabelled, dimmed to alpha 0.2 and made unclickable, which blocks further taps.
                if (!forceUpdate) {
                    dismiss();
                } else {
                    if (updateButton != null) {
                        updateButton.setText("下载中");
                    }
                    if (updateButton != null) {
                        updateButton.setAlpha(0.2f);
                    }
                    if (updateButton != null) {
                        updateButton.setClickable(false);
                    }
                }
                if (downloadUrl != null) {
                    // This is a shared instance; the method overwrites its version, URL and icon,
                    // and on success also its download path.
                    UpdateConfig instance = UpdateConfig.getInstance(getContext());
                    // The version is taken from ActivityUtil.getVersionName, not from the version
                    // string shown in the dialog.
                    instance.appVersion = ActivityUtil.getVersionName(getContext());
                    // The download URL goes into apkUrl and is the value checked below.
                    String url = instance.apkUrl = downloadUrl;
                    // The launcher icon id is stored as notifyId; the later check rejects only the
                    // value -1.
                    instance.notifyId = R.mipmap.ic_launcher;
                    boolean configValid;
                    // Validation runs in a fixed order: empty URL, then empty version name, then a
                    // notifyId of -1. The first failure logs at DEBUG level and leaves configValid
                    // false, so no download starts.
                    if (TextUtils.isEmpty(url)) {
                        AppLogger logger = AppLogger.getInstance();
                        if (logger == null) {
                            throw null;
                        }
                        logger.log("AppUpdate.DownloadManagerapkUrl can not be empty!", AppLogger.LogLevel.DEBUG);
                        configValid = false;
                    } else if (TextUtils.isEmpty(instance.appVersion)) {
                        AppLogger logger = AppLogger.getInstance();
                        if (logger == null) {
                            throw null;
                        }
                        logger.log("AppUpdate.DownloadManagerapkName can not be empty!", AppLogger.LogLevel.DEBUG);
                        configValid = false;
                    } else {
                        // The apk is saved in the external cache directory.
                        instance.downloadPath = UpdateConfig.contextRef.get().getExternalCacheDir().getPath();
                        // On this path the file-provider authority becomes the package name plus
                        // ".fileProvider", for example "com.example.app.fileProvider". A default
                        // UpdateOptions is created only when none is set, so any existing options
                        // are kept.
                        if (instance.notifyId != -1) {
                            DownloadService.AUTHORITIES = UpdateConfig.contextRef.get().getPackageName() + ".fileProvider";
                            if (instance.options == null) {
                                instance.options = new UpdateOptions();
                            }
                            configValid = true;
                        } else {
                            AppLogger logger = AppLogger.getInstance();
                            if (logger == null) {
                                throw null;
                            }
                            logger.log("AppUpdate.DownloadManagersmallIcon can not be empty!", AppLogger.LogLevel.DEBUG);
                            configValid = false;
                        }
                    }
                    if (configValid) {
                        // The service starts only when progressValue equals Integer.MIN_VALUE.
                        // With any other value startDownload stays false, and an empty savePath in
                        // that case is only logged.
                        if (instance.progressValue == Integer.MIN_VALUE) {
                            startDownload = true;
                        } else if (TextUtils.isEmpty(instance.savePath)) {
                            AppLogger logger = AppLogger.getInstance();
                            if (logger == null) {
                                throw null;
                            }
                            logger.log("AppUpdate.DownloadManagerapkDescription can not be empty!", AppLogger.LogLevel.DEBUG);
                        }
                        if (startDownload) {
                            // The service is started with the context held by
                            // UpdateConfig.contextRef, not with the dialog's own context.
                            UpdateConfig.contextRef.get().startService(new Intent(UpdateConfig.contextRef.get(), DownloadService.class));
                        }
                    }
                }
            }
        }
    }
}
