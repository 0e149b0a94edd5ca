/*
 * Shows one cloud room's subject, id and capacity in the layout's text views. ARouter injection
 * normally sets roomInfo from the "cloud_room_info" extra. initViews reads that extra again only
 * if injection left the field null. initData then copies the three values from roomInfo. Because
 * initData uses safe calls, a still-null roomInfo gives empty name and id texts rather than a
 * crash.
 */
package com.sellavo.video.home.page.addressbook.cloudroom

import android.widget.ImageView
import android.widget.TextView
import app.video.module.base.mvp.BasePresenter
import app.video.module.home.page.addressbook.cloudroom.CloudRoomDetailPresenter
import app.video.module.home.page.addressbook.cloudroom.CloudRoomDetailView
import b.i.a.h_2
import cn.meldenia.netprotocol.basicDataStructure.JNIConferenceRoom
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.home.R
import kotlin.jvm.JvmField

@Route(path = "/home/cloudroomdetailactivity")
class CloudRoomDetailActivity : BaseActivity(),CloudRoomDetailView {
    @Autowired(name = "cloud_room_info")
    @JvmField var roomInfo: JNIConferenceRoom? = null
    override fun createPresenter(): BasePresenter<*> {
        return CloudRoomDetailPresenter()
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_name).text = roomInfo?.roomSubject
        findViewById<TextView>(R.id.tv_roomid).text = roomInfo?.roomId
        findViewById<TextView>(R.id.tv_capacity).text = resources.getString(R.string.home_str_room_capacity_with_num,roomInfo?.capacity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_room_detail
    }

    override fun initViews() {
        if (roomInfo == null){
            // The non-null cast throws if the extra is missing here as well.
            roomInfo = intent.getSerializableExtra("cloud_room_info") as JNIConferenceRoom
        }
    }

    override fun initListeners() {
        h_2.e(this).also {
            it.f()
            it.c()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
