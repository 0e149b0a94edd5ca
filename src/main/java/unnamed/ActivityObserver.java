/*
 * Observer callback that acts on a BaseMVVMActivity chosen by mode: mode 2 runs its pendingTask,
 * mode 1 finishes it, mode 0 posts an ActivityRunnable for it through runOnUiThread.
 */
package unnamed;

import com.ralterio.meeting.base.mvvm.BaseMVVMActivity;

import app.mvvm.ActivityRunnable;
import r.m.t_2;

public final class ActivityObserver<T> implements t_2 {
    public final int mode;
    public final Object activity;

    public ActivityObserver(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void a(Object value) {
        switch (this.mode) {
            default: {
                // Any mode other than 0, 1 or 2 throws a NullPointerException.
                throw null;
            }
            case 2: {
                ((BaseMVVMActivity)this.activity).pendingTask.run();
                return;
            }
            case 1: {
                ((BaseMVVMActivity)this.activity).finish();
                return;
            }
            case 0: 
        }
        ((BaseMVVMActivity)this.activity).runOnUiThread(new ActivityRunnable((BaseMVVMActivity)this.activity));
    }
}
