/*
 * Handles the reject button of an incoming meeting invite. The refuseInvite call runs on an IO
 * thread with the dialog's room id, the inviter's account and 0. Its result is delivered on the
 * main thread, where the press is logged, the local camera preview is stopped and the invite
 * dialog is finished.
 */
package app.invite

import android.view.View
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import app.meeting.MeetingProtocol
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.base.invite.ParticipantMeetCallInDialog
import com.ralterio.meeting.base.util.AppLogger

class ParticipantRejectListener (val dialog: ParticipantMeetCallInDialog)  : View.OnClickListener {
    override fun onClick(v: View?) {
        Observable.create(ObservableOnSubscribe<Int> { e ->
            run {
                // 取得会议协议实例
                MeetingProtocol.getInstance()
                val result = JNISudiNetProtocol.refuseInvite(dialog.roomId, dialog.accountFrom, 0)
                e.onNext(result)
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Int> {
                AppLogger.getInstance()
                    .log(dialog.className + "   tv_call_reject.setOnClickListener 按下拒绝按钮挂断", AppLogger.LogLevel.DEBUG)

                dialog.stopLocalPreview()
                dialog.finish()
            })
    }
}
