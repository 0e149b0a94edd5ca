/*
 * Shows a popup where the host either picks the random option, which sets an empty password, or
 * types a custom six-character password. Click handlers, keyed by an integer index, switch the two
 * options by swapping their check icons and showing or hiding the input, and they write the chosen
 * value into the shared hostPwd field. Confirming checks the input, then passes hostPwd to
 * onPwdConfirm. initViews fills the view fields. The safe calls in initWindowSize attach listeners
 * only to fields that are already filled. Callers can preset the state through updatePwdState.
 */
package app.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.avatar.AvatarLoader
import app.common.ToastUtil
import app.ui.popup.BasePopupWindow
import com.ralterio.meeting.base.R

class HostPwdPopup(context: Context?) : BasePopupWindow(context) {
    private var cancelButton: TextView? = null
    var titleView: TextView? = null
    private var sureButton: TextView? = null
    var pwdInput: EditText? = null
    var randomPwdOption: RelativeLayout? = null
    var randomPwdIcon: ImageView? = null
    var customPwdOption: RelativeLayout? = null
    private var customPwdIcon: ImageView? = null
    private var pwdLimitText: TextView? = null
    private var rootLayout: ConstraintLayout? = null
    /**
     * Set to true by the custom option and false by the random option.
     */
    private var customPwdSelected: Boolean? = null
    /**
     * True after the random option is tapped, false after the custom option is tapped.
     */
    private var noPwdSelected: Boolean = false;

    /**
     * Receives the confirmed password. An empty string means the random option was chosen.
     */
    var onPwdConfirm: ((hostPwd: String) -> Unit)? = null

    private class HostPwdClickListener(
        private val index: Int,
        private val owner: Any
    ) : View.OnClickListener {
        /**
         * Dispatches on the index given in initWindowSize: 0 confirm, 1 cancel, 2 random option, 3
         * custom option, 4 tap on the root layout.
         */
        override fun onClick(v: View) {
            val dialog = owner as HostPwdPopup
            when (index) {
                0 -> // confirm
                {
                    // The input is checked only in custom mode, when it is visible. In random mode
                    // hostPwd keeps whatever the random option or updatePwdState last stored.
                    if (dialog.pwdInput?.visibility == View.VISIBLE) {
                        if (TextUtils.isEmpty(dialog.pwdInput?.text.toString())) {
                            // 密码不能为空
                            ToastUtil.showToast(dialog.mContext!!.resources.getString(R.string.str_pwd_empty_tips))
                            return
                        } else if (dialog.pwdInput?.text.toString().length != 6) {
                            // 密码为6位
                            ToastUtil.showToast(dialog.mContext!!.resources.getString(R.string.setting_host_pwd_limit_6_char_tips))
                            return
                        } else {
                            dialog.hostPwd = dialog.pwdInput?.text.toString()
                        }
                    }

                    AvatarLoader.hideKeyboard(dialog.pwdInput, dialog.mContext)
                    // This branch does not dismiss the popup. It only notifies the callback and
                    // shows the success toast.
                    dialog.onPwdConfirm?.invoke(dialog.hostPwd)
                    // 密码设置成功
                    ToastUtil.showToast(dialog.mContext!!.resources.getString(R.string.str_set_success))
                }
                1 -> { // cancel
                    if (dialog.pwdInput?.visibility == View.VISIBLE) {
                        AvatarLoader.hideKeyboard(dialog.pwdInput, dialog.mContext)
                    }
                    dialog.dismiss()
                }
                // Random option: hides the input and clears hostPwd, so a later confirm reports an
                // empty string.
                2 -> {
                    dialog.apply {
                        customPwdSelected = false
                        randomPwdIcon?.setImageResource(R.drawable.setup_icon_chose)
                        customPwdIcon?.setImageResource(R.drawable.setup_icon_unchose)
                        pwdInput?.visibility = View.GONE
                        pwdLimitText?.visibility = View.GONE
                        noPwdSelected = true
                        hostPwd = ""
                    }
                    // random pwd
                }
                3 -> { // custom pwd
                    dialog.apply {
                        customPwdSelected = true
                        randomPwdIcon?.setImageResource(R.drawable.setup_icon_unchose)
                        customPwdIcon?.setImageResource(R.drawable.setup_icon_chose)
                        pwdInput?.visibility = View.VISIBLE
                        pwdLimitText?.visibility = View.VISIBLE
                        // Takes over the text already in the input, so a value typed earlier comes
                        // back when switching to the custom option.
                        hostPwd = pwdInput?.text.toString()
                        noPwdSelected = false
                    }
                }
                4 -> { // dismiss
                    if (dialog.pwdInput?.visibility == View.VISIBLE) {
                        AvatarLoader.hideKeyboard(dialog.pwdInput, dialog.mContext)
                    }
                    dialog.dismiss()
                }
                else -> throw NullPointerException()
            }
        }

    }

    /**
     * Each listener gets its own index and a reference to this popup. The cast in onClick relies
     * on that reference being a HostPwdPopup.
     */
    override fun initWindowSize() {
        setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT)
        animateBackground(true)
        sureButton?.setOnClickListener(HostPwdClickListener(0, this))
        cancelButton?.setOnClickListener(HostPwdClickListener(1, this))
        randomPwdOption?.setOnClickListener(HostPwdClickListener(2, this))
        customPwdOption?.setOnClickListener(HostPwdClickListener(3, this))
        rootLayout?.setOnClickListener(HostPwdClickListener(4, this))
    }

    override fun initViews() {
        cancelButton = findView(R.id.tv_cancel) as TextView?
        titleView = findView(R.id.tv_title) as TextView?
        sureButton = findView(R.id.tv_sure) as TextView?
        pwdInput = findView(R.id.edt_pwd) as EditText?
        randomPwdOption = findView(R.id.rl_setting_random_pwd) as RelativeLayout?
        customPwdOption = findView(R.id.rl_setting_pwd) as RelativeLayout?
        pwdLimitText = findView(R.id.tv_setting_limit) as TextView?
        randomPwdIcon = findView(R.id.img_setting_random_pwd) as ImageView?
        customPwdIcon = findView(R.id.img_setting_pwd) as ImageView?
        rootLayout = findView(R.id.cl_root) as ConstraintLayout?
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_setting_host_pwd
    }

    /**
     * Shared between the click handlers and updatePwdState. An empty value stands for the random
     * option.
     */
    var hostPwd: String = ""

    /**
     * An empty value selects the random option and clears and hides the input. Any other value
     * selects the custom option and fills the input with it. Neither the customPwdSelected flag
     * nor the noPwdSelected flag is changed here.
     */
    fun updatePwdState(hostPwd: String) {
        this.hostPwd = hostPwd
        if (TextUtils.isEmpty(hostPwd)) {
            randomPwdIcon?.setImageResource(R.drawable.setup_icon_chose)
            customPwdIcon?.setImageResource(R.drawable.setup_icon_unchose)
            pwdInput?.setText("")
            pwdInput?.visibility = View.GONE
            pwdLimitText?.visibility = View.GONE
        } else {
            randomPwdIcon?.setImageResource(R.drawable.setup_icon_unchose)
            customPwdIcon?.setImageResource(R.drawable.setup_icon_chose)
            pwdInput?.visibility = View.VISIBLE
            pwdInput?.setText(hostPwd)
            pwdLimitText?.visibility = View.VISIBLE
        }
    }

    fun setTitleText(title: String) {
        titleView?.text = title
    }
}
