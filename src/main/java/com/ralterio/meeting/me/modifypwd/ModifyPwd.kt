/*
 * Change-password screen. On creation it styles the status bar, masks all three password inputs,
 * and attaches ModifyPwdCallback to the view model's resultData, so the Int result from the view
 * model's save comes back to this activity. The companion helpers post their tasks through
 * runOnUiThread, so they can be called from any thread.
 */
package com.ralterio.meeting.me.modifypwd

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import alvivio.ModifyPwdCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvvm.BaseMVVMActivity
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.me.R
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/me/modifypwdactivity")
class ModifyPwd : BaseMVVMActivity<ModifyPwdViewModel>() {

    /**
     * Nullable. If it is still null when onCreate runs, resultData is never observed and save
     * results do not reach ModifyPwdCallback.
     */
    var modifyPwdViewModel: ModifyPwdViewModel? = null

    /** The layout's click listener (binding variable 1); the clicks reach this screen through it. */
    inner class ClickProxy {
        val activity: ModifyPwd get() = this@ModifyPwd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This sets dark status-bar icons on a transparent bar. init() applies the settings, so it
        // comes last.
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true, 0f)
            transparentStatusBar()
            init()
        }

        val currentPwdInput = findViewById<EmojiEditText>(R.id.edt_input_code)
        //密码隐藏
        currentPwdInput.transformationMethod = PasswordTransformationMethod.getInstance()

        val newPwdInput = findViewById<EmojiEditText>(R.id.edt_input_new_pwd)
        //密码隐藏
        newPwdInput.transformationMethod = PasswordTransformationMethod.getInstance()

        val confirmPwdInput = findViewById<EmojiEditText>(R.id.modify_pwd_sure)
        //密码隐藏
        confirmPwdInput.transformationMethod = PasswordTransformationMethod.getInstance()

        // This activity is the lifecycle owner, so LiveData delivers only while the activity is at
        // least started and removes the observer when it is destroyed.
        modifyPwdViewModel?.resultData?.observe(this, ModifyPwdCallback(this))
    }

    companion object {

        /**
         * runOnUiThread runs the task at once when already on the main thread, and otherwise
         * queues it there.
         */
        @JvmStatic fun showToast(activity: ModifyPwd, message: String) {
            activity.runOnUiThread(ShowToastTask(activity, message))
        }

        @JvmStatic fun showResultCode(activity: ModifyPwd, message: Int) {
            activity.runOnUiThread(ShowResultCodeTask(activity, message))
        }
    }
}
