package com.ralterio.meeting.home.page.me

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import app.ui.BaseView
import com.ralterio.meeting.home.R

import app.room.adapter.CloudFixedRoomLoader
import app.room.adapter.CompanyCloudPresenter
import app.room.adapter.FixMeetRoomConsumer
import app.room.adapter.MeetingRoomAdapter
import app.rtc.RtcEngine
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

@Route(path = "/home/FixMeetRoomActivity")
class FixMeetRoomActivity : BaseActivity<BaseView, CompanyCloudPresenter>() {
    override fun createPresenter() = CompanyCloudPresenter()
    @JvmField var instructionsUrl: String = ""
    var meetingRooms = mutableListOf<JNIMeetingRoom>()
    private var fixedRoomDisposable: Disposable? = null

    override fun onDestroy() {
        // Disposing before super.onDestroy stops the consumer from being called on an activity
        // that is being torn down.
        fixedRoomDisposable?.dispose()
        super.onDestroy()
    }


    override fun getLayoutId(): Int = R.layout.avtivity_fix_room

    override fun initView() {
    }

    override fun initData() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()

        // 返回键点击事件
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(FixMeetRoomNavListener(0,this))

        fixedRoomDisposable = Observable.create(CloudFixedRoomLoader.INSTANCE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FixMeetRoomConsumer(this))


        // 使用说明
        findViewById<TextView>(R.id.tv_manual).setOnClickListener(FixMeetRoomNavListener(1,this))
    }

    override fun initListeners() {
        //获取所有固定会议室
        val pageInfo = JNIDataPageInfo()
        pageInfo.upToAll = true

        val allRooms = JNIAllMeetingRooms()
        val outPageInfo = JNIDataPageInfo()

        // Runs on the calling thread and fills allRooms and outPageInfo.
        RtcEngine.getInstance().getAllMeetingRooms(pageInfo, false, allRooms, outPageInfo)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        meetingRooms.clear()

        // The list reference is replaced, not refilled, so the clear above only empties the
        // previous list.
        meetingRooms = allRooms.fixedMeetingRooms as MutableList<JNIMeetingRoom>
        // The adapter holds a copy; the click handler indexes meetingRooms by position, which
        // lines up with that copy only while meetingRooms keeps the same order and size.
        val recyclerViewAdapter = MeetingRoomAdapter(meetingRooms.toList())
        recyclerViewAdapter.onRoomClickListener = { position ->
            if (!isFastClick()) {
                ARouter.getInstance().build("/home/RoomDetailActivity").withString("room_detail_id", meetingRooms[position].id).navigation()
            }
        }
        recyclerView.adapter = recyclerViewAdapter


    }
}
