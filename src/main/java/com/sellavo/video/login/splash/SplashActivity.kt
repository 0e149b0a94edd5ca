/*
 * Shows a splash screen, waits two seconds, then chooses a destination from stored preferences:
 * the onboarding board, the login screen, a first-load tips screen, or a token login. If the
 * launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, checkAppRestart sets appRestarted and
 * finishes, and the delayed coroutine then skips all routing. The delay runs in splashScope, which
 * onDestroy cancels. A token login runs LoginWithTokenSource on an IO thread and hands its result
 * to LoginWithTokenConsumer on the main thread. On error it opens the login screen and finishes
 * this activity.
 */
package com.sellavo.video.login.splash

import android.content.Intent
import app.router.util.nav.RouteNavigator
import app.video.module.base.util.ErrorConsumer
import app.video.module.base.util.PrefsHelper
import app.video.module.login.splash.LoginWithTokenConsumer
import app.video.module.login.splash.LoginWithTokenSource
import app.video.module.login.splash.SplashPresenter
import app.video.module.login.splash.SplashView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.login.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/login/splashactivity")
class SplashActivity : BaseActivity<SplashPresenter>(), SplashView {

    //用于识别是否是从后台拉起的
    private var appRestarted = false

    /**
     * Main-thread scope for the delayed routing. onDestroy cancels it, so a pending delay stops
     * there instead of routing from a destroyed activity.
     */
    private val splashScope = MainScope()

    override fun createPresenter(): SplashPresenter? {
        return SplashPresenter()
    }

    override fun preInit() {
        checkAppRestart()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initViews() {

    }

    override fun initData() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).reset().init()
    }

    override fun initListeners() {
        // This check also runs in preInit, so appRestarted is already set before the coroutine
        // reads it after the delay.
        checkAppRestart()
        splashScope.launch {
            delay(2000)
            if (!appRestarted) {
                // The board flag defaults to true, so with no stored value the board is shown
                // first. The tips flag below defaults to false, so the tips screen comes before
                // any login attempt.
                if (PrefsHelper["global_showboard", true]) {
                    ARouter.getInstance().build("/login/boardactivity").navigation()
                    finish()
                } else {
                    if (PrefsHelper["show_server_tips", false]) {
                        val account = PrefsHelper["login_account", ""]
                        val token = PrefsHelper["login_token", ""]
                        // If either the account or the token is missing, the user goes straight to
                        // the login screen without trying the token login.
                        if (token.isBlank() || account.isBlank()) {
                            ARouter.getInstance().build("/login/loginactivity").navigation()
                            finish()
                        } else {
                            presenter?.let { presenter->
                                presenter.view?.showLoading()
                                // This runs only when a presenter exists, and showLoading is
                                // called first. On error the login screen opens and the activity
                                // finishes through the view's context, cast to SplashActivity.
                                Observable.create(LoginWithTokenSource(presenter, account, token)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(LoginWithTokenConsumer(presenter), ErrorConsumer { _, _ ->
                                    RouteNavigator.navigate("/login/loginactivity")
                                    if (presenter.view?.context != null) {
                                        (presenter.view?.context as SplashActivity).finish()
                                    }
                                })
                            }
                        }
                    } else {
                        ARouter.getInstance().build("/login/firstloadtipsactivity").navigation()
                        finish()
                    }
                }
            }
        }.start()
    }

    override fun onDestroy() {
        splashScope.cancel()
        super.onDestroy()
    }

    fun checkAppRestart() {
        // 如果应用后台被系统拉起，则finish当前activity
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            AppLogger.instance().log("app restart by click", AppLogger.LogLevel.INFO)
            appRestarted = true
            finish()
        }
    }

}
