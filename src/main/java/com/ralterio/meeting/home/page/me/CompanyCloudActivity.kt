/*
 * Shows the company's cloud-recording storage use and a link to an instructions web page. A
 * CloudManualLoader observable runs on the io scheduler and hands its result, on the main thread,
 * to a CompanyCloudConsumer built with this activity. Its disposable is kept so that onDestroy can
 * cancel it. The storage figures are read synchronously from RtcEngine in initListeners and
 * formatted from megabytes into MB, GB or TB.
 */
package com.ralterio.meeting.home.page.me

import android.widget.ImageView
import android.widget.TextView
import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import app.ui.BaseView
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.home.R
import app.rtc.RtcEngine
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import app.room.adapter.CompanyCloudPresenter
import app.room.adapter.CloudManualLoader
import app.room.adapter.CompanyCloudConsumer

@Route(path = "/home/CompanyCloudActivity")
class CompanyCloudActivity : BaseActivity<BaseView, CompanyCloudPresenter>() {

    @JvmField var instructionsUrl: String = ""

    private var manualDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_company_cloud_store
    }

    override fun initView() {
        val statusBar: ImmersionBar = ImmersionBar.with(this)
        statusBar.let {
            it.statusBarDarkFont(true, 0.0f)
            it.transparentStatusBar()
            it.init()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        manualDisposable = Observable.create(CloudManualLoader.INSTANCE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CompanyCloudConsumer(this))
        findViewById<TextView>(R.id.tv_manual).setOnClickListener {
            // Navigation is skipped when isFastClick reports true.
            if (!isFastClick()) {
                ARouter.getInstance()
                    .build("/base/webactivity")
                    .withString("intent_key", instructionsUrl)
                    .withString("intent_title", resources.getString(R.string.home_str_instructions))
                    .navigation()
            }
        }
    }

    override fun createPresenter(): CompanyCloudPresenter {
        return CompanyCloudPresenter()
    }

    override fun initListeners() {
        //查询企业资源信息
        val companyInfo = JNICompanyInfo()
        // The engine fills the passed object in place, and the fields below are read right after
        // this call.
        RtcEngine.getInstance().getCompanyResourceInfo(companyInfo)
        val tvSpaceProportion: TextView = findViewById(R.id.tv_server_cloud_mermory)
        val usedSpace: String? = companyInfo.cloudRecordUsedSpace
        val totalSpace: String? = companyInfo.cloudRecordTotalSpace
        // A null or empty value counts as zero, which puts it in the MB branch below.
        var used: Float = if (usedSpace.isNullOrEmpty()) {
            0f
        } else {
            usedSpace.toFloat()
        }
        var total: Float = if (totalSpace.isNullOrEmpty()) {
            0f
        } else {
            totalSpace.toFloat()
        }
        tvSpaceProportion.text =

            resources.getString(
                R.string.str_cloud_memory_space_propertion,
                if (used >= 1024 * 1024) {
                    String.format("%.2f", (used / 1024 / 1024)) + "TB"
                } else if (used >= 1024) {
                    String.format("%.2f", (used / 1024)) + "GB"
                } else {
                    (if (usedSpace.isNullOrEmpty()) "0" else usedSpace) + "MB"
                },
                if (total >= 1024 * 1024) {
                    String.format("%.2f", (total / 1024 / 1024)) + "TB"
                } else if (total >= 1024) {
                    String.format("%.2f", (total / 1024)) + "GB"
                } else {
                    (if (totalSpace.isNullOrEmpty()) "0" else totalSpace) + "MB"
                }
            )
    }

    override fun initData() {}

    override fun onDestroy() {
        // Disposing before super stops the consumer from receiving a result after the activity is
        // torn down.
        manualDisposable?.dispose()
        super.onDestroy()
    }

}
