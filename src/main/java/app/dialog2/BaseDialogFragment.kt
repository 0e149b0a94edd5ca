package app.dialog2

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.IdRes
import app.common.CoroutineLauncher
import app.common.DialogHelper
import app.common.KeyValueStore
import com.ralterio.meeting.base.R
import java.lang.ref.WeakReference
import java.util.Locale
import r.k.a.a
import r.k.a.b
import r.k.a.o
import r.k.a.u_2
import y.a.a.g.e_2

/**
 * 对话框基类
 */
abstract class BaseDialogFragment : b(), y.a.a.a {

   var rootView: View? = null


    var cancelListener: CancelListener? = null
    var dismissListener: DismissListener? = null


    abstract fun getLayoutId(): Int

    abstract fun initView()


    /**
     * 释放对象资源，解除引用
     */
    open fun onReleaseResources() {

    }

    override fun J0() {
        super.J0()

        // Both listener fields end up null here, whether or not they were set, so they are dropped
        // before onReleaseResources runs.
        dismissListener = dismissListener?.run { null }
        cancelListener = cancelListener?.run { null }

        onReleaseResources()
    }

    override fun L0() {
        I = true
    }

    override fun M0() {
        I = true
    }

    override fun a(savedInstanceState: Bundle?) {
        super.a(savedInstanceState)
        // Each listener holds this fragment only through a WeakReference, so the dialog keeping a
        // listener does not keep the fragment alive.
        val dismissListener = DismissListener(this)
        this.dismissListener = dismissListener
        l0?.setOnDismissListener(dismissListener)

        val cancelListener = CancelListener(this)
        this.cancelListener = cancelListener
        l0?.setOnCancelListener(cancelListener)
    }

    override fun b(savedInstanceState: Bundle?) {
        super.b(savedInstanceState)
        // An empty "local_language" leaves the configuration untouched. "zh" selects Simplified
        // Chinese, "tw" selects Traditional Chinese, and any other non-empty value selects
        // English.
        val localLanguage = KeyValueStore.instance.getString("local_language", "")
        if (localLanguage.isNotEmpty()) {
            var locale: Locale? = Locale.ENGLISH
            if (localLanguage == "zh") {
                locale = Locale.SIMPLIFIED_CHINESE
            }
            if (localLanguage == "tw") {
                locale = Locale.TRADITIONAL_CHINESE
            }
            val dm = z0().displayMetrics
            val conf = z0().configuration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // locale starts as ENGLISH and is only ever reassigned to non-null constants, so
                // the !! cannot fail. On N and later this also replaces the process-wide default
                // LocaleList.
                val localeList = LocaleList(locale!!)
                LocaleList.setDefault(localeList)
                conf.setLocales(localeList)
            } else {
                conf.locale = locale
            }
            z0().updateConfiguration(conf, dm)
        }
    }

    open fun prepareWindow() {
    }

    fun <T : View> findView(@IdRes id: Int): T {
        // Throws if called before the view is inflated, because rootView is only assigned while
        // the view is being created. The result is cast unchecked to T.
        return rootView!!.findViewById(id)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        CoroutineLauncher.handlePermissionResult(
            requestCode, permissions, grantResults,
            this
        )
    }

    override fun b(requestCode: Int, perms: List<String>) {
    }

    override fun a(requestCode: Int, perms: List<String>) {

        if (e_2.a(this).a(perms)) {
            val title = c(R.string.base_start_meeting_failed)
            var msg: String? = ""
            val activity = x()

            if (activity != null) {
                // Camera denied with mic granted gives the camera message, and mic denied with
                // camera granted gives the mic message. Any other combination gives the combined
                // message. With no activity, msg stays empty.
                msg =
                    if (!CoroutineLauncher.hasPermissions(
                            activity,
                            "android.permission.CAMERA"
                        ) && CoroutineLauncher.hasPermissions(
                            activity,
                            "android.permission.RECORD_AUDIO"
                        )
                    ) {
                        c(R.string.base_str_no_camera_permission)

                    } else if (!CoroutineLauncher.hasPermissions(
                            activity,
                            "android.permission.RECORD_AUDIO"
                        )
                        && CoroutineLauncher.hasPermissions(activity, "android.permission.CAMERA")
                    ) {
                        c(R.string.base_str_no_mic_permission)
                    } else {
                        c(R.string.base_str_no_camera_mic_permission)
                    }
            }
            DialogHelper.showConfirmDialog(x(),
                msg,
                c(R.string.str_cancel),
                EmptyClickListener.instance,
                c(R.string.base_str_settings_right_now),
                UpdateClickListener(this@BaseDialogFragment),
                true,
                title)
        }
    }


    fun showSafely(manager: o, tag: String?) {
        if (manager.i()) return
        a(manager, tag)
    }

    override fun a(manager: o, tag: String?) {
        val ft: u_2 = a(manager)
        val prev = manager.b(tag)
        if (prev != null) {
            ft.c(prev)
        }
        ft.b()
        super.a(manager, tag)
    }

    override fun a(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        val dialog = l0 ?: throw NullPointerException()
        // Android only accepts a window feature request before content is added, so this must run
        // before the layout is inflated and returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialog.window != null)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        prepareWindow()
        val customLayout = Z
        // A non-zero Z layout takes precedence. getLayoutId() is used only when Z is zero.
        rootView = if (customLayout != 0) inflater.inflate(customLayout, container, false) else null
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }
        return rootView
    }

    override fun a(view: View, savedInstanceState: Bundle?) {
        // Neither a back press nor an outside touch can close the dialog, so closing has to come
        // from code.
        l0?.setCanceledOnTouchOutside(false)
        l0?.setCancelable(false)
        initView()
    }


    /**
     * If the fragment has already been collected, the dismiss event is silently dropped.
     */
    class DismissListener(leakDialogFragment: b) :
            DialogInterface.OnDismissListener {

        val dialogRef: WeakReference<b> = WeakReference(leakDialogFragment)

        override fun onDismiss(dialog: DialogInterface) {
            dialogRef.get()?.run { onDismiss(dialog) }
        }
    }

    class CancelListener(leakDialogFragment: b) :
            DialogInterface.OnCancelListener {

        val dialogRef: WeakReference<b> = WeakReference(leakDialogFragment)

        override fun onCancel(dialog: DialogInterface) {
            dialogRef.get()?.run { onCancel(dialog) }

        }
    }
}
