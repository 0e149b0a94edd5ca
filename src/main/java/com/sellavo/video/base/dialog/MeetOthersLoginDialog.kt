/*
 * A route path opens this activity in the form of a dialog. It shows dialog_other_login and closes
 * when the cancel button is tapped.
 */
package com.sellavo.video.base.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.R

@Route(path = "/base/MeetOthersLoginDialog")
class MeetOthersLoginDialog : AppCompatActivity() {

    /**
     * Overriding finish means every way of closing, the button included, plays popup_show and
     * popup_hide as the transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.popup_show, R.anim.popup_hide)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_other_login)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
    }
}
