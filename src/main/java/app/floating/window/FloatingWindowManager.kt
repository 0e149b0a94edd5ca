package app.floating.window

import android.app.Activity
import android.widget.FrameLayout

/**
 * Keeps the container that the floating log view sits in: the content root of the activity in
 * front.
 */
class FloatingWindowManager {
    var floatingLayout: FrameLayout? = null

    /**
     * The activity's content root, where a floating view is placed.
     */
    fun attach(activity: Activity): FrameLayout? = activity.findViewById(android.R.id.content)

    companion object {
        private val instance = FloatingWindowManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
