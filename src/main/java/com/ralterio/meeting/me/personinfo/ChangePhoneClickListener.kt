/*
 * Handles the two buttons of ChangePhoneActivity, chosen by action. Action 0 validates the new
 * number and code and submits the change; action 1 requests a verification code for the typed
 * number. Network calls run on Dispatchers.IO inside a main-thread coroutine scope. Results return
 * to the activity through presenter.view, whose null-safe calls drop results when no view is
 * attached.
 */
package com.ralterio.meeting.me.personinfo

import android.view.View
import android.widget.EditText
import app.meeting.MeetingProtocol
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.me.R
import com.alvovik.rtcengine.constants.SudiErrorCode
import app.rtc.RtcEngine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class ChangePhoneClickListener(
        private val action: Int,
        private val host: ChangePhoneActivity
) : View.OnClickListener {
    // One scope per listener, cancelled when the screen's window goes away.
    private val scope = MainScope().also { s ->
        host.window.decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) { s.cancel() }
        })
    }
    override fun onClick(view: View) {
        when (action) {
            // 确认更换
            0 -> {
                //1.判空（alpha处理）
                val newPhone = host.findViewById<EditText>(R.id.edt_phone)
                        .text.toString().trim()
                val code = host.findViewById<EditText>(R.id.edt_input_code)
                        .text.toString().trim()
                // Empty input returns silently; the dimmed button background is the only feedback.
                if (0 == newPhone.length || 0 == code.length) {
                    return
                }
                //2.判合规
                if (newPhone.length == 11 && newPhone.startsWith("1")) {
                    //1.没和未更换前相同
                    if (newPhone == host.phone) {
                        host.showToastMessage(host.getString(R.string.me_str_same_phone_error))
                        return
                    }
                    //2.确认并发送更换
                    host.presenter?.let { presenter ->
                        scope.launch {
                            // The dialog is shown on the main thread before the IO call and hidden
                            // after any returned code.
                            presenter.view?.showDialogOnUi()
                            val errCode = withContext(Dispatchers.IO) {
                                // Precondition: the RTC engine must have a room controller;
                                // otherwise a NullPointerException is thrown from the IO block and
                                // the change request is not sent.
                                RtcEngine.getInstance().impl.roomController ?: throw NullPointerException()
                                JNISudiNetProtocol.changePhoneNumber(newPhone, code)
                            }
                            if (errCode == SudiErrorCode.SUCCESS.value()) {
                                presenter.view?.onPhoneChanged(newPhone)
                            }else if(errCode == 12068){
                                presenter.view?.showToastMessage(MiguVideoApplicaition.getInstance().getString(R.string.me_str_phone_has_registered))
                            }else{
                                presenter.view?.showToast(errCode)
                            }
                            presenter.view?.hideDialog()
                        }
                    }
                } else {
                    host.showToastMessage(host.getString(R.string.base_str_wrong_format_phone))
                }
            }
            // 获取验证码
            1 -> host.findViewById<EditText>(R.id.edt_phone)
                    .text.toString().trim().also { newPhone ->
                        host.presenter?.let {  presenter ->
                            scope.launch {
                                // The number goes out without the emptiness or format checks used
                                // for action 0; the returned code reaches showErrorCode, which
                                // starts the countdown only on SUCCESS.
                                val errCode = async(Dispatchers.IO) {
                                    MeetingProtocol.getInstance().getValidateCode(newPhone, 3)   //3:换绑手机号
                                }.await()
                                presenter.view?.showErrorCode(errCode)
                            }
                        }
                    }
        }
    }
}
