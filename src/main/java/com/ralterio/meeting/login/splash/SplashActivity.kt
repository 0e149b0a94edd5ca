/*
 * Splash screen that reads the room id and ruid from the launching link, stores them in the shared
 * RoomState, and then decides where to go. A link with both values opens the next step at once,
 * and other launches wait two seconds in a coroutine scope that onDestroy cancels.
 * navigateToNextPage picks a screen from stored flags and credentials, and it can run a token
 * login through the presenter on an IO thread. onSplashFinished asks the server for an unfinished
 * room and, through its callback, reopens that room, joins the linked room, or opens the home
 * page. onNewIntent reloads the link values and runs that check again.
 */
package com.ralterio.meeting.login.splash

import pub.devrel.easypermissions.EasyPermissions

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import app.meeting.MeetingProtocol
import app.common.KeyValueStore
import app.common.ThrowableConsumer
import meeting.session.RoomState
import app.splash.JoinRoomListener
import app.splash.SplashLoginTask
import app.splash.SplashPresenter
import app.splash.SplashRunnable
import app.splash.SplashView
import app.rtc.RtcEngine
import app.alvovik.netbridge.UnfinishedRoomCallback
import app.alvovik.netbridge.SudiNetClient
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.client.arguments.UnfinishedRoomInfo
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.manager.JoinRoomManager
import com.ralterio.meeting.login.R
import com.alvovik.rtcengine.constants.SudiErrorCode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/login/splashactivity")
class SplashActivity : BaseActivity<SplashView, SplashPresenter>(), SplashView {

    /**
     * A 5-second timer with 1-second ticks that adds one to mCountdownTicks per tick and resets
     * the count to zero when it finishes.
     */
    private val countdownTime = object : CountDownTimer(5000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            mCountdownTicks++
        }

        override fun onFinish() {
            mCountdownTicks = 0
            cancel()
        }
    }

    /**
     * The scope runs on the main dispatcher, and onDestroy cancels it so the delayed navigation
     * cannot fire after the activity is gone.
     */
    private val splashScope = MainScope()
    private val mRuidKey = "ruid"
    private val mRoomidKey = "roomid"
    private var mCountdownTicks = 0
    /**
     * These are null when the intent has no data or the link lacks the parameter, because
     * getQueryParameter returns null in that case.
     */
    private var mSchemeRuid: String? = ""
    private var mSchemeRoomId: String? = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()
    }

    /**
     * The brought-to-front check runs before the layout is set, so a relaunched splash closes
     * before drawing anything.
     */
    override fun beforeSetContentView() {
        finishIfBroughtToFront()
    }

    fun finishIfBroughtToFront() {
        // 页面被重新带到前台（再次点击启动）时直接关闭
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            AppLogger.getInstance().log("app restart by click", AppLogger.LogLevel.INFO)
            finish()
            return
        }
    }

    override fun initListeners() {
        // Without link data, both values become null, and the branches below treat null the same
        // as blank.
        val data = intent.data
        mSchemeRoomId = data?.getQueryParameter(mRoomidKey)
        mSchemeRuid = data?.getQueryParameter(mRuidKey)

        // The values are written even when null, so later code reading RoomState sees this
        // launch's link and not an older one.
        RoomState.Holder.instance.ruid = mSchemeRuid
        RoomState.Holder.instance.roomId = mSchemeRoomId

        // joined is cleared only when a value is missing; with both present, it keeps whatever
        // value it already had.
        if (mSchemeRoomId.isNullOrBlank()) {//房间号为空，则直接为未加入会议室
            RoomState.Holder.instance.joined = false
        } else if (mSchemeRuid.isNullOrBlank()) {//Ruid为空，则直接为未加入会议室
            RoomState.Holder.instance.joined = false
        }

        AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange  initData schemeRoomId:$mSchemeRoomId  schemeRuid:$mSchemeRuid 11", AppLogger.LogLevel.DEBUG)

        finishIfBroughtToFront()

        // With a partial link during a meeting, this branch returns only if the activity was
        // brought to front; otherwise it falls through to the delayed navigation. If the
        // application instance is null, no branch matches and the flow also falls through.
        if ((mSchemeRoomId.isNullOrBlank() || mSchemeRuid.isNullOrBlank()) && MiguVideoApplicaition.instance?.isMeeting == true) {
            if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
                return
            }
        }  else if (!mSchemeRoomId.isNullOrBlank() && !mSchemeRuid.isNullOrBlank() && MiguVideoApplicaition.instance?.isMeeting == true) {
            onSplashFinished()
            return
        } else if (!mSchemeRoomId.isNullOrBlank() && !mSchemeRuid.isNullOrBlank() && MiguVideoApplicaition.instance?.isMeeting == false) {
            navigateToNextPage()
            return
        }


        AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange  initData schemeRoomId:$mSchemeRoomId  schemeRuid:$mSchemeRuid 22", AppLogger.LogLevel.DEBUG)

        // 延迟 2 秒后进入下一个界面
        splashScope.launch {
            delay(2000)
            navigateToNextPage()
        }.start()

    }

    override fun onDestroy() {
        splashScope.cancel()
        super.onDestroy()
    }

    /**
     * 进入下一个界面
     */

    private fun navigateToNextPage() {
        // The order of checks is: the board flag (default true) wins; otherwise, if the tips flag
        // (default false) is unset, the first-load tips screen opens; otherwise the stored account
        // and token decide the route.
        if (KeyValueStore.instance.getBoolean("global_showboard", true)) {
            ARouter.getInstance().build("/login/boardactivity").navigation()
            finish()
        } else {
            val showTips = KeyValueStore.instance.getBoolean("new_show_server_tips", false)

            AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange  showTips:$showTips", AppLogger.LogLevel.DEBUG)

            if (showTips) {
                val loginAccount = KeyValueStore.instance.getString("login_account", "")
                val loginToken = KeyValueStore.instance.getString("login_token", "")

                AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange jump MiguVideoApplicaition.mContext?.isLogin:"+MiguVideoApplicaition.instance?.isMeeting, AppLogger.LogLevel.DEBUG)

                if (!loginToken.isBlank() && !loginAccount.isBlank()) {
                    if (MiguVideoApplicaition.instance?.isMeeting == false) {//需要登陆去登陆
                        AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange  loginWithToken 1", AppLogger.LogLevel.DEBUG)

                        // presenter comes from the base class and may be null, so every step below
                        // is null-guarded.
                        val splashPresenter = presenter
                        // The dialog is shown before the login starts and stays up while the task
                        // runs.
                        splashPresenter?.view?.showDialogOnUi()

                        // SplashLoginTask runs on the IO scheduler and its result arrives on the
                        // main thread. Success goes to SplashRunnable, and any error is passed to
                        // LoginWithTokenFailed, which opens the first page.
                        splashPresenter?.let { presenter ->
                            Completable.create(SplashLoginTask(splashPresenter, loginToken, loginAccount))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    SplashRunnable(splashPresenter),
                                    ThrowableConsumer(LoginWithTokenFailed(presenter))
                                )
                        }
                    } else {
                        // A meeting is already active, so the token login is skipped and only the
                        // unfinished-room check runs.
                        AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange jump launchDiffActivity", AppLogger.LogLevel.DEBUG)
                        onSplashFinished()
                    }
                } else {
                    // Without stored credentials, a splash that is not the task root just closes
                    // and returns to the activity below it. Only a root splash opens the first
                    // page.
                    if (!isTaskRoot()) {
                        finish()
                        return
                    }
                    AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange jump FIRST_PAGE_ACTIVITY", AppLogger.LogLevel.DEBUG)
                    ARouter.getInstance().build("/login/MeetingFirstPageActivity").navigation()
                    finish()
                }
            } else {
                AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange jump FIRST_LOAD_TIPS_ACTIVITY", AppLogger.LogLevel.DEBUG)
                ARouter.getInstance().build("/login/firstloadtipsactivity")
                    .navigation()
                finish()
            }
        }
    }

    override fun createPresenter(): SplashPresenter {
        return SplashPresenter()
    }

    override fun initView() {

    }

    override fun onSplashFinished() {
        AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange  launchDiffActivity 1 ", AppLogger.LogLevel.DEBUG)
        //不在会中的时候，才去判断

        AppLogger.getInstance().log(" SplashPresenter  onCreate  RoomManager.get().isMeeting:"+ RoomState.Holder.instance.joined, AppLogger.LogLevel.DEBUG)
        // Already in a room: nothing to do, and the splash stays as it is.
        if (RoomState.Holder.instance.joined) {
            return
        } else {//不在会中，还没加入会议的，才需要此流程；
            val unfinishedRoomCallback = object : UnfinishedRoomCallback {
                override fun onUnfinishedRoom(roominfo: JNIUnfinishedRoomInfo?) {
                    AppLogger.getInstance().log(" SplashPresenter JAVA onOnlineStateChange getUnfinishedRoom:${roominfo?.roomId}", AppLogger.LogLevel.DEBUG)
                    // A non-blank room id means a room is still open. Each field is copied into a
                    // serializable UnfinishedRoomInfo that the home page receives under
                    // "unfinishedRoomInfo".
                    if (roominfo != null && !roominfo.roomId.isNullOrBlank()) {
                        val unfinishedRoomInfo = UnfinishedRoomInfo()
                        unfinishedRoomInfo.roomId = roominfo.roomId
                        unfinishedRoomInfo.hostAccount = roominfo.hostAccount
                        unfinishedRoomInfo.password = roominfo.password
                        unfinishedRoomInfo.subject = roominfo.subject
                        unfinishedRoomInfo.remainTime = roominfo.remainTime
                        unfinishedRoomInfo.role = roominfo.role
                        unfinishedRoomInfo.audioOutStatus = roominfo.audioOutStatus
                        unfinishedRoomInfo.audioInStatus = roominfo.audioInStatus
                        unfinishedRoomInfo.videoStatus = roominfo.videoStatus
                        unfinishedRoomInfo.shareStatus = roominfo.shareStatus
                        unfinishedRoomInfo.speakStatus = roominfo.speakStatus
                        unfinishedRoomInfo.handStatus = roominfo.handStatus
                        unfinishedRoomInfo.order = roominfo.order
                        ARouter.getInstance().build("/home/homepage").withSerializable("unfinishedRoomInfo", unfinishedRoomInfo).navigation()
                        this@SplashActivity.finish()
                        AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange   launchDiffActivity 2", AppLogger.LogLevel.DEBUG)
                        return
                    } else {
                        AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange   launchDiffActivity 3", AppLogger.LogLevel.DEBUG)
                        // No open room: a link room id leads to a join attempt, and no room id
                        // leads to the home page.
                        if (!TextUtils.isEmpty(mSchemeRoomId)) {
                            // Without the permissions in requiredPermissions, the method returns
                            // without navigating and leaves the splash open.
                            if (EasyPermissions.hasPermissions(this@SplashActivity, *this@SplashActivity.requiredPermissions)) {
                                // The SDK network status is written into the JNICommType holder,
                                // and its number is then read out.
                                val nesType = JNICommType()
                                MeetingProtocol.getInstance()
                                JNISudiNetProtocol.getSDKNetStatus(nesType)
                                val sdkNesState = nesType.number

                                AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange  linkJoinRoom  sdkNestate:$sdkNesState", AppLogger.LogLevel.DEBUG)
                                // Only a status number of 1 leads to a join; any other value opens
                                // the home page instead.
                                if (sdkNesState == 1) {
                                    AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange  joinRoom ", AppLogger.LogLevel.DEBUG)
                                    // The join is skipped when RoomState already reports ready.
                                    // Otherwise the link's room id and ruid go into the join
                                    // parameters with jointype false, and JoinRoomListener
                                    // receives both this activity and those parameters.
                                    if (!RoomState.Holder.instance.ready) {
                                        val roomInfo = JNiJoinRoomParam()
                                        roomInfo.roomId = this@SplashActivity.mSchemeRoomId
                                        roomInfo.jointype = false
                                        roomInfo.ruid = this@SplashActivity.mSchemeRuid
                                        this@SplashActivity.showDialogOnUi()
                                        JoinRoomManager(JoinRoomListener(this@SplashActivity, roomInfo)).joinRoomEx(roomInfo, "")
                                    }
                                } else {
                                    ARouter.getInstance().build("/home/homepage").navigation()
                                    this@SplashActivity.finish()
                                    return
                                }
                            }
                            return
                        } else {
                            ARouter.getInstance().build("/home/homepage").navigation()
                            this@SplashActivity.finish()
                            return
                        }
                    }
                }

                // On a failed query, the home page opens with the link values as the room_id and
                // meeting_ruid extras. Unlike the other branches, this path does not finish the
                // splash.
                override fun onError(errorCode: SudiErrorCode?, errorMsg: String?) {
                    AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange   getUnfinishedRoom onFailed", AppLogger.LogLevel.DEBUG)
                    ARouter.getInstance().build("/home/homepage").withString("room_id", mSchemeRoomId).withString("meeting_ruid", mSchemeRuid).navigation()
                }
            }
            // The query is handed to the room controller's executor, and the callback above then
            // picks the next screen.
            RtcEngine.getInstance().impl.roomController.executor.execute { SudiNetClient.getUnfinishedRoom(unfinishedRoomCallback) }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange  onCreate ", AppLogger.LogLevel.DEBUG)
    }

    /**
     * When the new intent has no data, the earlier link values are kept. In both cases the
     * unfinished-room check runs again unless RoomState reports joined.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange  onNewIntent onNewIntent onNewIntent", AppLogger.LogLevel.DEBUG)
        // A new link's room id and ruid replace those that initListeners read from the first launch.
        intent?.data?.let {
            mSchemeRoomId = it.getQueryParameter(mRoomidKey)
            mSchemeRuid = it.getQueryParameter(mRuidKey)
            RoomState.Holder.instance.ruid = mSchemeRuid
            RoomState.Holder.instance.roomId = mSchemeRoomId
        }
        if (!RoomState.Holder.instance.joined) {
            onSplashFinished()
        }
    }

    override fun onResume() {
        super.onResume()
        AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange  onResume onResume onResume", AppLogger.LogLevel.DEBUG)
    }

    override fun onStart() {
        super.onStart()
        AppLogger.getInstance().log("SplashPresenter JAVA onOnlineStateChange  onStart onStart onStart", AppLogger.LogLevel.DEBUG)
    }
}
