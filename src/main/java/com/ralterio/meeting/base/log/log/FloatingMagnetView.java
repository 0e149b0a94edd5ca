/*
 * Lets the user drag a frame layout between the status bar and the bottom edge, then glides it to
 * the nearer side edge on release. onTouchEvent records the start on down, follows the finger on
 * move, and on up hands a target to EdgeSnapRunnable, which reposts itself until it arrives.
 */
package com.ralterio.meeting.base.log.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.common.ScreenUtil;

public class FloatingMagnetView extends FrameLayout {
    public float viewStartX;
    public float viewStartY;
    public float touchDownRawX;
    public float touchDownRawY;
    public long touchDownTime;

    public int screenHeight;
    public int maxX;
    public int minY;

    public MagnetViewListener magnetViewListener;
    public EdgeSnapRunnable snapRunner = new EdgeSnapRunnable();

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        minY = ScreenUtil.getStatusBarHeight(getContext());
        setClickable(true);
        updateScreenBounds();
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
    }

    // A touch shorter than 150 ms counts as a click.
    public boolean isClick() {
        return System.currentTimeMillis() - touchDownTime < 150;
    }

    public void updateScreenBounds() {
        // getWidth() is 0 until layout, so maxX first equals the full screen width; the refresh on
        // each touch-down corrects it.
        maxX = ScreenUtil.getScreenWidth(getContext()) - getWidth();
        Context context = getContext();
        int heightPixels;
        try {
            heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            heightPixels = -1;
        }
        screenHeight = heightPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                viewStartX = getX();
                viewStartY = getY();
                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();
                touchDownTime = System.currentTimeMillis();
                updateScreenBounds();
                // Stops any snap still running so it does not pull the view while the new drag
                // moves it.
                snapRunner.handler.removeCallbacks(snapRunner);
                break;
            case MotionEvent.ACTION_MOVE:
                // New position is start plus finger displacement in screen pixels: start 100, down
                // at raw 300, now at 340 gives x 140; x is not clamped.
                float x = viewStartX + event.getRawX() - touchDownRawX;
                setX(x);
                float y = viewStartY + event.getRawY() - touchDownRawY;
                if (y < minY) {
                    y = minY;
                }
                // Clamps the bottom edge: with screenHeight 2000 and height 150, y is capped at
                // 1850.
                setY(y > screenHeight - getHeight() ? screenHeight - getHeight() : y);
                return false;
            case MotionEvent.ACTION_UP:
                // Snap to the nearer horizontal edge.
                boolean isMoveToLeft = getX() < (maxX / 2);
                // Keeps a 13 px margin: with maxX 900, x 400 is below 450 and snaps to 13, while x
                // 600 snaps to 887.
                float targetX = isMoveToLeft ? 13 : maxX - 13;
                snapRunner.targetX = targetX;
                snapRunner.targetY = getY();
                snapRunner.startTime = System.currentTimeMillis();
                snapRunner.handler.post(snapRunner);
                // A click is judged by elapsed time alone, so a fast drag also fires onClick.
                if (isClick() && magnetViewListener != null) {
                    magnetViewListener.onClick(this);
                }
                break;
        }

        return false;
    }

    public static void moveBy(FloatingMagnetView view, float deltaX, float deltaY) {
        view.setX(view.getX() + deltaX);
        view.setY(view.getY() + deltaY);
    }

    public class EdgeSnapRunnable implements Runnable {
        public Handler handler = new Handler(Looper.getMainLooper());
        public long startTime;

        public float targetX;
        public float targetY;

        @Override
        public void run() {
            // Stops once the top of the view's hierarchy has no parent, which ends the reposting
            // loop.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }

            // Moves towards the target over 400 ms.
            float progess = Math.min(1, (System.currentTimeMillis() - startTime) / 400f);
            // Each step covers the elapsed fraction of the remaining gap: at 100 ms progress is
            // 0.25; from 400 ms on it is 1, landing exactly on the target.
            float deltaX = (targetX - getX()) * progess;
            float deltaY = (targetY - getY()) * progess;
            moveBy(FloatingMagnetView.this, deltaX, deltaY);

            if (progess < 1) {
                handler.post(this);
            }
        }
    }
}
