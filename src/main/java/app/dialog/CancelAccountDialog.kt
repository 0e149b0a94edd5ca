/*
 * Shows a dialog built from its layout resource; tapping the cancel text only dismisses it and
 * triggers nothing else.
 */
package app.dialog

import app.dialog2.BaseDialogFragment
import com.ralterio.meeting.base.R
import kotlinx.android.synthetic.main.dialog_cancel_account.*

class CancelAccountDialog :BaseDialogFragment(){

    override val layoutId: Int = R.layout.dialog_cancel_account

    override fun initView() {
        tv_cancel.setOnClickListener {
            dismiss()
        }
    }
}
