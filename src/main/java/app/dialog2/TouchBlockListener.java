package app.dialog2;

import android.view.MotionEvent;
import android.view.View;

public final class TouchBlockListener implements View.OnTouchListener {
    public final boolean passThrough;

    public TouchBlockListener(boolean passThrough) {
        this.passThrough = passThrough;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch. This listener consumes it only when passThrough is
        // false.
        if (passThrough) {
            return false;
        }
        return true;
    }
}
