/*
 * Shows the company's meeting capacity, remaining call time and service expiry date, plus a link
 * to an instructions web page. These values come synchronously from
 * RtcEngine.getCompanyResourceInfo in initListeners and are placed into string resources.
 * Separately, a CloudConcurrencyLoader observable runs on the io scheduler and passes its result,
 * on the main thread, to a CompanyNumConsumer given this activity.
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
import app.room.adapter.CloudConcurrencyLoader
import app.room.adapter.CompanyNumConsumer
import app.room.adapter.CompanyConcurrencyPresenter

@Route(path = "/home/CompanyNumActivity")
class CompanyNumActivity : BaseActivity<BaseView, CompanyConcurrencyPresenter>() {

    /**
     * Read only when the manual link is tapped, so the link uses whatever value is set at that
     * moment.
     */
    @JvmField var instructionsUrl: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_company_num
    }

    override fun initView() {
        val statusBar: ImmersionBar = ImmersionBar.with(this)
        statusBar.let {
            it.statusBarDarkFont(true, 0.0f)
            it.transparentStatusBar()
            it.init()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The returned Disposable is not stored, so nothing here cancels this subscription.
        Observable.create(CloudConcurrencyLoader.INSTANCE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CompanyNumConsumer(this))
        findViewById<TextView>(R.id.tv_manual).setOnClickListener {
            if (!isFastClick()) {
                ARouter.getInstance()
                    .build("/base/webactivity")
                    .withString("intent_key", instructionsUrl)
                    .withString("intent_title", resources.getString(R.string.home_str_instructions))
                    .navigation()
            }
        }
    }

    override fun createPresenter(): CompanyConcurrencyPresenter {
        return CompanyConcurrencyPresenter()
    }

    override fun initListeners() {
        //查询企业资源信息
        val companyInfo = JNICompanyInfo()
        // The engine fills companyInfo in place, and every text view below reads its fields
        // directly after this call.
        RtcEngine.getInstance().getCompanyResourceInfo(companyInfo)
        val tvMaxConcurrency: TextView = findViewById(R.id.tv_meeting_capacity)
        tvMaxConcurrency.text = resources.getString(
            R.string.str_room_capacity_with_num,
            companyInfo.randomRoomCapacity
        )
        val tvTime: TextView = findViewById(R.id.tv_remaining_call_time)
        // The template takes hours and minutes as two separate arguments, in that order.
        tvTime.text = resources.getString(
            R.string.home_str_surplus_time,
            companyInfo.surplusConversationHours,
            companyInfo.surplusConversationMins
        )
        val tvServerExpiredTime: TextView = findViewById(R.id.tv_server_expired_time)
        // The expiry date string is shown exactly as the engine returns it.
        tvServerExpiredTime.text = companyInfo.expireDate
    }

    override fun initData() {}

}
