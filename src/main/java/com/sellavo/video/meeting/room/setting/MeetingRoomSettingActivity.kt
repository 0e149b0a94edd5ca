/*
 * Room settings screen that shows the room's speaker permissions as switches and passes toggles to
 * MeetingRoomSettingPresenter. On setup, initListeners shows loading and asks the presenter for
 * the room config. showRoomInfo then sets the switch states and only afterwards registers this
 * activity as their checked-change listener, so the initial values send no requests. Toggles go
 * through onCheckedChanged, and failed listen changes come back through onListenStateChanged.
 */
package com.sellavo.video.meeting.room.setting

import android.widget.CompoundButton

import app.client.core.common.util.ErrorHandler
import app.client.core.feature.meeting.setting.MeetingRoomSettingPresenter
import app.client.core.feature.meeting.setting.MeetingRoomSettingView

import cn.meldenia.netprotocol.JNIRoomInfo

import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.meeting.R

import kotlinx.android.synthetic.main.activity_meeting_room_setting.*

/**
 * 房间设置界面
 */
@Route(path = "/meet/meetingroomsettingactivity")
class MeetingRoomSettingActivity : BaseActivity<MeetingRoomSettingPresenter>(), MeetingRoomSettingView,
    CompoundButton.OnCheckedChangeListener {

    override fun onListenStateChanged(code: Int, state: Boolean) {
        // The presenter calls this from a coroutine, so the work is posted to the UI thread.
        runOnUiThread {
            ErrorHandler.handleError(code)
            // The listener is detached while the switch reverts to !state, so the revert does not
            // send another setListenerType request.
            switch_listen.setOnCheckedChangeListener(null)
            switch_listen.isChecked = !state
            switch_listen.setOnCheckedChangeListener(this)
        }
    }

    override fun showRoomInfo(info: JNIRoomInfo?) {
        // The silence switch is the inverse of allowPartOperSpeaker; a null info leaves both
        // switches off.
        switch_silence.isChecked = info != null && !info.allowPartOperSpeaker
        switch_listen.isChecked = info?.allowPartOperSpeaker ?: false
        switch_lock.setOnCheckedChangeListener(this)
        switch_silence.setOnCheckedChangeListener(this)
        switch_listen.setOnCheckedChangeListener(this)
    }

    override fun createPresenter(): MeetingRoomSettingPresenter {
        return MeetingRoomSettingPresenter()
    }

    override fun initListeners() {
        presenter?.apply {
            view?.showLoading()
            getRoomConfig()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_meeting_room_setting

    override fun initViews() {}

    override fun initData() {
        tv_back.setOnClickListener {
            finish()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView) {
            switch_lock -> {
                presenter?.apply {
                    view?.showLoading()
                    lockMeeting()
                }
            }
            switch_silence -> {
                presenter?.apply {
                    view?.showLoading()
                    silence()
                }
            }
            switch_listen -> {
                presenter?.apply {
                    view?.showLoading()
                    setListenerType(isChecked)
                }
            }
        }
    }

}
