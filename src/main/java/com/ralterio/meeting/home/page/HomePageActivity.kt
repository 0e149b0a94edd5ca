/*
 * Runs the home screen: it swaps in the navigation fragment's meeting tab and, on each resume,
 * checks whether RoomState holds a room label and description while the network status is not 1.
 * In that case it shows a non-cancelable dialog, restarts a five-second countdown and subscribes
 * to room-state updates on LiveDataBus. A CONNECTED or RECONNECT_READY update with good network
 * before the countdown ends drops the subscription, frees the dialog and joins the room if
 * RoomState is not ready. Otherwise the timer's onFinish does the cleanup. The activity and its
 * timer share millisUntilFinished and roomStateObserver.
 */
package com.ralterio.meeting.home.page

import android.os.CountDownTimer
import androidx.lifecycle.Observer
import meeting.session.RoomState
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.dialog.UnfinishedMeetingDialog
import app.meeting.MeetingProtocol
import app.ui.BaseView
import app.home.join.JoinRoomCallback
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.client.arguments.UnfinishedRoomInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.manager.JoinRoomManager
import com.ralterio.meeting.home.NavFragment
import com.ralterio.meeting.home.R
import com.ralterio.meeting.home.page.view.NavButton
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiRoomState
import kotlin.jvm.JvmField

/**
 * @des 首页面
 */
@Route(path = "/home/homepage")
class HomePageActivity :BaseActivity<BaseView, BasePresenter<BaseView>>(), NavFragment.OnReselectListener {
    /**
     * 业务导航栏
     */
    private lateinit var mNavFm: NavFragment

    /**
     * 是否是第一次登录
     */
    @JvmField
    @Autowired(name = "is_first_login")
    var isFirstLogin = false

    /**
     * 未完成会议的数据
     */
    @Autowired(name = "unfinishedRoomInfo")
    @JvmField
    var unfinishedRoomInfo: UnfinishedRoomInfo? = null
    /**
     * 房间状态变更的观察者
     */
    private var roomStateObserver: Observer<RoomStateUpdateMessage>? = null

    /**
     * Set by the timer to the time left on each tick and to 0 in onFinish; room-state updates are
     * dropped while it is 0.
     */
    var millisUntilFinished: Long = 0L

    /**
     * Five seconds in all, ticking about once a second; it keeps a reference to this activity.
     */
    private var joinCountDownTimer = JoinCountDownTimer(this, 5000, 1000)

    @Autowired(name  = "fromType")
    @JvmField
    var fromType = ""

    /**
     * Snapshots of RoomState's label and description, refreshed in initListeners and onResume and
     * used as the join parameters.
     */
    private var roomId = ""
    private var ruid = ""


    /**
     * The unfinished-meeting dialog appears only when an UnfinishedRoomInfo was passed in and
     * RoomState has a non-blank label.
     */
    override fun initListeners() {
        roomId = RoomState.Holder.instance.label ?:""
        ruid = RoomState.Holder.instance.description ?:""

        unfinishedRoomInfo?.apply {
            if (!roomId.isNullOrBlank()){
                UnfinishedMeetingDialog(unfinishedRoomInfo!!).showSafely(supportFragmentManager, "")
            }
        }?: if (!roomId.isNullOrBlank()&&!ruid.isNullOrBlank()){} else {}
    }

    override fun onReselected(navigationButton: NavButton) {

    }

    override fun getLayoutId() = R.layout.activity_home_page

    override fun initView() {

    }


    override fun initData() {
        // A rebuilt page drops the tab fragments the manager restored; the nav adds the shown tab anew.
        supportFragmentManager.fragments.filter { it.id == R.id.main_container }
            .forEach { supportFragmentManager.beginTransaction().remove(it).commitNow() }
        // The cast throws if the fag_nav slot holds no NavFragment; setup registers this activity
        // as the reselect listener before the meeting tab is selected.
        with(supportFragmentManager.findFragmentById(R.id.fag_nav) as NavFragment) {
            mNavFm = this
            setup(supportFragmentManager, R.id.main_container, this@HomePageActivity)
            selectById(R.id.nav_item_meeting)
        }
    }

    /**
     * Back sends the whole task to the background, so the home page is not finished.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the countdown keeps onFinish from touching the dialog of a destroyed activity.
        joinCountDownTimer?.cancel()
        roomStateObserver?.let { LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStateUpdate().removeObserver(it) }
    }


    override fun onResume() {
        super.onResume()
        roomId = RoomState.Holder.instance.label ?:""
        ruid = RoomState.Holder.instance.description ?:""
        // getNetworkStatus fills the passed JNICommType; with label "r1", description "u1" and
        // number 0, the wait dialog and countdown start.
        val networkStatus = JNICommType()
        RtcEngine.getInstance().getNetworkStatus(networkStatus)
        if (roomId.isNotBlank()&&ruid.isNotBlank()&&networkStatus.number != 1){
            showDialogOnUi()
            getDialog()?.setCancelable(false)
            // Runs on the main thread, which LiveData requires for observeForever.
            MainScope().launch {
                // Cancel then start gives each resume a fresh five-second window.
                joinCountDownTimer.cancel()
                joinCountDownTimer.start()
                // Drops the observer from an earlier resume so only one listens at a time.
                roomStateObserver?.let { LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStateUpdate().removeObserver(it) }
                roomStateObserver = object : Observer<RoomStateUpdateMessage> {
                    override fun onChanged(t: RoomStateUpdateMessage) {
                        AppLogger.getInstance()
                            .log("$className lifeCycle onRoomStateUpdate roomState:${t.state} reason:${t.reason}  curMillisUntilFinished:$millisUntilFinished",AppLogger.LogLevel.DEBUG)
                        // A value of 0 means the countdown is over (or has not ticked yet), so the
                        // update is ignored.
                        if (millisUntilFinished==0L){
                            return
                        }else{
                            // Network is queried again: both the returned code and the filled
                            // number must report success.
                            var networkStatus = JNICommType()
                            val netStatus = RtcEngine.getInstance().getNetworkStatus(networkStatus)
                            AppLogger.getInstance().log("$className lifeCycle onRoomStateUpdate roomState:${t.state} reason:${t.reason}",AppLogger.LogLevel.DEBUG)
                            if ((t.state == SudiRoomState.CONNECTED || t.state == SudiRoomState.RECONNECT_READY)&&
                                networkStatus.number ==1&&
                                netStatus ==SudiErrorCode.SUCCESS.value()&&
                                roomStateObserver != null){
                                // Unsubscribing first keeps a later update from starting a second
                                // join.
                                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStateUpdate().removeObserver(roomStateObserver!!)
                                hideDialog()
                                getDialog()?.setCancelable(true)
                                // A join is sent only when RoomState is not ready; the dialog is
                                // shown again while JoinRoomCallback waits for the result.
                                if (!RoomState.Holder.instance.ready){
                                    val mParam = JNiJoinRoomParam()
                                    mParam.apply {
                                        roomId = this@HomePageActivity.roomId
                                        ruid = this@HomePageActivity.ruid
                                        jointype = false
                                    }
                                    showDialogOnUi()
                                    val mJoinRoomManager = JoinRoomManager(JoinRoomCallback(this@HomePageActivity, mParam))
                                    mJoinRoomManager.joinRoomEx(mParam,"")
                                }
                                // Stopping the timer here keeps onFinish from hiding the join
                                // dialog or showing the network toast.
                                joinCountDownTimer.cancel()
                                if (millisUntilFinished!=0L){
                                    millisUntilFinished
                                }

                            }
                        }
                    }
                }
                // observeForever has no lifecycle owner; the observer is removed on a matching
                // update, in onFinish, when replaced on a later resume, or in onDestroy.
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStateUpdate().observeForever(roomStateObserver!!)
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun createPresenter(): BasePresenter<BaseView> = BasePresenter()

    // 计时结束
    class JoinCountDownTimer(
        private val activity: HomePageActivity,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        // Zeroing millisUntilFinished makes any late update a no-op; the toast appears only when
        // MeetingProtocol's network number is not 1, and the dialog becomes cancelable again.
        override fun onFinish() {

            activity.millisUntilFinished =0
            if (MeetingProtocol.getInstance().netStatus.number != 1) {
                activity.showToastMessage(activity.getString(R.string.base_net_error))
            }
            activity.roomStateObserver?.let { LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStateUpdate().removeObserver(
                it
            ) }
            cancel()
            activity.hideDialog()
            activity.getDialog()?.setCancelable(true)
        }

        // Stores the time left, roughly 4000, 3000 and so on, which the observer checks against 0.
        override fun onTick(millisUntilFinished: Long) {
            activity.millisUntilFinished = millisUntilFinished
            AppLogger.getInstance()
                .log("${activity.className} lifeCycle onCommonEvent  onTick onTick millisUntilFinished：$millisUntilFinished  currentSecond:${activity.millisUntilFinished}", AppLogger.LogLevel.DEBUG)

        }
    }

}
