/*
 * Reuses the dialog_stop_meeting layout in an activity reached by route. It narrows the dialog box
 * to 270dp and replaces the title with the token-invalid string, and the cancel button closes it
 * with the popup transition.
 */
package com.sellavo.video.base.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.meeting.base.common.util.StatusBarUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.R

@Route(path = "/base/MeetingTokenInvalidDialog")
class MeetingTokenInvalidDialog : AppCompatActivity() {
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.popup_show, R.anim.popup_hide)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_stop_meeting)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
        // The width is changed on the existing layout params during onCreate, before the first
        // layout pass, so the layout is drawn at the new width.
        findViewById<ConstraintLayout>(R.id.dialog).layoutParams.width = StatusBarUtils.dp2px(270.0f)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.str_token_invalid)
    }
}
