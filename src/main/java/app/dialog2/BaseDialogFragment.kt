/*
 * A base for full-window dialog fragments: subclasses supply layoutId and initView, and this class
 * inflates that layout into a title-less dialog with a transparent background, then makes the
 * dialog non-cancelable. Before anything is shown, onCreate applies the language saved under
 * "local_language" to the fragment's resources. In onActivityCreated, the dialog's dismiss and
 * cancel events are routed back to the fragment through listeners that hold it weakly;
 * onDestroyView clears both fields. Runtime permission results go through EasyPermissions, and a
 * permanent denial opens a confirm dialog that points the user to settings.
 */
package app.dialog2

import android.Manifest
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
import app.common.DialogHelper
import app.common.KeyValueStore
import com.ralterio.meeting.base.R
import java.lang.ref.WeakReference
import java.util.Locale
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import pub.devrel.easypermissions.EasyPermissions

/**
 * 对话框基类
 */
abstract class BaseDialogFragment : DialogFragment(), EasyPermissions.PermissionCallbacks {

   /**
    * Set in onCreateView; findView dereferences it with !!, so it only works from onCreateView
    * onward, for example inside initView.
    */
   var rootView: View? = null


    var cancelListener: CancelListener? = null
    var dismissListener: DismissListener? = null


    abstract val layoutId: Int

    abstract fun initView()


    /**
     * 释放对象资源，解除引用
     */
    open fun onReleaseResources() {

    }

    /**
     * Nulls both listener fields before calling the subclass hook; `x?.run { null }` gives null
     * whether or not x was set.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        dismissListener = dismissListener?.run { null }
        cancelListener = cancelListener?.run { null }

        onReleaseResources()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The dialog already exists here, so the listeners can be attached; each forwards to this
     * fragment only while it is still reachable.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dismissListener = DismissListener(this)
        this.dismissListener = dismissListener
        dialog?.setOnDismissListener(dismissListener)

        val cancelListener = CancelListener(this)
        this.cancelListener = cancelListener
        dialog?.setOnCancelListener(cancelListener)
    }

    /**
     * An empty stored value leaves the configuration untouched; "zh" selects simplified Chinese,
     * "tw" traditional Chinese, and any other non-empty value English.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val localLanguage = KeyValueStore.instance.getString("local_language", "")
        if (localLanguage.isNotEmpty()) {
            var locale: Locale? = Locale.ENGLISH
            if (localLanguage == "zh") {
                locale = Locale.SIMPLIFIED_CHINESE
            }
            if (localLanguage == "tw") {
                locale = Locale.TRADITIONAL_CHINESE
            }
            val dm = resources.displayMetrics
            val conf = resources.configuration
            // From API 24, both the default LocaleList and the configuration's list are set; older
            // versions set only the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val localeList = LocaleList(locale!!)
                LocaleList.setDefault(localeList)
                conf.setLocales(localeList)
            } else {
                conf.locale = locale
            }
            resources.updateConfiguration(conf, dm)
        }
    }

    /**
     * Hook that runs after the transparent background is applied and before the layout is
     * inflated.
     */
    open fun prepareWindow() {
    }

    fun <T : View> findView(@IdRes id: Int): T {
        return rootView!!.findViewById(id)
    }

    /**
     * Hands the result to EasyPermissions, which calls back onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults,
            this
        )
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    /**
     * Acts only when at least one permission is permanently denied. The message depends on which
     * grant is missing: with camera denied and microphone granted it uses the camera text, in the
     * reverse case the microphone text, and otherwise the combined text.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            val title = getString(R.string.base_start_meeting_failed)
            var msg: String? = ""
            val activity = activity

            if (activity != null) {
                msg =
                    if (!EasyPermissions.hasPermissions(
                            activity,
                            Manifest.permission.CAMERA
                        ) && EasyPermissions.hasPermissions(
                            activity,
                            Manifest.permission.RECORD_AUDIO
                        )
                    ) {
                        getString(R.string.base_str_no_camera_permission)

                    } else if (!EasyPermissions.hasPermissions(
                            activity,
                            Manifest.permission.RECORD_AUDIO
                        )
                        && EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)
                    ) {
                        getString(R.string.base_str_no_mic_permission)
                    } else {
                        getString(R.string.base_str_no_camera_mic_permission)
                    }
            }
            DialogHelper.showConfirmDialog(activity,
                msg!!,
                getString(R.string.str_cancel),
                EmptyClickListener.instance,
                getString(R.string.base_str_settings_right_now),
                UpdateClickListener(this@BaseDialogFragment),
                true,
                title)
        }
    }


    /**
     * FragmentManager throws IllegalStateException on a commit after state is saved, so the call
     * is skipped in that state.
     */
    fun showSafely(manager: FragmentManager, tag: String?) {
        if (manager.isStateSaved) return
        show(manager, tag)
    }

    /**
     * Any fragment already registered under the same tag is removed in its own transaction before
     * the new one is shown. With a null tag, findFragmentByTag finds nothing to remove.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft: FragmentTransaction = manager.beginTransaction()
        val prev = manager.findFragmentByTag(tag)
        if (prev != null) {
            ft.remove(prev)
        }
        ft.commit()
        super.show(manager, tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // The dialog is required here; requestWindowFeature must be called before content is
        // added, so it comes before inflation.
        val dialog = dialog ?: throw NullPointerException()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialog.window != null)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        prepareWindow()
        // This fragment is built with no content layout (mContentLayoutId is 0), so layoutId gives it.
        rootView = inflater.inflate(layoutId, container, false)
        return rootView
    }

    /**
     * Touches outside the dialog and the back key cannot close it, whatever the subclass set
     * earlier; initView runs afterwards, when rootView is already set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        initView()
    }


    /**
     * A WeakReference does not keep the fragment alive, so the dialog holding this listener does
     * not pin it. Inside run, onDismiss resolves to the fragment's method, not this listener's.
     */
    class DismissListener(leakDialogFragment: DialogFragment) :
            DialogInterface.OnDismissListener {

        val dialogRef: WeakReference<DialogFragment> = WeakReference(leakDialogFragment)

        override fun onDismiss(dialog: DialogInterface) {
            dialogRef.get()?.run { onDismiss(dialog) }
        }
    }

    /**
     * Same pattern as DismissListener, forwarding cancel events to the fragment's onCancel.
     */
    class CancelListener(leakDialogFragment: DialogFragment) :
            DialogInterface.OnCancelListener {

        val dialogRef: WeakReference<DialogFragment> = WeakReference(leakDialogFragment)

        override fun onCancel(dialog: DialogInterface) {
            dialogRef.get()?.run { onCancel(dialog) }

        }
    }
}
