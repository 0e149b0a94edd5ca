package com.ralterio.meeting.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import app.common.KeyValueStore;

import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.me.setting.SettingActivity;

import host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 74: settings turn the video mirror off and upload the log to the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void mirrorSwitchIsStoredAndTheLogIsUploaded() {
        Screen screen = MeScreens.loggedIn("13800000001", "Zw123456");
        MeScreens.show(screen, SettingActivity.class);
        screen.tap("switch_video_mirror", 1);
        screen.settle(0);
        assertFalse(KeyValueStore.instance.getBoolean("my_video_mirror", true));

        AppLogger.writeLog("settings opened");
        screen.tap("pushlog", 1);
        assertNotNull(MeScreens.waitFor(screen, "日志上传成功"));
    }
}
