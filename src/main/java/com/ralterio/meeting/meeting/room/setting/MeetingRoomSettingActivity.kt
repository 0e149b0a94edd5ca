/*
 * Shows the room settings screen, whose three switches lock the room, mute members who join later,
 * and set allowPartOperSpeaker. On start it shows the dialog and loads the config on the main
 * scope. onRoomInfoChanged sets the switches and then attaches this activity as their listener.
 * Each toggle shows the dialog and launches the matching suspend function on GlobalScope. That
 * function hides the dialog and calls onSettingRefused to flip the switch back when the server
 * returns a nonzero code.
 */
package com.ralterio.meeting.meeting.room.setting

import android.widget.CompoundButton
import app.common.ToastUtil
import app.meeting.room.view.RoomPresenter
import app.meeting.room.view.RoomView
import cn.meldenia.netprotocol.JNIRoomInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.meeting.R
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_meeting_room_setting.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 会议房间设置
 */
@Route(path = "/meet/meetingroomsettingactivity")
class MeetingRoomSettingActivity : BaseActivity<RoomView, RoomPresenter>(), RoomView, CompoundButton.OnCheckedChangeListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_meeting_room_setting
    }

    override fun initData() {
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            statusBarDarkFont(true, 0f)
        }.init()
        tv_back.setOnClickListener {
            this@MeetingRoomSettingActivity.finish()
        }
    }

    override fun initListeners() {
        presenter?.let {
            it.view?.showDialogOnUi()
            // MainScope runs on the main thread, so the view calls that getRoomConfig makes after
            // the IO fetch reach the switches on the UI thread.
            MainScope().launch { getRoomConfig(it) }
        }
    }

    override fun initView() {
    }

    override fun createPresenter(): RoomPresenter {
        return RoomPresenter()
    }

    /**
     * The server rejected the change: the code is shown as a string resource and the refused
     * switch is flipped back from the requested state.
     */
    override fun onSettingRefused(code: Int, checked: Boolean, switchId: Int) {
        runOnUiThread {
            ToastUtil.showToastRes(code)
            val refusedSwitch = findViewById<CompoundButton>(switchId)
            // The listener is detached while the switch is reset, so the revert does not fire
            // onCheckedChanged and send a second request.
            refusedSwitch.setOnCheckedChangeListener(null)
            refusedSwitch.isChecked = !checked
            refusedSwitch.setOnCheckedChangeListener(this)
        }
    }

    override fun onRoomInfoChanged(info: JNIRoomInfo?) {
        switch_listen.isChecked = info?.allowPartOperSpeaker ?: false
        switch_lock.isChecked = info?.isLocked ?: false
        // The switch is on only when joinRoomMicStatus is exactly false; a null info leaves it
        // off.
        switch_silence.isChecked = info?.joinRoomMicStatus == false
        // Listeners are attached only after the switches are set, so showing the loaded config
        // sends nothing back to the server.
        switch_lock.setOnCheckedChangeListener(this@MeetingRoomSettingActivity)
        switch_silence.setOnCheckedChangeListener(this@MeetingRoomSettingActivity)
        switch_listen.setOnCheckedChangeListener(this@MeetingRoomSettingActivity)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when {
            buttonView == switch_lock -> {
                presenter?.let {
                    it.view?.showDialogOnUi()
                    GlobalScope.launch { lockMeeting(it, isChecked) }
                }
            }
            buttonView == switch_silence -> {
                presenter?.let {
                    it.view?.showDialogOnUi()
                    GlobalScope.launch { silence(it, isChecked) }
                }
            }
            buttonView == switch_listen -> {
                presenter?.let {
                    it.view?.showDialogOnUi()
                    GlobalScope.launch { setListenerType(it, isChecked) }
                }
            }
        }
    }
}
