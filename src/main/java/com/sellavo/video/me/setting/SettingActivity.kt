/*
 * Shows a settings screen whose rows open other routed screens through ARouter, and whose language
 * label and push-log entry are set from stored preferences, the device locale and a launch extra.
 * initData wires the click handlers, while initListeners starts the presenter's push-log observer
 * and fills in the label; push-log actions reach SettingPresenter only when the presenter is that
 * type, otherwise the safe cast makes them do nothing.
 */
package com.sellavo.video.me.setting

import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import b.i.a.h_2

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.mvp.BasePresenter
import com.sellavo.video.base.util.PrefsHelper
import com.sellavo.video.base.util.SafeClickListener
import com.sellavo.video.me.R

import kotlin.jvm.JvmField

@Route(path = "/me/settingactivity")
class SettingActivity : BaseActivity(), SettingView {

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initData() {
        h_2.e(this).a(true, 0.2f).f().c()
        // The login group is shown and the mine group hidden each time this screen is set up.
        findViewById<Group>(R.id.group_login).visibility = View.VISIBLE
        findViewById<Group>(R.id.group_mine).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).setOnClickListener {
            finish()
        }
        // The proxy row and the server row both open the same server settings route.
        findViewById<ConstraintLayout>(R.id.constraint_login_proxy).setOnClickListener(SafeClickListener {
            ARouter.getInstance().build("/me/serversettingactivity").navigation()
        })

        findViewById<ConstraintLayout>(R.id.constraint_login_server).setOnClickListener(SafeClickListener {
            ARouter.getInstance().build("/me/serversettingactivity").navigation()
        })
        findViewById<ConstraintLayout>(R.id.constraint_language).setOnClickListener(SafeClickListener {
            ARouter.getInstance().build("/me/languagesettingactivity").navigation()
        })
        findViewById<TextView>(R.id.pushlog).setOnClickListener {
            (presenter as? SettingPresenter)?.push()
        }
        findViewById<TextView>(R.id.tv_agency).setOnClickListener {
            ARouter.getInstance().build("/me/proxyactivity").navigation()
        }
    }

    /**
     * Defaults to true; the generated injector reads the show_push_log extra with this value as
     * its fallback, so a missing extra leaves the push-log entry visible.
     */
    @Autowired(name = "show_push_log")
    @JvmField
    var showPushLog = true;

    override fun initViews() {
    }
    override fun createPresenter(): BasePresenter = SettingPresenter()

    override fun initListeners() {
        // A stored language code takes priority over the device locale; an empty or absent value
        // selects the locale branch.
        val settingLanguage = PrefsHelper.getString("local_language", "") ?: ""
        (presenter as? SettingPresenter)?.pushLogObserver()
        if (settingLanguage.isNotEmpty()) {
            // Only the exact codes zh and tw get a Chinese label; any other stored code, such as
            // fr, shows English.
            findViewById<TextView>(R.id.tv_language).text =
                when (settingLanguage) {
                    "zh" ->resources.getString(R.string.str_simplified_chinese)
                    "tw" -> resources.getString(R.string.str_zh_tw)
                    else -> resources.getString(R.string.str_english)
                }
        }else{
            // From API 24 the first entry of the locale list is used; older versions read the
            // single configuration locale.
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                (resources.configuration.locales[0])
            } else {
                resources.configuration.locale
            }
            findViewById<TextView>(R.id.tv_language).text =
                when {
                    // Tags with a script subtag are matched first; plain "zh" tags without one
                    // fall back to the region: TW, HK and MO give Traditional, others Simplified.
                    locale.toLanguageTag().contains("zh-Hans") ->resources.getString(R.string.str_simplified_chinese)
                    locale.toLanguageTag().contains("zh-Hant") ->resources.getString(R.string.str_zh_tw)
                    // For example zh-HK has no script subtag, so it skips the two tag checks,
                    // matches here on country HK and shows Traditional Chinese, while zh-SG falls
                    // to the next line and shows Simplified.
                    locale.language == "zh" && locale.country in listOf("TW", "HK", "MO") ->resources.getString(R.string.str_zh_tw)
                    locale.language == "zh" ->resources.getString(R.string.str_simplified_chinese)
                    else -> resources.getString(R.string.str_english)
                }
        }
        findViewById<TextView>(R.id.pushlog).visibility = if (!showPushLog) View.GONE else View.VISIBLE
    }
}
