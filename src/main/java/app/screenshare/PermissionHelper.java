/*
 * Static helpers for the two Android grants screen sharing needs: drawing overlays and capturing
 * the screen. Each request method opens a system screen with startActivityForResult, so the answer
 * arrives in the activity's onActivityResult under the given request code.
 */
package app.screenshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class PermissionHelper  {

    public static boolean canDrawOverlays(Context context)
    {
        // Before Android M the overlay permission is granted at install time, so true is returned
        // without a check.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
        {
            return Settings.canDrawOverlays(context);
        }
        else
        {
            return true;
        }
    }

    /**
     * Holds the manager from the latest requestScreenCapture call; it is null until the first
     * call.
     */
    public static MediaProjectionManager projectionManager;

    public static void requestScreenCapture(Activity activity, int requestCode) {
        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        activity.startActivityForResult(captureIntent, requestCode);
    }

    public static boolean requestOverlayPermission(Activity activity, int requestCode)
    {
        if (canDrawOverlays(activity))
        {
            return true;
        }

        // 没有权限，去申请权限
        Intent grantIntent=new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        grantIntent.setData(Uri.parse("package:"+activity.getPackageName()));
        activity.startActivityForResult(grantIntent, requestCode);
        // False means the settings screen was opened, and the caller must wait for the activity
        // result.
        return false;
    }
}
