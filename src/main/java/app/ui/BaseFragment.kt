/*
 * Base fragment for MVP screens: it applies a stored app language before inflating, builds a fresh
 * presenter each time its view is created, detaches that presenter on destroy and drives
 * subclasses through fixed hooks. In Android's lifecycle order, onCreateView inflates
 * getLayoutId(), onViewCreated runs initViews then initListeners, and onActivityCreated builds the
 * loading dialog before initData, so initData can rely on both the views and the dialog. The
 * BaseView methods post toasts and the loading dialog to the UI thread. Permission results pass
 * through EasyPermissions into camera and microphone denial messages.
 */
package app.ui

import android.Manifest
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.common.KeyValueStore
import app.common.ToastUtil
import app.dialog.LoadingDialogHelper
import com.ralterio.meeting.base.R
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.AppLogger
import com.umeng.analytics.MobclickAgent
import pub.devrel.easypermissions.EasyPermissions
import java.util.Locale

/**
 *Fragment基类
 */
abstract class BaseFragment<V : BaseView, P : BasePresenter<V>> : Fragment(), BaseView,
    EasyPermissions.PermissionCallbacks {

    /**
     * Replaced each time the view is created: it is attached in onCreateView, detached there
     * before being replaced and detached again in onDestroy.
     */
    var presenter: P? = null

    var rootView: View? = null

    @JvmField
    var tag: String = this::class.java.simpleName

    var loadingDialog: LoadingDialogHelper? = null

    var hiddenTag :String=  "CCB_IS_HIDDEN"

    /**
     * Camera and microphone, the same two permissions that onPermissionsDenied tells apart in its
     * messages.
     */
    val permissions = arrayOf( Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    val requestCode = 10086

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Subclass hook that runs after the framework has torn down the view while the fragment
        // instance lives on.
        onReleaseResources()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onPageStart in onResume under the same class-name key, so each visible
        // stretch of the fragment is recorded as one page view.
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    open fun onReleaseResources() {
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(this.javaClass.simpleName)
    }

    override fun getActivityContext(): Context? {
        return activity
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only logs the new orientation; nothing is reloaded here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            AppLogger.getInstance().log(" ${javaClass.simpleName} 横屏", AppLogger.LogLevel.DEBUG)
            activity
        } else {
            AppLogger.getInstance().log(" ${javaClass.simpleName} 竖屏", AppLogger.LogLevel.DEBUG)

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Applied before inflation so the layout below resolves its strings in the chosen
        // language. "zh" selects simplified Chinese, "tw" traditional Chinese and any other
        // non-empty value English; an empty or missing value leaves the resources unchanged.
        val language = KeyValueStore.instance.getString("local_language","")
        if(!language.isNullOrEmpty()){
            var locale = Locale.ENGLISH
            if(language == "zh"){
                locale = Locale.SIMPLIFIED_CHINESE
            }
            if(language == "tw"){
                locale = Locale.TRADITIONAL_CHINESE
            }
            val metrics = resources.displayMetrics
            val config = resources.configuration
            // API 24+ keeps locales as a list and also sets the process-wide default list; older
            // releases take a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val localeList = LocaleList(locale)
                LocaleList.setDefault(localeList)
                config.setLocales(localeList)
            } else {
                config.locale = locale
            }
            resources.updateConfiguration(config, metrics)
        }
        // The same fragment instance can get a new view, for example when it returns from the back
        // stack, so any earlier presenter is detached before a new one is attached to this view.
        presenter?.detachView()
        presenter = createPresenter()
        presenter?.attachView(this)
        // attachToRoot is false because the framework adds the returned view to container itself.
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * May return null; every presenter call in this class goes through a safe call.
     */
    abstract fun createPresenter(): P?

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Built only when activity is non-null; otherwise the dialog show/hide calls are silent no-ops.
        loadingDialog = activity?.let { LoadingDialogHelper(it).apply { build() } }
        initData()
    }

    abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initListeners()
    }

    abstract fun initViews()

    abstract fun initListeners()

    override fun showToast(resId: Int) {
        // Posted through runOnUiThread so it can be called from any thread; dropped when activity is
        // null.
        activity?.runOnUiThread {
            ToastUtil.showToastRes(activity, resId)
        }
    }

    override fun showToastMessage(str: String) {
        activity?.runOnUiThread {
            ToastUtil.showToast(activity, str)
        }
    }

    /**
     * Both dialog calls are skipped when the fragment has no activity or when onActivityCreated
     * has not built the dialog.
     */
    override fun showDialogOnUi() {
        activity?.runOnUiThread {
            loadingDialog?.show()
        }
    }


    override fun hideDialog() {
        activity?.runOnUiThread {
            loadingDialog?.dismiss()
        }
    }


    //权限成功回调
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Hands the system result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,  this)
    }

    //权限失败回调
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Reacts only when at least one denied permission is marked permanently denied; a plain
        // denial shows nothing. A generic failure toast is followed by one specific message:
        // camera missing with microphone granted, microphone missing with camera granted, or
        // otherwise the combined camera-and-microphone message.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showToastMessage(getString(R.string.base_start_meeting_failed))
            activity?.let {
                if (!EasyPermissions.hasPermissions(it, Manifest.permission.CAMERA) && EasyPermissions.hasPermissions(it, Manifest.permission.RECORD_AUDIO)) {
                    showToastMessage(getString(R.string.base_str_no_camera_permission))
                    return
                }
                if (!EasyPermissions.hasPermissions(it, Manifest.permission.RECORD_AUDIO) && EasyPermissions.hasPermissions(it, Manifest.permission.CAMERA)) {
                    showToastMessage(getString(R.string.base_str_no_mic_permission))
                    return
                }
                showToastMessage(getString(R.string.base_str_no_camera_mic_permission))
            }
        }
    }
}
