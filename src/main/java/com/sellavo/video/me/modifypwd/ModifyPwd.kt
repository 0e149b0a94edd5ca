/*
 * Hosts the password change screen. onCreate styles the status bar, gets a ModifyPwdViewModel
 * scoped to this activity, and observes its resultCode through a ResultObserver bound to the
 * activity's lifecycle. The companion helpers let other code post a ShowResultCodeTask or a
 * ShowMessageTask onto this activity's UI thread.
 */
package com.sellavo.video.me.modifypwd

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.video.feature.me.modifypwd.ResultObserver
import app.video.feature.base.task.ShowMessageTask
import app.video.feature.base.task.ShowResultCodeTask
import app.statusbar.style.StatusBarHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvvm.BaseMVVMActivity

@Route(path = "/me/modifypwdactivity")
class ModifyPwd : BaseMVVMActivity() {
    companion object {
        @JvmStatic
        fun showResultCode(
            personinfoActivity: ModifyPwd,
            code: Int
        ) {
            // runOnUiThread runs the task at once when already on the main thread, and otherwise
            // queues it there.
            personinfoActivity.runOnUiThread(ShowResultCodeTask(personinfoActivity, code))
        }
        @JvmStatic
        fun showMessage(personinfoActivity: ModifyPwd, message: String) {
            personinfoActivity.runOnUiThread(ShowMessageTask(personinfoActivity, message))
        }
    }


    var viewModel: ModifyPwdViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val immersionBar = StatusBarHelper.with(this)
        immersionBar.setDarkFont(true, 0.2f);
        immersionBar.configure();
        immersionBar.apply();
        viewModel = ViewModelProvider(this).get(ModifyPwdViewModel::class.java)
        viewModel?.resultCode?.observe(this, ResultObserver(this))
    }

}
