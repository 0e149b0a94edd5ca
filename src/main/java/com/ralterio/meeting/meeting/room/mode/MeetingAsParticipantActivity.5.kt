package com.ralterio.meeting.meeting.room.mode

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.NetWorkUtil
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiRoomState
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiParticipant
import app.meeting.popup.MeetingRoomMorePopup
import app.meeting.popup.NetAndStreamStatePop
import app.meeting.room.callbacks.MeetingRoomView
import meeting.room.view.RoomStateCallback
import app.meeting.gesture.ItemMoveListener
import app.common.DateUtils
import app.common.ScreenUtil
import app.common.ToastUtil
import app.meeting.feature.common.util.room.RoomManager
import app.rtc.RtcEngine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.EasyPermissions
import kotlin.jvm.JvmField

@Route(path = "/meet/MeetingAsParticipantActivity")
class MeetingAsParticipantActivity : BaseActivity(),
    MeetingRoomView, RoomStateCallback, EasyPermissions.PermissionCallbacks, ItemMoveListener {

    /**
     * Both handlers use the main looper, so their runnables run on the UI thread.
     */
    private val hideHandler = Handler(Looper.getMainLooper())
    private lateinit var hideRunnable: Runnable

    var currentPopup: BasePopup? = null
    private var binding: NetAndStreamStatePop? = null


    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null

    private val handler = Handler(Looper.getMainLooper())

    private var currentStreamId: String = ""
    private var participant: SudiParticipant? = null

    private var isHeadset = false
    private var isVoiceMode = false
    private var currentPage = 0

    private var startTime = 0L
    private var endTimeMillis = 0L
    private var morePopup: BasePopup? = null

    private var hideControlsTask: Runnable? = null

    private var controlsVisible = false

    private var animator: ObjectAnimator? = null

    private lateinit var serviceConnection: ScreenShareServiceConnection

    override fun onDestroy2() {
        // While the controls are shown, the speaker is turned off and no auto-hide stays pending.
        if (controlsVisible) {
            setSpeakerState(false)
            hideHandler.removeCallbacksAndMessages(null)
        } else {
            setSpeakerState(true)
            hideHandler.removeCallbacksAndMessages(null)
            // Pending callbacks are removed first so that only one hide task is queued, and it
            // runs 5000 ms from now.
            hideHandler.postDelayed(hideControlsTask!!, 5000)
        }
    }


    override fun leaveRoomSuccess() {
        AppLogger.getInstance().log(
            "$className leaveRoomSuccess()",
            AppLogger.LogLevel.INFO
        )
        // The share stream is stopped only when this client is the one sharing, and this happens
        // before leaving the room.
        if ((presenter as MeetingRoomAsPartPresenter?)?.selfSharing!!) {
            AppLogger.getInstance()
                .log("$className 停止推共享流", AppLogger.LogLevel.DEBUG)
            RtcEngine.getInstance().stopPublishStream(SudiStreamType.SHARE)
            hideLoading()
        }

        (presenter as MeetingRoomAsPartPresenter?)?.leaveRoom(roomId)

        (presenter as MeetingRoomAsPartPresenter?)?.removeLiveObserver()
        // hideRunnable is lateinit, so touching it before assignment would throw. The check skips
        // removal when it was never set.
        if (::hideRunnable.isInitialized) {
            handler.removeCallbacks(hideRunnable)
        }

        endTimeMillis = System.currentTimeMillis()
        // The reused counter holds elapsed whole seconds here. For example, with startTime 10 000
        // and endTimeMillis 75 500, it is 65.
        currentPage = ((endTimeMillis - startTime) / 1000).toInt()
        // Each extra falls back when the presenter or its data is absent. Creation time falls back
        // to 0, room state to DISCONNECTED, close reason to 0 and role to PARTICIPANT.
        ARouter.getInstance().build("/meet/MeetingDurationStatisticsActivity")
            .withLong(
                "meeting_create_times",
                (presenter as MeetingRoomAsPartPresenter?)?.localCanvas?.createTimes ?: 0L
            )
            .withString(
                "meeting_duration",
                DateUtils.formatDuration(currentPage)
            )
            .withString(
                "meeting_host_name",
                (presenter as MeetingRoomAsPartPresenter?)?.localCanvas?.hostUserInfo?.accountInfo?.username
            )
            .withString(
                "meeting_suject",
                (presenter as MeetingRoomAsPartPresenter?)?.localCanvas?.subject
            )
            .withInt(
                "meeting_room_state",
                (presenter as MeetingRoomAsPartPresenter?)?.roomState?.ordinal
                    ?: SudiRoomState.DISCONNECTED.ordinal
            )
            .withInt(
                "meeting_room_close_reason",
                (presenter as MeetingRoomAsPartPresenter?)?.roomStateReason ?: 0
            )
            .withInt(
                "meeting_room_my_role",
                participant?.role?.ordinal ?: SudiRoomRole.PARTICIPANT.ordinal
            )
            .withBoolean("isHangUpSelf", hangUpSelf)
            .navigation()
        // This reset happens only after the value has been passed to the statistics screen, so
        // that screen still receives the value from this hang-up.
        hangUpSelf = false
        // RoomManager keeps these values outside the activity, so they are emptied before
        // finishing instead of being left for later use.
        RoomManager.get().description = ""
        RoomManager.get().label = ""
        finish()
    }

    private var hangUpSelf = false

    override fun removeAllItemView() {
        // MainScope runs on the main dispatcher, so the view and texture release below happen on
        // the UI thread.
        MainScope().launch {
            if ((presenter as MeetingRoomAsPartPresenter?) != null) {
                (presenter as MeetingRoomAsPartPresenter?)!!.cancelAllCanvas()
            }
            val streams: List<VideoItemModeView?>? =
                findViewById<VideoPagerModeLayout>(R.id.test_layout)!!.rostrumVideos
            if (streams != null) {
                for (stream in streams) {
                    AppLogger.getInstance().log(
                        className + ": removeAllItemView : streamId = " + stream?.streamId + " View = " + stream?.videoTextureView,
                        AppLogger.LogLevel.INFO
                    )
                    // Each texture view is released before the list and layout are cleared,
                    // because afterwards no reference to it remains here.
                    if (stream != null) stream.videoTextureView?.release()
                }
            }
            // Both the exposed list and the layout's own record are cleared.
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.rostrumVideos?.clear()
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.clearRostrumVideos()
            AppLogger.getInstance().log(
                className + ": removeAllItemView : 当前线程 = " + Thread.currentThread().name,
                AppLogger.LogLevel.INFO
            )
            ToastUtil.unregisterActivity(this@MeetingAsParticipantActivity)
        }
    }


    override fun createPresenter(): BasePresenter {
        return MeetingRoomAsPartPresenter()
    }


    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        startAfterPermissions()
    }


    override fun notifyPersonNum() {
        AppLogger.getInstance()
            .log(
                "$className: notifyPersonNum : size = ${(presenter as MeetingRoomAsPartPresenter?)?.participants?.size}",
                AppLogger.LogLevel.INFO
            )
        // At 100 or more participants, the label reads "99+" with content width. Below that, the
        // width is fixed at 12dp and the exact count is shown. For example, 42 gives "42".
        val personTxt =
            if ((presenter as MeetingRoomAsPartPresenter?)?.participants != null && (presenter as MeetingRoomAsPartPresenter?)?.participants!!.size >= 100) {
                findViewById<TextView>(R.id.tv_person_num).layoutParams.width =
                    ViewGroup.LayoutParams.WRAP_CONTENT
                "99+"
            } else {
                findViewById<TextView>(R.id.tv_person_num).layoutParams.width =
                    ScreenUtil.dpToPx(12f)
                (presenter as MeetingRoomAsPartPresenter?)?.participants?.size.toString()
            }
        findViewById<TextView>(R.id.tv_person_num).text = personTxt
    }


    /**
     * This is a no-op unless the more popup is a MeetingRoomMorePopup.
     */
    override fun setAudioRouting(enabled: Boolean) {
        (morePopup as? MeetingRoomMorePopup)?.recordingEnabled = enabled
    }

    override fun setRecordingState(enabled: Boolean) {
        currentStreamId.let { streamId ->
            if (streamId == this.currentStreamId) {
                // true shows the open video icon, and false shows the closed one.
                if (enabled) {
                    findViewById<ImageView>(R.id.imgVideo).setImageResource(R.drawable.meeting_icon_video)
                } else {
                    findViewById<ImageView>(R.id.imgVideo)
                        .setImageResource(R.drawable.meeting_icon_video_close)
                }
            }
        }
    }


    companion object{

    @JvmStatic
    fun MeetingAsParticipantActivity.showNetAndStreamStatePop(view: View) {

        // 400dp is converted to pixels for the popup width, and the height is the full screen
        // height.
        val screenWidth = ScreenUtil.dpToPx(400f)
        val screenHeight = ScreenUtil.getScreenHeight()

        // The popup is built once and reused on later calls.
        if (binding == null) {
            binding = NetAndStreamStatePop(this, roomId ?: "")
            binding!!.apply {
                width = screenWidth
                height = screenHeight
                dismissListener = NetAndStreamStateDismissListener(this@showNetAndStreamStatePop)
            }
            // The created popup itself becomes the current popup
            currentPopup = binding?.apply {
                createPopup()
            }
        }
        // The network type is re-read on every show, even when the popup is reused.
        binding?.connectTypeView?.text =
            NetWorkUtil.describeNetworkType(NetWorkUtil.getDetailedNetworkType(this))

        currentPopup?.showAtBottomLeft(view, 0, 0)
        // Removing before posting keeps at most one hideRunnable queued.
        handler.removeCallbacks(hideRunnable)
        handler.post(hideRunnable)
        setFullscreen(true)
        (presenter as MeetingRoomAsPartPresenter?)?.let {
            RtcEngine.getInstance().setRotation(2)
        }
    }

    }

}
