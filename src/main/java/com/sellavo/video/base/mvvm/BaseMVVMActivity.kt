/*
 * Sets up edge-to-edge drawing under a transparent status bar, with a placeholder view and dark
 * status icons, before the parent onCreate runs. getResources rescales xdpi on every call, so one
 * pt unit becomes a fixed fraction of the screen: 1/360 of the width in portrait, or 1/640 of the
 * height in landscape. The same xdpi is also written into the application's display metrics.
 */
package com.sellavo.video.base.mvvm

import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.core.video.base.screen.density.MetricsHelper
import com.sellavo.video.base.mvvm.utils.Utils

abstract class BaseMVVMActivity : DataBindingActivity() {

    /**
     * Portrait example: widthPixels 1080 gives xdpi 1080*72/360 = 216, so 1pt = 3px and 360pt
     * spans the width. Landscape example: heightPixels 1080 gives 1080*72/640 = 121.5, so 640pt
     * spans the height.
     */
    override fun getResources(): Resources? {
        val application: Application = Utils.getApp()
        val baseSize=360
        val res: Resources
        // Orientation is read from the application's configuration, not from this activity's.
        if (application.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            res = super.getResources()
            val appDisplayMetrics = MetricsHelper.getDisplayMetrics(res)
            //把目标设备的xdpi设置为统一像素值
            appDisplayMetrics.xdpi = appDisplayMetrics.widthPixels * 72f / baseSize
            val xdpi = appDisplayMetrics.xdpi
            //通过Application，把目标设备的xdpi也设置为统一像素值
            val application1: Application = Utils.getApp()
            application1.resources.displayMetrics.xdpi = xdpi
        } else {
            res = super.getResources()
            val appDisplayMetrics = MetricsHelper.getDisplayMetrics(res)
            //把目标设备的xdpi设置为统一像素值
            appDisplayMetrics.xdpi = appDisplayMetrics.heightPixels * 72f / 640
            val xdpi = appDisplayMetrics.xdpi
            //通过Application，把目标设备的xdpi也设置为统一像素值
            val application1: Application = Utils.getApp()
            application1.resources.displayMetrics.xdpi = xdpi
        }
        return res
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Keeps only the 0x2000 bit of the current flags, drops all others, and adds stable
            // and fullscreen layout so content extends behind the status bar.
            window.decorView.systemUiVisibility = ((window.decorView.systemUiVisibility
                    and 0x2000
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN))
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window.statusBarColor = Color.TRANSPARENT
        val content = findViewById<ViewGroup>(android.R.id.content)
        // A tagged placeholder that already exists is reused, so this step never adds a second
        // one.
        val statusBarView = content.findViewWithTag<View>("TAG_STATUS_BAR")
        if (statusBarView != null) {
            if (statusBarView.visibility == View.GONE) {
                statusBarView.visibility = View.VISIBLE
            }
            statusBarView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            val view = View(this)
            // The placeholder's height comes from the system status_bar_height dimension.
            val layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Resources.getSystem().getDimensionPixelSize(
                    Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
                )
            )
            view.layoutParams = layoutParams
            view.setBackgroundColor(Color.TRANSPARENT)
            view.tag = "TAG_STATUS_BAR"
            content.addView(view)
        }
        val window1 = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window1.decorView
            // The light status bar flag draws dark icons on the transparent bar.
            decorView?.systemUiVisibility =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // super.onCreate runs last, so the parent's content setup happens after these window
        // settings.
        super.onCreate(savedInstanceState)
    }
}
