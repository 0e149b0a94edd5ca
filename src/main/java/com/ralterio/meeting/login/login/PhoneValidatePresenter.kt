package com.ralterio.meeting.login.login

import app.login.account.PhoneValidatePresenter
import app.meeting.MeetingProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun PhoneValidatePresenter.getValidateCode(phone: String) {
    coroutineScope {
        // the request runs on the IO dispatcher, the view is notified on the caller's context
        val result = async(Dispatchers.IO) {
            MeetingProtocol.getInstance().getValidateCode(phone, 5)
        }.await()
        // If the view is null by now, the result is dropped. If the request throws, this line
        // never runs.
        view?.showErrorCode(result)
    }
}
