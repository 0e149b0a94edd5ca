/*
 * Opens two screens from the main screen, asking for camera and microphone access first. Each tap
 * goes through checkAndRequestPermissions. If access is already granted, the route opens at once.
 * If not, the route is saved in pendingRoute and a request with code 101 is sent, and
 * onRequestPermissionsResult opens that route once every permission is granted. Between onStart
 * and onStop, the activity also registers its floating-window layout with the shared
 * FloatingWindowManager.
 */
package com.ralterio.meeting

import com.alibaba.android.arouter.launcher.ARouter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.floating.window.FloatingWindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.util.AppLogger
import androidx.core.content.ContextCompat

@Route(path = "/app/main")
class MainActivity : AppCompatActivity() {
    private val logPrefix = "MainActivity: "
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request code 101 with RESULT_OK opens the meeting route; any other
        // code or result does nothing.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            ARouter.getInstance().build("/app/meet").navigation()
        }
    }

    /** The route of the button whose tap asked for the permissions. */
    private var pendingRoute = "/app/meet"

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Navigation needs request 101, a non-empty result array and every entry granted; an empty
        // array or a single denial leaves the user on this screen.
        if (requestCode == 101 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            ARouter.getInstance().build(pendingRoute).navigation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        AppLogger.getInstance().log(logPrefix + "onCreate", AppLogger.LogLevel.INFO)
        findViewById<TextView>(R.id.text).setOnClickListener(NavClickListener(0, this))
        findViewById<TextView>(R.id.text2).setOnClickListener(NavClickListener(1, this))
    }

    override fun onStart() {
        super.onStart()
        // While the activity is visible, the shared manager's floatingLayout points at the layout
        // attached for this activity.
        FloatingWindowManager.getInstance().floatingLayout = FloatingWindowManager.getInstance().attach(this)
    }

    override fun onStop() {
        super.onStop()
        FloatingWindowManager.getInstance().let {
            val attach = it.attach(this)
            // The layout is cleared only if it is still this activity's one, so a layout that
            // another activity set in its own onStart stays in place.
            if (it.floatingLayout == attach){
                it.floatingLayout = null
            }
        }

    }

    /**
     * type 0 opens the splash route and type 1 opens the meeting route; any other value ignores
     * the tap.
     */
    internal class NavClickListener(private val type: Int, private val activity: MainActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            when (type) {
                0 -> if (activity.checkAndRequestPermissions("/login/splashactivity")){
                    activity.let {
                        ARouter.getInstance().build("/login/splashactivity").navigation()
                    }
                }
                1 -> if (activity.checkAndRequestPermissions("/app/meet")) ARouter.getInstance().build("/app/meet").navigation()
            }
        }
    }

    // 申请权限
    fun checkAndRequestPermissions(route: String): Boolean {
        val permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)
        // needRequest ends true when camera and microphone are both granted, or below Android M
        // where no runtime check is made; true tells the caller to navigate right away, and false
        // means a request was sent instead.
        var needRequest = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                needRequest = false
            }
        }
        if (!needRequest) {
            // The route is saved before asking, so onRequestPermissionsResult knows which screen
            // to open after the user grants.
            pendingRoute = route
            requestPermissions(permissions, 101)
        }
        return needRequest
    }
}
