/*
 * Observes the integer result of a password change made on the ModifyPwd screen. A result of 0
 * shows the success string as a toast and then routes to the first-page activity. A null result or
 * any other code is passed to ModifyPwd.showResultCode, and no navigation happens.
 */
package alvivio;

import android.content.res.Resources;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralterio.meeting.me.R;
import com.ralterio.meeting.me.modifypwd.ModifyPwd;

import androidx.lifecycle.Observer;

public final class ModifyPwdCallback implements Observer<Object> {
    public final ModifyPwd modifyPwd;

    @Override
    public void onChanged(Object o) {
        Integer code = (Integer) o;
        if (code == null || code != 0) {
            ModifyPwd.showResultCode(this.modifyPwd, code);
            return;
        }
     Resources resources = this.modifyPwd.getResources();
        ModifyPwd.showToast(this.modifyPwd, resources != null ? resources.getString(R.string.str_modify_pwd_success) : null);
           ARouter.getInstance().build("/login/MeetingFirstPageActivity").navigation();
    }

    public ModifyPwdCallback(ModifyPwd modifyPwd) {
        this.modifyPwd = modifyPwd;
    }
}
