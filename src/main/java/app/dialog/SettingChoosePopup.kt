/*
 * Presents a popup for choosing between no meeting password and a typed one, then reports the
 * choice through onConfirm. updatePwdState loads an existing password into the view. The two
 * option rows switch the selected icon and decide whether the password field and limit hint are
 * shown, and confirm reads the field only when it is visible. All clicks go through one nested
 * listener class keyed by index, attached in initWindowSize to the views found in initViews.
 */
package app.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.common.ToastUtil
import app.ui.popup.BasePopupWindow
import app.avatar.AvatarLoader
import com.ralterio.meeting.base.R

class SettingChoosePopup(context: Context?) : BasePopupWindow(context) {
    private var mTvCancel: TextView? = null
    private var mTvTitle: TextView? = null
    var mTvSure: TextView? = null
    private var mEdtPwd: EditText? = null
    private var mRlNoPwd: RelativeLayout? = null
    private var mIvNoPwd: ImageView? = null
    private var mRlPwd: RelativeLayout? = null
    private var mIvPwd: ImageView? = null
    private var mTvLimit: TextView? = null
    private var mClRoot: ConstraintLayout? = null
    private var pwdSelected: Boolean? = null

    /**
     * Receives the confirmed password, or an empty string when the no-password option is active.
     */
    var onConfirm: ((pwd: String) -> Unit)?=null

    private var password = ""

    override fun getLayoutId(): Int {
        return R.layout.popup_setting_choose
    }

    /**
     * Depends on initViews having filled the view fields first; for any field still null, the safe
     * call attaches no listener.
     */
    override fun initWindowSize() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        animateBackground(true)
        mTvSure?.setOnClickListener(ChoiceClickListener(0, this))
        mTvCancel?.setOnClickListener(ChoiceClickListener(1, this))
        mRlNoPwd?.setOnClickListener(ChoiceClickListener(2, this))
        mRlPwd?.setOnClickListener(ChoiceClickListener(3, this))
        mClRoot?.setOnClickListener(ChoiceClickListener(4, this))
    }

    override fun initViews() {
        mTvCancel = findView<TextView>(R.id.tv_cancel)
        mTvTitle = findView<TextView>(R.id.tv_title)
        mTvSure = findView<TextView>(R.id.tv_sure)
        mEdtPwd = findView<EditText>(R.id.edt_pwd)
        mRlNoPwd= findView<RelativeLayout>(R.id.rl_setting_no_pwd)
        mRlPwd = findView<RelativeLayout>(R.id.rl_setting_pwd)
        mTvLimit = findView<TextView>(R.id.tv_setting_limit)
        mIvNoPwd = findView<ImageView>(R.id.img_setting_no_pwd)
        mIvPwd = findView<ImageView>(R.id.img_setting_pwd)
        mClRoot = findView<ConstraintLayout>(R.id.cl_root)
    }

    fun setTitle(string:String):Unit{
        mTvTitle?.text = string
    }


    /**
     * An empty string selects no-password mode and clears the field; any other value, such as
     * "1234", selects password mode, shows the field holding that value and stores it in password.
     */
    fun updatePwdState(string:String){
        if (TextUtils.isEmpty(string)){
            mIvNoPwd?.setImageResource(R.drawable.setup_icon_chose)
            mIvPwd?.setImageResource(R.drawable.setup_icon_unchose)
            mEdtPwd?.setText("")
            mEdtPwd?.visibility = View.GONE
            mTvLimit?.visibility = View.GONE
            password = ""
        } else{
            mIvNoPwd?.setImageResource(R.drawable.setup_icon_unchose)
            mIvPwd?.setImageResource(R.drawable.setup_icon_chose)
            mEdtPwd?.visibility = View.VISIBLE
            mEdtPwd?.setText(string)
            mTvLimit?.visibility = View.VISIBLE
            mEdtPwd?.setText(string)
            password = string
        }
    }

    /**
     * Indices: 0 confirm, 1 cancel, 2 no-password row, 3 password row, 4 root layout.
     */
    private class ChoiceClickListener(private val index: Int, private val owner: SettingChoosePopup) : View.OnClickListener{
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    var pwd = ""
                    owner.run {
                        // With the field visible, an empty entry shows a toast and returns from
                        // onClick, because run is inline; the popup stays open and onConfirm is
                        // not called. With the field hidden, pwd stays empty.
                        if (mEdtPwd?.visibility == View.VISIBLE) {
                            if (TextUtils.isEmpty(mEdtPwd?.text.toString())) {
                                ToastUtil.showToast(mContext!!.resources.getString(R.string.base_str_meeting_pwd_empty))
                                return
                            }
                            pwd = mEdtPwd?.text.toString()
                        }
                        password = pwd
                        AvatarLoader.hideKeyboard(mEdtPwd, mContext)
                        // Confirm does not dismiss the popup; it only reports the value and shows
                        // a success toast.
                        onConfirm?.invoke(password)
                        ToastUtil.showToast(mContext!!.resources.getString(R.string.str_set_success))
                    }
                }
                1 -> {
                    owner.run {
                        if (mEdtPwd?.visibility == View.VISIBLE) {
                            AvatarLoader.hideKeyboard(mEdtPwd, mContext)
                        }
                        dismiss()
                    }
                }
                2 -> {
                    owner.run {
                        pwdSelected = false
                        mIvNoPwd?.setImageResource(R.drawable.setup_icon_chose)
                        mIvPwd?.setImageResource(R.drawable.setup_icon_unchose)
                        // The field is hidden but its text is kept, so choosing the password row
                        // again brings back the earlier entry.
                        mEdtPwd?.visibility = View.GONE
                        mTvLimit?.visibility = View.GONE
                        password = ""
                    }
                }
                3 -> {
                    owner.run {
                        pwdSelected = true
                        mIvNoPwd?.setImageResource(R.drawable.setup_icon_unchose)
                        mIvPwd?.setImageResource(R.drawable.setup_icon_chose)
                        mEdtPwd?.visibility = View.VISIBLE
                        mTvLimit?.visibility = View.VISIBLE
                        // Takes whatever text the field already holds, possibly empty; confirm
                        // reads the field again anyway.
                        password = mEdtPwd?.text.toString()
                    }
                }
                4 -> {
                    owner.run {
                        // Tapping the root layout behaves like cancel: it hides the keyboard if
                        // the field is showing, then dismisses.
                        if (mEdtPwd?.visibility == View.VISIBLE) {
                            AvatarLoader.hideKeyboard(mEdtPwd, mContext)
                        }
                        dismiss()

                    }
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }
}
