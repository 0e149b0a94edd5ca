/*
 * Builds the settings screen, which shows the display language, the own-video mirror switch and
 * the proxy status, and links to the server, language, proxy and privacy screens. showPushLog
 * comes from the "show_push_log" intent extra through SettingActivity$$ARouter$$Autowired and
 * decides whether four optional views are shown. Preferences come from KeyValueStore: the language
 * in initListeners, the mirror flag in initData and the proxy flag on every onStart. The push-log
 * button asks the presenter to push, and results arrive through a LiveDataBus observer tied to the
 * activity's lifecycle.
 */
package com.ralterio.meeting.me.setting

import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.me.R
import app.common.DebouncedClickListener
import app.common.KeyValueStore
import e.a.a.a.settings.SettingsView
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_setting.*
import java.util.Locale

@Route(path = "/me/settingactivity")
class SettingActivity : BaseActivity<SettingsView, SettingPresenter>(), SettingsView {

    /**
     * Defaults to true, so the push-log entry, the mirror switch and its label, and the privacy
     * link all stay visible when the extra is missing.
     */
    @JvmField
    @Autowired(name = "show_push_log")
    var showPushLog = true
    /**
     * The stored switch state (off when never set). It is read again in onStart.
     */
    private var proxyOpen = KeyValueStore.instance.getBoolean("is_proxy_open", false)

    override fun getLayoutId() = R.layout.activity_setting

    override fun initListeners() {
        val language = KeyValueStore.instance.getString("local_language","")
        val settingPresenter = presenter
        if(settingPresenter != null){
            // The observer is bound to the lifecycle of the presenter view's activity, so it stops
            // receiving push-log results once that activity is destroyed; the cast fails if the
            // context is not an AppCompatActivity.
            val activity: AppCompatActivity = settingPresenter.view?.getActivityContext() as AppCompatActivity
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPushLogResult().observe(activity, PushLogObserver(settingPresenter, activity))
        }
        // A stored code wins over the system locale: "zh" shows simplified Chinese, "tw"
        // traditional Chinese, and any other non-empty code, such as "en", English.
        if(language.isNotEmpty()){
            tv_language.text = when(language){
                "zh" -> resources.getString(R.string.str_simplified_chinese)
                "tw" -> resources.getString(R.string.str_zh_tw)
                else -> resources.getString(R.string.str_english)
            }
        }else{
            // From API 24 the first entry of the configuration's locale list is used, and older
            // versions expose only the single locale field.
            val currentLocale: Locale =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    resources.configuration.locales[0];
                }else{
                    resources.configuration.locale;
                }

            tv_language.text = when{
                // This matches on script subtags first: "zh-Hans-CN" shows simplified Chinese. A
                // Chinese tag with no script, such as "zh-CN", is decided by its region.
                currentLocale.toLanguageTag().contains("zh-Hans") -> resources.getString(R.string.str_simplified_chinese)
                currentLocale.toLanguageTag().contains("zh-Hant") -> resources.getString(R.string.str_zh_tw)
                // With no script, Taiwan, Hong Kong and Macau map to traditional Chinese, so
                // "zh-TW" shows it while "zh-SG" falls through to simplified Chinese.
                currentLocale.language == "zh" && currentLocale.country in setOf("TW", "HK", "MO") -> resources.getString(R.string.str_zh_tw)
                currentLocale.language == "zh" -> resources.getString(R.string.str_simplified_chinese)
                else -> resources.getString(R.string.str_english)
            }
        }
        pushlog.visibility = if (showPushLog) View.VISIBLE else View.GONE
        tv_setting_video_mirror.visibility = if (showPushLog) View.VISIBLE else View.GONE
        switch_video_mirror.visibility = if (showPushLog) View.VISIBLE else View.GONE
        tv_privacy.visibility = if (showPushLog) View.VISIBLE else View.GONE

    }

    override fun initData() {
        val statusBar = ImmersionBar.with(this)
        statusBar.statusBarDarkFont(true, 0.0f)
        statusBar.transparentStatusBar()
        statusBar.init()
        group_login.visibility = View.VISIBLE
        group_mine.visibility = View.GONE
        iv_back.setOnClickListener {
            finish()
        }
        // The mirror setting defaults to on, and every toggle writes the switch's new state
        // straight back to the same key.
        switch_video_mirror.isChecked =  KeyValueStore.instance.getBoolean("my_video_mirror",true)
        switch_video_mirror.setOnCheckedChangeListener { _, _ ->
            KeyValueStore.instance.putBoolean("my_video_mirror",switch_video_mirror.isChecked)
        }
        // The proxy row and the server row both open the server settings route.
        constraint_login_proxy.setOnClickListener(DebouncedClickListener{
            ARouter.getInstance().build("/me/serversettingactivity").navigation()
        })
        constraint_login_server.setOnClickListener(DebouncedClickListener {
            ARouter.getInstance().build("/me/serversettingactivity").navigation()
        })
        constraint_language.setOnClickListener(DebouncedClickListener {
            ARouter.getInstance().build("/me/languagesettingactivity").navigation()
        })
        pushlog.setOnClickListener {
            presenter?.push()
        }

        // Both links reuse the shared listener instances from NavigationListener's companion.
        tv_agency.setOnClickListener(NavigationListener.proxyNavigator)
        tv_privacy.setOnClickListener(NavigationListener.privacyNavigator)
    }

    override fun onStart() {
        super.onStart()
        // Reading the flag on each start, rather than only at construction, keeps the label in
        // step with the stored flag whenever the screen becomes visible again.
        proxyOpen = KeyValueStore.instance.getBoolean("is_proxy_open", false)
        if(proxyOpen){
            tv_proxy_switch_status.setText(getString(R.string.me_str_agency_switch_status_on))
        }else{
            tv_proxy_switch_status.setText(getString(R.string.me_str_agency_switch_status_off))
        }
    }

    override fun createPresenter(): SettingPresenter {
        return SettingPresenter()
    }

    override fun initView() {

    }

    // Shared click listeners: index 0 opens the proxy page, index 1 the privacy page
    private class NavigationListener private constructor(private val index: Int) : View.OnClickListener {
        /**
         * The private constructor leaves the companion's indices 0 and 1 as the only instances,
         * and each of them matches a route branch.
         */
        override fun onClick(view: View) {
            when(index){
                0 -> ARouter.getInstance().build("/me/proxyactivity").navigation()
                1 -> ARouter.getInstance().build("/me/PrivacySettingActivity").navigation()
                else -> throw NullPointerException()
            }

        }

        companion object {
            val proxyNavigator = NavigationListener(0)
            val privacyNavigator = NavigationListener(1)
        }

    }
}
