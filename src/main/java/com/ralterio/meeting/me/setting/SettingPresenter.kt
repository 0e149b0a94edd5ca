/*
 * Packs the app's logs and uploads them through the native net protocol inside a coroutine. push
 * turns on log capture in the shared room state and packs the logs using the view's activity
 * context. It then fills a JNIPushLogParams with the stored login account, the archive path, the
 * version and the terminal type, and calls pushLog. A nonzero result code is shown as a toast.
 */
package com.ralterio.meeting.me.setting

import app.common.KeyValueStore
import app.common.LogArchiver
import app.common.ToastUtil
import app.meeting.MeetingProtocol
import e.a.a.a.settings.SettingsView
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNIPushLogParams
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.base.mvp.BasePresenter
import com.alvovik.rtcengine.constants.SudiTerminalType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import meeting.session.RoomState

class SettingPresenter : BasePresenter<SettingsView>() {

    fun push() {
        GlobalScope.launch {
            RoomState.Holder.instance.logEnabled = true
            val context = view?.getActivityContext()
            // Without a context no archive is made, and a null path ends the upload with the
            // dialog closed.
            val savePath = if (context == null) null else LogArchiver.packLogs(context)
            if (savePath == null) {
                view?.hideDialog()
                return@launch
            }
            val pushLogParams = JNIPushLogParams()
            pushLogParams.account = KeyValueStore.instance.getString("login_account", "")
            pushLogParams.logName = savePath
            pushLogParams.version = "1.4.0(94d07068)"
            // Sends the enum ordinal, so reordering the SudiTerminalType constants changes the
            // value sent.
            pushLogParams.terminalType = SudiTerminalType.MOBILE_ANDROID.ordinal
            // 上传日志前协议实例必须已创建
            RtcEngine.getInstance().impl.roomController ?: throw NullPointerException()
            val result = JNISudiNetProtocol.pushLog(pushLogParams)
            view?.hideDialog()
            if (result != 0) {
                // codeToMsg turns the nonzero protocol code into the text shown.
                ToastUtil.showToast(MeetingProtocol.getInstance().codeToMsg(result))
            }
        }
    }
}
