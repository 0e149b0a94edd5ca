/*
 * Registers a dialog fragment at router path /base/MeetOthersLoginDialog that shows the
 * other-login layout and closes when its cancel view is tapped.
 */
package com.ralterio.meeting.base.dialog

import android.widget.TextView
import app.dialog2.BaseDialogFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.R

@Route(path = "/base/MeetOthersLoginDialog")
class MeetOthersLoginDialog : BaseDialogFragment() {
    override val layoutId: Int = R.layout.dialog_other_login


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

}
