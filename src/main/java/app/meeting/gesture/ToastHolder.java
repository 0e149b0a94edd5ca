/*
 * Keeps one static, mutable Toast reference shared by all callers; it starts null.
 */
package app.meeting.gesture;

import android.widget.Toast;

public final class ToastHolder {
    public static Toast toast;
}
