/*
 * Shows one participant's video full screen during a meeting, with controls that depend on whether
 * the viewer is host. initData sets the window flags and wires the buttons to
 * ControlClickListener, ExitChoiceClickListener and a leave-room confirmation dialog.
 * initListeners subscribes the presenter's observers to room events from LiveDataBus, attaches
 * video_layout as the canvas for the participant's stream and draws the initial state from
 * videoInfo.participantInfo. Several ZoomModeView overrides write their new value back into
 * videoInfo so later redraws read it. exitMeeting posts a MeetingEvent, removes the canvas and
 * finishes the activity.
 */
package com.sellavo.video.meeting.room.zoom

import android.app.AlertDialog
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import b.i.a.h_2

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.eventmsg.room.webrtc.SudiEventCallBack
import com.sellavo.video.base.listener.DefaultClickListener
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.mvp.BasePresenter
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.base.util.CancelClickListener
import com.sellavo.video.base.util.ConfirmClickListener
import com.sellavo.video.base.util.DialogUtils
import com.sellavo.video.base.util.ErrorHandler
import com.sellavo.video.base.util.PrefsHelper
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.event.LiveEventCenter
import com.sellavo.video.meeting.room.event.MeetingEvent
import com.sellavo.video.meeting.room.mode.VideoItemModeInfo
import com.sellavo.video.meeting.room.modeview.zoom.CameraStateObserver
import com.sellavo.video.meeting.room.modeview.zoom.LeaveRoomObserver
import com.sellavo.video.meeting.room.modeview.zoom.LeaveRoomTask
import com.sellavo.video.meeting.room.modeview.zoom.MeetingZoomModePresenter
import com.sellavo.video.meeting.room.modeview.zoom.MicrophoneStateObserver
import com.sellavo.video.meeting.room.modeview.zoom.ParticipantStateObserver
import com.sellavo.video.meeting.room.modeview.zoom.PushStreamStatusObserver
import com.sellavo.video.meeting.room.modeview.zoom.RoomStateObserver
import com.sellavo.video.meeting.room.modeview.zoom.RoomStreamObserver
import com.sellavo.video.meeting.room.modeview.zoom.VoiceModeObserver
import com.sellavo.video.meeting.room.modeview.zoom.ZoomModeView
import com.rtc.engine.MeetingManager
import com.rtc.engine.video.CanvasInfo
import com.alvovik.rtcengine.constants.SudiRoomRole

import kotlinx.android.synthetic.main.activity_meeting_mode_zoom.*

import kotlin.jvm.JvmField

@Route(path = "/meet/meetingzoommodeactivity")
class MeetingZoomModeActivity : BaseActivity(), ZoomModeView {

  /** 视频窗口信息*/
  @JvmField
  @Autowired(name = "video_info")
  var videoInfo: VideoItemModeInfo? = null

  /** 当前用户是否房主 */
  @JvmField
  @Autowired(name = "is_host")
  var isHost: Boolean = false

  /** 前置摄像头*/
  @JvmField
  @Autowired(name = "isFrontCamera")
  var isFrontCamera: Boolean = true

  /**
   * Used as the prefix of the log line in setVideoSuspended.
   */
  var tag: String = MeetingZoomModeActivity::class.java.simpleName

  /**
   * A Handler built without a looper uses the looper of the thread constructing the activity, so
   * hideRunnable runs on that thread.
   */
  var handler = Handler()
  /**
   * In milliseconds: the host controls hide 3 seconds after initListeners posts hideRunnable.
   */
  var delayMillis: Long = 3000

  /**
   * Hides both host controls whatever initListeners made visible. onDestroy removes it, so it
   * cannot run against views of a finished activity.
   */
  var hideRunnable = object : Runnable {
    override fun run() {
      ll_host_manager.visibility=View.GONE
      tv_end.visibility=View.GONE
    }
  }

  override fun getLayoutId() = R.layout.activity_meeting_mode_zoom

  override fun initData() {
    val bar = h_2.e(this)
    bar.f()
    bar.c()
    // Full screen with the screen kept on while the video is shown.
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    // Only a host viewer sees this message on entry.
    if (isHost) {
      ErrorHandler.showMessage(getString(R.string.meeting_zoom_lock_video))
    }
    // Each kind number selects a branch in ControlClickListener: 0 exits, 1 sends the kick task
    // for the shown participant, 2 turns video off and 3 checks speak status.
    iv_quit.setOnClickListener(ControlClickListener(0, this))
    tv_mic.setOnClickListener(ControlClickListener(1, this))
    tv_out.setOnClickListener {
      val presenter1 = presenter as MeetingZoomModePresenter?
      val confirmListener = View.OnClickListener {
        presenter1?.run {
          i.a.a.b.i_2.a(LeaveRoomTask(this)).b(i.a.a.f.a.a_4)
            .a(i.a.a.a.a.a.b())
            .a(LeaveRoomObserver(this))
        }
      }
      val dialog = AlertDialog.Builder(this, com.sellavo.video.base.R.style.AppCompatDialogStyle)
        .create()
      dialog.setCancelable(false)
      dialog.setCanceledOnTouchOutside(false)
      dialog.show()
      val window = dialog.window
      // The layout is set after show() because AlertDialog installs its own content when first
      // shown, which would replace a layout set earlier.
      window?.setContentView(com.sellavo.video.base.R.layout.dialog_kickedout_meeting)
      val button = window?.findViewById<TextView>(com.sellavo.video.base.R.id.tv_cancel)
      val button2 = window?.findViewById<TextView>(com.sellavo.video.base.R.id.tv_sure)
      button2?.setOnClickListener(ConfirmClickListener(confirmListener, button2, dialog))
      button?.setOnClickListener(CancelClickListener(dialog))

    }
    tv_video.setOnClickListener(ControlClickListener(2, this))
    tv_speak.setOnClickListener(ControlClickListener(3, this))
    // The dialog's two buttons map to ExitChoiceClickListener choices 0 and 1.
    tv_end.setOnClickListener {
      DialogUtils.showEndMeetingDialog(this@MeetingZoomModeActivity,
        ExitChoiceClickListener(0, this@MeetingZoomModeActivity),
        ExitChoiceClickListener(1, this@MeetingZoomModeActivity))
    }
    root.setOnClickListener(object : DefaultClickListener() {})

  }

  /*
* 根据举手状态设置发言按钮的图标和文字
* */
  private fun updateSpeakButton() {
    // A null speakStatus counts as false. For example, true gives the end-speak icon and text,
    // while false or null gives the call-to-speak ones.
    tv_speak.setCompoundDrawablesWithIntrinsicBounds(null,
      if (videoInfo?.participantInfo?.speakStatus == true)
        resources.getDrawable(R.drawable.meeting_icon_full_call_name_end)
      else
        resources.getDrawable(R.drawable.meeting_icon_full_name), null, null)
    tv_speak.text =
      if (videoInfo?.participantInfo?.speakStatus == true)
        resources.getString(R.string.meeting_str_end_speak)
      else
        resources.getString(R.string.meeting_str_call_to_speak)
  }


  /**
   * The status is stored before updateSpeakButton runs, because that method reads it back from
   * videoInfo; both steps run on the UI thread.
   */
  override fun setSpeakStatus(speakStatus: Boolean) {
    runOnUiThread {
      videoInfo?.participantInfo?.speakStatus = speakStatus
      updateSpeakButton()
    }
  }

  /**
   * This does not switch threads, so it must be called on the UI thread, as initListeners does.
   */
  override fun setVideoSuspended(isPauseVideo: Boolean) {
    AppLogger.getInstance().log(" $tag switchToSuspendVideo isPauseVideo:${isPauseVideo}", AppLogger.LogLevel.DEBUG)
    if (isPauseVideo) {
      ll_video_suspend.visibility = View.VISIBLE
    } else {
      ll_video_suspend.visibility = View.GONE
    }
  }

  override fun createPresenter(): BasePresenter {
    // Receives videoInfo as it is when createPresenter runs, so it receives null if no video_info
    // value has been set by then.
    return MeetingZoomModePresenter(videoInfo)
  }

  override fun initListeners() {
    (presenter as MeetingZoomModePresenter?)?.run {
      val activity = (view as ZoomModeView?)?.context as MeetingZoomModeActivity
      // Each observer is bound to the activity's lifecycle, so LiveData stops delivering room
      // events once the activity is destroyed.
      val callBack = LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
      callBack.onRoomStateUpdate().observe(activity, RoomStateObserver(this@run))
      callBack.onRoomStreamUpdate().observe(activity, RoomStreamObserver(this@run))
      callBack.onParticipantStateUpdate().observe(activity, ParticipantStateObserver(this@run))
      callBack.onVoiceModeUpdate().observe(activity, VoiceModeObserver(this@run))
      callBack.onCameraStateUpdate().observe(activity, CameraStateObserver(this@run))
      callBack.onMicrophoneStateUpdate().observe(activity, MicrophoneStateObserver(this@run))
      callBack.onSetPushStreamStatus().observe(activity, PushStreamStatusObserver(this@run))
    }
    // Mirroring is used only when the shown participant is the logged-in account and the front
    // camera is in use. Remote streams and the back camera are never mirrored.
    if (videoInfo?.participantInfo?.account == PrefsHelper.getString("login_account", "")) {
      if (isFrontCamera) {
        video_layout?.setMirror(true);
      } else {
        video_layout?.setMirror(false)
      }

    } else {
      video_layout?.setMirror(false)
    }
    // exitMeeting later removes the canvas for this same streamId.
    MeetingManager.addVideoCanvas(videoInfo?.participantInfo?.streamId,
      CanvasInfo(video_layout))

    // Shared content is sized to wrap its content, while camera video is sized to match the
    // parent.
    val layoutParams = if (videoInfo?.isShare!!) {
      ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
        ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
        g = 0
        d = 0
      }
    } else {
      ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
        ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
        g = 0
        d = 0
      }
    }
    video_layout.layoutParams = layoutParams

/*隐藏硬件控制权限*/
    handler.postDelayed(hideRunnable, delayMillis)

    // Both host controls start hidden. For a host viewer, the end button shows when the shown
    // participant is the host; otherwise the host manager row shows. A non-host viewer sees
    // neither, and hideRunnable hides both after the delay anyway.
    ll_host_manager.visibility = View.GONE
    tv_end.visibility = View.GONE
    if (isHost) {
      if (videoInfo?.participantInfo?.role == SudiRoomRole.HOST) {
        tv_end.visibility = View.VISIBLE
      } else {
        ll_host_manager.visibility = View.VISIBLE
      }
    }
    if (videoInfo?.participantInfo?.audioInStatus!!) {
      tv_mic.setCompoundDrawablesWithIntrinsicBounds(null,
        resources.getDrawable(R.drawable.meeting_icon_full_mai_open), null, null)
    } else {
      tv_mic.setCompoundDrawablesWithIntrinsicBounds(null,
        resources.getDrawable(R.drawable.meeting_icon_full_mai_close), null, null)
    }

    // The overlay stays visible unless videoStatus is exactly true, so a null status counts as no
    // video.
    notConnect.visibility = if (videoInfo?.participantInfo?.videoStatus == true) View.GONE else View.VISIBLE
    tv_account.text = videoInfo?.participantInfo?.username
    ll_voice.visibility = if (videoInfo?.participantInfo?.isVoiceMode == true) View.VISIBLE else View.GONE
    imgMicMute.visibility = if (videoInfo?.participantInfo?.audioInStatus == true) View.GONE else View.VISIBLE
    tvHostTag.visibility =
      if (videoInfo?.participantInfo?.role == SudiRoomRole.HOST) View.VISIBLE else View.GONE
    tvJoinerTag.text = videoInfo?.participantInfo?.username

    // After the speak button is drawn, the suspended overlay shows only when pushStreamStatus is
    // 0; any other value, including null, hides it.
    updateSpeakButton()
    //推流状态为0时显示暂停画面
    setVideoSuspended(videoInfo?.participantInfo?.pushStreamStatus == 0)
  }

  override fun initViews() {
  }

  /**
   * Stores the new status so later reads of videoInfo match the overlay. Unlike setSpeakStatus, it
   * runs on the calling thread.
   */
  override fun setVideoStatus(videoStatus: Boolean) {
    videoInfo?.participantInfo?.videoStatus = videoStatus
    notConnect.visibility = if (videoStatus) View.GONE else View.VISIBLE
  }

  override fun updateVoiceMode(isVoiceMode: Boolean) {
    // The username is refreshed along with the voice mode, and the flag is kept in videoInfo.
    tv_account.text = videoInfo?.participantInfo?.username
    videoInfo?.participantInfo?.isVoiceMode = isVoiceMode
    ll_voice.visibility = if (isVoiceMode) View.VISIBLE else View.GONE
  }

  /**
   * Only the images change. imgMicMute keeps the visibility that initListeners gave it, and
   * micStatus is not written into videoInfo.
   */
  override fun setMicStatus(micStatus: Boolean) {
    if (micStatus) {
      imgMicMute.setImageResource(R.drawable.meeting_icon_mai_open)
    } else {
      imgMicMute.setImageResource(R.drawable.meeting_icon_mute)
    }
    if (micStatus) {
      tv_mic.setCompoundDrawablesWithIntrinsicBounds(null,
        resources.getDrawable(R.drawable.meeting_icon_full_mai_open), null, null)
    } else {
      tv_mic.setCompoundDrawablesWithIntrinsicBounds(null,
        resources.getDrawable(R.drawable.meeting_icon_full_mai_close), null, null)
    }

  }

  /*提示是否替换当前主讲人*/
  override fun showSpeakerReplaceDialog() {
    // Confirming calls the presenter's replaceSpeaker; cancelling does nothing more here.
    runOnUiThread {
      DialogUtils.showConfirmDialog(this,
        resources.getString(R.string.meeting_str_has_speaker),
        resources.getString(R.string.str_cancel),
        null,
        resources.getString(R.string.meeting_str_replace)) {
        (presenter as MeetingZoomModePresenter?)?.apply {
          replaceSpeaker()
        }
      }
    }
  }

  override fun showVideoOff() {
    // Unlike setVideoStatus, this leaves videoInfo's videoStatus unchanged and also hides the
    // video button.
    runOnUiThread {
      tv_video.visibility = View.GONE
      notConnect.visibility = View.VISIBLE
    }

  }

  override fun exitMeeting() {
    // Posts MeetingEvent(false, videoInfo) to observers of onMeetingEvent before the canvas is
    // detached and the activity is finished.
    LiveDataBus.getInstance().createApi(LiveEventCenter::class.java).onMeetingEvent().post(MeetingEvent(false, videoInfo))
    val canvas = CanvasInfo(video_layout)
    MeetingManager.removeVideoCanvas(videoInfo?.participantInfo?.streamId, canvas)
    // The surface of the new CanvasInfo is released only after removeVideoCanvas returns.
    canvas.surfaceView.release()
    finish()
  }

  override fun onDestroy() {
    // Drops a pending hideRunnable if the activity closes within the 3-second delay.
    handler.removeCallbacks(hideRunnable)
    super.onDestroy()
  }

  override fun onBackPressed() {
    // super.onBackPressed is not called, so closing the activity is left to exitMeeting.
    ActivityUtils.handleBack()
    exitMeeting()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    return when (keyCode) {
      // The back key closes the meeting here and returns false, reporting the event as not
      // handled; other keys get the default handling.
      KeyEvent.KEYCODE_BACK -> {
        exitMeeting()
        false
      }
      else -> super.onKeyDown(keyCode, event)
    }
  }

}
