package app.notice

import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.base.eventmsg.room.webrtc.ConversationDurationStatusMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnJpushMsgArrivedEvent
import com.ralterio.meeting.base.eventmsg.room.webrtc.ServiceExpiredMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import r.m.t_2

/**
 * The listeners are kept in fields so detachView can pass the same instances back to the bus.
 */
class PushMsgPresenter2 : BasePresenter<PushMsgView>() {

    val serviceExpiredListener: t_2<ServiceExpiredMessage> =
        object : t_2<ServiceExpiredMessage> {
            // The message contents are ignored. Service expiry only resets the view to its empty
            // state.
            override fun a(m: ServiceExpiredMessage) {
                view?.showEmpty()
            }
        }

    val conversationDurationListener: t_2<ConversationDurationStatusMessage> =
        object : t_2<ConversationDurationStatusMessage> {
            override fun a(m: ConversationDurationStatusMessage?) {
                view?.showEmpty()
            }

        }


    /**
     * Every arriving push message triggers a native check for unread messages.
     */
    val jpushMsgListener : t_2<OnJpushMsgArrivedEvent> = t_2 {
        checkUnreadMsg()
    }

    override fun detachView() {
        // The view is cleared first, so events that arrive before unsubscription reach a null view
        // and do nothing.
        view = null
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onServiceExpired().b(serviceExpiredListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onConversationDurationStatus().b(conversationDurationListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onJpushMsgArrived().b(jpushMsgListener)
    }

    fun checkUnreadMsg() {
        val result = JNICommType()
        // 0 means SudiErrorCode.SUCCESS
        if (JNISudiNetProtocol.checkIfExistUnreadPushedMsg(result) == 0) {
            // boolVar is filled by the native call and is read only when the call returns 0. On
            // any other code the view keeps its state.
            view?.setRefreshing(result.boolVar)
        }
    }
}
