/*
 * Shows the about screen: back navigation, links to the service agreement and privacy policy, a
 * version label, a manual update check, and a title formatted with the current year. The page
 * links are filled in asynchronously. When a presenter exists, an Observable built from
 * H5PageSource is subscribed on the io scheduler and observed on the main thread by an
 * H5PageListConsumer that wraps the presenter. Page URLs reach the activity through showPage,
 * which stores them in serviceUrl and privacyUrl. The link handlers read those fields only when
 * tapped.
 */
package com.ralterio.meeting.me.about

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.meldenia.netprotocol.JNICommType
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.me.R
import app.common.DebouncedClickListener
import app.common.ToastUtil
import app.dialog.AppUpdateDialog
import app.meeting.MeetingProtocol
import app.meeting.h5.H5PageListConsumer
import app.meeting.h5.H5PagePresenter
import app.meeting.h5.H5PageSource
import app.meeting.h5.H5PageView
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar

@Route(path = "/me/aboutactivity")
class AboutActivity : BaseActivity<H5PageView, H5PagePresenter>(), H5PageView {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initData() {
        // status bar setup
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0f)
        immersionBar.transparentStatusBar()
        // The dark-font and transparent settings are configured first and take effect only when
        // init() is called.
        immersionBar.init()
        findViewById<View>(R.id.iv_back).setOnClickListener { v ->
            finish()
        }
        // serviceUrl is read when the link is tapped, not when the listener is attached, so it is
        // still "" until showPage has delivered a type 0 URL.
        findViewById<TextView>(R.id.tv_service).setOnClickListener(
            DebouncedClickListener {
                ARouter.getInstance().build("/base/webactivity")
                    .withString("intent_key", serviceUrl)
                    .withString("intent_title", resources.getString(R.string.str_service_agreenment))
                    .navigation()
            }
        )
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener(
            DebouncedClickListener {
                ARouter.getInstance().build("/base/webactivity")
                    .withString("intent_key", privacyUrl)
                    .withString("intent_title", resources.getString(R.string.str_privacypolicy))
                    .navigation()
            }
        )
    }

    override fun initView() {

    }

    override fun initListeners() {
        // The version text fills the placeholder in str_version_name with a fixed literal rather
        // than a value read at runtime.
        findViewById<TextView>(R.id.tv_version_top).text = resources.getString(R.string.str_version_name,
            "1.4.0(94d07068)")
        findViewById<ConstraintLayout>(R.id.constraint_update).setOnClickListener (
            View.OnClickListener{
                // Nullable so the branch without a presenter can record that no check was made.
                val needUpgrade: Boolean?
                if (presenter != null) {
                    // entries: need upgrade, force upgrade, download url, version, apk size, details
                    val upgradeInfo = MeetingProtocol.getInstance().getVersionUpgradeInfo().data as Array<JNICommType?>
                    val isNeed = upgradeInfo[0]
                    val isForce = upgradeInfo[1]
                    val downLoadUrl = upgradeInfo[2]
                    val version = upgradeInfo[3]
                    val apkSize = upgradeInfo[4]
                    val details = upgradeInfo[5]
                    // Only the exact value 1 shows the dialog, so 0 or 2 do not. The force flag is
                    // looser: any nonzero number, for example 2, counts as forced.
                    if (isNeed != null && isNeed.number == 1) {
                        AppUpdateDialog(
                            this,
                            downLoadUrl!!.str,
                            version!!.str,
                            details!!.str,
                            isForce!!.number != 0,
                            true,
                            apkSize!!.str
                        )
                    }
                    // This repeats the dialog condition, so the toast below appears only when no
                    // dialog was built.
                    needUpgrade = isNeed != null && isNeed.number == 1
                } else {
                    needUpgrade = null
                }
                if (!needUpgrade!!) {
                    ToastUtil.showToast(this, "\u5df2\u662f\u6700\u65b0\u7248\u672c")
                }
            }
        )
        // A local copy gives a non-null value the consumer can hold, since presenter is a property
        // that could be re-read.
        val h5Presenter = presenter
        if (h5Presenter != null) {
            Observable
                .create(H5PageSource.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(H5PageListConsumer(h5Presenter))
        }
        // The year is read once, when listeners are initialised.
        findViewById<TextView>(R.id.tv_title_sudi)
            .setText(getString(R.string.str_about_sudi, Calendar.getInstance().get(Calendar.YEAR)))

    }

    /**
     * Both start empty and stay that way until showPage supplies them.
     */
    var serviceUrl = ""
    var privacyUrl = ""
    /**
     * Type 0 sets the service URL and type 1 sets the privacy URL. Any other type is ignored, and
     * a later call for the same type overwrites the earlier URL.
     */
    override fun showPage(url: String, type: Int) {
        if (0 == type) serviceUrl = url
        else if (1 == type) privacyUrl = url
    }

    override fun createPresenter(): H5PagePresenter {
        return H5PagePresenter()
    }
}
