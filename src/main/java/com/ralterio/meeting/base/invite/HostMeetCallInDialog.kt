/*
 * Shows a full-screen incoming-call screen for an in-meeting host invitation, driven by the
 * OnInivteMessage injected into inviteMessage. initListeners reads the invite and schedules an
 * automatic hang-up. It starts a 10-second countdown, a ringtone and vibration, wires the accept
 * and reject views, and subscribes to cancel, host-leave and common events on LiveDataBus. It then
 * starts the camera preview once permissions allow. Accepting goes through the companion joinRoom,
 * which passes the room id and password to JoinRoomManager. onDestroy undoes the registrations,
 * timers, player and vibration, and clears the RoomState ready flag set at start.
 */
package com.ralterio.meeting.base.invite

import android.Manifest
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import app.common.CommonUtils
import app.common.KeyValueStore
import meeting.session.RoomState
import pub.devrel.easypermissions.EasyPermissions
import app.invite.HostCallCountDownTimer
import app.invite.HostCancelInviteListener
import app.invite.HostEndCallRunnable
import app.invite.HostJoinRoomCallback
import app.invite.HostMeetingEndedListener
import app.invite.HostOtherLoginListener
import app.invite.HostRingtoneListener
import app.rtc.RtcEngine
import app.alvovik.model.VideoViewHolder
import app.ui.BaseView
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.R
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnHostLeveMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnInivteMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.eventmsg.room.webrtc.onCancelInviteMessage
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.manager.JoinRoomManager
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiSurfaceView
import com.gyf.immersionbar.ImmersionBar
import kotlin.jvm.JvmField
import androidx.lifecycle.Observer
import unnamed.CallInClickListener

//会中主持人呼叫弹窗
@Route(path = "/base/HostMeetCallInDialog")
class HostMeetCallInDialog : BaseActivity<BaseView, BasePresenter<BaseView>>() {

    /**
     * Null when the intent had no such extra; every value read from it in initListeners then falls
     * back to null or 0.0.
     */
    @JvmField @Autowired(name = "OnInivteMessage") var inviteMessage: OnInivteMessage?=null
    private var roomId: String? = null
    private var password: String? = null
    /**
     * Epoch milliseconds, since initListeners subtracts System.currentTimeMillis from it.
     */
    private var expireTime: Double = 0.0
    private var accountFrom: String? = null

    @JvmField var mediaPlayer: MediaPlayer? = null
    @JvmField var countDownTimer: CountDownTimer? = null
    private var cancelInviteObserver: Observer<onCancelInviteMessage>? = null
    private var hostLeaveObserver: Observer<OnHostLeveMessage>? = null
    private var otherLoginObserver: HostOtherLoginListener<Any>? = null

    private val handler: Handler = Handler()
    /**
     * Delay chosen once in initListeners, kept so autoHangUpTask can log it in whole seconds.
     */
    private var remainingMillis: Double = 0.0
    /**
     * Runs when the invite goes unanswered: logs the delay, stops the camera preview and closes
     * the screen.
     */
    private val autoHangUpTask= java.lang.Runnable {
        var logTag = ParticipantMeetCallInDialog::class.java.simpleName

        val  sb=StringBuilder()
        sb.append(logTag)
        sb.append(" ")
        sb.append(remainingMillis.toLong()/1000)
        sb.append(" 秒后自动挂断")

        AppLogger.getInstance().log(sb.toString(), AppLogger.LogLevel.DEBUG)

        //关闭本地画面预览的
        stopLocalPreview()
        finish()
    }



    override fun getLayoutId(): Int {
        return R.layout.dialog_meet_call_in_host
    }

    override fun createPresenter(): BasePresenter<BaseView> {
        return BasePresenter()
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListeners() {
        // Stays true while this screen exists; onDestroy sets it back to false.
        RoomState.Holder.instance.ready = true

        val immersionBar = ImmersionBar.with(this)
        immersionBar.transparentStatusBar()
        immersionBar.init()


        roomId = inviteMessage?.roomId
        val icon = inviteMessage?.userIcon
        val userName = inviteMessage?.usernameFrom
        password = inviteMessage?.pwd
        expireTime = inviteMessage?.expireTime ?: 0.0

        accountFrom = inviteMessage?.accountFrom
        val localAccount = KeyValueStore.instance.getString("login_account", "")
        val isClient = accountFrom == localAccount

        // Clamped so the hang-up fires within one minute and never with a negative delay. An
        // expiry 90 s ahead gives 60000, 20 s ahead stays about 20000, and an already passed
        // expiry gives 1000, so the screen closes after one second.
        remainingMillis = expireTime - System.currentTimeMillis()
        if (remainingMillis > 60 * 1000) {
            remainingMillis = 60 * 1000.0
        }else if(remainingMillis<=0){
            remainingMillis=1000.0
        }
        handler.postDelayed(autoHangUpTask, remainingMillis.toLong())


        // Makes the window fill the screen with no padding and a transparent background, so only
        // the layout is visible.
        val window = window ?: throw NullPointerException()
        window.decorView.setPadding(0, 0, 0, 0)
        val params = window.attributes
        params.gravity = Gravity.CENTER
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.setAttributes(params)
        window.setBackgroundDrawable(ColorDrawable())

        val tv_suject = findViewById<TextView>(R.id.tv_suject)
        tv_suject.text = inviteMessage?.subject

        val title = getString(R.string.base_str_join_room_now)

        //倒计时
        countDownTimer = HostCallCountDownTimer(this, 10000, 1000)
        countDownTimer!!.start()

        // One listener class serves both views, told apart by index 0 for the accept view and 1
        // for the reject view.
        findViewById<TextView>(R.id.tv_call_accpet).setOnClickListener(CallInClickListener(0,this))
        findViewById<TextView>(R.id.tv_call_reject).setOnClickListener(CallInClickListener(1,this))

        //获取音频文件
        mediaPlayer = MediaPlayer.create(this, R.raw.audio_callin)
        if (mediaPlayer != null) {
            mediaPlayer!!.isLooping = true
        }
        if (mediaPlayer != null) {
            mediaPlayer!!.setOnPreparedListener(HostRingtoneListener(this))
            // MediaPlayer.create has already prepared the player, so the callback is run here.
            HostRingtoneListener(this).onPrepared(mediaPlayer!!)
        }

        CommonUtils.startVibration(this)

        // observeForever binds these observers to no lifecycle, so each must be removed in
        // onDestroy. Otherwise the bus would keep this activity reachable and keep delivering
        // events to it.
        cancelInviteObserver=HostCancelInviteListener<Any>(this)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCancelInvite().observeForever(cancelInviteObserver!!)

        hostLeaveObserver= HostMeetingEndedListener<Any>(this)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onHostLeave().observeForever(hostLeaveObserver!!)

        otherLoginObserver = HostOtherLoginListener<Any>(this)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCommonEvent().observeForever(otherLoginObserver!!)


        // Runs HostEndCallRunnable 2 seconds after setup, on the reject view's queue rather than
        // handler.
        findViewById<TextView>(R.id.tv_call_reject).postDelayed(HostEndCallRunnable(this),2000);

        // The preview starts here only if the permissions are already held; otherwise
        // onPermissionsGranted starts it.
        checkAndRequestPermissions(requiredPermissions,permissionRequestCode)


    }

    /**
     * Checks all permissions together: if any is missing, asks for them with the camera/audio
     * rationale and leaves the preview to the grant callback.
     */
    private fun checkAndRequestPermissions(permissions: Array<String>, requestCode: Int) {
        if (!EasyPermissions.hasPermissions(this, *permissions)) {
            val rationale = this.resources.getString(R.string.str_camera_audio_tips)
            EasyPermissions.requestPermissions(this, rationale, requestCode, *permissions)
        } else {
            startLocalPreview()
        }
    }

    /**
     * 开启自己的主流
     */
    fun startLocalPreview() {
        // Renders the local main stream into the layout's SudiSurfaceView, then mirrors that view.
        RtcEngine.getInstance().startPreview(
                VideoViewHolder(
                        findViewById<SudiSurfaceView>(R.id.sudiSufaceView)
                )
        )
        findViewById<SudiSurfaceView>(R.id.sudiSufaceView).setMirror(true)
    }

    /**
     * 关闭自己的主流
     */
    fun stopLocalPreview() {
        // Counterpart of startLocalPreview: stops the MAIN stream preview and releases the same
        // surface view.
        RtcEngine.getInstance().stopPreview(SudiStreamType.MAIN)
        findViewById<SudiSurfaceView>(R.id.sudiSufaceView).release()
    }



    /**
     * A grant that leaves out CAMERA does not start the preview.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (perms.contains(Manifest.permission.CAMERA)) {

            startLocalPreview()
        }
    }


    /**
     * Clearing handler keeps a pending autoHangUpTask from calling stopLocalPreview and finish
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (cancelInviteObserver != null) {
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCancelInvite().removeObserver(cancelInviteObserver!!)
        }

        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onHostLeave().removeObserver(hostLeaveObserver!!)

        if (otherLoginObserver != null) {
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCommonEvent().removeObserver(otherLoginObserver!!)
        }

        handler.removeCallbacksAndMessages(null)

        // The player is stopped before release, because it cannot be used once released.
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
        }
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
        }

        RoomState.Holder.instance.ready = false

        CommonUtils.vibrator?.cancel()
        countDownTimer?.cancel()
        AppLogger.getInstance().log(HostMeetCallInDialog::class.java.simpleName + " onDestroy onDestroy onDestroy", AppLogger.LogLevel.DEBUG)
    }

    /**
     * Re-enables the main stream on every return to the foreground, but only while all required
     * permissions are held.
     */
    override fun onResume() {
        super.onResume()

        if (EasyPermissions.hasPermissions(
                        this,
                        *requiredPermissions
                )
        ) {
            //启动视频
            RtcEngine.getInstance().setMainStreamEnabled(true)
        }
    }



    /**
     * Lets click handlers join with just a dialog reference; as a companion it can still read the
     * dialog's private roomId and password.
     */
    companion object{

        /**
         * 接听来电，加入会议
         */
        fun joinRoom(hostMeetCallInDialog: HostMeetCallInDialog) {


            val roomId = hostMeetCallInDialog.roomId
            val password = hostMeetCallInDialog.password

            // Stored as an empty string when the invite carried no room id.
            KeyValueStore.instance.putString("room_id", roomId ?: "")

            AppLogger.getInstance().log(hostMeetCallInDialog.className + "   tv_call_accpet.setOnClickListener " + "按下接听按钮 接听电话", AppLogger.LogLevel.DEBUG)

            val joinRoomManager = JoinRoomManager(HostJoinRoomCallback(hostMeetCallInDialog))
            // Joins with audio and video on and jointype false; the outcome is reported to
            // HostJoinRoomCallback, which holds the dialog.
            val param = JNiJoinRoomParam()
            param.roomId = roomId
            param.password = password
            param.audioStatus = true
            param.videoStatus = true
            param.jointype = false
            joinRoomManager.joinRoomEx(param, "")



        }
    }
}
