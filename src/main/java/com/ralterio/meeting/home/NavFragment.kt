package com.ralterio.meeting.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import company.folder.FolderFragment
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.home.page.addressbook.AddressBookFragment
import com.ralterio.meeting.home.page.me.MeFragment
import com.ralterio.meeting.home.page.meeting.MeetingFragment
import com.ralterio.meeting.home.page.view.NavButton

/**
 * Bottom navigation: each NavButton holds a fragment class; clicking it shows that fragment in
 * containerId via containerManager, creating it on the first click only.
 */
class NavFragment : Fragment() {
    var rootView: View? = null

    /**
     * Null until the first click; nothing here selects a button at start.
     */
    private var currentButton: NavButton? = null

    // 本质是一个Fragment.inflate加载页面
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_nav, container, false)
        return rootView
    }

    // 在onCreateView之后被回调，初始化底部导航按钮
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only labels, icons and click listeners are set up; no tab is selected initially.
        rootView?.findViewById<NavButton>(R.id.nav_item_meeting)
            ?.setNavItem(
                R.drawable.tab_icon_new,
                R.string.main_tab_name_meeting,
                MeetingFragment::class.java
            )
        rootView?.findViewById<NavButton>(R.id.nav_item_address_book)
            ?.setNavItem(
                R.drawable.tab_icon_contacts,
                R.string.main_tab_address_book,
                AddressBookFragment::class.java
            )
        rootView?.findViewById<NavButton>(R.id.nav_item_folder)
            ?.setNavItem(
                R.drawable.tab_icon_folder,
                R.string.main_tab_name_folder,
                FolderFragment::class.java
            )
        rootView?.findViewById<NavButton>(R.id.nav_item_me)
            ?.setNavItem(R.drawable.tab_icon_me, R.string.main_tab_name_me, MeFragment::class.java)

        rootView?.findViewById<NavButton>(R.id.nav_item_meeting)?.setOnClickListener(clickListener)
        rootView?.findViewById<NavButton>(R.id.nav_item_address_book)
            ?.setOnClickListener(clickListener)
        rootView?.findViewById<NavButton>(R.id.nav_item_folder)?.setOnClickListener(clickListener)
        rootView?.findViewById<NavButton>(R.id.nav_item_me)?.setOnClickListener(clickListener)
    }


    // 0表示未设定
    var containerId = 0

    /**
     * Must be set together with a non-zero containerId before any click, or no fragment is
     * switched.
     */
    var containerManager: FragmentManager? = null

    // 重复点击底部按钮时的回调接口
    var reselectListener: OnReselectListener? = null

    /**
     * Hands over the manager and container the tabs' fragments go into, and who hears a reselect.
     */
    fun setup(manager: FragmentManager, containerId: Int, listener: OnReselectListener) {
        containerManager = manager
        this.containerId = containerId
        reselectListener = listener
    }

    // Selects the button with this id as a click on it would.
    fun selectById(id: Int) {
        rootView?.findViewById<NavButton>(id)?.let { selectButton(it) }
    }

    // Fragment点击的时候进行切换，所以需要自己处理Fragment逻辑
    private fun selectButton(buttonSelect: NavButton) {
        // 上一个选择项目
        val precButton: NavButton? = currentButton;

        if (precButton != null) {
            // Tapping the selected button again only fires reselectListener; no fragment is hidden
            // or shown.
            if (precButton == buttonSelect) {
                // 如果上一个项目和当前选择的项目一样，不处理，直接触发重复点击事件
                // 不进行更新
                if (currentButton != null) {
                    reselectListener?.onReselected(currentButton!!)
                }
                return
            } else {
                precButton.isSelected = false
            }
        }
        // 点击选中
        buttonSelect.isSelected = true
        // 如果当前没有设置放置点击的Fragment容器Id，那么是没有办法进行切换的
        if (containerId != 0) {
            // 因为需要进行Fragment事务调度，所以需要在此获取当前的FragmentManager
            val managerTmp = containerManager
            // With a null containerManager, trans stays null and no fragment changes, yet
            // selection and currentButton still update.
            var trans: FragmentTransaction? = managerTmp?.beginTransaction()
            if (precButton != null) {
                val precFragment = precButton.mFragment;
                if (precFragment != null) {
                    //如果上次的Fragment不为空的情况下
                    if (trans != null) {
                        trans.hide(precFragment);
                    }
                }
            }
            // 当前点击界面的逻辑是：
            // 如果没有被选中过（新的），那么直接创建
            // 如果被选择过了，此时需要对选中的对象进行的一个更新
            // 首先判断是否已经创建了被选中的界面以及创建过了相关的内容
            if (buttonSelect.mFragment == null) {
                // 没有创建过，我们要创建一个cureFragment
                // 首先创建一个界面
                val fragment: Fragment? = managerTmp?.fragmentFactory
                    ?.instantiate(activity?.classLoader ?: throw NullPointerException(),
                        buttonSelect.mTag)
                // mTag serves as both the class name for instantiate and the fragment tag. A null
                // result is still stored, so the next click tries to create it again.
                if (fragment != null) {
                    if (trans != null) {
                        trans.add(containerId, fragment, buttonSelect.mTag)
                    }
                }
                // 然后我们需要把创建出来的界面赋值到当前被点击的按钮中，
                // 后面进行二次点击的时候可以直接进行事务管理进行切换
                buttonSelect.mFragment = fragment
            } else {
                // 如果已经创建过了，那么只需要用刚才创建的事务处理已有的Fragment即可
                if (trans != null) {
                    trans.show(buttonSelect.mFragment
                        ?: throw NullPointerException())
                }
            }

            ImmersionBar.with(this).run {
                statusBarDarkFont(true, 0f)
                transparentStatusBar()
                init()
            }

            trans?.commit();
        }
        // Updated even when containerId is 0, so a later click treats this button as the previous
        // one.
        currentButton = buttonSelect;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 定义一个全局的点击事件
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clicks from any view other than a NavButton are ignored.
            if (v is NavButton) {
                selectButton(v)
            }
        }
    }

    // 接口：定义当前我们这个Fragment重复点击之后的逻辑
    interface OnReselectListener {
        /**
         * 当导航的条目被重复选中时触发
         *
         * @param navButton 被招重复点击的按钮
         */
        fun onReselected(navButton: NavButton)
    }
}
