/*
 * Runs the password change off the main thread and publishes the native call's integer result
 * through resultCode, which the activity observes.
 */
package com.sellavo.video.me.modifypwd

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.meeting.MeetingProtocol
import cn.meldenia.netprotocol.JNISudiNetProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ModifyPwdViewModel : ViewModel() {

    var resultCode: MutableLiveData<Int> = MutableLiveData()
    var oldPassword: ObservableField<String> = ObservableField()
    var newPassword: ObservableField<String> = ObservableField()

    fun save(){
        // viewModelScope starts on the main thread and is cancelled when the ViewModel is cleared,
        // so a late result is never posted. Setting value directly is valid because withContext
        // returns here on the main thread.
        viewModelScope.launch {
            MeetingProtocol.getInstance()
            val oldPwd  = oldPassword.get()
            val newPwd = newPassword.get()
            val result = withContext(Dispatchers.IO) { JNISudiNetProtocol.modifyPassword(oldPwd, newPwd) }
            resultCode.value = result
        }
    }

}
