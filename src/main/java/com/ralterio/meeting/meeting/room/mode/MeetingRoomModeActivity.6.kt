package com.ralterio.meeting.meeting.room.mode

import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.AppLogger.LogLevel.DEBUG
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamType
import app.meeting.popup.MeetingInfoPopup
import app.meeting.room.callbacks.MeetingRoomModeView
import app.meeting.room.callbacks.ParticipantAdapter
import app.meeting.gesture.ItemMoveListener
import meeting.room.view.RoomStateCallback
import app.screenshare.ScreenShareBinder
import app.common.ActivityUtil
import app.common.DialogHelper
import app.common.ScreenUtil
import app.common.room.RoomManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * ARouter opens this screen by this path and fills roomId from the "room_id" extra.
 */
@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity :
    BaseActivity<MeetingRoomModeView, MeetingRoomModePresenter>(),
    MeetingRoomModeView,
    RoomStateCallback,
    y.a.a.a,
    ItemMoveListener {

    private var infoPopup: BasePopup? = null
    private var meetingInfoPopup: MeetingInfoPopup? = null

    private var networkReceiver: NetworkConnectChangedReceiver? = null
    private var participantMessageObserver: ScreenShareBinder? = null
    private var audioModeAdapter: ParticipantAdapter? = null

    private var orgMembers: CopyOnWriteArrayList<SudiOrgMemberInfo>? = null

    private var mainVideoView: VideoItemModeView? = null

    /**
     * 房间号
     */
    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null

    private var isScreenLocked = false

    private var audioManager: AudioManager? = null

    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null

    private var activityTag: String? = null

    private var isExiting = false

    override fun setInitData() {
        presenter?.loadAllItemViews()
        // Host status is read once here; later role changes do not reach the pager through this
        // call.
        findViewById<VideoPagerModeLayout>(R.id.test_layout).setIsHost(presenter?.myRole == SudiRoomRole.HOST)
        // Dispatchers.Main does not run inline, so the role label and role views update after the
        // current main-thread message finishes.
        MainScope().launch {
            //刷新角色身份
            run {
                findViewById<TextView>(R.id.tvManager).text =
                    if (presenter?.myRole == SudiRoomRole.HOST) resources.getString(R.string.str_zhuchi) else resources.getString(
                        R.string.str_meet_host_title
                    )
                refreshRoleViews()
            }
        }
    }

    override fun resetView() {
        if (audioModeAdapter != null) {
            val list = displayParticipants

            list.forEachIndexed { index, participant ->
                AppLogger.getInstance().log("${className} refreshAudiModeParticipant index:$index videoItemModeInfo:${participant} \n", DEBUG)
            }
            // An empty list is never pushed, so the adapter keeps showing the previous
            // participants.
            if (list != null && list.size > 0) {
                audioModeAdapter!!.updateParticipants(list)
            }
        }
    }

    override fun showInviteEmpty() {
        runOnUiThread {
            // Match on both account and stream type, because one account can have a main and a
            // share stream in the pager.
            findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos?.forEach { playerItem ->
                val info = (presenter?.inRoomItems?.find {
                    it.participantInfo.account == playerItem.videoItemInfo?.participantInfo?.account &&
                            it.participantInfo.streamType == playerItem.videoItemInfo?.participantInfo?.streamType
                })
                // Items with no in-room match keep their current data.
                info?.apply {
                    playerItem.setData(this)
                }
            }
        }
    }

    override fun refreshInviteTimes() {
        runOnUiThread {
            findViewById<VideoPagerModeLayout>(R.id.test_layout).setCurrentPage(0)
        }
    }

    private var isPaused = false


    fun showMeetingInfoPop(view: View) {
        val screenWidth = ScreenUtil.getScreenSize()
        val screenHeight = ScreenUtil.getScreenSize()
        // The popup, its size and copyAction are built only on first use; showRoomInfo below runs
        // on every open so the shown values stay current.
        if (null == meetingInfoPopup) {
            meetingInfoPopup = MeetingInfoPopup(this)
            meetingInfoPopup!!.width = screenWidth
            meetingInfoPopup!!.height = screenHeight
            infoPopup = meetingInfoPopup?.createPopup()
            infoPopup?.setAnimationStyle(R.style.meeting_info_style)

            meetingInfoPopup?.copyAction = {
                val sb = StringBuilder()
                sb.append(
                    String.format(
                        "%s\n",
                        resources.getString(
                            R.string.str_room_number_with,
                            roomId
                        )
                    )
                )
                if (!TextUtils.isEmpty(
                        presenter?.canvasHolder?.password
                    )
                ) {
                    // The password line is copied only when a password is set.
                    sb.append(
                        resources.getString(
                            R.string.str_room_password,
                            presenter?.canvasHolder?.password
                        )
                    )
                }
                presenter?.apply {
                    this.copyRoomInfo(
                        sb.toString(),
                        this@MeetingRoomModeActivity.getString(R.string.str_copy_success)
                    )
                }
            }
        }
        meetingInfoPopup?.apply {
            this.showRoomInfo(
                presenter?.myRole == SudiRoomRole.HOST,
                roomId ?: "",
                presenter?.canvasHolder?.password ?: "",
                presenter?.canvasHolder?.creatorInfo?.accountInfo?.username
                    ?: "",
                (presenter?.canvasHolder?.roomName ?: ""),
                presenter?.canvasHolder?.description
            )
        }

        infoPopup?.showAtBottomRight(
            view, 0, 0
        )
        setFullScreenFlag(true)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.getInstance().log("$className  onResume", DEBUG)
        if (mainVideoView?.videoTextureView != null) {
            if (presenter?.videoEnabled!!) {
                presenter?.enableCamera(true)
            }
        }
        // With the screen locked, resuming drops the floating window shown in onStop and returns
        // the pager to page 0.
        if (isScreenLocked) {
            participantMessageObserver?.apply {
                this.floatingWindow?.dismiss(this@MeetingRoomModeActivity)
            }
            runOnUiThread(
                PageSwitchRunnable(
                    this@MeetingRoomModeActivity,
                    0
                )
            )
        }

        // Audio focus is requested on every resume, and only once a focus listener has been
        // assigned.
        audioFocusListener?.apply {
            audioManager?.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }


        // Warn only when RoomManager holds a non-empty room id that differs from this room's id.
        if (!TextUtils.isEmpty(
                RoomManager.get().roomId
            ) &&
            RoomManager.get().roomId != presenter?.canvasHolder?.roomId
        ) {
            DialogHelper.showSingleButtonDialog(
                this,
                getString(R.string.home_has_joined_other_meeting_prompt),
                getString(R.string.str_get_it)
            ) {}
        }


    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppLogger.getInstance()
            .log("$className onSaveInstanceState ", DEBUG)


    }

    /**
     * Must be assigned before onStart, because onStart and onStop read it and an unset lateinit
     * throws.
     */
    private lateinit var account: String

    override fun onStart() {
        super.onStart()
        // onStart sets this to false and onStop sets it to true.
        this.isSharing = false
        AppLogger.getInstance()
            .log("MeetingRoomModePresenter onStart onStart onStart-------------------", DEBUG)
        presenter?.apply {
            // onStart passes 1 for the main stream, while onStop passes 0 for the same stream.
            this.pauseOrResumePushStream(account, SudiStreamType.MAIN, 1)
        }
        presenter?.selfItem?.participantInfo?.streamId?.apply {
            // Ends the suspended-video state on the tile that shows this user's own stream.
            findViewById<VideoPagerModeLayout>(R.id.test_layout)?.getRostrumVideoByStreamId(this)?.run {
                this.switchToSuspendVideo(false)
            }
        }

        // While the screen is locked, the share stream is also passed 1 when the activity becomes
        // visible again.
        if (isScreenLocked) {
            presenter?.apply {
                this.pauseOrResumePushStream(account, SudiStreamType.SHARE, 1)
            }
        }

    }

    private var isSharing = false

    override fun onStop() {
        super.onStop()
        this.isSharing = true
        if (isScreenLocked) {
            // While the screen is locked, leaving the screen shows the floating window; onResume
            // dismisses it again.
            participantMessageObserver?.apply {
                this.show(this@MeetingRoomModeActivity)
            }
        }
        AppLogger.getInstance()
            .log("MeetingRoomModePresenter  onStop onStop onStop--------------------", DEBUG)
        // The main stream is passed 0 only when the whole app is in the background, not when
        // another screen of the app covers this one.
        if (ActivityUtil.isAppInBackground(this)) {
            AppLogger.getInstance().log(
                "MeetingRoomModePresenter onStop2 " +
                        "onStop2 onStop2----------------------------", DEBUG
            )
            presenter?.apply {
                this.pauseOrResumePushStream(account, SudiStreamType.MAIN, 0)
            }
        }
    }


    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppLogger.getInstance().log(
            "$className" +
                    " onTrimMemory " + level, DEBUG
        )
    }

}
