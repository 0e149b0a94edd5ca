/*
 * Static helpers that report screen and app facts: whether this app's task is on top, whether a
 * software navigation bar is shown, dp-to-pixel conversion, status bar height, full display size
 * and the app's Linux user id. Each call reads system resources or services afresh. The only
 * shared state is windowManager, which every screen-size call overwrites.
 */
package app.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.List;

public class ScreenUtil {
    public static WindowManager windowManager;

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated from API 21 and may return only the caller's own tasks.
        // The method checks whether the top activity of the first returned task belongs to this
        // package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            return topActivity.getPackageName().equals(context.getPackageName());
        }
        return false;
    }

    /**
     * 判断是否有虚拟按键
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // The answer starts from the framework's config_showNavigationBar flag. A resource id of 0
        // means the flag is missing and leaves the answer false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties is hidden, so the qemu.hw.mainkeys property is read through
            // reflection. A value of "1" means hardware keys and no bar, and "0" forces a bar. Any
            // other value, or a reflection failure, keeps the resource answer.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    public static int dpToPx(float dp) {
        // Uses the system display density and rounds to the nearest pixel: 10 dp at density 2.75
        // gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static Point getScreenSize(Context context) {
        return new Point(getScreenWidth(context), getScreenHeight(context));
    }

    public static int getScreenHeight(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes system decorations, so the result is the whole display in its
        // current orientation.
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    public static int getScreenWidth(Context context) {

        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    public static String getAppUid(Context context) {
        // An empty string is returned if the package name is not found.
        String uid = "";
        try {
            uid = String.valueOf(context.getPackageManager().getApplicationInfo(ActivityUtil.getPackageName(context), PackageManager.GET_META_DATA).uid);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }


}
