/*
 * Click handler for ModifyPasswordDialog: mode 1 navigates through ARouter to the
 * /me/modifypwdactivity path, then dismisses; mode 0 only dismisses; other modes throw a
 * NullPointerException.
 */
package unnamed;

import android.view.View;

import app.dialog.ModifyPasswordDialog;

import com.alibaba.android.arouter.launcher.ARouter;

public final class ModifyPwdClickListener implements View.OnClickListener {
    public final int mode;
    public final Object page;

    public ModifyPwdClickListener(int mode, Object page) {
        this.mode = mode;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default: {
                throw null;
            }
            case 1: {
                // Navigation starts before the dismiss, so the dialog is still showing while the
                // route is built.
                ARouter.getInstance().build("/me/modifypwdactivity").navigation();
                ((ModifyPasswordDialog)this.page).dismiss();
                return;
            }
            case 0: 
        }
        ((ModifyPasswordDialog)this.page).dismiss();
    }
}
