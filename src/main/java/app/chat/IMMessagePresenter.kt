/*
 * Presenter behind a chat screen that gathers instant messages and room events and forwards them
 * to a ChatView. Each incoming message is wrapped in a ChatMessageItem, stored in
 * MessageCache.DEFAULT and shown at once. Camera, microphone, voice-mode and permission events are
 * filtered against videoItemInfo, which only videoInfoListener sets, so those filters depend on a
 * RoomVideoItem having arrived first. loadHistoryMessages combines cached pages with engine
 * history depending on how full the cache is, and sendMessage pushes one item through the native
 * protocol and records its send result on the message.
 */
package app.chat

import app.common.KeyValueStore
import app.meeting.conference.events.ConferenceEventHub
import app.meeting.conference.events.RosterEvent
import app.meeting.message.MessageCache
import app.meeting.roomitem.RoomEventSource
import app.meeting.roomitem.RoomVideoItem
import app.rtc.RtcEngine
import app.alvovik.netbridge.SudiNetClient
import app.common.ToastUtil
import app.chat.item.ChatMessageItem
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.CameraStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.MicrophoneStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnIMMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnIMPermission
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.eventmsg.room.webrtc.onVoiceModeUpdateMessage
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo
import com.alvovik.rtcengine.constants.SudiSwitch
import androidx.lifecycle.Observer
import java.util.Date

class IMMessagePresenter : BasePresenter<ChatView>() {
    var videoItemInfo: VideoItemModeInfo? = null
    var pageIndex = 1
    var loadingMore = false
    /**
     * A new ChatMessageItem is built for every event, then added to the cache before the view so a
     * later history load sees it.
     */
    val onImMessageListener: Observer<OnIMMessage> = Observer<OnIMMessage> {
        val item = ChatMessageItem().apply {
            message = it.message
        }
        MessageCache.DEFAULT.addMessage(item)
        view?.addMessage(item)
    }
    val loginStateListener: Observer<RosterEvent> = Observer<RosterEvent> { roster->
        when {
            // Only an empty or missing account clears the cache and closes the view; any other
            // value leaves both as they are.
            KeyValueStore.instance.getString("login_account", "").isNullOrEmpty() -> {
                MessageCache.DEFAULT.clearMessages()
                view?.close()
                return@Observer
            } else -> return@Observer
        }
    }
    val roomStateListener: Observer<RoomStateUpdateMessage> =
        Observer<RoomStateUpdateMessage> { event ->
            // 按状态序号分发：3 查询未结束的房间，5 关闭界面
            when (event.state.ordinal) {
                3 ->{
                    // The unfinished-room query runs on the room controller's executor rather than
                    // on the thread that delivered the event, and its result goes to a
                    // RoomJoinCallback bound to this presenter.
                    RtcEngine.getInstance().impl.roomController.executor.execute({
                        SudiNetClient.getUnfinishedRoom(RoomJoinCallback(this@IMMessagePresenter))
                    })
                }
                5 -> {
                    view?.close()
                }
                else->return@Observer
            }
        }
    val cameraStateListener: Observer<CameraStateUpdateMessage> =
        Observer<CameraStateUpdateMessage> { event->
            when {
                // Until videoItemInfo is set, the room side compares against null, so only events
                // with a null roomId pass. An event with an empty accountTo applies to whoever is
                // in the matching room; a non-empty one must equal the tracked account.
                event.roomId == (videoItemInfo?.participantInfo?.roomId) && (event.accountTo.isNullOrEmpty() || event.accountTo == videoItemInfo?.participantInfo?.account) -> {
                    view?.setCameraEnabled(event.status)
                }
            }
        }
    val microphoneStateListener: Observer<MicrophoneStateUpdateMessage> =
        Observer<MicrophoneStateUpdateMessage> { event->
            when {
                event.roomId == (videoItemInfo?.participantInfo?.roomId) && (event.accountTo.isNullOrEmpty() || event.accountTo == videoItemInfo?.participantInfo?.account) -> {
                    view?.setAudioEnable(event.status)
                }
            }
        }
    val voiceModeListener: Observer<onVoiceModeUpdateMessage> = Observer<onVoiceModeUpdateMessage> { event ->

        when {
            (event?.stream?.account == (videoItemInfo?.participantInfo?.account)) -> view?.setMuted(
                event?.state == SudiSwitch.ON
            )
            else -> {
            }
        }

    }
    val videoInfoListener: Observer<RoomVideoItem> = Observer<RoomVideoItem> { event->
        videoItemInfo = event.info
        view?.addVideoItem(event.info)
    }
    val imPermissionListener: Observer<OnIMPermission> = Observer<OnIMPermission> { event ->
        when {
            // Unlike the camera and microphone filters, permission updates are matched on room
            // only, with no account check.
            event.roomId == (videoItemInfo?.participantInfo?.roomId) -> {
                view?.updateImPermission(event.permission)
            }
        }
    }

    /**
     * The chat's screen registers the listeners above; they are removed here.
     */
    override fun detachView() {
        // The base detach runs first, then each observer is removed from the same bus stream it
        // listens on; a new API proxy is created for every removal.
        super.detachView()

        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onIMMessage()
            .removeObserver(onImMessageListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStateUpdate()
            .removeObserver(roomStateListener)
        LiveDataBus.getInstance().createApi(ConferenceEventHub::class.java).stateEvents
            .removeObserver(loginStateListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCameraStateUpdate()
            .removeObserver(cameraStateListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onMicrophoneStateUpdate()
            .removeObserver(microphoneStateListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onVoiceModeUpdate()
            .removeObserver(voiceModeListener)
        LiveDataBus.getInstance().createApi(RoomEventSource::class.java).roomEvent
            .removeObserver(videoInfoListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onIMPermission()
            .removeObserver(imPermissionListener)
    }

    /**
     * 获取消息记录（20条）
     */
    fun loadHistoryMessages() {
        val messages = MessageCache.DEFAULT.messages
        // A null message list counts as empty, so it takes the first branch.
        val messagesCount = messages?.size ?: 0
        when{
            messagesCount == 0->{
                loadingMore = true
                val localMessages = ArrayList<JNIIMMessage>()
                // Asks the engine for up to 20 messages before the current time, filling
                // localMessages as an output list; a return of 0 is treated as success.
                val localResult = RtcEngine.getInstance().getImMessageHistory(
                    Date().time,
                    20,
                    false, localMessages
                )

                if (localResult == 0 && localMessages.size > 0) {
                    val newMessages = mutableListOf<ChatMessageItem>()
                    for (message in localMessages) {
                        val item = ChatMessageItem().apply {
                            this.message = message
                        }
                        newMessages.add(item)
                    }
                    // Sorting puts the oldest first; items with a null timestamp sort ahead of all
                    // others.
                    newMessages.sortBy { it.message?.timestamp }
                    view?.setMessages(newMessages)
                    MessageCache.DEFAULT.messages?.let {
                        // If even one fetched item is missing from the cache, the entire batch is
                        // appended, not only the missing items.
                        if (!it.containsAll(newMessages)) {
                            it.addAll(newMessages)
                        }
                    }
                }
            }
            (MessageCache.DEFAULT.messages?.size ?: 0) < 20->{
                loadingMore = true
                //获取本地缓存
                val page = MessageCache.DEFAULT.getPage(pageIndex, 20)
                // With no last timestamp, localResult stays null and only the cached page is
                // shown.
                val last: Number? = MessageCache.DEFAULT.getLastTimestamp()

                //从SDK获取
                val localMessages = ArrayList<JNIIMMessage>()
                val localResult: Int? = last?.let {
                    RtcEngine.getInstance().getImMessageHistory(
                        it.toLong(),
                        20,
                        false, localMessages
                    )
                }
                val newMessages = mutableListOf<ChatMessageItem>()
                // Engine results are sorted and cached, then placed ahead of the cached page in
                // the list the view receives.
                if (localResult != null && localResult == 0 && localMessages.isNotEmpty()) {
                    val temp = mutableListOf<ChatMessageItem>()
                    for (message in localMessages) {
                        val item = ChatMessageItem().apply {
                            this.message = message
                        }
                        temp.add(item)
                    }
                    temp.sortBy { it.message?.timestamp }
                    MessageCache.DEFAULT.addMessages(temp)
                    newMessages.addAll(temp)
                }

                // The page must have non-null items here, or the !! throws.
                newMessages.addAll(page.items!!)
                view?.setMessages(newMessages)
            }
            else->{
                // With 20 or more cached messages the engine is not queried; a page with null
                // items leaves the view unchanged.
                val messages = MessageCache.DEFAULT.getPage(pageIndex, 20).items
                messages?.let {
                    view?.setMessages(it )
                }
            }
        }
    }

    /**
     * 发送消息
     */
    fun sendMessage(msg: ChatMessageItem): Unit = msg.run {
        // The item must already hold a message, or the !! throws before anything is sent.
        this.message!!.run dropLocal@{
            val messageId = JNICommType()
            val timestamp = JNICommType()
            // messageId and timestamp are output holders that the native call fills; displayTime
            // comes from the item being sent.
            val result = JNISudiNetProtocol.sendIMMessage(this@dropLocal, displayTime, messageId, timestamp)
            // Only a zero result adopts the server-assigned id and timestamp and sets sendStatus
            // to 0; any other code sets it to 1 and keeps the old id and timestamp.
            if (result == 0) {
                this@dropLocal.id = messageId.longNumber
                this@dropLocal.timestamp = timestamp.longNumber
                this@dropLocal.sendStatus = 0
            } else {
                this@dropLocal.sendStatus = 1
            }
            if (result == 0) {
                // On success the item leaves the cache and the view list is refreshed; on failure
                // the view gets the result code.
                MessageCache.DEFAULT.messages?.remove(msg)
                view?.refreshMessages()
            } else {
                ToastUtil.showToastRes(result)
            }
        }

    }


}
