/*
 * Turns raw touch events on a view into tap and leftward-swipe callbacks. onTouch hands each event
 * to a GestureDetector built around the inner listener. That listener calls onTap on single tap up
 * and onSwipeLeft on a fling that passes its distance, speed and direction checks.
 */
package app.meeting.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureHandler implements View.OnTouchListener {
    public final GestureDetector gestureDetector;

    public void onSwipeLeft() {
        throw null;
    }

    public void onTap() {
        throw null;
    }

    public SwipeGestureHandler(Context context) {
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.gestureDetector.onTouchEvent(motionEvent);
    }

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return super.onDoubleTap(event);
        }

        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            boolean handled;
            try {
                float diffY = end.getY() - start.getY();
                float diffX = end.getX() - start.getX();
                // only a horizontal fling to the left triggers an action; other directions are ignored
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // A left swipe needs more than 100 px of horizontal travel, more horizontal
                    // than vertical movement, a horizontal speed above 100 px per second and a
                    // non-positive diffX. For example, x moving from 400 to 250 while y moves 20
                    // qualifies.
                    if (Math.abs(diffX) > 100.0F && Math.abs(velocityX) > 100.0F && !(diffX > 0.0F)) {
                        onSwipeLeft();
                    }
                }
                // Any fling that throws nothing counts as handled, whatever its direction.
                handled = true;
            } catch (Exception e) {
                e.printStackTrace();
                handled = false;
            }
            return handled;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            super.onLongPress(event);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            onTap();
            return super.onSingleTapUp(event);
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true on down makes onTouch consume the gesture, so the view keeps getting
            // the move and up events that the fling and tap callbacks rely on.
            return true;
        }
    }
}
