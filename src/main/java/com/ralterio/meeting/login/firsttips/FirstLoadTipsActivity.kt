/*
 * Shows a first-run tips screen with agree and exit buttons, reachable through the ARouter path on
 * the class. initData styles the status bar and window, then attaches one TipsClickListener to
 * each button. Agreeing stores a flag, opens the first meeting page and finishes this activity.
 * Exiting asks for confirmation in a dialog.
 */
package com.ralterio.meeting.login.firsttips

import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.login.R
import app.common.DialogHelper
import app.common.KeyValueStore
import app.login.tips.FirstLoadTipsPresenter
import app.login.tips.FirstLoadTipsView
import app.login.tips.LinkSpanTask
import app.login.tips.TipsAckClickListener
import kotlinx.android.synthetic.main.acitivity_first_tips.*

@Route(path = "/login/firstloadtipsactivity")
class FirstLoadTipsActivity : BaseActivity<FirstLoadTipsView, FirstLoadTipsPresenter>(), FirstLoadTipsView {


    // @JvmField exposes this as a plain public field, so Java code can read or set it directly; it
    // starts empty.
    @JvmField
    var serviceUrl: String = ""

    @JvmField
    var privacyUrl: String = ""

    // One listener class serves both buttons: action 0 is agree and 1 is exit; any other value
    // does nothing.
    private class TipsClickListener(
        private val action: Int,
        private val activity: FirstLoadTipsActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                0 -> {
                    KeyValueStore.instance.putBoolean(
                        "new_show_server_tips",
                        true
                    )
                    // fromType receives this class's simple name, "FirstLoadTipsActivity".
                    ARouter.getInstance().build("/login/MeetingFirstPageActivity")
                        .withString("fromType", activity.javaClass.simpleName).navigation()
                    // Finishing removes this screen from the back stack after navigating away.
                    activity.finish()
                }
                1 -> {
                    // The confirm action goes to the shared TipsAckClickListener, while the
                    // keep-using button gets a null listener.
                    DialogHelper.showConfirmDialog(
                        activity, activity.resources.getString(R.string.login_str_exit_app),
                        activity.resources.getString(R.string.login_str_exit),
                        TipsAckClickListener.instance,
                        activity.resources.getString(R.string.login_str_keep_use), null, false, null
                    )
                }
            }
        }
    }

    override fun initListeners() {
        // runOnUiThread runs the task immediately when it is called on the UI thread, and
        // otherwise posts it there.
        runOnUiThread(LinkSpanTask(this))
    }

    override fun createPresenter(): FirstLoadTipsPresenter {
        return FirstLoadTipsPresenter()

    }

    override fun getLayoutId(): Int {
        return R.layout.acitivity_first_tips
    }

    override fun initData() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()
        // FLAG_FULLSCREEN is passed as both the value and the mask, so only that flag changes.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        tv_agree.setOnClickListener(TipsClickListener(0, this))
        tv_exit.setOnClickListener(TipsClickListener(1, this))
    }

    override fun initView() {
    }
}
