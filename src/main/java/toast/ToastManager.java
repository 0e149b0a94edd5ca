/*
 * Shows each added toast at once and takes it down 2000 ms later on the main looper. The toast
 * object itself is the handler token, so remove can cancel its pending timer, and re-adding a
 * shown toast restarts its full duration.
 */
package toast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows toasts on the main thread and takes each down after its duration.
 */
public final class ToastManager {
    private static final ToastManager INSTANCE = new ToastManager();

    public final List<QueuedToast> toasts = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void add(QueuedToast toast) {
        remove(toast);
        toasts.add(toast);
        toast.display();
        handler.postAtTime(() -> remove(toast), toast, SystemClock.uptimeMillis() + QueuedToast.DURATION_MILLIS);
    }

    public void remove(QueuedToast toast) {
        // Only a toast still in the list is hidden, so a second remove, or the timer firing after
        // a manual remove, does nothing.
        if (toasts.remove(toast)) {
            handler.removeCallbacksAndMessages(toast);
            toast.hide();
        }
    }
}
