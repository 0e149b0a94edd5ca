/*
 * Holds the password fields that the layout binds, and runs the change-password request. The Int
 * result is published through resultData for the screen's observer.
 */
package com.ralterio.meeting.me.modifypwd

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import app.meeting.MeetingProtocol
import com.ralterio.meeting.base.mvvm.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ModifyPwdViewModel : BaseViewModel() {

    @JvmField val oldPwd = ObservableField<String>()
    @JvmField val newPwd = ObservableField<String>()
    @JvmField val confirmPwd = ObservableField<String>()
    val resultData = MutableLiveData<Int>()

    /**
     * The coroutine starts on the main thread. It reads the old and new passwords, blocks only an
     * IO thread for modifyPassword, and then resumes on the main thread.
     */
    fun save() {
        MainScope().launch {
            uiState?.run {
                messageEvent?.postValue(null)
            }

            val old = oldPwd.get()

            val new = newPwd.get()

            val result = withContext(Dispatchers.IO) { MeetingProtocol.getInstance().modifyPassword(old, new) }

            uiState?.run {
                dialogEvent?.postValue(null)
            }

            // A plain assignment is enough here because the coroutine is back on the main
            // dispatcher.
            resultData.value = result
        }
    }
}
