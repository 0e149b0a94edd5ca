/*
 * Shows read-only details of one meeting room, chosen by the id held in roomDetailId, with a back
 * button that finishes the activity. initListeners looks the room up through the RTC engine and
 * writes its fields into text views, so roomDetailId must be set before that hook runs.
 */
package com.ralterio.meeting.home.page.me

import android.widget.ImageView
import android.widget.TextView
import app.room.adapter.CompanyCloudPresenter
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import app.ui.BaseView
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.home.R
import com.gyf.immersionbar.ImmersionBar
import kotlin.jvm.JvmField

@Route(path = "/home/RoomDetailActivity")
class RoomDetailActivity : BaseActivity<BaseView, CompanyCloudPresenter>() {

    @JvmField
    @Autowired(name = "room_detail_id")
    var roomDetailId: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_room_detail
    }

    override fun initData() {
    }

    override fun initView() {
        setBarBg()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initListeners() {
        val roomInfo = RtcEngine.getInstance().getMeetingRoom(roomDetailId)
        // The result's value is cast to JNIMeetingRoom and shown only when index is 0; otherwise
        // the views keep their layout text.
        if (roomInfo.index == 0) {
            val room = roomInfo.value as JNIMeetingRoom
            findViewById<TextView>(R.id.tv_name).text = room.name
            findViewById<TextView>(R.id.tv_room_num).text = room.id
            // An empty short number is shown as "--".
            findViewById<TextView>(R.id.tv_short_num).text =
                if (room.shortNum.isEmpty()) "--" else room.shortNum
            // A capacity of 8 is shown as 8方.
            findViewById<TextView>(R.id.tv_capacity).text = room.capacity.toString() + "方"
            findViewById<TextView>(R.id.tv_due_time).text = room.expiredDate
        }
    }

    override fun createPresenter(): CompanyCloudPresenter {
        return CompanyCloudPresenter()
    }

    private fun setBarBg() {
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true, 0.0f)
        bar.transparentStatusBar()
        bar.init()
    }

}
