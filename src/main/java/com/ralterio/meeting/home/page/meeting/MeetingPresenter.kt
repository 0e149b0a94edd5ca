package com.ralterio.meeting.home.page.meeting

import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.base.eventmsg.room.webrtc.ConversationDurationStatusMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnJpushMsgArrivedEvent
import com.ralterio.meeting.base.eventmsg.room.webrtc.ServiceExpiredMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import androidx.lifecycle.Observer
import app.notice.PushMsgView
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The listeners are kept in fields so detachView can pass the same instances back to the bus.
 */
class MeetingPresenter : BasePresenter<PushMsgView>() {

    val serviceExpiredListener: Observer<ServiceExpiredMessage> =
        object : Observer<ServiceExpiredMessage> {
            // The message contents are ignored. Service expiry only re-reads the server resources.
            override fun onChanged(m: ServiceExpiredMessage) {
                view?.refreshServerResource()
            }
        }

    val conversationDurationListener: Observer<ConversationDurationStatusMessage> =
        object : Observer<ConversationDurationStatusMessage> {
            override fun onChanged(m: ConversationDurationStatusMessage?) {
                view?.refreshServerResource()
            }

        }


    /**
     * Every arriving push message triggers a native check for unread messages.
     */
    val jpushMsgListener : Observer<OnJpushMsgArrivedEvent> = Observer {
        checkUnreadMsg()
    }

    override fun detachView() {
        // The view is cleared first, so events that arrive before unsubscription reach a null view
        // and do nothing.
        view = null
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onServiceExpired().removeObserver(serviceExpiredListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onConversationDurationStatus().removeObserver(conversationDurationListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onJpushMsgArrived().removeObserver(jpushMsgListener)
    }

    fun checkUnreadMsg() {
        val result = JNICommType()
        // 0 means SudiErrorCode.SUCCESS
        if (JNISudiNetProtocol.checkIfExistUnreadPushedMsg(result) == 0) {
            // boolVar is filled by the native call and is read only when the call returns 0. On
            // any other code the view keeps its state.
            view?.setUnreadDotVisible(result.boolVar)
        }
    }

    /**
     * Reads the company's resources (service expiry, remaining call time) off the main thread and
     * hands them to onResult; a failed read hands nothing.
     */
    fun checkServerResource(force: Boolean, onResult: (JNICompanyInfo) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val info = JNICompanyInfo()
            if (RtcEngine.getInstance().getCompanyResourceInfo(info) == 0) {
                onResult(info)
            }
        }
    }
}
