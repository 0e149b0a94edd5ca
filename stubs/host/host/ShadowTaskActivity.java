/*
 * Host side (not the app): an activity's task. Robolectric gives every activity task id 0, which no task on a
 * device has; here the app's activities are in one task, id 1, as the start's driver keeps them in one stack.
 */
package host;

import android.app.Activity;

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
}
