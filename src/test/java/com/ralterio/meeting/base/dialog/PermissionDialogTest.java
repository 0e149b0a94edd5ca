/*
 * Opens PermissionDialog through its router path with a title extra, then checks its text and both
 * buttons. The route is navigated from the application context, so Robolectric records the started
 * intent instead of launching it. That intent is passed to buildActivity, which creates the dialog
 * with the same extras.
 */
package com.ralterio.meeting.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralterio.meeting.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The permission dialog's two buttons: the left one closes it, the right one opens the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
    private PermissionDialog open() {
        ARouter.getInstance().build("/base/permissionDialog").withString("intent_title", "无法开始会议").navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionDialog.class, intent).setup().get();
    }

    @Test
    public void leftButtonClosesRightButtonOpensTheAppSettings() {
        PermissionDialog dialog = open();
        assertEquals("无法开始会议", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The message text comes from the camera-and-microphone string resource, not from the
        // intent.
        assertEquals(dialog.getString(R.string.base_str_no_camera_mic_permission),
                ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());

        dialog.findViewById(R.id.tv_right).performClick();
        // The right button starts the app-details settings screen for this package while the
        // dialog stays open; only the left button finishes it.
        Intent settings = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ralterio.meeting", settings.getData().toString());
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.tv_left).performClick();
        assertTrue(dialog.isFinishing());
    }
}
