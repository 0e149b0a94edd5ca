/*
 * Connects the meeting view to room-level LiveDataBus events: invitation actions, apply and
 * dismiss events, participant order, recording start and stop, and countdowns. In attachView, five
 * invitation listeners are bound to the view as an AppCompatActivity, so the lifecycle removes
 * them. The other observers use observeForever and are removed in detachView. attachView also
 * queries the current recording status through RtcEngine, so joining a room that is already
 * recording restores the indicator and elapsed time. Most events are forwarded to the view. Order
 * updates go to onOrderUpdatedCallback instead.
 */
package app.meeting.conference

import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.meeting.room.video.state.RoomApplyEventSource
import app.rtc.RtcEngine
import app.ui.BaseView
import cn.meldenia.netprotocol.JNICommType
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnCoutDownMsg
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnStartConferenceRecordMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnStopConferenceRecordMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.ParticipantOrderUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.AppLogger
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream
import java.util.concurrent.CopyOnWriteArrayList

class RoomPresenter(selfInfo: SudiParticipant):BasePresenter<MeetingView>() {
    private var selfParticipant= selfInfo
    var handler = Handler()
    var pendingRunnable:Runnable?=null
    /**
     * Set only from the status query in attachView.
     */
    var recording = false
    @JvmField var onOrderUpdatedCallback:(()->Unit)?=null
    @JvmField var onStreamsChangedListener:((Int, CopyOnWriteArrayList<SudiStream>?, Int)->Unit)?=null
    override fun attachView(view: BaseView) {
        super.attachView(view)
        // The cast requires the attached view to be an AppCompatActivity, otherwise it throws
        // ClassCastException. Each listener receives this presenter.
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onConfirmInviteParticipants().observe(this.view as AppCompatActivity,ConfirmInviteListener<Any>(this))
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onHangUpCallItem().observe(this.view as AppCompatActivity,HangupCallListener<Any>(this))
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onReInviteItem().observe(this.view as AppCompatActivity,ReInviteListener<Any>(this))
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCallAgain().observe(this.view as AppCompatActivity,CallAgainListener<Any>(this))
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRefuseInvite().observe(this.view as AppCompatActivity,RefuseInviteListener<Any>(this))
        LiveDataBus.getInstance().createApi(RoomApplyEventSource::class.java).dismissEvent.observeForever(roomStateObserver);
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantOrderUpdate().observeForever(participantOrderObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onMessage().observeForever(applyMessageObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onStartConferenceRecord().observeForever(recordStartObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onStopConferenceRecord().observeForever(recordStopObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCountDown().observeForever(countDownObserver)
        // JNICommType is used as an out-parameter. The status call fills boolVar with whether
        // recording is on and doubleNumber with the elapsed time.
        val startTime = JNICommType()
        RtcEngine.getInstance().getConferenceRecordStatus(selfParticipant.roomId,startTime)
        // toLong truncates, so 12.9 becomes 12.
        val elapsedTime = startTime.doubleNumber.toLong()
        recording = startTime.boolVar
        // When joining a room that is already recording, the recording state and elapsed time are
        // restored.
        if (recording){
            this.view?.onRecordingStarted(0)
            this.view?.setElapsedTime(elapsedTime)
        }
    }

    /**
     * Only the observeForever registrations are removed here. The activity-bound listeners end
     * with the activity's lifecycle.
     */
    override fun detachView() {
        view = null
        LiveDataBus.getInstance().createApi(RoomApplyEventSource::class.java).dismissEvent.removeObserver(roomStateObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantOrderUpdate().removeObserver(participantOrderObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onMessage().removeObserver(applyMessageObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onStartConferenceRecord().removeObserver(recordStartObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onStopConferenceRecord().removeObserver(recordStopObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCountDown().removeObserver(countDownObserver)
    }
    private val roomStateObserver = object :Observer<RoomApplyEventSource.IntValueEvent> {
        override fun onChanged(t: RoomApplyEventSource.IntValueEvent) {
            // 2 leaves the room and 1 closes it. Any other value is ignored.
            if(t.value == 2)
            {
                view?.leaveRoom()
            }
            else if(t.value == 1)
            {
                view?.closeRoom()
            }
        }
    }

    /**
     * 通知列表更新
     */
    private val participantOrderObserver = object :Observer<ParticipantOrderUpdateMessage>{
        // Only logs when no callback is set. The message content is not used.
        override fun onChanged(t: ParticipantOrderUpdateMessage?) {
            AppLogger.getInstance().log(
                StringBuilder().append(className).append(" participantOrderUpdate").toString(),
                AppLogger.LogLevel.INFO
            )
            if (onOrderUpdatedCallback != null){
                onOrderUpdatedCallback!!.invoke()
            }
        }
    }

    private val applyMessageObserver = object :Observer<RoomApplyMessgae>{
        override fun onChanged(t: RoomApplyMessgae?) {
            // t!! throws on a null message. After that, t is smart-cast, so t.nickname needs no
            // further check.
            AppLogger.getInstance().log("$className onMessage : messageType = ${t!!.messageType} , nickname = ${t.nickname} , accout = ${t.accout}", AppLogger.LogLevel.INFO)
            view?.showApplyMessage(t)
        }
    }

    private val recordStartObserver = object :Observer<OnStartConferenceRecordMessage>{
        override fun onChanged(t: OnStartConferenceRecordMessage?) {
            // The same view call as the restore path in attachView, but no elapsed time is set
            // here.
            view?.onRecordingStarted(0)
        }
    }

    //结束录制
    private val recordStopObserver = object :Observer<OnStopConferenceRecordMessage>{
        override fun onChanged(t: OnStopConferenceRecordMessage?) {
            // The stop flag and reason from the message go straight to the view's layout mode.
            view?.setLayoutMode(t!!.stoped,t!!.reason)
        }
    }

    private val countDownObserver = object :Observer<OnCoutDownMsg>{
        override fun onChanged(t: OnCoutDownMsg?) {
            // The whole countdown message is passed to the view as-is. A null message throws.
            view?.showCountDown(t!!)
        }
    }

}
