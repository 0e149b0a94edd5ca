/*
 * Entry screen with settings, login and visitor quick-login buttons, which route through the
 * shared NavigationClickListener instances. The fromType and dialogType fields are filled from
 * intent extras by the matching ARouter injector and read in initListeners. initListeners also
 * starts the SDK when the screen was reached from FirstLoadTipsActivity, checks release info for a
 * newer version and may open one of three account-notice dialogs.
 */
package com.ralterio.meeting.login.login

import android.os.Bundle
import android.widget.TextView
import app.common.ActivityUtil
import app.common.SharedPrefsCache
import app.dialog.AppUpdateDialog
import app.dialog.CancelAccountDialog
import app.init.InitSdkManager
import app.meeting.MeetingProtocol
import app.ui.BaseView
import cn.meldenia.netprotocol.JNICommType
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.dialog.MeetOthersLoginDialog
import com.ralterio.meeting.base.dialog.MeetingTokenInvalidDialog
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.login.R
import com.ralterio.meeting.login.firsttips.FirstLoadTipsActivity
import com.gyf.immersionbar.ImmersionBar
import kotlin.jvm.JvmField

@Route(path = "/login/MeetingFirstPageActivity")
class MeetingFirstPageActivity : BaseActivity<BaseView, BasePresenter<BaseView>>() {

    @Autowired(name = "fromType")
    @JvmField
    var fromType: String = ""

    @Autowired(name = "dialog")
    @JvmField
    var dialogType = -1

    override fun getLayoutId() = R.layout.activity_first_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()
    }


    /**
     * Clears the application's isMeeting flag each time this screen starts; nothing happens if the
     * application instance is null.
     */
    override fun onStart() {
        super.onStart()
        MiguVideoApplicaition.instance?.apply {
            isMeeting = false
        }
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListeners() {
        // SDK initialisation runs only when fromType equals FirstLoadTipsActivity's simple class
        // name; with the default empty string it is skipped.
        if(fromType == FirstLoadTipsActivity::class.java.simpleName)
            InitSdkManager(MiguVideoApplicaition.getInstance()).initSdk()
        findViewById<TextView>(R.id.tv_setting).setOnClickListener(NavigationClickListener.settingClick)
        findViewById<TextView>(R.id.tv_login).setOnClickListener(NavigationClickListener.loginClick)
        findViewById<TextView>(R.id.tv_quick_login).setOnClickListener(NavigationClickListener.quickLoginClick)
        findViewById<TextView>(R.id.tv_app_name).text = ActivityUtil.getAppName(this)
        // 检测软件新版本
        val releaseVerResult = MeetingProtocol.getInstance().getVersionUpgradeInfo()
        // The release info is read by position, and entries 0 through 5 are all accessed below, so
        // the array needs at least six elements.
        val infos = releaseVerResult.data as Array<JNICommType>
        if (infos[0]?.number == 1 && infos[2].str.isNotEmpty() && infos[3].str.isNotEmpty() && infos[5].str.isNotEmpty()) {
            val cache = SharedPrefsCache.getInstance("", 0)
            val closeTime = cache?.prefs?.getLong("CLOSETIME", -1L)
            val current = System.currentTimeMillis()
            // The dialog is built when entry 1 is 1, or when more than one day (86 400 000 ms) has
            // passed since the stored CLOSETIME. For example, a CLOSETIME of 10:00 yesterday and a
            // current time of 11:00 today give 25 hours, which is enough. The -1 default for a
            // missing key also qualifies.
            val shouldShowDialog = (infos[1].number == 1) || ((current - closeTime!!) > 24 * 60 * 60 * 1000)
            if (shouldShowDialog) {
                AppUpdateDialog(
                    this@MeetingFirstPageActivity,
                    infos[2].str,
                    infos[3].str,
                    infos[5].str,
                    infos[1].number != 0,
                    false,
                    infos[4].str,
                )
            }
        }
        // dialogType 0, 1 and 2 show the other-login, token-invalid and cancel-account dialogs,
        // each tagged with its class's simple name; -1 and any other value show none.
        when(dialogType){
            0->{MeetOthersLoginDialog().showSafely(supportFragmentManager, MeetOthersLoginDialog::class.java.simpleName)}
            1->{MeetingTokenInvalidDialog().showSafely(supportFragmentManager, MeetingTokenInvalidDialog::class.java.simpleName)}
            2->{CancelAccountDialog().showSafely(supportFragmentManager, CancelAccountDialog::class.java.simpleName)}
        }
    }

    override fun createPresenter(): BasePresenter<BaseView> {
        return BasePresenter()
    }
}
