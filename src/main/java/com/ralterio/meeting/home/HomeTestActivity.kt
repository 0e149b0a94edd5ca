/*
 * Shows the string passed in the route extra named str in a single TextView. ARouter.inject fills
 * message before it is read, and a missing extra leaves message null, so the TextView shows no
 * text.
 */
package com.ralterio.meeting.home

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/home/test")
class HomeTestActivity : AppCompatActivity() {
    @Autowired(name = "str")
    @JvmField
    var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_test)

        ARouter.getInstance().inject(this)

        val textView = findViewById<TextView>(R.id.text)
        textView.text = message
    }
}
