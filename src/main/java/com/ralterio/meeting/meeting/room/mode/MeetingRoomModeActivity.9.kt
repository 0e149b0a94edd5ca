package com.ralterio.meeting.meeting.room.mode

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.ScreenShare.SDScreenSharingService
import com.ralterio.meeting.meeting.room.meethost.MeetHostFragment
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiParticipant
import app.meeting.popup.MeetingRoomMorePopup
import app.meeting.popup.NetAndStreamStatePop
import app.meet.host.events.InviteCallListDialog
import app.meeting.room.callbacks.HangUpButtonMeasurer
import app.meeting.room.callbacks.MeetingRoomParticipantView
import app.meeting.core.room.ui.mode.MorePopupClickHandler
import meeting.room.view.RoomStateCallback
import app.meeting.gesture.ItemMoveListener
import app.screenshare.ScreenShareBinder
import app.common.ScreenUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.jvm.JvmField
import java.util.concurrent.CopyOnWriteArrayList

@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity(), MeetingRoomParticipantView, RoomStateCallback, y.a.a.a, ItemMoveListener {

    private var isLocalMuted = false
    private var headsetConnected = false
    // 记录语音模式是否已经应用
    private var voiceModeApplied = false

    @JvmField
    @Autowired(name = "room_id")
    var roomId: String? = null

    private var participantMessageObserver: ScreenShareBinder? = null
    private var endTimeMillis: Long = 0
    private var basePopup: BasePopup? = null
    private lateinit var participantBroadcastListener: ServiceConnection
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    private var cameraStateObserver: NetAndStreamStatePop? = null
    private var hasShowMarquee: Boolean = false

    /**
     * This list is changed from a background coroutine in onUserJoin and from the main thread,
     * which is why it is a copy-on-write list.
     */
    private var orgMembers: CopyOnWriteArrayList<SudiOrgMemberInfo>? = null
    private var inviteAdapter: InviteCallListDialog? = null
    private var marqueeAnimator: ObjectAnimator? = null
    private var roomName: String? = null

    private lateinit var account: String

    private var isControlsVisible = false
    private val marqueeDurationMillis: Long

    companion object {
        @JvmField
        var finishRoomOnLeave = false
    }

    override fun showBarrage(show: Boolean, barrage: JNIBarrage?) {
        if (!show) {
            findViewById<View>(R.id.view_marquee_bg).visibility = View.GONE
            findViewById<TextView>(R.id.tv_marquee).visibility = View.GONE
            resetMarquee()
        } else {
            findViewById<View>(R.id.view_marquee_bg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_marquee).visibility = View.VISIBLE
            val position = barrage?.position
            val displayMode = barrage?.displayMode
            val fontSize = barrage?.fontSize
            val bgColor = barrage?.bgColor
            val content = barrage?.content
            val opacity = barrage?.opacity
            AppLogger.getInstance().log(
                " $className onScrollBarrage position:$position  displayMode:$displayMode fontSize:$fontSize bgcolor:$bgColor content:$content opacity:$opacity  ",
                AppLogger.LogLevel.DEBUG
            )
            findViewById<TextView>(R.id.tv_marquee).setText(content)
            // Size codes 0, 1 and 2 map to 11, 14 and 18 sp text with 20, 24 and 33 dp bars. Any
            // other value keeps the previous size.
            if (fontSize != null && fontSize == 0) {
                findViewById<TextView>(R.id.tv_marquee).textSize = 11f
                findViewById<View>(R.id.view_marquee_bg).layoutParams.height = ScreenUtil.dpToPx(20f)
            } else if (fontSize != null && fontSize == 1) {
                findViewById<TextView>(R.id.tv_marquee).textSize = 14f
                findViewById<View>(R.id.view_marquee_bg).layoutParams.height = ScreenUtil.dpToPx(24f)
            } else if (fontSize != null && fontSize == 2) {
                findViewById<TextView>(R.id.tv_marquee).textSize = 18f
                findViewById<View>(R.id.view_marquee_bg).layoutParams.height = ScreenUtil.dpToPx(33f)
            }
            if (displayMode != null && displayMode == 0) {
                val textWidth = findViewById<TextView>(R.id.tv_marquee).getPaint()
                    .measureText(findViewById<TextView>(R.id.tv_marquee).getText().toString())
                // The animator and its travel range are built from the first text's width. Later
                // calls cancel and restart it, so scrolling always starts again from the right
                // edge.
                if (marqueeAnimator == null) {
                    // The start and end offsets mirror each other and assume the text view is
                    // centred, as its own comment says. With a 1080 px screen and 400 px of text,
                    // centerTextX is 340 and the view moves from +740 to -740: it starts just past
                    // the right edge and ends just past the left edge.
                    val centerTextX = (ScreenUtil.getScreenWidth() - textWidth) / 2// 屏幕居中TextView的x坐标
                    marqueeAnimator = ObjectAnimator.ofFloat(
                        findViewById<TextView>(R.id.tv_marquee),
                        "translationX",
                        centerTextX + textWidth,
                        -((ScreenUtil.getScreenWidth() - textWidth) / 2 + textWidth)
                    )
                    marqueeAnimator?.duration = marqueeDurationMillis; // 设置动画时长
                    marqueeAnimator?.repeatCount = ObjectAnimator.INFINITE; // 重复执行动画
                    marqueeAnimator?.repeatMode = ObjectAnimator.RESTART; // 重新执行动画
                } else {
                    marqueeAnimator?.cancel()
                }
                marqueeAnimator?.start()
            } else if (displayMode != null && displayMode == 1) {
                //结束动画
                resetMarquee()
            }
            // Color.parseColor throws on an unknown format, and the bar then falls back to
            // transparent. A null or empty colour keeps the previous background.
            if (!TextUtils.isEmpty(bgColor)) {
                try {
                    findViewById<View>(R.id.view_marquee_bg).setBackgroundColor(Color.parseColor(bgColor))
                } catch (e: Exception) {
                    AppLogger.getInstance().log(
                        "$className $bgColor:颜色值格式错误!!!!!!!!!!!!! 重新设置为透明色",
                        AppLogger.LogLevel.DEBUG
                    )
                    findViewById<View>(R.id.view_marquee_bg).setBackgroundResource(R.color.color_traslate)
                }
            }
            // A missing opacity gives alpha 0, which hides the bar but not the text.
            findViewById<View>(R.id.view_marquee_bg).alpha = opacity ?: 0f

            // The marquee is re-anchored from the current layout. Clearing the opposite edge first
            // matters, because constraints on both edges would centre it vertically. Position 1 is
            // the bottom, and any other value, including null, is the top.
            val startSet = ConstraintSet()
            startSet.clone(findViewById<ConstraintLayout>(R.id.root_view))
            if (position != null && position == 1) { // 底部
                startSet.clear(R.id.view_marquee_bg, ConstraintSet.TOP)
                startSet.connect(
                    R.id.view_marquee_bg,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
                startSet.applyTo(findViewById<ConstraintLayout>(R.id.root_view))
            } else { // 顶部
                startSet.clear(R.id.view_marquee_bg, ConstraintSet.BOTTOM)
                startSet.connect(
                    R.id.view_marquee_bg,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
                startSet.applyTo(findViewById<ConstraintLayout>(R.id.root_view))
            }
        }
    }

    override fun onUserJoin(streamList: ArrayList<SudiParticipant>) {
        // The match runs on a copied snapshot and removes from the shared copy-on-write list, so
        // readers on the main thread never see a list in the middle of a change. An empty
        // streamList removes nothing but still refreshes the invite list.
        GlobalScope.launch {
            val tmpOrgMembers = ArrayList<SudiOrgMemberInfo>()
            this@MeetingRoomModeActivity.orgMembers?.let {
                tmpOrgMembers.addAll(it)
            }
            var membersToRemove: ArrayList<SudiOrgMemberInfo>? = null
            streamList.forEach { stream ->
                if (membersToRemove == null) {
                    membersToRemove = ArrayList()
                }
                tmpOrgMembers.forEach { member ->
                    if (stream.account == member.account) {
                        // If two streams share an account, the same member is added twice.
                        // removeAll removes each member only once.
                        membersToRemove?.add(member)
                    }
                }
            }
            membersToRemove?.let {
                this@MeetingRoomModeActivity.orgMembers?.removeAll(it)
            }
            refreshInviteList()
        }
    }

    override fun setSpeakerState(showControlbar: Boolean) {
        findViewById<LinearLayout>(R.id.topToolBar)
            .visibility = if (showControlbar) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.bottomToolBar)
            .visibility = if (showControlbar) View.VISIBLE else View.GONE
        // The invite entry shows only when the controls are visible and at least one member has
        // not yet joined.
        findViewById<TextView>(R.id.tv_invite_call_list)
            .visibility = if (showControlbar && (orgMembers?.size
                ?: 0) > 0
        ) View.VISIBLE else View.GONE
        isControlsVisible = showControlbar
        // Posting waits until the toolbar visibility change has been laid out, so the measurement
        // sees the final sizes.
        findViewById<TextView>(R.id.hang_up).post(HangUpButtonMeasurer(this))
    }

    private fun setVoiceModeParticipant() {
        // The presenter's voice-mode flag is set from the main thread.
        MainScope().launch {
            (presenter as MeetingRoomModePresenter?)?.isVoiceMode = true
        }
    }

    override fun setElapsedTime(time: Long) {
        findViewById<ConstraintLayout>(R.id.constraint_recording).visibility = View.VISIBLE
        //时间校准：当前时刻总时长 = now - 开始时间
        val currentTime = System.currentTimeMillis()
        // Here time is a wall-clock start timestamp. A non-positive value, or a start later than
        // the local clock, counts as 0 elapsed so the chronometer never starts negative. For
        // example, a start 90,000 ms ago sets base to elapsedRealtime - 90000, which shows
        // 00:01:30.
        val startTime = if (time > 0) {
            if (currentTime > time) {
                currentTime - time
            } else 0L
        } else 0L
        findViewById<Chronometer>(R.id.chronometer_recording).base =
            SystemClock.elapsedRealtime() - startTime
        findViewById<Chronometer>(R.id.chronometer_recording).start()
        findViewById<Chronometer>(R.id.chronometer_recording).setOnChronometerTickListener(object :
            Chronometer.OnChronometerTickListener {
            override fun onChronometerTick(chronometer: Chronometer) {
                AppLogger.getInstance().log(
                    " $className  setRecordingStartTime ticking",
                    AppLogger.LogLevel.DEBUG
                )
                //当前时刻总时长 = now - chronometer.base
                val nowTime = SystemClock.elapsedRealtime() - chronometer.base
                // Chronometer shows MM:SS under an hour and H:MM:SS after that. One leading zero
                // turns 1:05:30 into 01:05:30, and "00:" turns 05:30 into 00:05:30.
                if (nowTime > (60 * 60 * 1000) && nowTime < (60 * 60 * 1000 * 10)) {
                    chronometer.format = "0%s"
                } else {
                    chronometer.format = "00:%s"
                }
            }
        })
    }

    override fun setMicState(isMicEnable: Boolean) {
        if (account == account) {
            // The voice indicator is shown only while the local user is muted.
            if (!this.isLocalMuted) {
                findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.GONE
            } else {
                findViewById<FrameLayout>(R.id.meeting_voice).visibility = View.VISIBLE
            }
            //耳机优先于扬声器、听筒
            if (headsetConnected) {
                findViewById<ImageView>(R.id.iv_meeting_voice)
                    .setImageResource(R.drawable.meeting_headset)
            } else {
                if (isMicEnable) {
                    findViewById<ImageView>(R.id.iv_meeting_voice)
                        .setImageResource(R.drawable.meeting_icon_voice)
                } else {
                    findViewById<ImageView>(R.id.iv_meeting_voice)
                        .setImageResource(R.drawable.meeting_ear)
                }
            }
        }
    }

    //分享流结束
    override fun hideLoading() {
        // A non-null observer is the only sign that the sharing service is still bound. Clearing
        // it after unbinding stops a second call from unbinding a connection that is already
        // released.
        if (participantMessageObserver != null) {
            unbindService(participantBroadcastListener)
            val startServiceIntent = Intent()
            startServiceIntent.setClass(
                MiguVideoApplicaition.getInstance(),
                SDScreenSharingService::class.java
            )
            stopService(startServiceIntent)
            participantMessageObserver = null
        }
    }

    private fun showMeetHostFragment() {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        val fragment: Fragment = MeetHostFragment()
        val bundle = Bundle()
        bundle.putBoolean("is_host", (presenter as MeetingRoomModePresenter?)?.roomRole == SudiRoomRole.HOST)
        bundle.putString("room_id", (presenter as MeetingRoomModePresenter?)?.roomId)
        fragment.arguments = bundle
        transaction.add(R.id.fl_meet_host, fragment)
        transaction.commit()
        findViewById<ConstraintLayout>(R.id.constraint_host).visibility = View.VISIBLE
        // 从右侧滑入
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.repeatMode = Animation.REVERSE
        animation.duration = 200L
        findViewById<FrameLayout>(R.id.fl_meet_host).startAnimation(animation)
    }

    override fun addMember(orgInfo: SudiOrgMemberInfo, position: Int) {
        orgMembers?.let { memberInfos ->
            memberInfos.remove(orgInfo)
            // Removing the last pending member hides the invite entry and closes the dialog, which
            // would otherwise list nothing.
            if (memberInfos.size == 0) {
                findViewById<TextView>(R.id.tv_invite_call_list).visibility = View.GONE
                inviteAdapter?.dismiss()
            } else {
                updateInviteCallCount()
            }
        }
    }

    private fun initMorePop() {
        val morePopup = MeetingRoomMorePopup(
            this,
            R.layout.popwindow_meeting_more,
            (presenter as MeetingRoomModePresenter?)?.roomRole == SudiRoomRole.HOST
        )
        roomId?.let {
            morePopup.setRoomId(it)
        }
        morePopup.outsideTouchable = true
        morePopup.focusable = true
        // Adding the status bar height to both sides lets the popup cover the whole window, status
        // bar area included.
        morePopup.popupWidth = ScreenUtil.getScreenWidth() + ScreenUtil.getStatusBarHeight(this)
        morePopup.popupHeight = ScreenUtil.getScreenHeight() + ScreenUtil.getStatusBarHeight(this)
        morePopup.onMeetHostClick = `MeetingRoomModeActivity$initMorePop$2`(this)
        morePopup.onInviteClick = `MeetingRoomModeActivity$initMorePop$3`(this)
        morePopup.onVoiceModeClick = MorePopupClickHandler(this, morePopup)
        morePopup.onShareClick = `MeetingRoomModeActivity$initMorePop$5`(this)
        morePopup.onSettingClick = `MeetingRoomModeActivity$initMorePop$6`.INSTANCE
        morePopup.onRecordClick = `MeetingRoomModeActivity$initMorePop$7`(this)
        morePopup.onBarrageClick = `MeetingRoomModeActivity$initMorePop$8`(this)
        morePopup.onDismissClick = `MeetingRoomModeActivity$initMorePop$9`(this)
        morePopup.onLeaveClick = `MeetingRoomModeActivity$initMorePop$10`(this)
        morePopup.build()
        basePopup = morePopup
        // This flag lives in the companion object, so it carries over to every later instance of
        // this activity.
        if (finishRoomOnLeave) {
            morePopup.setFinishRoomOnLeave(true)
        }
        // 本地参会人处于语音模式时，视频和共享按钮置为半透明
        if ((presenter as MeetingRoomModePresenter?)?.localVideoItem?.participantInfo?.isVoiceMode == true) {
            morePopup.setVoiceMode(true)
            isLocalMuted = true
            findViewById<LinearLayout>(R.id.layoutVideo).alpha = 0.2f
            findViewById<LinearLayout>(R.id.layoutShare).alpha = 0.2f
            (presenter as MeetingRoomModePresenter?)?.isVoiceMode = true
            voiceModeApplied = true
        }
    }
}
