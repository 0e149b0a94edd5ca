package com.ralterio.meeting.meeting.room.mode

import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamType
import app.common.ActivityUtil
import app.common.CoroutineLauncher
import app.common.DialogHelper
import app.common.ScreenUtil
import app.common.ToastUtil
import meeting.client.app.common.util.room.RoomManager
import app.meeting.popup.MeetingInfoPopup
import app.meeting.gesture.ItemMoveListener
import meeting.room.view.RoomStateCallback
import app.meeting.room.callbacks.EmptyClickListener
import app.meeting.room.callbacks.MeetingRoomView
import app.meeting.room.callbacks.ParticipantAdapter
import app.screenshare.ScreenShareBinder
import thirdparty.lifecycle.callback.LifecycleListener
import kotlin.jvm.JvmField

/**
 * @description:作为参与者的会议
 */
@Route(path = "/meet/MeetingAsParticipantActivity")
class MeetingAsParticipantActivity : BaseActivity(), MeetingRoomView,
    RoomStateCallback, LifecycleListener, ItemMoveListener {
    @JvmField
    @Autowired(name = "room_id")
    var roomId: String? = null
    /**
     * Must be assigned before onStart runs, because onStart reads it and a lateinit read before
     * assignment throws.
     */
    lateinit var currentStreamId: String
    private var meetingInfoPopup: MeetingInfoPopup? = null
    private var currentPopup: BasePopup? = null
    private var meetingInfoBasePopup: BasePopup? = null
    private var hostBanLoudSpeakerView: View? = null
    private var audioModeAdapter: ParticipantAdapter? = null
    private var currentVideoView: VideoItemModeView? = null
    private var currentPage = 0
    private var isScreenSharing = false
    private var isMuted = false

    //纯音频模式
    private var isVoiceMode = false

    private var audioManager: AudioManager? = null//音频管理器
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null//音频焦点监听
    private var animator: ObjectAnimator? = null
    private var screenShareHandle: ScreenShareBinder? = null
    override fun onLowMemory() {
        super.onLowMemory()
        AppLogger.getInstance().log("$className onLowMemory ", AppLogger.LogLevel.DEBUG)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are passed on to CoroutineLauncher after the base handling.
        CoroutineLauncher.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.getInstance().log("$className  onResume", AppLogger.LogLevel.DEBUG)
        // The camera is turned back on only when a video view with a texture exists and video was
        // enabled before leaving.
        if (currentVideoView != null && currentVideoView!!.videoTextureView != null) {
            if (presenter?.videoEnabled!!) {
                presenter?.enableCamera(true)
            }
        }
        if (isScreenSharing) {
            screenShareHandle?.floatingWindow?.dismiss(this)
        }
        // Focus is requested again on every resume, and only once a listener has been set.
        audioFocusListener?.let { audioManager?.requestAudioFocus(it, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) }
        // An empty description means no other meeting is recorded. The prompt appears only when it
        // names a room other than this canvas's room.
        if (!TextUtils.isEmpty(RoomManager.get().description)) {
            if (RoomManager.get().description != presenter?.localCanvas?.roomId) {
                val desc = getString(R.string.home_has_joined_other_meeting_prompt)
                DialogHelper.showSingleButtonDialog(
                    this,
                    desc,
                    getString(R.string.str_get_it),
                    EmptyClickListener
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppLogger.getInstance().log("$className onSaveInstanceState ", AppLogger.LogLevel.DEBUG)
    }

    override fun onStart() {
        super.onStart()
        isMuted = false
        // A flag of 1 resumes the main push and 0 pauses it, as in onStop. isMuted tracks
        // visibility: false after onStart, true after onStop.
        presenter?.pauseOrResumePushStream(currentStreamId,SudiStreamType.MAIN,1)
        (presenter?.myVideoItem?.participantInfo?.streamId)?.let {stream->
            (getCachedView(R.id.test_layout) as VideoPagerModeLayout?)?.getRostrumVideoByStreamId(stream)?.switchToSuspendVideo(false)
        }
        // The share stream is resumed only while sharing. onStop never pauses it, so sharing
        // continues in the background.
        if (isScreenSharing) {
            presenter?.pauseOrResumePushStream(currentStreamId,SudiStreamType.SHARE,1)
        }
    }

    override fun onStop() {
        super.onStop()
        isMuted = true
        // While sharing, the floating window stands in for this screen when stopped. onResume
        // dismisses it again.
        if (isScreenSharing) {
            screenShareHandle?.show(this)
        }
        // Pause the main push only when the whole app is in the background. Moving to another
        // screen of this app keeps the camera stream live.
        if (ActivityUtil.isAppInBackground(this)) {
            presenter?.pauseOrResumePushStream(currentStreamId,SudiStreamType.MAIN,0)
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppLogger.getInstance().log("$className onTrimMemory $level", AppLogger.LogLevel.DEBUG)
    }


    override fun getPopup(): BasePopup? {
        return currentPopup
    }

    override fun finishView() {
        // The host flag and the manager label both follow myRole. A null role counts as not host.
        presenter?.refreshAllItemViews(false, null)
        (getCachedView(R.id.test_layout) as VideoPagerModeLayout).setIsHost(
            presenter?.myRole == SudiRoomRole.HOST
        )
        (getCachedView(R.id.tvManager) as TextView).text = if (presenter?.myRole
                ?: null == SudiRoomRole.HOST
        ) resources.getString(R.string.str_zhuchi) else resources.getString(
            R.string.str_meet_host_title
        )
    }

    override fun resetView() {
        if (audioModeAdapter != null) {
            val list = videoParticipants
            for ((index,videoItemModeInfo) in list.withIndex()){
                AppLogger.getInstance().log("$className refreshAudiModeParticipant index:$index videoItemModeInfo:$videoItemModeInfo 当前线程：${Thread.currentThread().name}\n", AppLogger.LogLevel.DEBUG)
            }
            // An empty list leaves the adapter's previous participants in place, and only the log
            // above runs.
            if (list.size > 0) {
                audioModeAdapter!!.updateParticipants(list)
            }
        }
    }

    fun setHostBanLoudSpeakerView(view: View?) {
        hostBanLoudSpeakerView = view
    }

    fun showMeetingInfoPop(view: View) {
        val width = ScreenUtil.getScreenSize()
        val hight = ScreenUtil.getScreenSize()
        // The popup is built once and reused. copyAction reads roomId and the password when it is
        // invoked, so later changes are picked up.
        if (meetingInfoPopup == null) {
            meetingInfoPopup = MeetingInfoPopup(this).apply {
                this.width = width
                this.height = hight
                createPopup()
                meetingInfoBasePopup = this
                animationStyle = R.style.meeting_info_style
                copyAction = {
                    val copyBuilder = StringBuilder()
                    copyBuilder.append(
                        this@MeetingAsParticipantActivity.resources.getString(
                            R.string.str_room_number_with,
                            this@MeetingAsParticipantActivity.roomId
                        ) + "\n"
                    )
                    if (!TextUtils.isEmpty(presenter?.localCanvas?.password)) {
                        // The room number line always ends in a newline. The password line is
                        // added only when a password is set.
                        copyBuilder.append(
                            this@MeetingAsParticipantActivity.resources.getString(
                                R.string.str_room_password,
                                presenter?.localCanvas?.password
                            )
                        )
                    }
                    presenter?.apply {
                        val copy = copyBuilder.toString()
                        AppLogger.getInstance().log(
                            "MeetingRoom : copyRoomInfo",
                            AppLogger.LogLevel.INFO
                        )
                        val clipboard = this.view?.activityContext?.getSystemService(
                            CLIPBOARD_SERVICE
                        ) as ClipboardManager
                        val clip = ClipData.newPlainText(null, copy)
                        clipboard.setPrimaryClip(clip)
                        //拷贝成功
                        ToastUtil.showToast(this.view?.activityContext?.resources?.getString(R.string.str_copy_success))
                    }
                }
            }
        }
        // Room info is pushed on every show, not just on creation. Null fields become "", except
        // shareLink, which stays nullable.
        meetingInfoPopup?.showRoomInfo(
            presenter?.myRole == SudiRoomRole.HOST,
            roomId ?: "",
            presenter?.localCanvas?.password ?: "",
            presenter?.localCanvas?.userInfo?.accountInfo?.username ?: "",
            presenter?.localCanvas?.hostName ?: "",
            presenter?.localCanvas?.shareLink
        )
        meetingInfoBasePopup?.showAtBottomRight(view, 0, 0)
        // Fullscreen is applied again after the popup is shown.
        setFullscreen(true)
    }


}
