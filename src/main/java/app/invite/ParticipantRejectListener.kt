package app.invite

import android.view.View
import app.meeting.MeetingProtocol
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.base.invite.ParticipantMeetCallInDialog
import com.ralterio.meeting.base.util.AppLogger

class ParticipantRejectListener (val dialog: ParticipantMeetCallInDialog)  : View.OnClickListener {
    override fun onClick(v: View?) {
        t.a.a.b.i.a(t.a.a.b.k<Int> { e ->
            run {
                // 取得会议协议实例
                MeetingProtocol.getInstance()
                // The preview is stopped and the dialog finished only after this result is
                // emitted, whatever value it has.
                val result = JNISudiNetProtocol.refuseInvite(dialog.roomId, dialog.accountFrom, 0)
                e.onNext(result)
            }
        }).b(t.a.a.f.a.a_4).a(t.a.a.a.a.a.b())
            .a(t.a.a.d.c<Int> {
                AppLogger.getInstance()
                    .log(dialog.className + "   tv_call_reject.setOnClickListener 按下拒绝按钮挂断", AppLogger.LogLevel.DEBUG)

                dialog.stopLocalPreview()
                dialog.finish()
            })
    }
}
