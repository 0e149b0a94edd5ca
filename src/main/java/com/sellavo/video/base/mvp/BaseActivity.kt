/*
 * Base activity for the MVP screens. On create it restarts from the splash route when it is being
 * rebuilt from saved state, and it applies cutout and stored-language settings. It then runs the
 * subclass hooks in a fixed order and attaches the presenter. Each instance adds itself to
 * ActivityStack and observes AppEvent on the LiveDataBus for its lifecycle. On destroy it leaves
 * the stack and releases its helpers.
 */
package com.sellavo.video.base.mvp

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.core.video.base.common.ActivityStack
import app.core.video.base.common.ErrorHandler
import app.core.video.base.common.PrefsHelper
import app.core.video.base.event.model.AppEvent
import app.core.video.base.loading.LoadingHelper
import app.core.video.base.mvp.BaseObserver
import app.core.video.base.mvp.BasePresenter
import app.core.video.base.mvp.BaseView
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.util.AppLogger
import java.util.Locale

abstract class BaseActivity<V : BaseView, P : BasePresenter<V>> : AppCompatActivity(),
    BaseView {
    /**
     * Null until onCreate calls createPresenter, which runs after initViews and initData, so those
     * hooks see no presenter.
     */
    var presenter: P? = null
    var loadingHelper: LoadingHelper? = null
    abstract fun getLayoutId(): Int
    abstract fun initViews()
    abstract fun initData()
    abstract fun initListeners()
    abstract fun createPresenter(): P?

    open fun preInit() {

    }

    override fun getContext(): Context? {
        return this
    }

    override fun showLoading() {
        loadingHelper?.show()
    }

    override fun hideLoading() {
        loadingHelper?.hide()
    }

    /**
     * Posting through runOnUiThread lets presenters call this from background threads.
     */
    override fun showToast(str: String) {
        runOnUiThread {
            ErrorHandler.show(this, str)
        }
    }

    /**
     * Only logs the new orientation; no layout or state is changed here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            AppLogger.getInstance().log(" " + this.javaClass.simpleName + " 横屏", AppLogger.LogLevel.DEBUG)
        } else {
            AppLogger.getInstance().log(" " + this.javaClass.simpleName + " 竖屏", AppLogger.LogLevel.DEBUG)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity is being recreated; the saved state is cleared and
        // the task is wiped and restarted from the splash route.
        if(savedInstanceState!=null){
            savedInstanceState.clear()
            //重新启动引导页
            ARouter.getInstance().build("/login/splashactivity")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
            ActivityStack.getInstance().finishActivity(ARouter.getInstance().build("/login/splashactivity").javaClass)
        }
        if (Build.VERSION.SDK_INT >= 28) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        // Stored codes map as "en" English, "zh" simplified Chinese, "tw" traditional Chinese, and
        // any other non-empty value English; an empty value leaves the locale unchanged.
        val language = PrefsHelper.getString("local_language", "")
        if (language.isNotEmpty()) {
            val locale = if (language == "en") Locale.ENGLISH else if (language == "zh") Locale.SIMPLIFIED_CHINESE else if (language == "tw") Locale.TRADITIONAL_CHINESE else Locale.ENGLISH
            val resources: Resources = resources
            val metrics: DisplayMetrics = resources.displayMetrics
            val config: Configuration = resources.configuration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 24
                val localeList = LocaleList(locale)
                LocaleList.setDefault(localeList)
                config.setLocales(localeList)
            } else {
                config.locale = locale
            }
            resources.updateConfiguration(config, metrics)
        }
        // preInit runs before setContentView, so it executes before any view of this screen
        // exists.
        preInit()
        setContentView(getLayoutId())
        loadingHelper = LoadingHelper(this)
        loadingHelper?.init()
        ActivityStack.getInstance().add(this)
        ARouter.getInstance().inject(this)
        initViews()
        initData()
        presenter = createPresenter()
        // After erasure the cast only checks BaseView, so a subclass that does not implement V
        // fails later, when the presenter calls V-specific methods.
        presenter?.attachView(this as V)
        initListeners()

        // The observer is bound to this activity's lifecycle, so it stops at destroy without
        // manual removal.
        LiveDataBus.getInstance().createApi(AppEvent::class.java).toLiveData().observe(this@BaseActivity, BaseObserver(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingHelper?.hide()
        // The loading view is hidden first, then the presenter is released, then the activity
        // leaves ActivityStack.
        presenter?.destroy()
        ActivityStack.getInstance().remove(this)
        ErrorHandler.dispose()
    }
}
