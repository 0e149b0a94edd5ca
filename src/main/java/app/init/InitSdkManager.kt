package app.init

import android.app.Application
import androidx.lifecycle.Observer
import app.rtc.RtcEngine
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConferenceCreatedMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnPushLogMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventHandler
import com.ralterio.meeting.base.eventmsg.room.webrtc.onCommonEventMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.onConferenceToBeginMessage
import com.ralterio.meeting.base.livadatabus.LiveDataBus

/**
 * Starts the SDK client and the media engine, once the user has agreed to the first-run terms,
 * and registers the app's handlers of the SDK's events.
 */
class InitSdkManager(val application: Application) {
    @JvmField
    val tag: String = InitSdkManager::class.java.simpleName

    fun initSdk() {
        val engine = RtcEngine.getInstance()
        engine.impl.init(application)
        engine.impl.setListener(SudiEventHandler())
        engine.impl.setLogConfig(engine.impl.logLevel, SdkLogSink.INSTANCE)
        rigisterObserver()
    }

    @Suppress("UNCHECKED_CAST")
    private fun rigisterObserver() {
        val events = LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
        // The handlers are Java observers of any value; each casts the event it is registered for.
        events.onCommonEvent().observeForever(CommonEventHandler<Any>(this) as Observer<onCommonEventMessage>)
        events.onPushLog().observeForever(PushLogHandler.INSTANCE as Observer<OnPushLogMessage>)
        events.onConferenceToBegin().observeForever(ConferenceBeginHandler<Any>(this) as Observer<onConferenceToBeginMessage>)
        events.onConferenceCreated().observeForever(ConferenceCreatedHandler<Any>(this) as Observer<OnConferenceCreatedMessage>)
        // An invitation opens the call-in screen, which shows who calls and lets the user accept or refuse.
        events.onInvite().observeForever { message ->
            ARouter.getInstance().build("/base/ParticipantMeetCallInDialog")
                .withSerializable("OnInivteMessage", message).navigation()
        }
    }
}
