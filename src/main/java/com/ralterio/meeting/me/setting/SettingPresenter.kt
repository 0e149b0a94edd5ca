package com.ralterio.meeting.me.setting

import app.common.KeyValueStore
import app.common.LogArchiver
import app.common.ToastUtil
import app.meet.client.base.common.session.RoomManager
import app.meeting.MeetingProtocol
import e.a.a.a.settings.SettingsView
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNIPushLogParams
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.base.mvp.BasePresenter
import com.alvovik.rtcengine.constants.SudiTerminalType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingPresenter : BasePresenter<SettingsView>() {

    fun push() {
        GlobalScope.launch {
            RoomManager.get().isLogged = true
            val context = v?.context
            // Without a context no archive is packed, so the upload is skipped and only the
            // loading indicator is hidden.
            val savePath = if (context == null) null else LogArchiver.packLogs(context)
            if (savePath == null) {
                v?.hideLoading()
                return@launch
            }
            val pushLogParams = JNIPushLogParams()
            // Empty when no login account is stored.
            pushLogParams.account = KeyValueStore.instance.getString("login_account", "")
            pushLogParams.logName = savePath
            pushLogParams.version = "1.4.0(94d07068)"
            pushLogParams.terminalType = SudiTerminalType.MOBILE_ANDROID.num
            // 上传日志前协议实例必须已创建
            RtcEngine.instance.client.protocol ?: throw NullPointerException()
            val result = JNISudiNetProtocol.pushLog(pushLogParams)
            v?.hideLoading()
            // Zero means success; any other code is shown as its mapped message.
            if (result != 0) {
                ToastUtil.showToast(MeetingProtocol.getInstance().codeToMsg(result))
            }
        }
    }
}
