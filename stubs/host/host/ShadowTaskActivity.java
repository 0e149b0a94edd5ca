/*
 * Host side (not the app): an activity's task. Robolectric gives every activity task id 0, which no task on a
 * device has; here the app's activities are in one task, id 1, as the start's driver keeps them in one stack.
 * A recreate asked for just before a finish relaunches nothing: a device relaunches the screen under its
 * record, which the finish ends all the same (Robolectric would build a new, unfinished one).
 */
package host;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class ShadowTaskActivity extends ShadowActivity {
    @Implementation
    @Override
    protected int getTaskId() {
        return 1;
    }

    @Implementation
    @Override
    protected void recreate() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!realActivity.isFinishing()) {
                super.recreate();
            }
        });
    }
}
