/*
 * Shows the about screen: a fixed version label, links to the service agreement and the privacy
 * policy, and a manual update check. The two link URLs are fetched at start through UrlSource on
 * an IO thread and delivered to UrlConsumer on the main thread. setUrl stores a URL by type, and
 * the click handlers pass the stored value to the web screen route. On each click, the update
 * check reads upgrade info from MeetingProtocol and either opens UpgradeDialog or shows a toast.
 */
package com.sellavo.video.me.about

import app.video.module.base.dialog.UpgradeDialog
import app.meeting.MeetingProtocol
import app.video.module.base.util.ErrorHandler
import app.video.module.base.util.SafeClickListener
import app.video.module.me.about.AboutPresenter
import app.video.module.me.about.AboutView
import app.video.module.me.about.UrlConsumer
import app.video.module.me.about.UrlSource
import cn.meldenia.netprotocol.JNICommType
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.me.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_about.*

@Route(path = "/me/aboutactivity")
class AboutActivity : BaseActivity<AboutPresenter>(), AboutView {

    override fun createPresenter(): AboutPresenter? {
        return AboutPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initViews() {

    }

    // Each tap reads these fields again, so a later setUrl changes where the next tap goes.
    private var serviceUrl: String = ""
    private var privacyUrl: String = ""

    override fun setUrl(url: String, type: Int) {
        // Type 0 is the service agreement and type 1 is the privacy policy. Any other type is
        // ignored.
        when (type) {
            0 -> {
                serviceUrl = url
            }
            1 -> {
                privacyUrl = url
            }
        }
    }

    override fun initData() {
        //Immerse
        ImmersionBar.with(this).reset().statusBarDarkFont(true, 0.2f).init()

        tv_title.setOnClickListener {
            finish()
        }

        tv_service.setOnClickListener(SafeClickListener {
            // Opens the web screen route with the URL under intent_key and a localized title under
            // intent_title. The privacy handler below does the same with its own pair.
            ARouter.getInstance().build("/base/webactivity").withString("intent_key", serviceUrl).withString("intent_title", resources.getString(R.string.str_service_agreenment)).navigation()
        })

        tv_privacy.setOnClickListener(SafeClickListener {
            ARouter.getInstance().build("/base/webactivity").withString("intent_key", privacyUrl).withString("intent_title", resources.getString(R.string.str_privacypolicy)).navigation()
        })
    }

    override fun initListeners() {
        tv_version_top.text = resources.getString(R.string.str_version_name, "1.3.2(bebb7ae7)")

        constraint_update.setOnClickListener {
            // The let result is true only when the upgrade flag is present with number 1. For
            // example, number 0 gives false and leads to the toast below.
            val hasVersion = presenter?.let {
                val needVersionUpgrade = MeetingProtocol.getInstance().getVersionUpgradeInfo()
                // data: [0] upgrade flag, [2] download url, [3] version, [4] apk size, [5] details
                val data = needVersionUpgrade.data as Array<JNICommType?>
                val needUpgrade = data[0]
                val downLoadUrl = data[2]
                val version = data[3]
                val apkSize = data[4]
                val details = data[5]

                if (needUpgrade != null && needUpgrade.number == 1) {
                    // The download URL, version, details and size are unwrapped only in this
                    // branch, where an upgrade is flagged.
                    UpgradeDialog(this@AboutActivity, downLoadUrl!!.str, version!!.str, details!!.str, false, true, apkSize!!.str)
                }
                needUpgrade != null && needUpgrade.number == 1
            }
            if (!hasVersion!!) {
                ErrorHandler.showToast(this, "已是最新版本")
            }
        }

        presenter?.let { presenter->
            Single.create(UrlSource).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(UrlConsumer(presenter))
        }
    }

}
