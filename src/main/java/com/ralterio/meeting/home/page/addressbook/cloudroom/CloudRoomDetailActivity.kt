/*
 * Shows one cloud meeting room's name, id and capacity, taken from the "cloud_room_info" route
 * extra. ARouter injects the room into roomInfo, and initView falls back to reading the intent
 * itself. initData sets a transparent status bar and wires the back button. initListeners only
 * fills the text views, so it needs roomInfo to be set already.
 */
package com.ralterio.meeting.home.page.addressbook.cloudroom

import android.widget.ImageView
import android.widget.TextView
import app.meeting.member.select.mvp.MemberListView
import app.meeting.member.select.mvp.MemberSelectPresenter
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.home.R
import com.gyf.immersionbar.ImmersionBar
import kotlin.jvm.JvmField

@Route(path = "/home/cloudroomdetailactivity")
class CloudRoomDetailActivity : BaseActivity<MemberListView, MemberSelectPresenter>(), MemberListView {

    @JvmField
    @Autowired(name = "cloud_room_info")
    var roomInfo:JNIMeetingRoom? = null

    override fun getLayoutId(): Int =  R.layout.activity_cloud_room_detail

    override fun initView() {
        // This fallback covers the case where injection left the field null. The non-null cast
        // throws if the extra is absent or of another type.
        if(null == roomInfo){
            roomInfo = intent.getSerializableExtra("cloud_room_info") as JNIMeetingRoom
        }
    }

    override fun initData() {
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            init()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun createPresenter(): MemberSelectPresenter = MemberSelectPresenter()

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_name).text = roomInfo?.name
        findViewById<TextView>(R.id.tv_roomid).text = roomInfo?.id

        // Capacity is passed as a format argument to the string resource. It becomes null there if
        // roomInfo is null.
        findViewById<TextView>(R.id.tv_capacity).text =
            resources.getString(R.string.home_str_room_capacity_with_num,roomInfo?.capacity)
    }
}
