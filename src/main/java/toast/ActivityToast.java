package toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;

/**
 * A toast drawn in its activity's own window, so it needs no notification permission and goes
 * away with the activity.
 */
public class ActivityToast extends QueuedToast {
    private boolean shown;

    public ActivityToast(Context context) {
        super(context);
    }

    @Override
    public void display() {
        if (view == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        hide();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        windowManager().addView(view, params);
        shown = true;
    }

    @Override
    public void hide() {
        if (shown) {
            shown = false;
            windowManager().removeViewImmediate(view);
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
