/*
 * Incoming-invite screen shown to a participant. initListeners reads the injected inviteMessage,
 * shows the caller's name, subject and avatar, starts a looping ringtone and vibration, and
 * schedules autoHangupTask to close the screen. It also subscribes three listener objects, each
 * given this activity, to the LiveDataBus event API for cancelled invites, host leaving and common
 * events. onDestroy undoes that setup: it removes the observers, clears the handler, releases the
 * ringtone, stops vibration and resets RoomState's ready flag, which PushMessageReceiver reads.
 * The camera preview starts right away when permissions are already held, otherwise once CAMERA is
 * granted.
 */
package com.ralterio.meeting.base.invite

import android.Manifest
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.Observer
import app.common.CommonUtils
import app.common.KeyValueStore
import meeting.session.RoomState
import pub.devrel.easypermissions.EasyPermissions
import app.invite.ParticipantAcceptClickListener
import app.invite.ParticipantCancelInviteListener
import app.invite.ParticipantEndCallRunnable
import app.invite.ParticipantMeetingEndedListener
import app.invite.ParticipantOtherLoginListener
import app.invite.ParticipantRejectListener
import app.invite.ParticipantRingtoneListener
import app.rtc.RtcEngine
import app.alvovik.model.VideoViewHolder
import app.ui.BaseView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.R
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnHostLeveMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnInivteMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.eventmsg.room.webrtc.onCancelInviteMessage
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.view.CircleTextImageView
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiSurfaceView
import app.avatar.AvatarLoader
import pub.devrel.easypermissions.helper.PermissionHelper

@Route(path = "/base/ParticipantMeetCallInDialog")
class ParticipantMeetCallInDialog : BaseActivity<BaseView, BasePresenter<BaseView>>() {

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. It
     * carries only autoHangupTask, so removeCallbacksAndMessages(null) in onDestroy cancels
     * exactly that task.
     */
    private val handler = Handler()
    /**
     * Created and started in initListeners, then stopped and released in onDestroy.
     */
    @JvmField var ringtonePlayer: MediaPlayer? = null;
    @JvmField var roomId: String?=null//会议id
    @JvmField var pwd: String?=null //会议密码
    private var usernameFrom: String?=null
    /**
     * Compared against System.currentTimeMillis(), so it is an epoch time in milliseconds. It
     * falls back to 0.0 when the message has no expiry.
     */
    private var expireTime = 0.0//会议过期时间
    @JvmField var accountFrom: String?=null
    /**
     * True when the invite's sender account equals the stored login account. It chooses between
     * the start-failed and join-failed texts when permission is denied.
     */
    private var isSelfCall:Boolean =false

    /**
     * Delay before autoHangupTask runs. It is kept so the task can log the delay in seconds.
     */
    private var remainingMillis: Double=0.0

    /**
     * The observer instances are kept in fields because removeObserver in onDestroy needs the same
     * objects that were registered.
     */
    private var cancelInviteObserver: Observer<onCancelInviteMessage>?=null; //发起者取消了邀请
    private var hostLeaveObserver: Observer<OnHostLeveMessage>?=null; //主持人离开了
    private var otherLoginObserver: ParticipantOtherLoginListener<Any>?=null



    /**
     * Filled by the generated ISyringe from the intent extra "OnInivteMessage", and may be null.
     */
    @JvmField
    @Autowired(name = "OnInivteMessage")
    var inviteMessage: OnInivteMessage? = null


    override fun initListeners() {
        // Marks the call-in screen as live for the rest of the app. onDestroy sets it back to
        // false.
        RoomState.Holder.instance.ready = true
        ImmersionBar.with(this).transparentStatusBar().init()
        roomId = inviteMessage?.roomId
        val userIcon = inviteMessage?.userIcon
        usernameFrom=inviteMessage?.usernameFrom
        pwd=inviteMessage?.pwd
        expireTime=inviteMessage?.expireTime?:0.0
        accountFrom=inviteMessage?.accountFrom
        isSelfCall=accountFrom==KeyValueStore.instance.getString("login_account", "")


        //计算60秒后自动挂断倒计时
        remainingMillis = expireTime - System.currentTimeMillis()
        // Clamps the delay to between 1 and 60 seconds. Expiry 90000 ms away gives 60000, 30000 ms
        // away stays 30000, and an expiry already past (or missing, 0.0) gives 1000, so the screen
        // closes after one second.
        if (remainingMillis > 60000) {
            remainingMillis = 60000.0
        } else if (remainingMillis <= 0) {
            remainingMillis = 1000.0
        }


        // Posting through handler lets onDestroy cancel the pending hangup.
        handler.postDelayed(autoHangupTask, remainingMillis.toLong())

        // Makes the window fill the screen with no padding and a transparent ColorDrawable
        // background.
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        window.setBackgroundDrawable(ColorDrawable())
        findViewById<TextView>(R.id.tv_call_nick).text = usernameFrom
        findViewById<TextView>(R.id.tv_suject).text = inviteMessage?.subject

        AvatarLoader.load(
            this,
            findViewById<CircleTextImageView>(R.id.iv_call_avater),
            usernameFrom,
            0
        )
        //参与者接听或者拒绝
        findViewById<TextView>(R.id.tv_call_accpet).setOnClickListener(
            ParticipantAcceptClickListener(
                this
            )
        )
        findViewById<TextView>(R.id.tv_call_reject).setOnClickListener(
            ParticipantRejectListener(
                this
            )
        )

        //响铃和震动开始
        ringtonePlayer = MediaPlayer.create(
            this,
            R.raw.audio_callin
        )
        // Keeps ringing until onDestroy stops the player.
        ringtonePlayer?.isLooping = true //循环播放
        ringtonePlayer?.setOnPreparedListener(ParticipantRingtoneListener(this))
        // MediaPlayer.create has already prepared the player, so the callback is run here.
        ringtonePlayer?.let { ParticipantRingtoneListener(this).onPrepared(it) }
        // Vibration is cancelled in onDestroy through CommonUtils.vibrator.
        CommonUtils.startVibration(this);


        //监听取消邀请
        cancelInviteObserver = ParticipantCancelInviteListener<Any>(this)
        // observeForever ignores the activity lifecycle, so each of these observers stays
        // registered until onDestroy removes it.
        LiveDataBus.Companion.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onCancelInvite().observeForever(cancelInviteObserver!!);

        hostLeaveObserver = ParticipantMeetingEndedListener<Any>(this)
        LiveDataBus.Companion.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onHostLeave().observeForever(hostLeaveObserver!!);

        otherLoginObserver = ParticipantOtherLoginListener<Any>(this)
        LiveDataBus.Companion.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onCommonEvent().observeForever(otherLoginObserver!!)

        // This runnable is queued through the reject view rather than handler, so the handler
        // cleanup in onDestroy does not remove it.
        findViewById<TextView>(R.id.tv_call_reject).postDelayed(
            ParticipantEndCallRunnable(this),
            2000
        )

        // The preview starts here only if every required permission is held. Otherwise
        // onPermissionsGranted starts it.
        if (!EasyPermissions.hasPermissions(this, *requiredPermissions)) {
            //没有权限时申请权限
            val rationale = resources.getString(R.string.str_camera_audio_tips)
            EasyPermissions.requestPermissions(
                this, rationale, permissionRequestCode,
                *requiredPermissions
            )
        } else {
            startLocalPreview()
        }
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_meet_call_in_participant
    }

    /**
     * 开启本地预览
     */
    private fun startLocalPreview() {
        // Renders the local camera into the sudiSufaceView, which the next line mirrors.
        RtcEngine.getInstance()
            .startPreview(
                VideoViewHolder(
                    findViewById<SudiSurfaceView>(R.id.sudiSufaceView)
                )
            );
        findViewById<SudiSurfaceView>(R.id.sudiSufaceView).setMirror(true)
    }

    /**
     * Called by autoHangupTask before finish. It stops the main stream and releases the surface
     * view.
     */
    fun stopLocalPreview() {
        RtcEngine.getInstance().stopPreview(SudiStreamType.MAIN)
        findViewById<SudiSurfaceView>(R.id.sudiSufaceView).release()
    }

    /**
     * Shows the settings dialog only when some permission is permanently denied. A plain denial
     * does nothing here.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        val failedTextRes=if(isSelfCall) R.string.base_start_meeting_failed else R.string.base_str_join_meeting_failed
        if (PermissionHelper.newInstance(this).somePermissionPermanentlyDenied(perms)) {
            showPermissionSettingsDialog(
                getString(failedTextRes)
            )
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Only a grant batch that includes CAMERA starts the preview. A grant of other permissions
        // alone does not.
        if (perms.contains(Manifest.permission.CAMERA)) {
            startLocalPreview()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        if(cancelInviteObserver!=null){
            LiveDataBus.Companion.getInstance()
                .createApi(SudiEventCallBack::class.java)
                .onCancelInvite().removeObserver(cancelInviteObserver!!)
        }

        // Each observer is removed from the same event stream it was registered on in
        // initListeners.
        LiveDataBus.Companion.getInstance()
            .createApi(SudiEventCallBack::class.java)
            .onHostLeave().removeObserver(hostLeaveObserver!!)
        if(otherLoginObserver!=null){
            LiveDataBus.Companion.getInstance()
                .createApi(SudiEventCallBack::class.java)
                .onCommonEvent().removeObserver(otherLoginObserver!!)
        }
        // Drops a still-pending autoHangupTask so it cannot call finish on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        ringtonePlayer?.stop();
        ringtonePlayer?.release();
        // Cleared so that PushMessageReceiver sends msgType 0 taps to the home page instead of the
        // host call-in screen.
        RoomState.Holder.instance.ready = false
        CommonUtils.vibrator?.cancel();
        AppLogger.getInstance().log(
            ParticipantMeetCallInDialog::class.java.simpleName + " onDestroy onDestroy onDestroy",
            AppLogger.LogLevel.DEBUG
        )
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the main stream on every resume while permissions are held, for example after
        // returning from the settings screen.
        if (EasyPermissions.hasPermissions(this, *requiredPermissions)) {
            //重新打开摄像头
            RtcEngine.getInstance().setMainStreamEnabled(true)
        }
    }
    override fun createPresenter(): BasePresenter<BaseView> {
        return BasePresenter()
    }

    /**
     * Logs the delay in whole seconds (60000 becomes 60), stops the preview and closes the screen.
     */
    private var autoHangupTask = object : Runnable {
        override fun run() {
            AppLogger.getInstance().log(ParticipantMeetCallInDialog::class.java.simpleName + " " + remainingMillis.toLong() / 1000 + " 秒后自动挂断",
                AppLogger.LogLevel.DEBUG)
            stopLocalPreview();
            finish()
        }
    }


}
