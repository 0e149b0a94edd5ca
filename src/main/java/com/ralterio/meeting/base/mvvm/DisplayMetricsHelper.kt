package com.ralterio.meeting.base.mvvm

import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * The display metrics that the given resources lay views out with.
 */
object DisplayMetricsHelper {
    @JvmStatic
    fun getDisplayMetrics(resources: Resources): DisplayMetrics = resources.displayMetrics
}
