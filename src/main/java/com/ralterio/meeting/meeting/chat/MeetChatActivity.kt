/*
 * Shows a meeting room's text chat beside a floating video tile, and sends messages either to
 * everyone or to one chosen participant. initData sets up the views and the pull-to-load-more
 * handler. initListeners then subscribes the IMMessagePresenter's listeners, restores the saved
 * draft and chat target, and requests history. Results come back through the ChatView callbacks,
 * and each of them switches to the UI thread. MessageCache.DEFAULT feeds both local paging and the
 * send path. KeyValueStore keeps the draft and the chosen target between visits. An IM permission
 * of 3 hides the input row and both member pickers.
 */
package com.ralterio.meeting.meeting.chat

import android.content.res.Configuration
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.meeting.conference.events.ConferenceEventHub
import app.common.DialogHelper
import app.common.KeyValueStore
import app.chat.ChatListAdapter
import app.chat.ChatView
import app.chat.IMMessagePresenter
import app.chat.ScrollToBottomRunnable
import app.meeting.chat.choose.ChooseMemberDialogFragment
import app.chat.item.ChatMessageItem
import app.meeting.message.MessageCache
import app.meeting.roomitem.RoomEventSource
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNIParticipantInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.chat.floating.FloatingVideoView
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.alvovik.rtcengine.constants.SudiTerminalType
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiUser
import app.avatar.AvatarLoader
import java.util.ArrayList
import java.util.Date

@Route(path = "/meet/MeetChatActivity")
class MeetChatActivity : BaseActivity<ChatView, IMMessagePresenter>(), ChatView {


    /**
     * ARouter's generated injector fills this from the "room_id" intent extra. If the extra is
     * missing it stays null, and it is passed as is to getRoomInfo, the settings screen and the
     * member chooser.
     */
    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null

    /**
     * Set from the optional "video_info" extra in initView and handed to the presenter in
     * initListeners. When it is null the floating tile is never configured here.
     */
    var videoInfo: VideoItemModeInfo? = null

    var chatAdapter: ChatListAdapter? = null

    /**
     * The current chat target, where an empty account means everyone. It is replaced by the member
     * chooser or by tapping a message, and it is read on every send.
     */
    var currentParticipant: SudiParticipant? = null

    /**
     * Read once when the activity is constructed, with an empty-string default. It is compared
     * with the host's uuid to show the settings icon and is stamped as the sender of each outgoing
     * message.
     */
    var loginAccount: String? = KeyValueStore.instance.getString("login_account", "")
    var loginNickName: String? = KeyValueStore.instance.getString("login_nick_name", "")

    override fun getLayoutId(): Int {
        return R.layout.activity_meet_chat
    }

    override fun initView() {
        // A missing extra yields null, and the let block is then skipped.
        videoInfo = intent.getSerializableExtra("video_info") as VideoItemModeInfo?
        videoInfo?.let {
            val floatVideoView = findViewById<FloatingVideoView>(R.id.float_video_view)
            floatVideoView.setVideoItemModeInfo(it)
        }
    }

    // Runs before the presenter exists (BaseActivity creates it after initView and initData).
    override fun initData() {
        // Makes the system bars transparent and keeps the screen awake while the chat is shown.
        ImmersionBar.with(this).transparentStatusBar().transparentNavigationBar().init()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Room info is read only once here. Later permission changes arrive through
        // updateImPermission.
        var mode = RtcEngine.getInstance().getRoomInfo(roomId)
        // 状态为3时禁止发言
        if (mode.imPermission == 3) {
            val editLayout = findViewById<LinearLayout>(R.id.edit_layout)
            editLayout.visibility = View.GONE
            val tvBanned = findViewById<TextView>(R.id.tv_banned)
            tvBanned.visibility = View.VISIBLE

            val groupVisiable = findViewById<Group>(R.id.por_group)
            groupVisiable.visibility = View.GONE
            val groupLand = findViewById<Group>(R.id.land_group)
            groupLand.visibility = View.GONE
        } else {
            val groupVisiable = findViewById<Group>(R.id.por_group)
            groupVisiable.visibility =
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) View.VISIBLE else View.GONE
            val groupLand = findViewById<Group>(R.id.land_group)
            groupLand.visibility =
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) View.VISIBLE else View.GONE
            val tvBanned = findViewById<TextView>(R.id.tv_banned)
            tvBanned.visibility = View.GONE
            val editLayout = findViewById<LinearLayout>(R.id.edit_layout)
            editLayout.visibility = View.VISIBLE
        }

        val ivSet = findViewById<ImageView>(R.id.iv_set)
        // The settings icon appears only when the stored login account equals the host's uuid.
        ivSet.visibility = if (loginAccount == mode.hostInfo.uuid) View.VISIBLE else View.GONE

        // Each clickable view gets a ChatClickListener whose type code selects the action.
        findViewById<TextView>(R.id.tv_back).setOnClickListener(ChatClickListener(0, this))

        findViewById<ImageView>(R.id.iv_set).setOnClickListener(ChatClickListener(1, this))

        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshView)
        // presenter is read inside the lambda, so it is looked up when the user pulls, after it
        // has been attached, not when the listener is registered.
        smartRefreshLayout.setOnLoadMoreListener {
            val chatPresenter = presenter
            chatPresenter?.apply {
                val totalLoadingMore = loadingMore
                // Paging walks the local cache in pages of 20 first, then switches to the server
                // for older history. Example with pageIndex 1 and 3 total pages: a pull loads page
                // 2 and sets pageIndex to 2. The next pull loads page 3, and since 3 is not
                // greater than 3, pageIndex resets to 1 and loadingMore turns on, so the pull
                // after that queries the server.
                if (totalLoadingMore) {
                    var queryResult: Int? = null
                    val msgList = ArrayList<JNIIMMessage>()
                    // The server query is keyed on the cache's last timestamp. If there is none,
                    // no query runs and the pull just finishes.
                    val lastTimestamp = MessageCache.DEFAULT.getLastTimestamp()
                    if (lastTimestamp != null) {
                        val pageSize = 20
                        queryResult = RtcEngine.getInstance().getImMessageHistory(
                            lastTimestamp.toLong(), pageSize, false, msgList
                        )
                    }
                    view?.finishLoadMore()
                    // Only result code 0 with at least one message counts as a page. The batch is
                    // reversed, added to the cache and prepended to the list by appendMessages.
                    if (queryResult != null && queryResult == 0 && msgList.isNotEmpty()) {
                        val messages = ArrayList<ChatMessageItem>()
                        for (message in msgList) {
                            val item = ChatMessageItem()
                            item.message = message
                            messages.add(item)
                        }
                        messages.reverse()
                        MessageCache.DEFAULT.addMessages(messages)
                        view?.appendMessages(messages)
                    }
                    // A successful but empty page means nothing older exists, so pull-to-load is
                    // switched off.
                    if (queryResult != null && queryResult == 0 && msgList.size == 0)
                        view?.disableLoadMore()
                } else {
                    // 获取下一页的消息
                    val result = MessageCache.DEFAULT.getPage(pageIndex + 1, 20)
                    if (result.pageInfo!!.totalPages > pageIndex + 1) {
                        pageIndex += 1
                    } else {
                        pageIndex = 1
                        loadingMore = true
                    }
                    view?.finishLoadMore()
                    // The fetched local page is shown even on the pull that switches paging over
                    // to the server.
                    view?.appendMessages(result.items!!)
                }
            }
        }

        findViewById<TextView>(R.id.por_member_tv).setOnClickListener(ChatClickListener(2, this))

        findViewById<TextView>(R.id.land_member_tv).setOnClickListener(ChatClickListener(3, this))

        findViewById<TextView>(R.id.tv_send).setOnClickListener(ChatClickListener(4, this))

        // Input is capped at 1000 chars first, then any insertion containing a surrogate char is
        // rejected by SurrogateCharFilter.
        var filters = mutableListOf<InputFilter>()
        filters.add(InputFilter.LengthFilter(1000))
        filters.add(SurrogateCharFilter)
        findViewById<EmojiEditText>(R.id.edit_send).filters = filters.toTypedArray()

        findViewById<EmojiEditText>(R.id.edit_send).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The send button's background only reflects whether the box is empty. The click
            // handler repeats the empty check on its own.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    findViewById<TextView>(R.id.tv_send).background = resources.getDrawable(R.drawable.shape_chat_send_bg_unclick)
                } else {
                    findViewById<TextView>(R.id.tv_send).background = resources.getDrawable(R.drawable.shape_chat_send_bg_canclick)
                }
            }
        })

    }

    // Runs once the presenter is attached: the chat's listeners, the list and its history.
    override fun initListeners() {
        val chatPresenter = presenter
        // Every subscription uses observeForever, so each presenter listener stays subscribed no
        // matter what lifecycle state this activity is in.
        chatPresenter?.apply {
            // 1.收到IM消息会调用该方法
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onIMMessage()
                .observeForever(onImMessageListener)

            //2.会议状态更新的事件
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStateUpdate()
                .observeForever(roomStateListener)

            LiveDataBus.getInstance().createApi(ConferenceEventHub::class.java).getStateEvents()
                .observeForever(loginStateListener)

            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCameraStateUpdate()
                .observeForever(cameraStateListener)

            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onMicrophoneStateUpdate()
                .observeForever(microphoneStateListener)

            // 监听语音模式变化
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onVoiceModeUpdate()
                .observeForever(voiceModeListener)

            LiveDataBus.getInstance().createApi(RoomEventSource::class.java)
                .getRoomEvent()
                .observeForever(videoInfoListener)

            // IM权限变化（禁言/解除禁言）触发的事件
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onIMPermission().observeForever(imPermissionListener)
        }
        // Passes on the video info read from the intent in initView.
        presenter?.videoItemInfo = videoInfo


        // Restores the draft that onDestroy saved. With nothing stored, the box starts empty.
        findViewById<EmojiEditText>(R.id.edit_send).setText(KeyValueStore.instance.getString("chat_unsend_message", ""))

        // Restores the last target from the same keys that the chooser and message taps write.
        // With nothing stored the account is empty, which means everyone, and the terminal type
        // falls back to ordinal 0.
        val account: String = KeyValueStore.instance.getString("chat_target_account", "")
        val name: String = KeyValueStore.instance.getString("chat_target_name", "")
        val targetType: Int = KeyValueStore.instance.getInt("chat_target_target_terminal_type", 0)
        currentParticipant = SudiParticipant(SudiUser(account, name), roomId)
        currentParticipant!!.terminalType = SudiTerminalType.fromOrdinal(targetType)

        // An empty account shows the everyone label on both pickers; otherwise the stored name is
        // shown.
        val username = if (account.isNullOrEmpty()) "所有人" else name
        findViewById<TextView>(R.id.por_member_tv).text = username
        findViewById<TextView>(R.id.land_member_tv).text = username

        chatAdapter = ChatListAdapter(this)
        // For a non-null item the adapter's action opens a resend prompt. Confirming it flags the
        // message as a resend and passes the same item back to the presenter.
        chatAdapter!!.itemActionListener = { _, item ->
            if (item != null) {
                DialogHelper.showConfirmDialog(
                    this@MeetChatActivity,
                    "消息发送失败，是否重新发送？",
                    "取消",
                    null,
                    "重新发送",
                    {
                        // 设置消息为重发状态并重新发送
                        item.message?.isResend = true
                        presenter?.sendMessage(item)
                    },
                    false, ""
                )
            }
        }

        // Tapping a message makes its sender the target. Both labels update, the target is saved
        // for the next visit, and the soft keyboard is forced open so a reply can be typed.
        chatAdapter!!.messageListener = { item ->
            item?.let {
                val member =
                    SudiParticipant(SudiUser(item.message?.sender?.account, item.message?.sender?.nickName), roomId)
                member.terminalType = SudiTerminalType.fromOrdinal(item.message?.sender?.terminalType!!)
                currentParticipant = member
                val username = if (currentParticipant?.username.isNullOrEmpty()) "所有人" else currentParticipant?.username
                findViewById<TextView>(R.id.por_member_tv).text = username
                findViewById<TextView>(R.id.land_member_tv).text = username

                KeyValueStore.instance.putString("chat_target_account", member.account)
                KeyValueStore.instance.putString("chat_target_name", member.username)
                KeyValueStore.instance.putInt("chat_target_target_terminal_type", member.terminalType.ordinal)

                val textInput = findViewById<EmojiEditText>(R.id.edit_send)
                val manager: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // 显示软键盘
                manager.showSoftInput(textInput, InputMethodManager.SHOW_FORCED)
                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)

            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = chatAdapter
        // setMessages only fills chatAdapter when it exists, so history is requested after the
        // adapter is created and attached.
        chatPresenter?.loadHistoryMessages()
    }

    override fun createPresenter(): IMMessagePresenter {
        return IMMessagePresenter()
    }

    /**
     * Maps the type code to an action: 0 closes the screen, 1 opens chat settings for the room, 2
     * and 3 open the member chooser from the portrait or landscape label, and 4 sends. Any other
     * code does nothing.
     */
    class ChatClickListener(val type: Int, val activity: MeetChatActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (type) {
                0 -> { // 返回
                    activity.finish()
                }

                1 -> { // 聊天设置
                    ARouter.getInstance().build("/meet/MeetChatSettingActivity").withString("room_id", activity.roomId).navigation()
                }

                2 -> activity.showChoosMemberFragment(activity)

                3 -> activity.showChoosMemberFragment(activity)

                4 -> { // 发送聊天消息
                    val textInput = activity.findViewById<EmojiEditText>(R.id.edit_send)
                    // An empty box sends nothing. Text made only of whitespace passes this check
                    // and goes out trimmed to an empty string.
                    if (textInput.text.isNullOrEmpty()) {
                        return
                    }
                    val messageItem = ChatMessageItem()
                    // A copy of the cache is sorted by timestamp and then reversed, so the loop
                    // below meets the newest message first and stops at the first one with
                    // sendStatus 0.
                    val localList = MessageCache.DEFAULT.messages?.toMutableList()
                    if (localList != null) {
                        localList.sortBy { it.message?.timestamp }
                    }
                    // 取最近一条发送状态为0的消息的id，没有则用当前时间
                    var tempMessage: JNIIMMessage? = null
                    if (!localList.isNullOrEmpty()) {
                        localList.reverse()
                        for (item in localList) {
                            if (item.message?.sendStatus == 0) {
                                tempMessage = item.message
                                break
                            }
                        }
                    }
                    // Example: with account "u", a clock reading of 1700 ms and a newest status-0
                    // message of id 42, displayTime becomes "u_1700_42". Without such a message,
                    // both numbers come from separate clock reads.
                    var id = Date().time
                    if (tempMessage != null) {
                        id = tempMessage.id
                    }
                    messageItem.displayTime = activity.loginAccount + "_" + Date().time + "_" + id
                    val message = JNIIMMessage()
                    message.content = activity.findViewById<EmojiEditText>(R.id.edit_send).text?.trim().toString()
                    val sender = JNIParticipantInfo()
                    sender.nickName = activity.loginNickName
                    sender.account = activity.loginAccount
                    sender.terminalType = SudiTerminalType.MOBILE_ANDROID.ordinal
                    message.sender = sender
                    val receivers = ArrayList<JNIParticipantInfo>()
                    // A receiver is added only for a target with a non-empty account; otherwise
                    // the receiver list stays empty.
                    if (activity.currentParticipant != null && !activity.currentParticipant?.account.isNullOrEmpty()) {
                        val user = JNIParticipantInfo()
                        user.account = activity.currentParticipant?.account
                        user.nickName = activity.currentParticipant?.username
                        user.terminalType = activity.currentParticipant?.terminalType!!.ordinal
                        receivers.add(user)
                    }
                    message.receivers = receivers
                    // target is 0 only when the account is an empty string. A null participant or
                    // a null account gives 1, with an empty receiver list.
                    message.target = if (activity.currentParticipant?.account?.isEmpty() == true) 0 else 1
                    // The message is created with sendStatus 2 and put into the cache and the list
                    // before the presenter sends it, so it shows at once.
                    message.sendStatus = 2
                    // The timestamp is the app's startupTime plus the time since boot, not the
                    // wall clock that displayTime uses.
                    message.timestamp = SystemClock.elapsedRealtime() + MiguVideoApplicaition.getInstance().startupTime
                    message.msgType = 0
                    messageItem.message = message
                    MessageCache.DEFAULT.addMessage(messageItem)
                    activity.chatAdapter?.addMessage(messageItem)

                    // 发送消息
                    activity.presenter?.sendMessage(messageItem)

                    // 清空输入框
                    activity.findViewById<EmojiEditText>(R.id.edit_send).setText("")
                    KeyValueStore.instance.putString("chat_unsend_message", "")
                    // 滚动到最底下
                    activity.findViewById<RecyclerView>(R.id.recyclerView).post(ScrollToBottomRunnable(activity))
                }

                else -> {}
            }
        }
    }

    /**
     * Replaces the whole list and recomputes the time labels. The scroll to the last item is
     * posted so it runs after the RecyclerView has taken in the new data.
     */
    override fun setMessages(list: MutableList<ChatMessageItem>) {
        runOnUiThread {
            chatAdapter?.let {
                it.messages.clear()
                it.messages.addAll(list)
                it.updateTimeLabels()
                it.notifyDataSetChanged()
            }
            findViewById<RecyclerView>(R.id.recyclerView).post(object : Runnable {
                override fun run() {
                    chatAdapter?.let {
                        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(it.itemCount - 1)
                    }
                }
            })
        }
    }

    override fun addMessage(message: ChatMessageItem) {
        runOnUiThread {
            chatAdapter?.addMessage(message)
            val recyclerView: RecyclerView? = findViewById<RecyclerView>(R.id.recyclerView)
            // The list follows the new message only when offset plus visible extent already
            // reaches the scroll range, meaning the user was at the end. Someone reading older
            // messages keeps their place.
            val isAtBottom = recyclerView != null &&
                    (recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent() >=
                            recyclerView.computeVerticalScrollRange())
            if (isAtBottom) {
                // 滚动到最底下
                findViewById<RecyclerView>(R.id.recyclerView).adapter?.let {
                    findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(it.itemCount - 1)
                }
            }
        }
    }

    /**
     * Older messages go to the front, which is why the range is inserted at 0. A batch is skipped
     * only when every item is already present; a batch that only partly overlaps is inserted
     * whole.
     */
    override fun appendMessages(netList: MutableList<ChatMessageItem>) {
        runOnUiThread {
            chatAdapter?.let {
                if (!it.messages.containsAll(netList)) {
                    it.messages.addAll(0, netList)
                    it.updateTimeLabels()
                    it.notifyItemRangeInserted(0, netList.size)

                }
            }
        }
    }

    override fun setAudioEnable(enable: Boolean) {
        runOnUiThread {
            // If the floating tile has no videoView yet, the call is skipped.
            findViewById<FloatingVideoView>(R.id.float_video_view).videoView?.setAudioEnable(enable)
        }
    }

    override fun setMuted(muted: Boolean) {
        runOnUiThread {
            findViewById<FloatingVideoView>(R.id.float_video_view).videoView?.setVoiceStatus(muted)
        }
    }

    override fun setCameraEnabled(enabled: Boolean) {
        runOnUiThread {
            findViewById<FloatingVideoView>(R.id.float_video_view).setVideoCameraStatus(enabled)
        }
    }

    /**
     * Performs the same view switch as initData. When permission is 3 it also hides the keyboard,
     * so it does not stay open over the hidden input.
     */
    override fun updateImPermission(permission: Int) {
        runOnUiThread {
            if (permission == 3) {
                val editLayout = findViewById<LinearLayout>(R.id.edit_layout)
                editLayout.visibility = View.GONE
                val tvBanned = findViewById<TextView>(R.id.tv_banned)
                tvBanned.visibility = View.VISIBLE

                val groupVisiable = findViewById<Group>(R.id.por_group)
                groupVisiable.visibility = View.GONE
                val groupLand = findViewById<Group>(R.id.land_group)
                groupLand.visibility = View.GONE

                // 收起键盘
                AvatarLoader.hideKeyboard(findViewById<EmojiEditText>(R.id.edit_send), this)
            } else {
                val groupVisiable = findViewById<Group>(R.id.por_group)
                groupVisiable.visibility =
                    if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) View.VISIBLE else View.GONE
                val groupLand = findViewById<Group>(R.id.land_group)
                groupLand.visibility =
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) View.VISIBLE else View.GONE
                val tvBanned = findViewById<TextView>(R.id.tv_banned)
                tvBanned.visibility = View.GONE
                val editLayout = findViewById<LinearLayout>(R.id.edit_layout)
                editLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * finish is posted to the UI thread because ChatView callbacks may arrive on another thread.
     */
    override fun close() {
        runOnUiThread {
            finish()
        }
    }

    override fun finishLoadMore() {
        runOnUiThread {
            findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore()
        }
    }

    /**
     * After this, pull-to-load stays off, since no code here turns it back on.
     */
    override fun disableLoadMore() {
        runOnUiThread {
            findViewById<SmartRefreshLayout>(R.id.refreshView)?.let { it.setEnableLoadMore(false) }
        }
    }

    /**
     * Redraws every item, then smooth-scrolls to the last one.
     */
    override fun refreshMessages() {
        runOnUiThread {
            findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.recyclerView).adapter?.let {
                // 滚动到最底下
                findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(it.itemCount - 1)
            }
        }
    }


    /**
     * Releases the floating tile before giving it the new video info, then redraws it.
     */
    override fun addVideoItem(info: VideoItemModeInfo) {
        runOnUiThread {
            findViewById<FloatingVideoView>(R.id.float_video_view).let {
                it.release()
                it.setVideoItemModeInfo(info)
                it.invalidate()
            }
        }
    }

    /**
     * Re-reads room info so that a banned chat keeps both pickers hidden after rotation. The
     * floating tile then recomputes its position for the new layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        var mode = RtcEngine.getInstance().getRoomInfo(roomId)
        if (mode.imPermission != 3) {
            val groupVisiable = findViewById<Group>(R.id.por_group)
            groupVisiable.visibility =
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) View.VISIBLE else View.GONE
            val groupLand = findViewById<Group>(R.id.land_group)
            groupLand.visibility =
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) View.VISIBLE else View.GONE
        }

        val floatVideoView = findViewById<FloatingVideoView>(R.id.float_video_view)
        // 更新位置
        floatVideoView.computePosition()
        floatVideoView.invalidate()
    }

    /**
     * Saves the draft that initListeners restores. Text made only of whitespace is trimmed and
     * stored as an empty draft.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The draft is saved trimmed. An empty box clears the stored draft.
        if (findViewById<EmojiEditText>(R.id.edit_send).text != null && findViewById<EmojiEditText>(R.id.edit_send).text!!.length > 0) {
            KeyValueStore.instance.putString(
                "chat_unsend_message", findViewById<EmojiEditText>(R.id.edit_send).text.toString().trim()
            )
        } else {
            KeyValueStore.instance.putString("chat_unsend_message", "")
        }
        findViewById<FloatingVideoView>(R.id.float_video_view).release();
    }

    // 过滤代理字符（如表情符号）
    object SurrogateCharFilter : InputFilter {
        /**
         * Returning "" drops the entire inserted chunk if any of its chars is a surrogate, so
         * pasting "ab" followed by an emoji inserts nothing. Returning null accepts the input
         * unchanged.
         */
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            for (i in start until end) {
                if (Character.getType(source[i]) == Character.SURROGATE.toInt()) {
                    return ""
                }
            }
            return null
        }
    }

    /**
     * Opens the chooser with the current target and room. A selection replaces the target, updates
     * both labels, and saves it under the keys that initListeners restores.
     */
    fun showChoosMemberFragment(activity: MeetChatActivity) {
        val chooseDialogFragment = ChooseMemberDialogFragment(activity.currentParticipant, activity.roomId)
        chooseDialogFragment.onMemberSelected = { member ->
            activity.currentParticipant = member
            val username = if (activity.currentParticipant?.username.isNullOrEmpty()) "所有人" else activity.currentParticipant?.username
            activity.findViewById<TextView>(R.id.por_member_tv).text = username
            activity.findViewById<TextView>(R.id.land_member_tv).text = username

            KeyValueStore.instance.putString("chat_target_account", member.account)
            KeyValueStore.instance.putString("chat_target_name", member.username)
            KeyValueStore.instance.putInt("chat_target_target_terminal_type", member.terminalType.ordinal)
        }
        chooseDialogFragment.showSafely(activity.supportFragmentManager, "")
    }

}
