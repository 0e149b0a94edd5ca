/*
 * Draggable overlay shown while the screen is being shared. It has a back control and a stop
 * control, both forwarded to a SharingListener, and a stop indicator that blinks. The constructor
 * inflates the layout, wires the clicks and starts a blink loop on its Handler. blink then
 * reschedules itself every 1500 ms until dismiss clears the pending callbacks. Touch interception
 * moves the window: a press records the start point and a move shifts the window by the finger's
 * offset. The static instance is shared with the sharing service, which creates and clears it.
 */
package com.sellavo.video.meeting.ScreenShare;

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

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.module.meeting.screenshare.SharingListener;

import com.sellavo.video.meeting.R;

public class SDScreenFloatingWindow extends FrameLayout implements View.OnClickListener {
    /**
     * Stays null until set; clicks are simply ignored while it is null.
     */
    public SharingListener sharingListener = null; // 屏幕共享回调
    public static SDScreenFloatingWindow instance = null; // 全局单例
    public WindowManager windowManager = null; // 悬浮窗管理器
    public View contentView = null; // 悬浮窗内容
    public final ImageView blinkView; // 闪烁视图
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view, normally the main thread.
     */
    public Handler handler = new Handler(); // 定时器
    public Runnable blinkRunnable; // 闪烁任务
    public boolean visible = false; // 是否可视
    public int downX = 0; // 落点X
    public int downY = 0; // 落点Y
    public int originX = 0; // 窗口X
    public int originY = 0; // 窗口Y
    public WindowManager.LayoutParams layoutParams = null; // 悬浮窗属性

    public static SDScreenFloatingWindow getCurrentWindow() {
        return instance;
    }

    public SDScreenFloatingWindow(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        contentView = LayoutInflater.from(context).inflate(R.layout.window_sharing, this);
        final TextView backView = findViewById(R.id.back);
        final ConstraintLayout stopView = findViewById(R.id.stop);
        blinkView = findViewById(R.id.stop_round);
        handler.removeCallbacksAndMessages(null);
        blinkRunnable = new Runnable() {
            @Override
            public void run() {
                blink(blinkView);
            }
        };
        // Posting rather than calling blink directly lets the first fade start after construction
        // returns.
        handler.post(blinkRunnable);
        backView.setOnClickListener(this);
        stopView.setOnClickListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // layoutParams must be assigned before the first touch reaches this view, because both
        // branches read or write it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 按下的时候，记录按下时(x,y)
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                // 当前窗口的位置
                originX = layoutParams.x;
                originY = layoutParams.y;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // 移动手指时，更新窗口位置
                int nextX = (int) ev.getRawX() - downX;
                // Example: a press at raw (300,500) with the window at (40,100), then a move to
                // (320,470), gives offsets (20,-30) and moves the window to (60,70).
                int nextY = (int) ev.getRawY() - downY;
                layoutParams.x = originX + nextX;
                layoutParams.y = originY + nextY;
                windowManager.updateViewLayout(instance, layoutParams);
            }
            break;
        }
        // Only the window position changes here. The event still goes through normal interception,
        // so the child clicks keep working.
        return super.onInterceptTouchEvent(ev);
    }

    public void dismiss(Context context) {
        // 清除
        blinkRunnable = null;
        // Dropping every queued message ends the self-rescheduling blink loop.
        handler.removeCallbacksAndMessages(null);
        // 移除
        if (instance.getParent() == null) return;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(instance);
    }

    public SharingListener getSharingListener() {
        return sharingListener;
    }

    public void setSharingListener(SharingListener sharingListener) {
        this.sharingListener = sharingListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            if (sharingListener != null) {
                sharingListener.onBack();
            }
        } else if (id == R.id.stop) {
            if (sharingListener != null) {
                sharingListener.onStop();
            }
        }
    }

    public void blink(ImageView imageView) {
        AlphaAnimation alphaAnimation;
        // visible starts false, so the first pass fades out (1 to 0) and the next fades in. The
        // two alternate from then on.
        if (visible) {
            alphaAnimation = new AlphaAnimation(0f, 1f);
        } else {
            alphaAnimation = new AlphaAnimation(1f, 0f);
        }
        visible = !visible;
        alphaAnimation.setDuration(1500);
        // Keeps the final alpha after the animation ends, so the indicator holds its faded or
        // shown state until the next pass.
        alphaAnimation.setFillAfter(true);
        imageView.startAnimation(alphaAnimation);
        // The delay equals the animation length, so each fade begins as the previous one ends.
        handler.postDelayed(blinkRunnable, 1500);
    }
}
