/*
 * Bottom navigation fragment that swaps page fragments in a host container as its four buttons are
 * tapped. onCreateView inflates and keeps the layout, onViewCreated gives each NavButton an icon,
 * label and page class and wires all four to one click listener, and every click goes through
 * selectButton. The host must set navFragmentManager and containerId before selecting;
 * selectButton keeps the current button in selectedButton and caches each page fragment on its
 * button, so a page is built once and reused on later taps.
 */
package com.sellavo.video.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.common.base.page.folder.ui.FolderFragment
import b.i.a.o.b_2
import com.sellavo.video.home.page.addressbook.AddressBookFragment
import com.sellavo.video.home.page.me.MeFragment
import com.sellavo.video.home.page.meeting.MeetingFragment
import com.sellavo.video.home.page.view.NavButton

class NavFragment : Fragment() {

    interface NavButtonListener {
        fun onNavButtonSelected(button: NavButton)
    }

    private var rootView: View? = null
    var listener: NavButtonListener? = null
    /**
     * Manager used for the page transactions; when it is null, each ?. call on the transaction is
     * skipped, so no page changes.
     */
    var navFragmentManager: FragmentManager? = null
    @IdRes
    var containerId: Int = 0
        internal set
    private var selectedButton: NavButton? = null


    fun selectButton(b: NavButton) {
        // 首先判断一下之前的按钮有没有，并把他设置为未选定的状态
        val last = selectedButton
        if (last != null) {
            // 如果当前点击的按钮和之前选中的按钮一致，那么只回调事件
            if (last == b) {
                // 回调事件，并把当前的按钮返回
                this.listener?.onNavButtonSelected(b)
                return
            }
            // 取消之前的按钮选中状态
            last.isSelected = false
        }

        // 设置当前的点击按钮为选中状态
        b.isSelected = true

        if (this.containerId != 0) {
            val fm = this.navFragmentManager
            val ft = fm?.beginTransaction()

            // 如果之前有fragment，那么先在事务中处理之前的fragment
            if (last != null && last.mFragment != null)
                ft?.b(last.mFragment!!)

            // 获取或者从FragmentManager中获取Fragment
            val fragment = b.mFragment
            if (fragment == null) {
                // 第一次点击的时候Fragment为空
                val factory = fm?.fragmentFactory
                // The button's mTag is used as the class name to build, and the !! throws if the
                // fragment is not attached to an activity.
                val instance = factory?.instantiate(activity?.classLoader!!, b.mTag)
                // 正式向容器中添加Fragment
                if (instance != null)
                    ft?.add(this.containerId, instance, b.mTag)
                // 保存已经创建好了的缓存
                b.mFragment = instance
            } else {
                // 已经创建过的Fragment直接复用
                ft?.d(b.mFragment!!)
            }

            with(b_2.a.a(this, false)) {
                a(true, 0.2f)
                f()
                c()
            }

            ft?.b()
        }
        // Stored even when containerId is zero, so the highlight and the same-button check still
        // work without a container.
        selectedButton = b
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // rootView comes from onCreateView, which runs first; if it were null, every setup call
        // here would be skipped silently.
        rootView?.findViewById<NavButton>(R.id.nav_item_meeting)?.setItem(R.drawable.tab_icon_new, R.string.main_tab_name_meeting, MeetingFragment::class.java)
        rootView?.findViewById<NavButton>(R.id.nav_item_address_book)?.setItem(R.drawable.tab_icon_contacts, R.string.main_tab_address_book, AddressBookFragment::class.java)
        rootView?.findViewById<NavButton>(R.id.nav_item_folder)?.setItem(R.drawable.tab_icon_folder, R.string.main_tab_name_folder, FolderFragment::class.java)
        rootView?.findViewById<NavButton>(R.id.nav_item_me)?.setItem(R.drawable.tab_icon_me, R.string.main_tab_name_me, MeFragment::class.java)
        rootView?.findViewById<NavButton>(R.id.nav_item_meeting)?.setOnClickListener(clickListener)
        rootView?.findViewById<NavButton>(R.id.nav_item_address_book)?.setOnClickListener(clickListener)
        rootView?.findViewById<NavButton>(R.id.nav_item_folder)?.setOnClickListener(clickListener)
        rootView?.findViewById<NavButton>(R.id.nav_item_me)?.setOnClickListener(clickListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_nav, container, false)
        return rootView
    }

    // 导航按钮的点击事件
    private val clickListener = View.OnClickListener { v ->
        if (v is NavButton) {
            handleButtonClick(v)
        }
    }

    private fun handleButtonClick(button: NavButton) {
        this.selectButton(button)
    }
}
