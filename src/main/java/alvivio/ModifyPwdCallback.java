package alvivio;

import android.content.res.Resources;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralterio.meeting.me.R$string;
import com.ralterio.meeting.me.modifypwd.ModifyPwd;

import r.m.t_2;

public final class ModifyPwdCallback<T> implements t_2 {
    public final ModifyPwd modifyPwd;

    @Override
    public void a(Object o) {
        Integer it = (Integer) o;
        // Only 0 means success. Null and every other code go to showResultCode.
        if (it == null || it != 0) {
            ModifyPwd modifyPwd = this.modifyPwd;
            ModifyPwd.showResultCode(modifyPwd, it);
            return;
        }
     ModifyPwd modifyPwd2 = this.modifyPwd;Resources resources = modifyPwd2.getResources();
        // On success a toast is shown, then the first page opens.
        ModifyPwd.showToast(modifyPwd2, resources != null ? resources.getString(R$string.str_modify_pwd_success) : null);
           ARouter.getInstance().build("/login/MeetingFirstPageActivity").navigation();
    }

    public ModifyPwdCallback(ModifyPwd modifyPwd) {
        this.modifyPwd = modifyPwd;
    }
}
