/*
 * A horizontal breadcrumb trail: a RecyclerView of tabs in which the last tab is the active one
 * and earlier tabs can be tapped to go back to them. Every constructor funnels into setup, which
 * inflates the container, attaches a horizontal LinearLayoutManager and builds a TabAdapter over
 * the same tabs list this view mutates. addTab appends a new active tab after deactivating the
 * previous last one, and selectTab truncates the list back to a chosen index. The OnTabListener
 * hears of each addition, removal and selection, and the adapter is fully refreshed after every
 * change.
 */
package com.ralterio.meeting.base.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ScreenUtil
import app.meeting.base.core.popup.ScrollToEndRunnable
import app.meeting.base.core.popup.TabClickListener
import com.ralterio.meeting.base.R
import java.util.LinkedList

class BreadCrumbsView : FrameLayout {
    /**
     * Shared with the adapter as its data, so changes reach the screen only through these
     * mutations followed by notifyDataSetChanged.
     */
    private val tabs = LinkedList<Tab>()
    private var context: Context? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: TabAdapter? = null
    private var onTabListener: OnTabListener? = null

    constructor(context: Context) : super(context) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setup(context)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        setup(context)
    }

    private fun setup(context: Context) {
        this.context = context
        val containerView = View.inflate(context, R.layout.layout_breadcrumbs_container, null)
        recyclerView = containerView.findViewById(R.id.break_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // About a third of the screen width after 32dp of margins, minus 8dp: if the screen is
        // 1080 px and dpToPx returns 96 for 32dp and 24 for 8dp, the cap is (1080 - 96) / 3 - 24 =
        // 304 px.
        val itemMaxWidth = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(32f)) * 1f / 3 - ScreenUtil.dpToPx(8f)
        // This listener casts the clicked view's tag to Int and selects the tab at that index.
        adapter = TabAdapter(context, tabs, View.OnClickListener { v -> selectTab(v.tag as Int) },
            itemMaxWidth)
        recyclerView?.adapter = adapter
        addView(containerView)
    }

    /**
     * Returns -1 when empty; addTab adds one to it to number the next tab.
     */
    fun getCurrentIndex(): Int {
        return tabs.size - 1
    }

    fun getLastTab(): Tab? {
        // LinkedList.last throws on an empty list, hence the guard returning null.
        return if (tabs.isNotEmpty()) tabs.last else null
    }

    fun setOnTabListener(l: OnTabListener?) {
        this.onTabListener = l
    }

    fun addTab(title: String?, params: Map<String, String>?) {
        val tab = Tab()
        tab.title = title
        tab.params = params
        if (tabs.isNotEmpty()) {
            // Keeps a single active tab: the old end is deactivated before the new tab is
            // appended.
            tabs.last.active = false
        }
        // The index equals the tab's list position, so with two tabs present the new one gets 2.
        tab.index = getCurrentIndex() + 1
        tab.active = true
        tabs.add(tab)
        onTabListener?.onTabAdded(tab)
        adapter!!.notifyDataSetChanged()
        // Posted rather than run at once, so the scroll runs after the layout pass that
        // notifyDataSetChanged requests.
        recyclerView?.post(ScrollToEndRunnable(this))
    }

    fun selectTab(index: Int) {
        // Nothing happens for an empty list, an index past the end, or a tab that is already
        // active, so tapping the current last crumb is ignored.
        if (tabs.isNotEmpty() && tabs.size > index && !tabs[index].active) {
            // drop every tab after the selected one
            for (i in tabs.size - 1 downTo index + 1) {
                // Each pass removes the current end: with 5 tabs and index 1 the loop runs for i =
                // 4, 3, 2, reporting then removing three tabs and leaving the selected tab last.
                onTabListener?.onTabRemoved(tabs.last)
                tabs.removeLast()
            }
            // After truncation the selected tab is the last one, so setting last.active marks the
            // chosen crumb.
            tabs.last.active = true
            onTabListener?.onTabSelected(tabs.last)
            adapter!!.notifyDataSetChanged()
        }
    }

    interface OnTabListener {
        fun onTabAdded(tab: Tab?)
        fun onTabSelected(tab: Tab?)
        fun onTabRemoved(tab: Tab?)
    }

    /**
     * index is the list position at creation; active marks the current, last crumb.
     */
    class Tab {
        var title: String? = null
        var params: Map<String, String>? = null
        var index = 0
        var active = false
    }

    inner class TabAdapter(private val mContext: Context?, private val list: List<Tab>?,
                           val onItemClickListener: OnClickListener?, private val maxItemWidth: Float) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
            val itemView: View = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_breadcrumbs_tab, parent, false)
            return TabViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
            val tab = list!![position]
            // Start and end decoration views show only on the first and last items, so a trail
            // with one tab shows both.
            holder.startView.visibility = if (position == 0) VISIBLE else GONE
            holder.endView.visibility = if (position == itemCount - 1) VISIBLE else GONE
            holder.titleView.text = tab.title
            // The active crumb is grey, has no arrow and ignores clicks; every other crumb is
            // blue, shows an arrow and gets a TabClickListener built from this adapter and its
            // position.
            if (tab.active) {
                holder.titleView.setTextColor(getContext().resources.getColor(R.color.color_9595A7))
                holder.arrowView.visibility = GONE
                holder.itemView.setOnClickListener(null)
            } else {
                holder.titleView.setTextColor(getContext().resources.getColor(R.color.color_3b5bea))
                holder.arrowView.visibility = VISIBLE
                holder.itemView.setOnClickListener(TabClickListener(this, position))
            }
            // Inactive tabs lose a further 24dp of text width for the visible arrow: with the 304
            // px cap and 24dp as 72 px, their text is held to 232 px.
            if (maxItemWidth > 0) {
                var width = maxItemWidth.toInt()
                if (!tab.active) {
                    width -= ScreenUtil.dpToPx(24f)
                }
                holder.titleView.maxWidth = width
            }
        }

        override fun getItemCount(): Int {
            // Reports zero items when the adapter was given no list.
            return list?.size ?: 0
        }

        inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var titleView: TextView
            var arrowView: ImageView
            var startView: View
            var endView: View

            init {
                titleView = itemView.findViewById(R.id.tv_content)
                arrowView = itemView.findViewById(R.id.iv_arrow)
                startView = itemView.findViewById(R.id.view_start)
                endView = itemView.findViewById(R.id.view_end)
            }
        }
    }
}
