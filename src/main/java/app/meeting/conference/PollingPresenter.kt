/*
 * Decides whether the local user may push a stream, based on LiveDataBus polling and role-change
 * events. Both observers are registered with observeForever in attachView, so detachView must be
 * called to remove them. Each relevant event updates isPolling or reacts to a new role, then calls
 * checkPushStream. That method combines the self participant's role, the polling flag and
 * pushBlockedProvider, and picks which owner-supplied callbacks to fire. The owner supplies the
 * state through pushBlockedProvider and receives results through the callback fields.
 */
package app.meeting.conference

import androidx.lifecycle.Observer
import app.common.KeyValueStore
import app.ui.BaseView
import com.ralterio.meeting.base.eventmsg.room.webrtc.ParticipantRoleUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.PollingNotifyMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.AppLogger
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiParticipant

class PollingPresenter(selfInfo: SudiParticipant):BasePresenter<MeetingView>() {
    private var isPolling = false
    /**
     * Read once, when the presenter is built. Incoming events are matched to the local user by
     * comparing against this account.
     */
    private val loginAccount = KeyValueStore.instance.getString("login_account","")
    /** The participant now speaking, as the room presenter compares it. */
    var speakUser: SudiParticipant? = null
    /**
     * If this is null, neither branch in checkPushStream can fire, so no push callback runs.
     */
    @JvmField var pushBlockedProvider:(() -> Boolean)?= null
    @JvmField var onPushAllowedCallback:(()->Unit)?=null
    @JvmField var onPushDeniedCallback:(()->Unit)?=null
    @JvmField var onAudienceCallback:(()->Unit)?=null
    @JvmField var onRoleParticipantCallback:(()->Unit)?=null
    /**
     * Only this object's role is read by checkPushStream, not the roleNew carried by a role-update
     * event.
     */
    private val selfParticipant= selfInfo
    override fun attachView(view: BaseView) {
        super.attachView(view)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPollingNotify().observeForever(pollingObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantRoleUpdate().observeForever(roleUpdateObserver)
    }

    override fun detachView() {
        view = null
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onPollingNotify().removeObserver(pollingObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onParticipantRoleUpdate().removeObserver(roleUpdateObserver)
    }
    private fun checkPushStream(){
        AppLogger.getInstance().log("${className}: checkPushStream : participant = $selfParticipant  " +
                "isPolling:$isPolling  " +
                "isPushingBlock:${pushBlockedProvider?.invoke()} ", AppLogger.LogLevel.INFO)

        // Denied when the role is PARTICIPANT or polling is active, and the provider reports not
        // blocked. Allowed, followed by the audience callback, when the role is not PARTICIPANT,
        // polling is off and the provider reports blocked. Any other combination does nothing. For
        // example, with role PARTICIPANT, isPolling false and the provider returning false, only
        // onPushDeniedCallback runs.
        if ((selfParticipant.role == SudiRoomRole.PARTICIPANT || isPolling) && (pushBlockedProvider != null && !pushBlockedProvider!!.invoke())){
            if (onPushDeniedCallback != null){
                onPushDeniedCallback!!.invoke()
            }
        }else if ((selfParticipant.role != SudiRoomRole.PARTICIPANT && !isPolling) && (pushBlockedProvider != null && pushBlockedProvider!!.invoke())){

            if (onPushAllowedCallback != null){
                onPushAllowedCallback!!.invoke()
            }

            if (onAudienceCallback != null){
                onAudienceCallback!!.invoke()
            }
        }
    }

    private val pollingObserver = object :Observer<PollingNotifyMessage>{
        // Events for other accounts are ignored. For this account, enPollingNotify 0 turns polling
        // on and 2 turns it off, each followed by a push check. Any other value is ignored.
        override fun onChanged(t: PollingNotifyMessage?) {
            AppLogger.getInstance().log("$className onPollingNotify account = ${t!!.account} enPollingNotify = ${t!!.enPollingNotify}", AppLogger.LogLevel.INFO)
            if (t!!.account==loginAccount && t!!.enPollingNotify==0){
                isPolling = true
                checkPushStream()
            }else if (t!!.account==loginAccount && t!!.enPollingNotify==2){
                isPolling = false
                checkPushStream()
            }
        }
    }

    /**
     * 角色变更
     */
    private val roleUpdateObserver = object :Observer<ParticipantRoleUpdateMessage>{
        override fun onChanged(t: ParticipantRoleUpdateMessage?) {
            AppLogger.getInstance().log("$className: onParticipantRoleUpdate : participant = ${t!!.participant.account}  ${t!!.participant.username} roleNew = ${t!!.roleNew} ", AppLogger.LogLevel.INFO)


            // onRoleParticipantCallback runs for every role change of this account, before the
            // role-specific handling.
            if (t!!.participant.account==loginAccount){
                if (onRoleParticipantCallback != null){
                    onRoleParticipantCallback!!.invoke()
                }
                if (t!!.roleNew == SudiRoomRole.PARTICIPANT){
                    //判断是否可以推流
                    checkPushStream()
                }else if (t!!.roleNew == SudiRoomRole.AUDIENCE){
                    // Moving to AUDIENCE updates the media status, shows a fixed toast and
                    // re-checks pushing.
                    view?.setMediaStatus(false,false,true)
                    view?.showToastMessage("您已自动静音，发言请举手")
                    checkPushStream()
                    // If the user was sharing the screen, the share state is cleared and the view
                    // returns to the app.
                    if(selfParticipant.shareStatus){
                        view?.setScreenShareState(false)
                        view?.returnToApp()//结束共享
                    }

                }
            }

        }
    }
}
