/*
 * Shows a full-width, first-use guide popup that closes when the user taps its "know" text. It
 * also records a per-account flag in KeyValueStore under "<account> isHasGuide". The account is
 * read in initWindowSize, so that step must run before setOnDismissListener for the flag's key to
 * include it. The flag is written when a dismiss listener is registered, not when the popup is
 * actually dismissed.
 */
package app.notice

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.KeyValueStore
import app.common.NotchUtils
import app.common.ScreenUtil
import app.ui.popup.BasePopupWindow
import com.ralterio.meeting.home.R

class FirstGuidePopup(context: Context?) : BasePopupWindow(context) {
    /**
     * This stays null until initWindowSize loads it, and it forms the first part of the guide
     * flag's key.
     */
    var account: String? = null

    override fun getLayoutId(): Int {
        return R.layout.popup_first_guide
    }

    var knowText: TextView? = null
    var backgroundView: View? = null

    override fun initWindowSize() {
        account = KeyValueStore.instance.getString("login_account", "")
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun initViews() {
        knowText = findView(R.id.tv_know)
        backgroundView = findView(R.id.view_bg)
        // The safe cast passes null to hasNotch when the context is not an Activity. Notched
        // screens push the background 105dp down; others push it 75dp.
        if (NotchUtils.hasNotch(mContext as? Activity)) {
            (backgroundView?.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                ScreenUtil.dpToPx(105f)
        } else {
            (backgroundView?.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                ScreenUtil.dpToPx(75f)
        }
        knowText?.setOnClickListener {
            dismiss()
        }
    }

    override fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener?) {
        super.setOnDismissListener(onDismissListener)
        // Each call writes true again, whatever listener, even null, is passed.
        KeyValueStore.instance.putBoolean("$account isHasGuide", true)
    }
}
