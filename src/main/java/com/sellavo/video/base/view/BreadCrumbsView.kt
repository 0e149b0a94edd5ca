/*
 * Shows a horizontal breadcrumb bar that keeps its tabs as a stack in one LinkedList, which the
 * RecyclerView adapter reads directly. addTab marks the previous last tab inactive and pushes a
 * new active one. selectTab pops every tab after the chosen one so that it becomes the last and
 * active tab. A listener hears each push, pop and selection, and the adapter is fully refreshed
 * after each change. Only inactive tabs take clicks, and a click routes back into selectTab
 * through the view's tag.
 */
package com.sellavo.video.base.view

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

import com.sellavo.video.base.common.AppContextHolder
import com.sellavo.video.base.utils.ScreenUtils

import com.sellavo.video.base.R

import java.util.LinkedList

class BreadCrumbsView : FrameLayout {

    private lateinit var context: Context

    private var recyclerView: RecyclerView? = null

    private var adapter: TabAdapter? = null

    private var tabListener: OnTabListener? = null

    private val tabs: LinkedList<Tab> = LinkedList()

    /**
     * Is -1 while the stack is empty, so the first tab added gets index 0.
     */
    val currentIndex: Int
        get() = tabs.size - 1

    val lastTab: Tab?
        get() {
            if (tabs.isEmpty()) {
                return null
            }
            return tabs.last
        }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)
    }

    /**
     * Wraps an inflated container, so the RecyclerView sits one level below this FrameLayout.
     */
    private fun initView(context: Context) {
        this.context = context
        val view = View.inflate(context, R.layout.layout_breadcrumbs_container, null)
        recyclerView = view.findViewById(R.id.break_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val screenWidth = ScreenUtils.getScreenWidth(context)
        // Width of one tab: a third of the screen without 32dp, minus 8dp (dp converted with the app density)
        val density = AppContextHolder.context?.resources?.displayMetrics?.density ?: 0f
        // For a 1080px screen at density 3: 32dp rounds to 96px, (1080 - 96) / 3 = 328, and the
        // next line subtracts 24px, leaving 304px.
        var itemWidth: Float = (screenWidth - (32F * density + 0.5F).toInt())/3f
        itemWidth -= (8F * density + 0.5F).toInt()
        // The tag holds the position that the adapter wrote just before calling this listener.
        adapter = TabAdapter(context, tabs, OnClickListener { v ->
            val index = v.tag as Int
            selectTab(index)
        }, itemWidth)
        recyclerView?.adapter = adapter
        addView(view)
    }

    fun setOnTabListener(tabListener: OnTabListener?) {
        this.tabListener = tabListener
    }

    fun addTab(title: String?, params: Map<String, String>?) {
        val tab = Tab()
        tab.title = title
        tab.params = params
        if (!tabs.isEmpty()) {
            tabs.last.active = false
        }
        // Taken before the add, so the new tab's index equals its position in the list.
        tab.index = currentIndex + 1
        tab.active = true
        tabs.add(tab)
        tabListener?.onTabAdded(tab)
        adapter!!.notifyDataSetChanged()
        // Posted so the scroll runs after the RecyclerView has laid out the new item.
        recyclerView?.post { recyclerView?.smoothScrollToPosition(tabs.size - 1) }
    }

    /**
     * Returns early on an empty stack, an index past the end or the already active last tab; with
     * 4 tabs and index 1, the loop pops positions 3 and 2.
     */
    fun selectTab(index: Int) {
        if (tabs.isEmpty() || tabs.size <= index || tabs[index].active) {
            return
        }
        for (i in tabs.size - 1 downTo index + 1) {
            // The listener is told before removal, while the tab is still in the list.
            tabListener?.onTabRemoved(tabs.last)
            tabs.removeLast()
        }
        tabs.last.active = true
        tabListener?.onTabSelected(tabs.last)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * index mirrors the tab's position in the stack; active is true only for the last tab.
     */
    class Tab {
        var title: String? = null
        var params: Map<String, String>? = null
        var index: Int = 0
        var active: Boolean = false
    }

    private inner class TabAdapter constructor(
        private val context: Context?,
        private val tabs: List<Tab>?,
        private val onItemClickListener: OnClickListener?,
        private val maxItemWidth: Float
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return tabs?.size ?: 0
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {
            val tabViewHolder = viewHolder as TabViewHolder
            val tab = tabs!![index]
            // The start and end markers only show on the first and last positions.
            tabViewHolder.startView.visibility = if (index == 0) View.VISIBLE else View.GONE
            tabViewHolder.endView.visibility = if (index == itemCount - 1) View.VISIBLE else View.GONE
            tabViewHolder.titleView.text = tab.title
            if (tab.active) {
                tabViewHolder.titleView.setTextColor(this@BreadCrumbsView.getContext().resources.getColor(R.color.color_9595A7))
                tabViewHolder.arrowView.visibility = View.GONE
                // Cleared because holders are recycled and may still carry a listener from an
                // inactive binding.
                tabViewHolder.itemView.setOnClickListener(null)
            } else {
                tabViewHolder.titleView.setTextColor(this@BreadCrumbsView.getContext().resources.getColor(R.color.color_3b5bea))
                tabViewHolder.arrowView.visibility = View.VISIBLE
                tabViewHolder.itemView.setOnClickListener { v ->
                    v.tag = index
                    onItemClickListener?.onClick(v)
                }
            }
            // Inactive tabs give up 24dp for the arrow; at density 3 a 304px width leaves 304 - 72
            // = 232px for the title.
            if (maxItemWidth > 0) {
                var textViewMaxWidth = maxItemWidth.toInt()
                if (!tab.active) textViewMaxWidth -= (24f * (AppContextHolder.context?.resources?.displayMetrics?.density ?: 0f) + 0.5f).toInt()
                tabViewHolder.titleView.maxWidth = textViewMaxWidth
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            val item = inflater.inflate(R.layout.layout_breadcrumbs_tab, parent, false)
            return TabViewHolder(item)
        }

        private inner class TabViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var titleView: TextView = view.findViewById(R.id.tv_content)
            var arrowView: ImageView = view.findViewById(R.id.iv_arrow)
            var startView: View = view.findViewById(R.id.view_start)
            var endView: View = view.findViewById(R.id.view_end)
        }
    }

    /**
     * Callbacks run synchronously inside addTab and selectTab, before the adapter refresh.
     */
    interface OnTabListener {
        fun onTabAdded(tab: Tab?)
        fun onTabSelected(tab: Tab?)
        fun onTabRemoved(tab: Tab?)
    }
}
