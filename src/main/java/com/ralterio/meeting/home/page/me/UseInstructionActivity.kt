/*
 * Shows a single instruction text, with a back button, under a transparent status bar; the string
 * resource id for the text arrives as the use_type extra. onCreate runs in a fixed order. If it is
 * restoring from saved state, it first restarts at the splash route. It then applies the stored
 * language to the resources before inflating the layout, registers itself on the activity stack,
 * injects useType, subscribes to string events and finally resolves the text. Orientation changes
 * are only logged.
 */
package com.ralterio.meeting.home.page.me

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.ActivityStack
import app.common.KeyValueStore
import app.meeting.notify.StringEventSource
import app.room.adapter.LanguageChangeListener
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.home.R
import com.gyf.immersionbar.ImmersionBar
import java.util.Locale
import kotlin.jvm.JvmField

@Route(path = "/home/UseInstructionActivity")
class UseInstructionActivity : AppCompatActivity() {

    @JvmField
    @Autowired(name = "use_type")
    var useType = 0

    private val className = UseInstructionActivity::class.java.simpleName


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppLogger.getInstance().log(
                " " + className + " 横屏",
                AppLogger.LogLevel.DEBUG
            )
        } else {
            AppLogger.getInstance().log(
                " " + className + " 竖屏",
                AppLogger.LogLevel.DEBUG
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity is being recreated. The bundle is cleared, the
        // splash route is opened as a fresh task, and the stack is unwound to that route's
        // activity class. The rest of onCreate still runs.
        if (savedInstanceState != null) {
            savedInstanceState.clear()
            ARouter.getInstance().build("/login/splashactivity")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
            // completion resolves the postcard so that its destination holds the activity class at
            // which finishUntil stops.
            ActivityStack.InstanceHolder.INSTANCE.finishUntil(ARouter.getInstance().build("/login/splashactivity").also { LogisticsCenter.completion(it) }.destination)
        }
        AppLogger.getInstance().log(
            "$className lifeCycle onCreate",
            AppLogger.LogLevel.DEBUG
        )
        // On API 28 and above, layout may extend into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        val language = KeyValueStore.instance.getString("local_language", "")
        if (language.isNotEmpty()) {
            // "zh" selects Simplified Chinese, "tw" selects Traditional Chinese, and any other
            // non-empty value selects English. An empty value leaves the system locale untouched.
            var locale = Locale.ENGLISH
            if (language == "zh") locale = Locale.SIMPLIFIED_CHINESE
            if (language == "tw") locale = Locale.TRADITIONAL_CHINESE
            val dm: DisplayMetrics
            val config = resources.configuration
            dm = resources.displayMetrics
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val localeList = LocaleList(locale)
                LocaleList.setDefault(localeList)
                config.setLocales(localeList)
            } else {
                config.locale = locale
            }
            // This must run before setContentView so that inflated views read strings in the
            // chosen locale.
            resources.updateConfiguration(config, dm)
        }
        setContentView(R.layout.activity_use_instruction)
        setBarBg()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        ActivityStack.InstanceHolder.INSTANCE.push(this)
        // Injection has to come before the getString call below, which reads useType.
        ARouter.getInstance().inject(this)
        // The observer is bound to this activity's lifecycle, so it is removed when the activity
        // is destroyed.
        LiveDataBus.getInstance()
            .createApi(StringEventSource::class.java)
            .messages
            .observe(this, LanguageChangeListener(this))
        // 内容
        val contentTxt = findViewById<TextView>(R.id.tv_message)
        contentTxt.text = resources.getString(useType)
    }

    private fun setBarBg() {
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true, 0.0f)
        bar.transparentStatusBar()
        bar.init()
    }
}
