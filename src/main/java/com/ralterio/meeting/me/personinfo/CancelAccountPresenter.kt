/*
 * Request logic of the cancel-account screen, written as suspend extensions on
 * CancelAccountPresenter. Each one makes its blocking call on Dispatchers.IO and resumes on the
 * caller's dispatcher, which is main in ActionClickListener. It then reports to the attached view;
 * when no view is attached, the result is dropped.
 */
package com.ralterio.meeting.me.personinfo

import app.meeting.MeetingProtocol
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.ralterio.meeting.base.mvp.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import logout.LogoutView

/**
 * Presenter of the cancel-account screen; its requests are the extension functions below.
 */
class CancelAccountPresenter : BasePresenter<LogoutView>()

suspend fun CancelAccountPresenter.getValidateCode(
        phone:String){
    /**
     * Awaiting the async inside coroutineScope suspends the caller until the IO call returns, the
     * same effect as withContext.
     */
    val code = coroutineScope {
        val result = async(Dispatchers.IO) {
            MeetingProtocol.getInstance().getValidateCode(phone, 4)
        }
        result.await()
    }
    view?.showErrorCode(code)

}

suspend fun CancelAccountPresenter.cancelAccount(phone:String, validateCode:String){
    val code = withContext(Dispatchers.IO) {
        JNISudiNetProtocol.cancelAccount(phone, validateCode)
    }
    // Success logs the user out through the view. Any other code is shown as a toast.
    if (code == SudiErrorCode.SUCCESS.value()){
        view?.showLogout()
    } else {
        view?.showToast(code)
    }
}
