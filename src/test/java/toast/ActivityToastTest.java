package toast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import app.common.ToastUtil;

import com.ralterio.meeting.base.LoggedInTest;
import com.ralterio.meeting.me.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Toasts that follow each other at once on a screen: each goes away after its time. */
@RunWith(RobolectricTestRunner.class)
public class ActivityToastTest extends LoggedInTest {
    @Test
    public void toastsAtOnceGoAwayAfterTheirTime() {
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
                SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        screen.settle(0);
        Activity settings = screen.current();
        ToastUtil.customToast = null; // the app keeps its toast across activities; this test has new ones
        ToastUtil.showToast(settings, "第一条");
        ToastUtil.showToast(settings, "第二条");
        screen.settle(0);
        assertNotNull(screen.find("第二条", 1));
        screen.settle(QueuedToast.DURATION_MILLIS);
        assertNull(screen.find("第一条", 1));
        assertNull(screen.find("第二条", 1));
    }
}
