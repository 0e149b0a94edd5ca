package app.dialog2;

import android.view.MotionEvent;
import android.view.View;

public final class TouchBlockListener implements View.OnTouchListener {
    public final boolean blockTouch;

    public TouchBlockListener(boolean blockTouch) {
        this.blockTouch = blockTouch;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch. This listener consumes it only when blockTouch is
        // false.
        if (blockTouch) {
            return false;
        }
        return true;
    }
}
