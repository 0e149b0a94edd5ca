package com.ralterio.meeting.meeting.room.mode

import android.annotation.SuppressLint
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import app.meeting.MeetingProtocol
import app.common.ToastUtil
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import app.meet.host.events.InviteCallListDialog
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiStream
import io.reactivex.rxjava3.functions.Action
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MeetingRoomModeActivity() : BaseActivity() {

    internal class DoInitTask(val activity: MeetingRoomModeActivity) : Action {
        override fun run(): Unit = with(activity) {
            // A null presenter throws here instead of being skipped, so this task must run only
            // while a presenter is attached.
            if ((presenter as MeetingRoomModePresenter?)?.needPublish() ?: throw NullPointerException()) (presenter as MeetingRoomModePresenter?)?.startPublish()
            else { // 无需发布时提示已自动静音，并重新加载参会者的流
                ToastUtil.showToast("您已自动静音，发言请举手")
                (presenter as MeetingRoomModePresenter?)?.clearVideoViewHolder(null)
                (presenter as MeetingRoomModePresenter?)?.loadAllParticipantStreams(DoInitRunnable(this@DoInitTask))
            }
            // This runs on both branches. On the non-publish branch it runs right after the stream
            // load is requested.
            resetLayout()
            if ((presenter as MeetingRoomModePresenter?)?.selfItem?.getParticipantInfo()?.isVoiceMode == true)
                showVoiceModeState()
        }
    }

    private class DoInitRunnable(private val task: DoInitTask) : Action {
        override fun run(): Unit = with(task.activity) {
            (presenter as MeetingRoomModePresenter?)?.loadAllItemViews()
            findViewById<VideoPagerModeLayout>(R.id.test_layout).setIsHost((presenter as MeetingRoomModePresenter?)?.myRole == SudiRoomRole.HOST)
            // The manager label and network receiver are set on the main dispatcher, because the
            // load callback is not guaranteed to run on the UI thread.
            MainScope().launch {
                findViewById<TextView>(R.id.tvManager).text = if ((presenter as MeetingRoomModePresenter?)?.myRole == SudiRoomRole.HOST)
                    resources.getString(R.string.str_zhuchi) else resources.getString(R.string.str_meet_host_title)
                networkReceiver()
            }
        }
    }

    internal class InitMorePopAction(private val activity: MeetingRoomModeActivity) : Function0<Unit> {
        override fun invoke(): Unit = with(activity) {
            val rostrumVideos = findViewById<VideoPagerModeLayout>(R.id.test_layout).rostrumVideos
            // Navigation happens only when at least one rostrum video exists, and only the first
            // one is passed on.
            if (rostrumVideos != null && rostrumVideos.isNotEmpty())
                ARouter.getInstance().build("/meet/MeetChatActivity").withString("room_id", roomId)
                        .withSerializable("video_info", findViewById<VideoPagerModeLayout>(R.id.test_layout).rostrumVideos?.get(0)?.videoItemInfo)
                        .navigation()
        }

    }

    internal class InitMorePopCallback(private val activity: MeetingRoomModeActivity) : Function1<Boolean, Unit> {

        override fun invoke(handsUp: Boolean): Unit = with(activity) {
            // A result of 0 from raiseHand or putDownHand is logged as success; any other value is
            // logged as a failure with its code. Without a presenter, the protocol call is not
            // made at all.
            if (handsUp) (presenter as MeetingRoomModePresenter?)?.also { AppLogger.getInstance().log("${it.logTag}  举手发言 ${MeetingProtocol.getInstance().raiseHand().takeIf { it != 0 }?.let { code -> " 失败 $code" } ?: "成功"}", AppLogger.LogLevel.DEBUG) }
            else (presenter as MeetingRoomModePresenter?)?.also { AppLogger.getInstance().log("${it.logTag}  取消举手发言 ${MeetingProtocol.getInstance().putDownHand(arrayOf(account)).takeIf { it != 0 }?.let { code -> " 失败 $code" } ?: "成功"}", AppLogger.LogLevel.DEBUG) }
        }
    }

    /**
     * The member lists are emptied before the dialog refresh, so the refresh shows an empty list.
     */
    internal class InviteListResetTask(private val dialog: InviteCallListDialog, private val activity: MeetingRoomModeActivity) : Runnable {
        override fun run(): Unit = with(activity) {
            orgMembers?.clear()
            dialog.membersAdapter?.members?.clear()
            dialog.membersAdapter?.notifyDataSetChanged()
            dialog.refresh(false, false)
            findViewById<TextView>(R.id.tv_invite_call_list).visibility = View.GONE
        }
    }

    @SuppressLint("HandlerLeak")
    internal class MessageHandler : Handler() {
        override fun handleMessage(msg: Message?) = Unit
    }

    internal class ModeClickListener(private val index: Int, private val holder: ModeMenuHolder) : View.OnClickListener {
        override fun onClick(v: View?): Unit = with(holder) {
            // Only indexes 0 and 1 are valid; any other index throws.
            when (index) {
                0 -> activity.showPopup()
                1 -> activity.toggleExtraPanel()
                else -> throw IllegalStateException()
            }
        }
    }

    internal class StreamListRefreshTask(private val index: Int
                                         , private val activity: MeetingRoomModeActivity, private val normalStreams: Ref.ObjectRef<ArrayList<SudiStream>>
                                         , private val rostrumStreams: Ref.ObjectRef<ArrayList<SudiStream>>) : Runnable {
        override fun run() {
            // Both cases collect the same two lists. They differ only in the pause/resume slot
            // each list goes to: case 0 sends normal streams to slot 0 and rostrum streams to slot
            // 1, and case 1 swaps them. Any other index throws.
            when (index) {
                0 -> {
                    // The refs are shared with the caller, so they are cleared first to stop
                    // streams from earlier runs piling up.
                    normalStreams.element.clear()
                    rostrumStreams.element.clear()
                    activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)?.apply {
                        // Null entries and entries without participant info are skipped.
                        normalVideos?.filter { it != null }?.forEach { it?.also { it.videoItemInfo?.participantInfo?.also { normalStreams.element.add(it) } } }
                    }
                    activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)?.apply {
                        rostrumVideos?.filter { it != null }?.forEach { it?.also { it.videoItemInfo?.participantInfo?.also { rostrumStreams.element.add(it) } } }
                    }
                    (activity.presenter as MeetingRoomModePresenter?)?.pauseOrResumePullStream(0, normalStreams.element, 1)
                    (activity.presenter as MeetingRoomModePresenter?)?.pauseOrResumePullStream(1, rostrumStreams.element, 1)
                }
                1 -> {
                    normalStreams.element.clear()
                    rostrumStreams.element.clear()
                    activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)?.apply {
                        normalVideos?.filter { it != null }?.forEach { it?.also { it.videoItemInfo?.participantInfo?.also { normalStreams.element.add(it) } } }
                    }
                    activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)?.apply {
                        rostrumVideos?.filter { it != null }?.forEach { it?.also { it.videoItemInfo?.participantInfo?.also { rostrumStreams.element.add(it) } } }
                    }
                    (activity.presenter as MeetingRoomModePresenter?)?.pauseOrResumePullStream(0, rostrumStreams.element, 1)
                    (activity.presenter as MeetingRoomModePresenter?)?.pauseOrResumePullStream(1, normalStreams.element, 1)
                }
                else -> throw IllegalStateException()
            }
        }
    }

    internal object AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(i1: Int) = Unit
    }
}
