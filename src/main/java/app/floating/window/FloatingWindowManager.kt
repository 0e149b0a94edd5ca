package app.floating.window

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ralterio.meeting.base.log.log.EnFloatingView

/**
 * Keeps the container that the floating log view sits in: the content root of the activity in
 * front.
 */
class FloatingWindowManager {
    var floatingLayout: FrameLayout? = null

    /**
     * The activity's content root, where the floating log view is placed (once).
     */
    fun attach(activity: Activity): FrameLayout? {
        val root: FrameLayout? = activity.findViewById(android.R.id.content)
        if (root != null && (0 until root.childCount).none { root.getChildAt(it) is EnFloatingView }) {
            root.addView(EnFloatingView(activity), FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return root
    }

    companion object {
        private val instance = FloatingWindowManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
