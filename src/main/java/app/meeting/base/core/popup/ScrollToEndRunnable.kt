package app.meeting.base.core.popup

import androidx.recyclerview.widget.RecyclerView
import com.ralterio.meeting.base.R
import com.ralterio.meeting.base.view.BreadCrumbsView

/**
 * Scrolls the breadcrumb bar to its last tab, so the newest crumb is in view.
 */
class ScrollToEndRunnable(private val view: BreadCrumbsView) : Runnable {
    override fun run() {
        val recyclerView = view.findViewById<RecyclerView>(R.id.break_recycler_view) ?: return
        val count = recyclerView.adapter?.itemCount ?: 0
        if (count > 0) recyclerView.scrollToPosition(count - 1)
    }
}
