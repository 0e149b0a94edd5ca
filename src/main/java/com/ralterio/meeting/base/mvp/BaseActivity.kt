/*
 * Base activity for MVP screens, subclassed with a view type and a matching presenter. On creation
 * it re-runs a token login if the activity is being recreated, applies the stored language and the
 * cutout mode, and inflates the subclass layout. It then calls initView, initData, createPresenter
 * plus attachView, and initListeners, in that order. A single loading dialog is shared by
 * showDialogOnUi and hideDialog, which hop to the UI thread so callbacks can use them. Permission
 * results are routed through EasyPermissions, and onDestroy undoes the presenter attachment and
 * the ActivityStack registration.
 */
package com.ralterio.meeting.base.mvp

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.R
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.SDThrowable
import com.alvovik.rtcengine.constants.SudiErrorCode
import app.dialog.LoadingDialogHelper
import app.meeting.notify.StringEventSource
import app.common.ActivityStack
import app.common.ActivityUtil
import app.common.DialogHelper
import app.common.KeyValueStore
import app.common.ThrowableConsumer
import app.common.ToastUtil
import app.ui.BaseView
import app.room.adapter.LanguageChangeListener
import app.rtc.RtcEngine
import app.alvovik.netbridge.SudiNetClient
import app.callback.EngineCallback
import app.alvovik.model.LoginResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import pub.devrel.easypermissions.EasyPermissions
import java.util.Locale

/**
 * The presenter type is tied to the same view type V, and the activity attaches itself as that
 * view.
 */
abstract class BaseActivity<V : BaseView, P : BasePresenter<V>> : AppCompatActivity(), BaseView, EasyPermissions.PermissionCallbacks {
    /**
     * Stays null until onCreate calls createPresenter, and also if the subclass returns null;
     * callers use ?. so calls are skipped while it is null.
     */
    var presenter: P? = null
    /**
     * Created in onCreate right after setContentView; until then showDialogOnUi and hideDialog do
     * nothing.
     */
    private var dialogHolder: LoadingDialogHelper? = null
    /**
     * Simple name of the runtime subclass, used as the prefix of every log line here.
     */
    @JvmField val className: String = this::class.java.simpleName

    /**
     * 检测是否有蓝牙耳机连接
     */
    protected val isBluetoothHeadsetConnected: Boolean
        get() {
            val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return false
            val a2dpState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)
            val headsetState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
            val healthState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH)
            // Reports true if any one of the three profiles is in the connected state; connecting
            // or disconnecting counts as not connected.
            return a2dpState == BluetoothProfile.STATE_CONNECTED || headsetState == BluetoothProfile.STATE_CONNECTED || healthState == BluetoothProfile.STATE_CONNECTED
        }

    /**
     * 通过时间戳来限制快速点击带来的事件
     *
     * @return 如果两次点击之间的时间间隔小于 500 毫秒，则返回 true；否则返回 false。
     */
    private var lastClickTime: Long = 0
    /**
     * The timestamp only moves when a click is accepted. Example: clicks at 1000 and 1300 ms give
     * false then true, and lastClickTime stays 1000; a click at 1600 is 600 ms later, so it
     * returns false and stores 1600.
     */
    @Synchronized
    open fun isFastClick(): Boolean {
        val time = System.currentTimeMillis()
        if (time - lastClickTime < 500) { // 如果两次点击之间的时间间隔小于500毫秒
            return true
        }
        lastClickTime = time
        return false
    }

    /**
     * Hook that runs after the locale is applied and before the layout is inflated.
     */
    open fun beforeSetContentView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null saved state means the system is recreating this activity. The stored token
        // login is redone only when the engine status has the success index but is not enabled,
        // the account and token are both non-blank, and the application reports isMeeting false. A
        // null application instance makes the comparison false, so no login happens.
        savedInstanceState?.let{
            AppLogger.getInstance().log(className + " onCreate 重走闪屏逻辑 savedInstanceState:" + savedInstanceState, AppLogger.LogLevel.DEBUG)
            val status = RtcEngine.getInstance().loginStatus
            if (status.index == SudiErrorCode.SUCCESS.value() && !status.enabled) {
                val account = KeyValueStore.instance.getString("login_account", "")
                val token = KeyValueStore.instance.getString("login_token", "")
                if (!account.isNullOrBlank() && !token.isNullOrBlank()) {
                    if(MiguVideoApplicaition.getInstance()?.isMeeting == false){
                        reloginWithToken(account,token)
                    }
                }
            }
        }

        AppLogger.getInstance().log("$className lifeCycle onCreate", AppLogger.LogLevel.DEBUG)
        // From Android P on, the window may lay out into the short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        val lang = KeyValueStore.instance.getString("local_language", "")
        lang.let { str->
            if (str.isNotEmpty()) {
                // The stored code "zh" maps to simplified Chinese and "tw" to traditional Chinese;
                // any other non-empty code falls back to English, and an empty value leaves the
                // system locale untouched.
                var locale = Locale.ENGLISH
                if (str == "zh")
                    locale =Locale.SIMPLIFIED_CHINESE
                if (str == "tw")
                    locale = Locale.TRADITIONAL_CHINESE

                val dm = resources.displayMetrics
                val conf = resources.configuration
                // 更改应用程序语言的代码
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val localeList = LocaleList(locale)
                    LocaleList.setDefault(localeList)
                    conf.setLocales(localeList)
                }else{
                    conf.locale = locale
                }
                // This runs before setContentView, so the layout inflates with strings for the
                // chosen locale.
                resources.updateConfiguration(conf, dm)
            }
        }

        beforeSetContentView()
        setContentView(getLayoutId())

        // Built only after setContentView, so the dialog is created against an inflated activity.
        dialogHolder = LoadingDialogHelper(this)
            .apply { build() }
        // Registered in ActivityStack here and removed in onDestroy.
        ActivityStack.InstanceHolder.INSTANCE.push(this)
        // Route-annotated fields are injected before initView and initData, so both can read them.
        ARouter.getInstance().inject(this)
        initView()
        initData()
        // The presenter is created after initView and initData, so those two cannot rely on it.
        // initListeners runs after attachView and can use it.
        presenter = createPresenter()
        presenter?.attachView(this)
        initListeners()

        // messageObserver
        val msgApi = LiveDataBus.getInstance().createApi(StringEventSource::class.java)
        // The observer is bound to this activity's lifecycle, so string events reach
        // LanguageChangeListener only while the activity is alive.
        msgApi.getMessages().observe(this, LanguageChangeListener(this))
    }

    /**
     * runOnUiThread runs at once on the UI thread and posts otherwise, so this is safe to call
     * from network callbacks.
     */
    override fun showDialogOnUi() {
        runOnUiThread {
            dialogHolder?.show()
        }
    }

    override fun hideDialog() {
        runOnUiThread {
            dialogHolder?.dismiss()
        }
    }

    /**
     * Returns null before onCreate has built the dialog holder.
     */
    fun getDialog(): Dialog? {
        return dialogHolder?.dialog
    }

    override fun showToast(resId: Int) {
        runOnUiThread {
            ToastUtil.showToastRes(this@BaseActivity,resId)
        }
    }

    override fun showToastMessage(message: String) {
        runOnUiThread {
            ToastUtil.showToast(this@BaseActivity,message)
        }
    }

    override fun getActivityContext(): Context? {
        return this
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        AppLogger.getInstance().log("$className onNewIntent", AppLogger.LogLevel.DEBUG)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppLogger.getInstance().log(" ${this::class.java.simpleName} 横屏", AppLogger.LogLevel.DEBUG)
        } else {
            AppLogger.getInstance().log(" ${this::class.java.simpleName} 竖屏", AppLogger.LogLevel.DEBUG)
        }
    }

    /**
     * Dismisses the dialog, detaches the presenter so it no longer points at this activity,
     * removes the entry pushed in onCreate, and clears the shared toast references.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialogHolder?.dismiss()
        presenter?.detachView()
        ActivityStack.InstanceHolder.INSTANCE.removeActivity(this)

        if (ToastUtil.systemToast != null) {
            ToastUtil.systemToast = null
        }
        if (ToastUtil.customToast != null) {
            ToastUtil.customToast = null
        }
    }

    override fun onStart() {
        super.onStart()
        AppLogger.getInstance().log("$className lifeCycle onStart", AppLogger.LogLevel.DEBUG)
    }



    public override fun onPause() {
        super.onPause()
        AppLogger.getInstance().log("$className onPause", AppLogger.LogLevel.DEBUG)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.getInstance().log("$className lifeCycle onResume", AppLogger.LogLevel.DEBUG)
    }

    override fun onStop() {
        super.onStop()
        AppLogger.getInstance().log("$className lifeCycle onStop", AppLogger.LogLevel.DEBUG)
    }

    /**
     * The camera and microphone pair that subclasses can request. The settings dialog below checks
     * exactly these two.
     */
    @JvmField val requiredPermissions: Array<String> =
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /**
     * Does nothing here; subclasses override it to act on granted permissions.
     */
    override fun onPermissionsGranted(
        requestCode: Int,
        perms: MutableList<String>
    ) {
    }

    /**
     * EasyPermissions reads the results and calls back onPermissionsGranted or onPermissionsDenied
     * on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults, this
        )
    }

    override fun onPermissionsDenied(
        requestCode: Int,
        perms: MutableList<String>
    ) {
        // Only a permanent denial leads to the settings prompt; an ordinary denial is silently
        // ignored here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this@BaseActivity, perms)) {
            showPermissionSettingsDialog(getString(R.string.base_start_meeting_failed))
        }
    }

    /**
     * Request code that subclasses can pass when asking for requiredPermissions.
     */
    @JvmField val permissionRequestCode = 10086
     /**
      * On success it marks the app as in a meeting and stores the company's expired flag when
      * present. It records startupTime as the server timestamp minus elapsedRealtime, so adding
      * elapsedRealtime later estimates server time. Example: a server timestamp of 1,000,000 and
      * an elapsedRealtime of 40,000 give 960,000. It then uploads the push registration ID. On
      * failure the error code is wrapped in an SDThrowable.
      */
     fun reloginWithToken(account:String, token:String) {
        AppLogger.getInstance().log(className + " JAVA onOnlineStateChange   loginWithToken ", AppLogger.LogLevel.DEBUG)
        showDialogOnUi()
        val obLoginSdBySDK = Completable.create { emitter: CompletableEmitter ->
            SudiNetClient
                .loginByToken(account, token, object : EngineCallback {
                    override fun onResult(response: LoginResponse?) {
                        MiguVideoApplicaition.getInstance()?.isMeeting = true
                        hideDialog()
                        response?.let {
                            response.companyInfo?.let {
                                val isExpired = response.companyInfo.isExpired
                                KeyValueStore.instance.putBoolean("is_server_expired", isExpired)
                            }
                        }
                        AppLogger.getInstance().log("$className JAVA onOnlineStateChange   loginWithToken onLoginSuccess", AppLogger.LogLevel.DEBUG)
                        MiguVideoApplicaition.getInstance().startupTime = response!!.serverTimestamp - SystemClock.elapsedRealtime()
                        RtcEngine.getInstance().uploadRegistrationId(JPushInterface.getRegistrationID(this@BaseActivity))
                        emitter.onComplete()
                    }

                    override fun onFailure(code: SudiErrorCode, message: String) {
                        hideDialog()
                        emitter.onError(SDThrowable(code.value(), message))
                    }
                })
        }

        // trampoline runs the login call on the subscribing thread, and results are delivered on
        // the main thread. Completion is ignored, and any error navigates to the first-page route
        // and logs.
        obLoginSdBySDK
            .subscribeOn(Schedulers.trampoline())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NoOpRunnable,
                ThrowableConsumer { code, msg ->
                    ARouter.getInstance().build("/login/MeetingFirstPageActivity").navigation()
                    AppLogger.getInstance().log("$className JAVA onOnlineStateChange   loginWithToken failed", AppLogger.LogLevel.DEBUG)
                })

    }

    /**
     * May return null, and the activity then runs without a presenter.
     */
    protected abstract fun createPresenter(): P?

    abstract fun getLayoutId(): Int

    /**
     * Called after initView and before the presenter exists.
     */
    abstract fun initData()

    abstract fun initListeners()
    /**
     * Called first of the init hooks, after the layout and the injected fields are ready.
     */
    abstract fun initView()

    /**
     * When only the camera is missing, the message names the camera; when only the mic is missing,
     * it names the mic. In every other case, including both missing, it shows the combined
     * message. The positive button opens the app settings, and cancel does nothing.
     */
    fun showPermissionSettingsDialog(title: String) {
        val hasCameraPermission = EasyPermissions.hasPermissions(
            this,
            Manifest.permission.CAMERA
        )
        val hasMicPermission = EasyPermissions.hasPermissions(
            this,
            Manifest.permission.RECORD_AUDIO
        )
        var hintMsg = ""
        hintMsg = if (!hasCameraPermission && hasMicPermission) {
            getString(R.string.base_str_no_camera_permission)
        } else if (!hasMicPermission && hasCameraPermission) {
            getString(R.string.base_str_no_mic_permission)
        } else {
            getString(R.string.base_str_no_camera_mic_permission)
        }
        DialogHelper.showConfirmDialog(
            this,
            hintMsg,
            getString(R.string.str_cancel),
            NoOpClickListener,
            getString(R.string.base_str_settings_right_now),
            View.OnClickListener { v -> ActivityUtil.openSettings(this@BaseActivity) },
            true,
            title
        )
    }
}
