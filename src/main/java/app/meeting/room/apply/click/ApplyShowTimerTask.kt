/*
 * A timer task that moves to the UI thread on each run and hides the apply layout when no apply
 * messages remain. If messages remain, it asks the view to refresh its list instead.
 */
package app.meeting.room.apply.click

import android.app.Activity
import android.view.View

import com.ralterio.meeting.meeting.room.apply.ApplyShowView

import java.util.TimerTask

class ApplyShowTimerTask(val applyView: ApplyShowView) : TimerTask() {
    override fun run() {
        // The view's context must be an Activity, or this cast throws ClassCastException on the
        // timer thread.
        val context = applyView.context
        (context as Activity).runOnUiThread {
            if (applyView.applyMessages.isEmpty()) {
                val layout = applyView.applyLayout
                // Visibility is changed only when the layout exists and is not already hidden.
                if (layout != null && layout.visibility != View.GONE) {
                    applyView.applyLayout?.apply {
                        visibility = View.GONE
                    }
                }
            } else {
                applyView.refreshList()
            }
        }
    }
}
