/*
 * Fills the company-resource screen from a JNICompanyInfo that StreamSettings.QueryCompanyInfo
 * populates. It shows the expiry date, used and total cloud-recording space, room capacity and an
 * expiry warning. The expired flag is also saved in PrefsHelper. The manual link opens a
 * bottom-anchored dialog that its sure button dismisses.
 */
package com.sellavo.video.home.page.me

import android.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.client.video.base.mvp.BasePresenter
import app.client.video.base.util.DismissClickListener
import app.client.video.base.util.PrefsHelper
import app.client.video.base.util.StatusBarUtils
import app.client.video.home.page.me.CompanyResourcePresenter
import app.client.video.home.page.me.CompanyResourceView
import app.sdk.meeting.stream.StreamSettings
import b.i.a.h_2
import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.home.R

@Route(path = "/home/companyresourceactivity")
class CompanyResourceActivity : BaseActivity(), CompanyResourceView {
    override fun createPresenter(): BasePresenter<CompanyResourcePresenter>? = CompanyResourcePresenter()

    override fun initViews() {
    }

    override fun initListeners() {
        var cliInfo = JNICompanyInfo()
        // The fields are read from cliInfo after this call, so the query fills the object passed
        // in.
        StreamSettings.QueryCompanyInfo(cliInfo)
        findViewById<TextView>(R.id.tv_server_expired_time).text = cliInfo.expireDate
        // Space values come in MB and are shown in the largest fitting unit
        findViewById<TextView>(R.id.tv_server_cloud_mermory).text = resources.getString(R.string.str_cloud_memory_space_propertion, if (cliInfo.cloudRecordUsedSpace.toFloat() >= 1048576f) {
            // For example, 2097152 MB is at least 1048576 and becomes 2097152/1024/1024, giving
            // "2.00TB". 1536 MB becomes "1.50GB", and 500 MB stays "500MB" without decimals.
            // String.format uses the default locale, so the decimal separator can differ.
            String.format("%.2f", (cliInfo.cloudRecordUsedSpace.toDouble() / 1024 / 1024)) + "TB"
        } else if (cliInfo.cloudRecordUsedSpace.toFloat() >= 1024f) {
            String.format("%.2f", (cliInfo.cloudRecordUsedSpace.toDouble() / 1024)) + "GB"
        } else {
            cliInfo.cloudRecordUsedSpace.toString() + "MB"
        }, if (cliInfo.cloudRecordTotalSpace.toFloat() >= 1048576f) {
            String.format("%.2f", (cliInfo.cloudRecordTotalSpace.toDouble() / 1024 / 1024)) + "TB"
        } else if (cliInfo.cloudRecordTotalSpace.toFloat() >= 1024f) {
            String.format("%.2f", (cliInfo.cloudRecordTotalSpace.toDouble() / 1024)) + "GB"
        } else {
            cliInfo.cloudRecordTotalSpace.toString() + "MB"
        })
        findViewById<TextView>(R.id.tv_meeting_capacity).text = resources.getString(R.string.str_room_capacity_with_num, cliInfo.randomRoomCapacity)
        // Stored before the warning logic, so the preference reflects this query whatever branch
        // follows.
        PrefsHelper.putBoolean("is_server_expired", cliInfo.isExpired)
        var tvServerWillExpire = findViewById<TextView>(R.id.tv_server_expire)
        // Made visible up front, and only the last branch hides it. Expiry wins over the day
        // count, and any daysToExpiredDate of 30 or less (including 0 or negative) shows the
        // will-expire text.
        tvServerWillExpire.visibility = View.VISIBLE
        if (cliInfo.isExpired) {
            var tvServerWillExpire = findViewById<TextView>(R.id.tv_server_expire)
            tvServerWillExpire.text = resources.getString(R.string.home_str_server_expired)
        } else if (cliInfo.daysToExpiredDate <= 30) {
            var tvServerWillExpire = findViewById<TextView>(R.id.tv_server_expire)
            tvServerWillExpire.text = resources.getString(R.string.home_str_server_will_expired)
        } else {
            var tvServerWillExpire = findViewById<TextView>(R.id.tv_server_expire)
            tvServerWillExpire.visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_manual).setOnClickListener { view ->
            var alert = AlertDialog.Builder(this).create()
            alert.setCanceledOnTouchOutside(true)
            alert.setCancelable(true)
            // show() runs before the window is set up. The layout given to the window then
            // replaces the dialog's default content.
            alert.show()
            val window: Window? = alert.window
            window?.setContentView(com.sellavo.video.base.R.layout.pop_company_resource_manual)
            window?.setWindowAnimations(com.sellavo.video.base.R.style.manualPopAnimationStyle)
            // Clearing the decor padding lets the MATCH_PARENT width reach both screen edges.
            window?.decorView?.setPadding(0, 0, 0, 0)
            val lp: WindowManager.LayoutParams = window!!.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // A fixed 420dp height, converted to pixels, with bottom gravity makes a sheet rising
            // from the bottom edge.
            lp.height = StatusBarUtils.dp2px(420f)
            lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            lp.dimAmount = 0.3f
            // The edited attributes are assigned back so the window applies them.
            window.attributes = lp
            // The button comes from the manual layout; if it is absent, the safe call attaches
            // nothing and the dialog closes only by outside touch or back.
            window.findViewById<TextView>(com.sellavo.video.base.R.id.tv_sure)?.setOnClickListener(DismissClickListener(alert))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_company_resource

    override fun initData() {
        h_2.e(this).apply {
            a(true, 0.2f)
            f()
            c()
        }

        // The back icon simply finishes this screen.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

}
