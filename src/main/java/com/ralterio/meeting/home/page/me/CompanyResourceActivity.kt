/*
 * Reads the company's resource figures from the RTC engine and shows them on one screen: cloud
 * recording space as used over total, the random room capacity and the fixed meeting room count. A
 * capacity or room count of 0 hides that row instead of showing it. The expiry flag from the same
 * company info is written to the key-value store under is_server_expired. Each of the three rows
 * gets a CompanyResourceNavListener whose kind, 0, 1 or 2, selects the detail screen it opens.
 */
package com.ralterio.meeting.home.page.me

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.home.R

import app.common.KeyValueStore
import app.room.adapter.FixMeetRoomPresenter
import app.room.adapter.FixMeetRoomView
import app.rtc.RtcEngine
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/home/companyresourceactivity")
class CompanyResourceActivity : BaseActivity<FixMeetRoomView, FixMeetRoomPresenter>(), FixMeetRoomView {
    override fun createPresenter(): FixMeetRoomPresenter = FixMeetRoomPresenter()

    override fun getLayoutId(): Int = R.layout.activity_company_resource_new_version

    override fun initView() {
    }

    override fun initData() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initListeners() {
        //显示云空间使用量
        val companyInfo = JNICompanyInfo()
        // Fills companyInfo in place; every later step reads from this one object.
        RtcEngine.getInstance().getCompanyResourceInfo(companyInfo)
        val usedSpace = companyInfo.cloudRecordUsedSpace //已使用云空间
        val totalSpace = companyInfo.cloudRecordTotalSpace //总云空间大小
        // The space values arrive as strings; an empty one counts as 0, while a non-numeric one
        // makes toFloat throw.
        val usedSpaceNum = if(!TextUtils.isEmpty(usedSpace)) {usedSpace.toFloat() }else{0f}
        val totalSpaceNum = if(!TextUtils.isEmpty(totalSpace)) {totalSpace.toFloat() }else{0f}

        // Sizes are taken as MB: 1048576 and up is shown in TB and 1024 and up in GB, so 1536
        // becomes 1536 / 1024 = "1.50GB" and 2097152 becomes "2.00TB"; below 1024 the raw string,
        // not the parsed number, is printed with MB.
        val usedStr = if (usedSpaceNum >= 1048576) {
            String.format("%.2f", usedSpaceNum / 1024 / 1024) + "TB"
        } else if (usedSpaceNum >= 1024) {
            String.format("%.2f", usedSpaceNum / 1024) + "GB"
        } else {
            "${usedSpace}MB"
        }
        val totalStr = if (totalSpaceNum >= 1048576) {
            String.format("%.2f", totalSpaceNum / 1024 / 1024) + "TB"
        } else if (totalSpaceNum >= 1024) {
            String.format("%.2f", totalSpaceNum / 1024) + "GB"
        } else {
            "${totalSpace}MB"
        }
        val textView = findViewById<TextView>(R.id.tv_cloud_store)
        textView.text = resources.getString(R.string.str_cloud_memory_space_propertion, usedStr, totalStr)

        //显示随机房间容量
        if (companyInfo.randomRoomCapacity != 0) {
            val textView = findViewById<TextView>(R.id.tv_company_num)
            textView.text = resources.getString(R.string.str_room_capacity_with_num_2, companyInfo.randomRoomCapacity)
        } else {
            // GONE removes the whole row from the layout, so its click listener set below can
            // never fire.
            val constraintLayout = findViewById<ConstraintLayout>(R.id.ly_company_num)
            constraintLayout.visibility = View.GONE
        }

        //显示固定房间数量
        if (companyInfo.fixedMeetingRoomCount != 0) {
            val textView = findViewById<TextView>(R.id.tv_room_num)
            textView.text =  "共" + companyInfo.fixedMeetingRoomCount.toString() + "个"
        } else {
            val constraintLayout = findViewById<ConstraintLayout>(R.id.ly_room_num)
            constraintLayout.visibility = View.GONE
        }

        //保存服务是否已过期
        KeyValueStore.instance.putBoolean("is_server_expired", companyInfo.isExpired)



        // The kind numbers must match the branches in CompanyResourceNavListener.onClick: 0 cloud
        // space, 1 company capacity, 2 fixed rooms.
        findViewById<ConstraintLayout>(R.id.ly_cloud_store).setOnClickListener(CompanyResourceNavListener(0,this))
        findViewById<ConstraintLayout>(R.id.ly_company_num).setOnClickListener(CompanyResourceNavListener(1,this))
        findViewById<ConstraintLayout>(R.id.ly_room_num).setOnClickListener(CompanyResourceNavListener(2,this))
    }
}
