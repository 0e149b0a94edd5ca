/*
 * Handles a failed token login by opening the first-page route, logging it, and finishing the
 * splash screen if the presenter's view still has a context.
 */
package com.ralterio.meeting.login.splash

import app.splash.SplashPresenter
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.util.AppLogger

class LoginWithTokenFailed(private val presenter: SplashPresenter) : (Int, String) -> Unit {

    override fun invoke(errorCode: Int, msg: String) {
        ARouter.getInstance().build("/login/MeetingFirstPageActivity").navigation()
        AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange   loginWithToken failed", AppLogger.LogLevel.DEBUG)
        // The context is cast to SplashActivity, so this handler assumes that activity is the
        // view.
        if (presenter.view?.getActivityContext() != null) {
            (presenter.view?.getActivityContext() as SplashActivity).finish()
        }

    }

}
