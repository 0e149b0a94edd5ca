/*
 * Base activity that lays the window out behind a transparent status bar, rescales point units to
 * the screen and reacts to view-model events. Its onCreate sets window flags and a status bar
 * spacer first, then calls super.onCreate, which supplies viewModel. Only after that does it build
 * the loading dialog helper and subscribe to the uiState events. getResources runs separately
 * whenever resources are read.
 */
package com.ralterio.meeting.base.mvvm

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Observer
import app.dialog.LoadingDialogHelper
import com.ralterio.meeting.base.mvvm.utils.Utils

abstract class BaseMVVMActivity<M : BaseViewModel> : DataBindingActivity<M>() {
    /**
     * Built in onCreate after super.onCreate, so it is null until then; dismissed whenever
     * dialogEvent fires.
     */
    var helper: LoadingDialogHelper? = null

    // Scales xdpi so that the layout is 360 units wide in portrait and 640 units tall otherwise
    override fun getResources(): Resources? {
        // Android converts pt dimensions as value × xdpi / 72, so on a 1080 px wide portrait
        // screen xdpi becomes 1080 × 72 / 360 = 216, and 360pt spans 1080 px. Orientation is read
        // from the application's resources, the result is written there too, and it is recomputed
        // on every call.
        return if (Utils.getApp().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.getResources().apply {
                displayMetrics.apply {
                    xdpi = widthPixels * 72f / 360
                    Utils.getApp().resources.displayMetrics.xdpi = xdpi
                }
            }
        } else {
            super.getResources().apply {
                displayMetrics.apply {
                    xdpi = heightPixels * 72f / 640
                    Utils.getApp().resources.displayMetrics.xdpi = xdpi
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Kotlin's infix and/or evaluate left to right, so this keeps only the light
                // status bar bit of the current flags and adds layout stable and fullscreen,
                // letting content draw under the status bar.
                decorView.systemUiVisibility =
                    decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            statusBarColor = Color.TRANSPARENT
        }
        val contentView = findViewById<ViewGroup>(android.R.id.content)
        // A tagged spacer already in the content frame is reused; otherwise a transparent one of
        // status bar height is added.
        val statusBarView = contentView.findViewWithTag<View>("TAG_STATUS_BAR")
        if (statusBarView != null) {
            if (statusBarView.visibility == View.GONE) {
                statusBarView.visibility = View.VISIBLE
            }
            statusBarView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            contentView.addView(createStatusBarView(this).apply {
                setBackgroundColor(Color.TRANSPARENT)
                tag = "TAG_STATUS_BAR"
            })
        }

        window.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView?.apply {
                    systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        }
        super.onCreate(savedInstanceState)
        helper = LoadingDialogHelper(this).apply { build() }

        // These subscriptions need viewModel, which DataBindingActivity.onCreate assigns, so they
        // must follow super.onCreate; before it the ?. chain would find null and register nothing.
        viewModel?.uiState?.messageEvent?.observe(this, MessageObserver(this))
        viewModel?.uiState?.dialogEvent?.observe(this, Observer {
            helper?.dismiss()
        })
        viewModel?.uiState?.refreshEvent?.observe(this, Observer {
            recreate()
        })
        viewModel?.uiState?.finishEvent?.observe(this, Observer {
            finish()
        })
    }


    private fun createStatusBarView(activity: Activity): View {
        val statusBarView = View(activity)
        val contentViewHeight =
            Resources.getSystem().getDimensionPixelSize(
                Resources.getSystem()
                    .getIdentifier("status_bar_height", "dimen", "android")
            )
        statusBarView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            contentViewHeight
        )
        return statusBarView
    }

}
