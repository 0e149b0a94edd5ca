/*
 * Shows the floating overlay used while the screen is shared. It inflates the sharing layout into
 * itself, wires the back and stop controls to the optional ScreenShareListener, and moves its own
 * window by rewriting the window layout params as the finger drags. A Handler re-posts a blink
 * task every 1500 ms that fades a round indicator out and in, flipping the shared showing flag
 * each time. Dragging and dismiss act on the static instance, so that field must point at this
 * view while it is attached, and layoutParams must be set before the first touch.
 */
package com.ralterio.meeting.meeting.ScreenShare;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.R;

import app.screenshare.ScreenShareListener;

public class SDScreenFloatingWindow extends FrameLayout implements View.OnClickListener {

    public WindowManager windowManager;
    public View contentView;
    public final ImageView stopRoundView;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so blinking and dismiss's
     * cancelling run on that thread.
     */
    public Handler handler = new Handler();
    public Runnable blinkRunnable;
    /**
     * When false, the next blink fades from 1 to 0; when true, it fades back from 0 to 1.
     */
    public boolean showing = false;

    /**
     * The raw finger position and window position captured at ACTION_DOWN; each move is measured
     * against this anchor, not against the previous move.
     */
    public int downX = 0;
    public int downY = 0;
    public int startX = 0;
    public int startY = 0;
    public WindowManager.LayoutParams layoutParams = null;
    @Nullable
    public ScreenShareListener sharingListener = null;

    public static SDScreenFloatingWindow instance;

    public SDScreenFloatingWindow(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        contentView = LayoutInflater.from(context).inflate(R.layout.window_sharing, this);
        TextView back = this.findViewById(R.id.back);
        ConstraintLayout stop = this.findViewById(R.id.stop);
        stopRoundView = this.findViewById(R.id.stop_round);
        // Clears anything already queued so that only one blink loop runs for this view.
        handler.removeCallbacksAndMessages(null);
        blinkRunnable = () -> blinkView(stopRoundView);
        handler.post(blinkRunnable);
        back.setOnClickListener(this);
        stop.setOnClickListener(this);
    }


    public static SDScreenFloatingWindow getCurrentWindow() {
        return instance;
    }

    public void dismiss(Context context) {
        // Nulling the task and removing callbacks together stop the blink loop before the view is
        // taken off the screen.
        blinkRunnable = null;
        handler.removeCallbacksAndMessages(null);
        // WindowManager.removeView throws for a view that is not attached, so a window that was
        // never shown or was already removed is left alone.
        if (this.instance.getParent() == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(this.instance);
    }

    @Nullable
    public ScreenShareListener getSharingListener() {
        return sharingListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            AppLogger.getInstance().log("SDScreenFloatingWindow onClick back SDScreenFloatingWindowback", AppLogger.LogLevel.DEBUG);
            if (sharingListener != null) {
                sharingListener.onShareStopped();
            }
        } else if (v.getId() == R.id.stop) {
            AppLogger.getInstance().log("SDScreenFloatingWindow onClick stop SDScreenFloatingWindowStop", AppLogger.LogLevel.DEBUG);
            if (sharingListener != null) {
                sharingListener.onShareStarted();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                // The window's own offset at the moment of touch down.
                startX = layoutParams.x;
                startY = layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX();
                int moveY = (int) ev.getRawY();
                int deltaX = moveX - downX;
                int deltaY = moveY - downY;
                // For example, with the window at x=100 and the finger down at raw x=300, a move
                // to 340 gives a delta of 40 and puts the window at 140.
                layoutParams.x = startX + deltaX;
                layoutParams.y = startY + deltaY;
                windowManager.updateViewLayout(instance, layoutParams);
                break;
            default:
                break;
        }
        // Dragging happens as a side effect; the default result still lets events through to the
        // children, so back and stop stay clickable.
        return super.onInterceptTouchEvent(ev);
    }


    public void setSharingListener(@Nullable ScreenShareListener sharingListener) {
        this.sharingListener = sharingListener;
    }

    /**
     * Each call runs one 1500 ms fade in the direction chosen by showing, then re-posts itself for
     * when that fade ends, giving a continuous out-in cycle.
     */
    public void blinkView(ImageView view) {
        final AlphaAnimation animation;
        if (showing) {
            animation = new AlphaAnimation(0.f, 1.f);

        } else {
            animation = new AlphaAnimation(1.f, 0.f);
        }

        showing = !showing;
        animation.setDuration(1500);
        // 保持动画结束时的状态
        animation.setFillAfter(true);
        view.startAnimation(animation);
        // Posts whatever blinkRunnable holds now, so after dismiss has cleared it no further blink
        // is scheduled by the constructor's task.
        handler.postDelayed(blinkRunnable, 1500);
    }


}
