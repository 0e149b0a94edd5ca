package com.ralterio.meeting.me.modifypwd

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import app.common.CoroutineLauncher
import app.meeting.MeetingProtocol
import com.ralterio.meeting.base.mvvm.BaseViewModel

class ModifyPwdViewModel : BaseViewModel() {

    @JvmField val oldPwd = ObservableField<String>()
    @JvmField val newPwd = ObservableField<String>()
    @JvmField val confirmPwd = ObservableField<String>()
    val resultData = MutableLiveData<Int>()

    /**
     * The message event is posted before the request and the dialog event after it, so the two
     * bracket the call.
     */
    fun save() {
        CoroutineLauncher.launch(CoroutineLauncher.scope()) {
            event()?.run {
                messageEvent?.post(null)
            }

            val old = oldPwd.get()

            val new = newPwd.get()

            val result = MeetingProtocol.getInstance().modifyPassword(old, new)

            event()?.run {
                dialogEvent?.post(null)
            }

            // The result code reaches the screen only through this LiveData.
            resultData.value = result
        }
    }
}
