/*
 * Shows short or long toast messages from any thread by building and showing them on the main
 * thread. The application context gets a platform Toast; any other context gets the custom toast
 * layout inside a ToastBuilder, which is created once from the first such context and then reused.
 * Each public entry checks isContextValid first, so finishing activities and services that are not
 * running are silently skipped. Numeric codes are turned into text through MeetingProtocol before
 * display.
 */
package app.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.meeting.MeetingProtocol;

import com.ralterio.meeting.base.R;
import com.ralterio.meeting.base.application.MiguVideoApplicaition;
import com.ralterio.meeting.base.util.AppLogger;

import app.avatar.AvatarLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.List;

import toast.ActivityToast;
import toast.QueuedToast;
import toast.ToastBuilder;
import toast.ToastManager;

/**
 * ToastUtil
 * 应用 Context 使用系统 Toast，其他 Context 使用自定义布局的 Toast。
 */

public class ToastUtil {

    /**
     * This is read once when the class loads. If the application instance isn't set yet, it stays
     * null and showToast without a context does nothing.
     */
    public static Context appContext = MiguVideoApplicaition.instance;

    /**
     * Holds the latest platform toast; every call makes a new one and replaces this reference.
     */
    public static Toast systemToast = null;

    /**
     * Created from the first non-application context passed in and reused for every later call,
     * whatever context those calls pass.
     */
    public static ToastBuilder customToast = null;

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Removes queued ActivityToast entries whose context is this exact activity. A null activity
     * does nothing.
     */
    public static void unregisterActivity(Activity activity) {
        ToastManager manager = ToastManager.getInstance();
        if (activity != null) {
            for (QueuedToast toast : manager.toasts) {
                if (toast instanceof ActivityToast && toast.context == activity) {
                    manager.remove(toast);
                }
            }
        }
    }

    public static void showToastRes(int code) {
        String msg = MeetingProtocol.getInstance().codeToMsg(code);
        showToast(msg);
    }

    public static void showToastRes(Context context, int code) {
        if (context == null) {
            return;
        } else if (!isContextValid(context)){
            return;
        }
        // The code is mapped to message text here, and that text is shown as a short toast.
        String msg = MeetingProtocol.getInstance().codeToMsg(code);
        showToastAsync(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg) {
        if (appContext == null) {
            return;
        } else if (!isContextValid(appContext)){
            return;
        }
        showToastAsync(appContext, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        } else if (!isContextValid(context)){
            return;
        }
        showToastAsync(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastAsync(Context context, String msg, int duration) {
        // The subscriber runs on the main thread, so the toast is built and shown there whatever
        // thread calls this. Exceptions inside are printed and dropped instead of reaching
        // onError.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            try {
                // Any duration other than LENGTH_SHORT produces a LENGTH_LONG platform toast. The
                // custom toast path sets no duration in either branch.
                if (duration == Toast.LENGTH_SHORT) {
                    // This is a reference comparison. Only the exact object stored in appContext
                    // takes the platform path; an activity or any other context of the same app
                    // gets the custom layout.
                    if (context == appContext) {
                        systemToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                        systemToast.setText(msg);
                        systemToast.setDuration(Toast.LENGTH_SHORT);
                        systemToast.show();
                        AppLogger.getInstance().log( " ToastUtil 当前线程：" + Thread.currentThread().getName(), AppLogger.LogLevel.DEBUG);
                    } else {
                        View view = View.inflate(context, R.layout.view_toast_custom, null);
                        TextView tvMsg = view.findViewById(R.id.tv_msg);
                        tvMsg.setText(msg);
                        if (customToast == null) {
                            // Only the first non-application context builds the ToastBuilder.
                            // Later calls only replace its view.
                            customToast = AvatarLoader.makeToast(context);
                        }
                        customToast.setView(view).setGravity(Gravity.CENTER).show();
                        AppLogger.getInstance().log( " ToastUtil DToast 当前线程：" + Thread.currentThread().getName(), AppLogger.LogLevel.DEBUG);
                    }
                } else {
                    if (context == appContext) {
                        systemToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
                        systemToast.setText(msg);
                        systemToast.setDuration(Toast.LENGTH_LONG);
                        systemToast.show();
                    } else {
                        View view = View.inflate(context, R.layout.view_toast_custom, null);
                        TextView tvMsg = view.findViewById(R.id.tv_msg);
                        tvMsg.setText(msg);
                        if (customToast == null) {
                            customToast = AvatarLoader.makeToast(context);
                        }
                        customToast.setView(view).setGravity(Gravity.CENTER).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Returns true only for an activity that is not finishing, a service whose class name appears
     * among the running services, or an Application. Null, and any other context type, give false.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                return true;
            }
        } else if (context instanceof Service) {
            String className = context.getClass().getName();
            ActivityManager actvityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service. From API 26 the list holds only
            // the caller's own services, which is enough for this check.
            List<ActivityManager.RunningServiceInfo> runningServiceInfos = actvityManager.getRunningServices(Integer.MAX_VALUE);
            boolean found = false;
            if (runningServiceInfos.size() > 0) {
                for (int i = 0; i < runningServiceInfos.size(); i++) {
                    if (runningServiceInfos.get(i).service.getClassName().equals(className)) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                return true;
            }
        } else if (context instanceof Application) {
            return true;
        }
        return false;
    }
}
