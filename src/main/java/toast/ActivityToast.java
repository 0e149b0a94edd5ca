package toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * A toast drawn in its activity's own window, so it needs no notification permission and goes
 * away with the activity.
 */
public class ActivityToast extends QueuedToast {
    private View shownView;
    private WindowManager shownIn;

    public ActivityToast(Context context) {
        super(context);
    }

    /** Shows in the window of the activity its view was made in (the toast itself is made once, for the first). */
    @Override
    public void display() {
        Context owner = view == null ? null : view.getContext();
        if (owner == null) {
            return;
        }
        if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
            // its window is going: the system's toast outlives the activity
            android.widget.Toast toast = new android.widget.Toast(owner.getApplicationContext());
            toast.setView(view);
            toast.setGravity(gravity, 0, 0);
            toast.show();
            return;
        }
        hide();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        shownIn = (WindowManager) owner.getSystemService(Context.WINDOW_SERVICE);
        shownView = view;
        shownIn.addView(shownView, params);
    }

    @Override
    public void hide() {
        if (shownIn != null) {
            // a window that closed with its activity took the view down already
            if (shownView.getParent() != null) {
                shownIn.removeViewImmediate(shownView);
            }
            shownIn = null;
            shownView = null;
        }
    }
}
