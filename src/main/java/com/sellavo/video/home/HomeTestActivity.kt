/*
 * Routed screen at /home/test that shows a string passed under the "str" extra in its text view.
 */
package com.sellavo.video.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.android.synthetic.main.home_test.*

@Route(path = "/home/test")
class HomeTestActivity : AppCompatActivity() {

    @Autowired(name = "str")
    @JvmField
    var stringExtra: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_test)
        // Injection must come before the next line, since it fills stringExtra from the "str"
        // extra; without it the text stays null.
        ARouter.getInstance().inject(this)
        text.text = stringExtra
    }

}
