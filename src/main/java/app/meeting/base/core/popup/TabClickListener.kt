package app.meeting.base.core.popup

import android.view.View
import com.ralterio.meeting.base.view.BreadCrumbsView

/**
 * A breadcrumb tab's click: tags the view with the tab's index and hands it to the adapter's
 * listener, which selects that tab.
 */
class TabClickListener(private val adapter: BreadCrumbsView.TabAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        v.tag = position
        adapter.onItemClickListener?.onClick(v)
    }
}
