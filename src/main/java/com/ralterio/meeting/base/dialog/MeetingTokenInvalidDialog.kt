/*
 * A routable dialog fragment that reuses the stop-meeting layout, sets the dialog width to 270dp
 * and replaces the title with the token-invalid message; the cancel view closes it.
 */
package com.ralterio.meeting.base.dialog

import android.widget.TextView
import app.common.ScreenUtil
import app.dialog2.BaseDialogFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.R

@Route(path = "/base/MeetingTokenInvalidDialog")
class MeetingTokenInvalidDialog : BaseDialogFragment() {
    override val layoutId: Int
        get() = R.layout.dialog_stop_meeting


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        // dpToPx converts 270dp to pixels for the current screen density before it is written into
        // the window attributes.
        dialog?.window?.attributes?.width = ScreenUtil.dpToPx(270f)
        // The layout is shared with MeetingEndDialog, so the title is overwritten here to show the
        // token message.
        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.str_token_invalid)
    }

}
