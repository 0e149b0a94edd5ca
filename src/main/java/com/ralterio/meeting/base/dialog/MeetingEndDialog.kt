/*
 * An activity opened at router path /base/MeetingEndDialog that shows the stop-meeting layout. It
 * replaces the title with the dialog_text extra when one is given and finishes when cancel is
 * tapped.
 */
package com.ralterio.meeting.base.dialog

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.R

@Route(path = "/base/MeetingEndDialog")
class MeetingEndDialog : AppCompatActivity() {


    override fun finish() {
        super.finish()
        // Runs after super.finish so the closing transition uses the popup animations instead of
        // the default activity animation.
        overridePendingTransition(R.anim.popup_show, R.anim.popup_hide)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_stop_meeting)
        val data = intent?.getStringExtra("dialog_text")
        // A missing or empty extra leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(data)) {
            findViewById<TextView>(R.id.tv_title).text = data
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
    }


}
