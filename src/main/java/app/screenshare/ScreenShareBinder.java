/*
 * Binder that puts the screen-share floating window on screen as a system overlay and passes
 * listener calls through to that window. The window is added only while it has no parent. Adding
 * it also restarts its blink task on the window's handler. While floatingWindow is null, show and
 * setSharingListener do nothing and getSharingListener returns null.
 */
package app.screenshare;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralterio.meeting.meeting.ScreenShare.SDScreenFloatingWindow;

public class ScreenShareBinder extends Binder {
    public SDScreenFloatingWindow floatingWindow = null;

    //显示视图
    public void show(Context context) {
        SDScreenFloatingWindow window = floatingWindow;
        if (window !=null)
        {
            //********
            // 显示浮窗
            //********
            if (window.getParent() == null)
            {
                // Reached only while the window has no parent, so calling show again never adds the
                // view twice.
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = windowManager.getDefaultDisplay().getWidth();
                int screenHeight = windowManager.getDefaultDisplay().getHeight();
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlays; TYPE_PHONE
                // serves older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                else
                {
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                params.format = PixelFormat.RGBA_8888;
                // Not focusable keeps key input with the app below, and not touch modal lets
                // touches outside the window go to the windows behind it.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // Top-left gravity makes x and y offsets from the top-left corner; e.g. a 1080 px
                // screen and 400 px content give x = (1080 - 400) / 2 = 340.
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // 水平居中
                params.x = (screenWidth - window.contentView.getMeasuredWidth()) / 2;
                // x depends on contentView already being measured; with a width of 0 the left
                // edge sits at screen center. A y of screenHeight pushes the window to the bottom
                // edge.
                params.y = screenHeight;
                window.layoutParams = params;
                windowManager.addView(window, params);
                ImageView indicator = window.stopRoundView;
                // Clears every pending callback and message on the handler first, so repeated
                // shows do not stack blink tasks.
                window.handler.removeCallbacksAndMessages(null);
                // The task is stored in blinkRunnable and posted once, so the window keeps a
                // reference to it.
                Runnable runnable = window.blinkRunnable = () -> window.blinkView(indicator);
                window.handler.post(runnable);
            }
        }
    }

    //设置共享监听器
    public void setSharingListener(ScreenShareListener sharingListener) {
        if (floatingWindow !=null)
        {
            // Ignored when no window is set; the listener is not stored anywhere else.
            floatingWindow.setSharingListener(sharingListener);
        }
    }

    //获取共享监听器
    public ScreenShareListener getSharingListener() {

        if (floatingWindow !=null)
        {
            return floatingWindow.getSharingListener();
        }

        // Returned when no window is set, so callers must check for null.
        return null;
    }


}
