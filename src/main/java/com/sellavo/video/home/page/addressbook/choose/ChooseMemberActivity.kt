/*
 * Lets the user pick organisation members by moving between an address book, an organisation tree,
 * a group list and a group's member list, all held in one activity. Every fragment and the
 * selection dialog get a reference to the same selectedMembers set, so a tick made on any page
 * shows up on all of them. A bread-crumb bar records the path the user took, and selecting a crumb
 * either shows a held fragment or posts a BreadCrumbEvent on the LiveDataBus. Confirming hands the
 * set to the presenter, and onMembersChosen then returns a result, opens the group-saving page or
 * invites, depending on chooseType.
 */
package com.sellavo.video.home.page.addressbook.choose

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.sellavo.video.base.entity.OrgInfo
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.livadatabus.LiveDataEvent
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.mvp.BasePresenter
import com.sellavo.video.base.utils.DialogUtils
import com.sellavo.video.base.utils.ErrorHandler
import com.sellavo.video.base.utils.PrefsHelper
import com.sellavo.video.base.utils.SafeClickListener
import com.sellavo.video.base.view.BreadCrumbsView
import com.sellavo.video.home.R
import com.sellavo.video.home.page.addressbook.AddressBookFragment
import com.sellavo.video.home.page.addressbook.event.BreadCrumbEvent
import com.sellavo.video.home.page.addressbook.event.SelectEventKey
import com.sellavo.video.home.page.addressbook.fragment.OrgFragment
import com.sellavo.video.home.page.addressbook.group.all.GroupAllFagment
import com.sellavo.video.home.page.addressbook.group.all.GroupDetailFragment
import java.util.LinkedHashMap

@Route(path = "/home/choosemembersactivity")
class ChooseMemberActivity : BaseActivity(), ChooseMemberView {

    var addressBookFragment: AddressBookFragment? = null
    var orgFragment: OrgFragment? = null
    var allGroupFragment: GroupAllFagment? = null
    var groupDetailFragment: GroupDetailFragment? = null
    /**
     * Holds the fragment now shown in layout_center; the back button, the clear-selection dialog
     * and showFragment pick their action by comparing it by identity with the held fragments.
     */
    var currentFragment: Fragment? = null
    @JvmField
    @Autowired(name = "selected_members")
    var preselectedMembers: ArrayList<OrgInfo>? = null
    /**
     * This one set is handed by reference to every page and to the dialog, so they all add to and
     * remove from the same selection; an empty set makes the confirm button do nothing.
     */
    val selectedMembers: MutableSet<OrgInfo> = mutableSetOf()

    /**
     * Read by onMembersChosen: 0 returns the members as a result, 1 opens group creation, 2
     * invites into an existing group.
     */
    @JvmField
    @Autowired(name = "choose_type")
    var chooseType: Int = 1
    /**
     * Only 101 has an effect: in mode 0 it forces the logged-in account into the returned list.
     */
    @JvmField
    @Autowired(name = "selected_members_lock_type")
    var lockType: Int = 100
    /**
     * Zero means no limit; any other value caps the size of the list returned in mode 0.
     */
    @JvmField
    @Autowired(name = "selected_members_max_size")
    var maxSelectedSize: Int = 0
    /**
     * Members already in the group, used only in invite mode to drop them from the invite list.
     */
    val groupMembers = mutableListOf<OrgInfo>()

    override fun getLayoutId(): Int = R.layout.activity_choose_member

    override fun createPresenter(): BasePresenter<*> = ChooseMemberPresenter()

    override fun initViews() {
        preselectedMembers?.let {
            selectedMembers.addAll(it)
            // Only invite mode treats the preselected members as existing group members, so they
            // are filtered out before inviting.
            if (chooseType == 2) {
                groupMembers += it
            }
        }
        // Read again straight from the intent extra, so a missing extra gives 0 (no limit)
        // whatever value injection set.
        maxSelectedSize =
            intent.getIntExtra("selected_members_max_size", 0)
    }

    override fun injectView() {
        val bar = ImmersionBar.with(this)
        bar.transparentStatusBar()
        bar.init()

        //addressBookFragment
        val bundle = Bundle()
        bundle.putBoolean("chooseState", true)
        addressBookFragment = AddressBookFragment().apply {
            arguments = bundle
            selectedOrgs = selectedMembers
            //同步列表中已选成员的勾选状态
            adapter?.data?.forEach { item ->
                val selected = selectedOrgs.firstOrNull {
                    // Only entries of type 1 are matched, by account; a list item with no match
                    // gets false, and a match copies that entry's own isSelected flag.
                    it.type == 1 && it.memberInfo?.account == item.memberInfo?.account
                }
                item.isSelected = selected?.isSelected ?: false
            }
            adapter?.notifyDataSetChanged()
        }

        //orgFragment
        val bundle2 = Bundle()
        bundle2.putBoolean("choose_state", true)
        orgFragment = OrgFragment().apply {
            arguments = bundle2
            selectedItems = selectedMembers
        }

        //groupFragment
        allGroupFragment = GroupAllFagment()

        // The back arrow acts on the shown page: at the root it leaves, and deeper pages step back
        // one crumb.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // With members already ticked the user is asked to confirm leaving through
            // ExitConfirmListener; with none the activity finishes at once.
            if (currentFragment == null || currentFragment == addressBookFragment) {
                //show cancel dialog.
                if (selectedMembers.isNotEmpty()) {
                    DialogUtils.showConfirmDialog(
                        this,
                        resources.getString(R.string.home_str_sure_cancel_dialog_content),
                        resources.getString(R.string.str_cancel),
                        null,
                        resources.getString(R.string.str_sure),
                        ExitConfirmListener(this)
                    )
                } else finish()
            }
            if (currentFragment == orgFragment) orgFragment?.handleBackPress()
            // Drops the last crumb before going back, e.g. current index 1 pops to 0, the
            // address-book crumb.
            if (currentFragment == allGroupFragment) {
                val index = findViewById<BreadCrumbsView>(R.id.breadView).getCurrentIndex()
                findViewById<BreadCrumbsView>(R.id.breadView).popTo(index - 1)
                showFragment(addressBookFragment!!)
            }
            if (currentFragment == groupDetailFragment) {
                val index = findViewById<BreadCrumbsView>(R.id.breadView).getCurrentIndex()
                findViewById<BreadCrumbsView>(R.id.breadView).popTo(index - 1)
                showFragment(allGroupFragment!!)
            }
        }

        addressBookFragment?.onOrgSelected = {
            refreshOnUiThread(this)
        }
        addressBookFragment?.onSelectionChanged = {
            refreshOnUiThread(this)
        }
        // 101 opens the organisation tree and 102 the group list; any other value is ignored.
        addressBookFragment?.onActionClick = { itemType ->
            if (itemType == 101) {
                val tag =
                    if (orgFragment != null) OrgFragment::class.java.simpleName else null
                // Gives a key such as "OrgFragment_0"; the underscore makes onTabSelected route a
                // click on this crumb through the bus with tag "OrgFragment".
                val breadKey = tag + "_" + "0"
                addBreadCrumb(
                    this, breadKey,
                    resources.getString(R.string.str_organizational_structure)
                )
                if (orgFragment == null) throw NullPointerException()
                showFragment(orgFragment!!)
            } else if (itemType == 102) {
                // This key is the bare class name with no underscore, so onTabSelected handles its
                // crumb by comparing it with the group-list fragment's class name.
                val tag = allGroupFragment?.javaClass?.simpleName
                tag ?: throw NullPointerException()
                addBreadCrumb(
                    this, tag,
                    resources.getString(R.string.home_str_my_group)
                )
                if (allGroupFragment == null) throw NullPointerException()
                showFragment(allGroupFragment!!)
            }
        }

        orgFragment?.onItemSelectedListener = {
            refreshOnUiThread(this)
        }
        orgFragment?.onListReadyListener = {
            refreshOnUiThread(this)
        }
        // Called when the organisation tree steps back past its top level: drop its crumb and
        // return to the address book.
        orgFragment?.onBackPressedCallback = {
            val index = findViewById<BreadCrumbsView>(R.id.breadView).getCurrentIndex()
            findViewById<BreadCrumbsView>(R.id.breadView).popTo(index - 1)
            showFragment(addressBookFragment!!)
        }

        // Each group click builds a new detail fragment with that group's id, removing the old one
        // if it was added, so showFragment always adds a fresh instance rather than re-showing the
        // last group.
        allGroupFragment?.itemClickListener = { item ->
            val id = item.groupId
            val bundle = Bundle()
            bundle.putInt("group_id", id)
            groupDetailFragment?.let { old ->
                if (old.isAdded) supportFragmentManager.beginTransaction().remove(old).commit()
            }
            groupDetailFragment = GroupDetailFragment().apply { arguments = bundle }
            groupDetailFragment?.selectedItems = selectedMembers

            groupDetailFragment?.onItemSelectedListener = {
                refreshOnUiThread(this)
            }
            groupDetailFragment?.onListReadyListener = {
                refreshOnUiThread(this)
            }

            val tag = groupDetailFragment?.javaClass?.simpleName!!
            addBreadCrumb(this, tag, item.groupName)
            if (groupDetailFragment == null) {
                throw NullPointerException()
            }
            showFragment(groupDetailFragment!!)
        }

        //点击已选择
        findViewById<TextView>(R.id.tv_selected_count).setOnClickListener(SafeClickListener {
            // The dialog edits the shared set directly; each removal refreshes the count and
            // lists.
            val dialog = MemberChooseDialog(selectedMembers)
            dialog.onMemberRemoved = {
                refreshOnUiThread(this)
            }
            //清空已选后重置当前页面的全选状态
            dialog.onClearSelection = {
                if (currentFragment is OrgFragment) {
                    // After clearing, the check-all flag and its icon are reset on whichever of
                    // the three list pages is shown.
                    val fragment = currentFragment as OrgFragment
                    fragment.isCheckAll = false
                    fragment.view!!.findViewById<TextView>(R.id.tv_check_all)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            fragment.resources.getDrawable(R.drawable.list_chose_all_em),
                            null, null, null
                        )
                }
                if (currentFragment is AddressBookFragment) {
                    val fragment = currentFragment as AddressBookFragment
                    fragment.isCheckAll = false
                    fragment.view!!.findViewById<TextView>(R.id.tv_check_all)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            fragment.resources.getDrawable(R.drawable.list_chose_all_em),
                            null, null, null
                        )
                }
                if (currentFragment is GroupDetailFragment) {
                    val fragment = currentFragment as GroupDetailFragment
                    fragment.isCheckAll = false
                    fragment.view!!.findViewById<TextView>(R.id.tv_check_all)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            fragment.resources.getDrawable(R.drawable.list_chose_all_em),
                            null, null, null
                        )
                }
                currentFragment?.onHiddenChanged(false)
            }
            dialog.show(supportFragmentManager, "")
        })

        //点击确定
        findViewById<TextView>(R.id.tv_choose_sure).setOnClickListener(SafeClickListener {
            if (selectedMembers.size == 0) {
                return@SafeClickListener
            }
            (presenter as ChooseMemberPresenter?)?.getAllMembers(selectedMembers)
        })

        findViewById<BreadCrumbsView>(R.id.breadView).setOnTabListener(
            object : BreadCrumbsView.OnTabListener {
                override fun onTabSelected(tab: BreadCrumbsView.Tab?) {
                    // Crumb keys with an underscore are split, and the part before it plus the tab
                    // index are posted as a BreadCrumbEvent. For example, "OrgFragment_0" at index
                    // 1 posts ("OrgFragment", 1) for the fragment with that tag to act on.
                    val params = tab?.params
                    val breadKey = params?.get("bread_key")
                    if (breadKey != null && breadKey.contains("_")) {
                        val tagArray = breadKey.split("_")
                        if (tagArray.size > 1) {
                            try {
                                val tag = tagArray[0]
                                val tabPosition: Int = tab!!.index
                                val breadCrumbEvent = BreadCrumbEvent(tag, tabPosition)
                                LiveDataBus.get().with(SelectEventKey::class.java).breadCrumb()
                                    .postValue(breadCrumbEvent)
                            } catch (e: NumberFormatException) {
                            }
                        }
                    } else if (breadKey == addressBookFragment?.javaClass?.simpleName) {
                        if (addressBookFragment == null) throw NullPointerException()
                        showFragment(addressBookFragment!!)
                        val liveData: LiveDataEvent<BreadCrumbEvent> =
                            LiveDataBus.get().with(SelectEventKey::class.java).breadCrumb()
                        val tag = orgFragment?.javaClass?.simpleName!!
                        val tabPosition = tab?.index!!
                        val breadEvent = BreadCrumbEvent(tag, tabPosition)
                        liveData.postValue(breadEvent)
                    } else if (breadKey == allGroupFragment?.javaClass?.simpleName) {
                        if (allGroupFragment == null) throw NullPointerException()
                        showFragment(allGroupFragment!!)
                    }
                }

                override fun onTabUnselected(tab: BreadCrumbsView.Tab?) {
                }

                override fun onTabReselected(tab: BreadCrumbsView.Tab?) {
                }
            }
        )
    }

    /**
     * The first time a fragment is shown it is added with its class name as tag, hiding the
     * current one if any; later it is shown and the current one hidden. The commit is
     * asynchronous, but currentFragment changes at once, and the crumb bar is hidden only while
     * the address book is shown.
     */
    fun showFragment(content: Fragment) {
        val ft = supportFragmentManager.beginTransaction()
        if (!content.isAdded) {
            if (null != currentFragment) {
                ft.hide(currentFragment!!)
            }
            ft.add(R.id.layout_center, content, content.javaClass.name)
        } else {
            ft.hide(currentFragment!!)
            ft.show(content)
        }
        currentFragment = content
        ft.commit()
        findViewById<FrameLayout>(R.id.breadView).visibility =
            if (currentFragment == addressBookFragment) View.GONE else View.VISIBLE
    }

    /**
     * Finishes on the UI thread, so it can be called from whatever thread the presenter uses.
     */
    override fun closePage() {
        runOnUiThread {
            finish()
        }
    }

    /**
     * Runs on the UI thread and branches on chooseType; any value other than 0, 1 or 2 does
     * nothing.
     */
    override fun onMembersChosen(members: ArrayList<JNIOrgMemberInfo>?) {
        runOnUiThread {
            when (chooseType) {
                0 -> {//返回所选成员
                    if (lockType == 101) {//本人锁定加入默认选项
                        // The own account and nickname come from preferences with empty defaults;
                        // the entry is put first in the list only when no member already has that
                        // account, and a null list gets nothing.
                        val userId =
                            PrefsHelper.getString(
                                "login_account",
                                ""
                            )
                        //若已包含则跳过，否则加入默认选项
                        if (members?.any { it.account == userId } != true) {
                            members?.add(
                                0,
                                JNIOrgMemberInfo().apply {
                                    this.account = userId
                                    this.name = PrefsHelper.getString(
                                        "login_nick_name",
                                        ""
                                    )
                                }
                            )
                        }
                    }
                    // 限制选人最大人数
                    if (maxSelectedSize != 0 && members?.size!! > maxSelectedSize) {
                        ErrorHandler.show(resources.getString(R.string.home_str_members_too_most))
                    } else {
                        val intent = Intent()
                        // The list is returned under the same extra name used to pass the
                        // preselected members in.
                        intent.putExtra("selected_members", members)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
                //群组模式，创建群组_默认模式
                1 -> {
                    ARouter.getInstance()
                        .build("/home/savemodifygroupactivity")
                        .withSerializable("selected_members", members)
                        .navigation()
                    finish()
                }
                //邀请成员模式，邀请由presenter处理
                2 -> {
                    // Removes by account any member already in the group before inviting. For
                    // example, picks A, B and C with A already a member leave B and C to invite.
                    members?.run {
                        val iterator = iterator()
                        while (iterator.hasNext()) {
                            val m = iterator.next()
                            groupMembers.forEach {
                                if (m.account == it.memberInfo?.account) {
                                    iterator.remove()
                                }
                            }
                        }
                    }
                    (presenter as ChooseMemberPresenter?)?.invite(members)
                }
            }
        }
    }

    /**
     * Sets the title and root crumb, shows the address book as the first page and starts listening
     * for selection changes from the pages.
     */
    override fun initListeners() {
        refreshOnUiThread(this)
        // For example, chooseType 1 gives the contacts title, and 0 or 2 give the member title.
        val titleResId = if (chooseType != 0 && chooseType != 2) {
            R.string.home_str_choose_contacts
        } else {
            R.string.home_str_choose_member_title
        }
        findViewById<TextView>(R.id.tv_title).text = resources.getString(titleResId)
        addressBookFragment?.javaClass?.simpleName?.let { breadKey ->
            addBreadCrumb(this, breadKey, resources.getString(R.string.main_tab_address_book))
        }
        if (addressBookFragment == null) throw  NullPointerException()
        showFragment(addressBookFragment!!)

        // Both observers are bound to this activity's lifecycle, so they stop when it is
        // destroyed.
        LiveDataBus.get().with(SelectEventKey::class.java)
            .selectChanged()
            .observe(this, OnSelectChangedObserver(this))
        LiveDataBus.get().with(SelectEventKey::class.java)
            .selectAllChanged()
            .observe(this, OnSelectAllChangedObserver(this))
    }

    companion object {
        /**
         * Posts a RefreshTask for this activity to the UI thread, so pages can call it from any
         * thread.
         */
        fun refreshOnUiThread(activity: ChooseMemberActivity) {
            activity.runOnUiThread(RefreshTask(activity))
        }

        /**
         * Adds a crumb whose visible text is `tag` and whose params map stores `key` under
         * "bread_key", the value onTabSelected reads back.
         */
        fun addBreadCrumb(activity: ChooseMemberActivity, key: String, tag: String, ) {
            val params = LinkedHashMap<String, String>()
            params["bread_key"] = key
            activity.findViewById<BreadCrumbsView>(R.id.breadView).addTab(
                tag,
                params
            )
        }
    }
}
