package com.ralterio.meeting.me.setting

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.common.ToastUtil
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnPushLogResultMessage
import com.ralterio.meeting.me.R

/**
 * Reports the SDK's answer to an uploaded log on the settings screen: hides the progress and shows
 * whether the upload succeeded.
 */
class PushLogObserver(private val presenter: SettingPresenter, private val activity: AppCompatActivity) :
    Observer<OnPushLogResultMessage> {
    override fun onChanged(message: OnPushLogResultMessage?) {
        presenter.view?.hideDialog()
        ToastUtil.showToast(activity, activity.getString(
            if (message?.result == true) R.string.str_log_push_success else R.string.str_log_push_failed))
    }
}
