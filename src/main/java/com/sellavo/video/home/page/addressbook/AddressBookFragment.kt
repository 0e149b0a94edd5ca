/*
 * Shows the organization's contacts in a pull-to-refresh list, either as a plain directory or,
 * when the chooseState argument is true, as a multi-select picker. The presenter pushes member
 * records into refreshMembers, showMembers or onMembersAdded. Each of these wraps the records as
 * type-1 OrgInfo items; the first two copy the checked state from selectedOrgs by account, while
 * onMembersAdded marks every item checked. Checkbox events and the check-all toggle edit
 * selectedOrgs and report to the host through the onOrgSelected, onSelectionChanged and
 * onActionClick callbacks. A contact-change observer registered in initListeners triggers a
 * refresh and is removed in onDestroy.
 */
package com.sellavo.video.home.page.addressbook

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.router.core.nav.RouteHelper
import app.video.common.base.mvp.BaseFragment
import app.video.common.base.mvp.BasePresenter
import app.video.common.base.util.PrefsHelper
import app.video.common.home.page.addressbook.AddressBookPresenter
import app.video.common.home.page.addressbook.AddressBookView
import app.video.common.home.page.addressbook.ContactAdapter
import app.video.common.home.page.addressbook.GroupCreateClickListener
import app.video.common.home.page.addressbook.bus.ContactChangeEvent
import app.video.common.home.page.addressbook.data.event.ContactUpdate
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.entity.OrgInfo
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.home.R
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import kotlinx.android.synthetic.main.fragment_address_book.*

class AddressBookFragment : BaseFragment(), AddressBookView {

    // Created in initView only when an activity is attached, so every use goes through a null
    // check.
    var contactAdapter: ContactAdapter? = null

    // Hides the top group, is passed to the adapter, and makes the org and group buttons report
    // codes instead of navigating.
    var chooseMode = false

    // Set when check-all starts loading every contact; in choose mode, any single checkbox change
    // clears it and resets the button icon.
    var allChecked = false

    // Called with each item toggled in the adapter, after selectedOrgs has been updated.
    var onOrgSelected: ((OrgInfo) -> Unit)? = null

    // Receives the whole batch affected by a check-all or uncheck-all.
    var onSelectionChanged: ((List<OrgInfo>) -> Unit)? = null

    // Receives 101 from the org button or 102 from the group button in choose mode.
    var onActionClick: ((Int) -> Unit)? = null

    // Lookups match on type 1 and the memberInfo account rather than on the instance, because each
    // reload builds new OrgInfo objects.
    var selectedOrgs = mutableSetOf<OrgInfo>()

    override fun readArguments() {
        // A missing argument bundle leaves chooseMode at false.
        arguments?.getBoolean("chooseState", false)?.let {
            chooseMode = it
        }
    }

    override fun initListeners() {
        view_smart_refresh.setOnRefreshListener {
            (mPresenter as AddressBookPresenter?)?.also {
                it.refreshContacts()
            }
        }

        view_smart_refresh.setOnLoadMoreListener {
            (mPresenter as AddressBookPresenter?)?.also {
                // Asks for the page after the presenter's counter, so with page at 2 the request
                // is for page 3.
                it.loadMoreContacts(it.page + 1)
            }
        }

        // The index from 0 to 3 selects the branch taken in ActionClickListener.onClick.
        tv_org.setOnClickListener(ActionClickListener(0, this))
        // One shared instance is enough because the listener keeps no state.
        tv_cloud_room.setOnClickListener(CloudRoomClickListener.instance)
        tv_group.setOnClickListener(ActionClickListener(1, this))
        tv_check_all.setOnClickListener(ActionClickListener(2, this))
        iv_add.setOnClickListener(ActionClickListener(3, this))

        // observeForever is not tied to a lifecycle, so only the removeObserver call in onDestroy
        // stops these refreshes.
        LiveDataBus.getInstance().createApi(ContactChangeEvent::class.java).contactUpdate()
            .observeForever(contactChangeObserver)
    }

    // Kept in a property so that the same instance is passed to both observeForever and
    // removeObserver.
    private val contactChangeObserver = Observer<ContactUpdate> {
        view_smart_refresh.c(false)
        (mPresenter as AddressBookPresenter?)?.also {
            it.refreshContacts()
        }
    }

    // When shown again, restore the selection state of the listed contacts from selectedOrgs
    override fun syncSelection(hidden: Boolean) {
        if (hidden) return
        contactAdapter?.apply {
            // An item stays checked only if selectedOrgs holds a matching type-1 entry that is
            // itself marked selected; items with no match are unchecked.
            for (item in items) {
                val sel =
                    selectedOrgs.find { it.type == 1 && it.memberInfo?.account == item.memberInfo?.account }
                item.isSelected = sel?.isSelected ?: false
            }
        }
        contactAdapter?.notifyDataSetChanged()
    }

    override fun createPresenter(): BasePresenter<*> = AddressBookPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_address_book

    override fun initView() {
        group_cloud_room.visibility = View.GONE
        // Picker mode hides the top group.
        group_top.visibility = if (chooseMode) View.GONE else View.VISIBLE
        // Shows an empty label when no company name is stored.
        tv_company.text = PrefsHelper.getString("login_company_name", "")

        activity?.apply {
            contactAdapter = ContactAdapter(this)
            contactAdapter?.chooseMode = chooseMode
            // title clicks are ignored here
            contactAdapter?.onTitleClick = { }
            // The type is forced to 1 before the set changes so that the account lookups, which
            // filter on type 1, can find the entry.
            contactAdapter?.onItemSelected = { checked, orgInfo ->
                orgInfo.type = 1
                if (checked) {
                    selectedOrgs.add(orgInfo)
                } else {
                    selectedOrgs.remove(orgInfo)
                }
                if (chooseMode && allChecked) {
                    allChecked = false
                    tv_check_all.setCompoundDrawablesWithIntrinsicBounds(
                        requireContext().getDrawable(R.drawable.list_chose_all_em),
                        null, null, null
                    )
                }
                onOrgSelected?.invoke(orgInfo)
            }
            val layoutManager = LinearLayoutManager(this)
            view_recycler.layoutManager = layoutManager
            view_recycler.adapter = contactAdapter
        }
    }

    override fun finishRefresh() {
        // View work is posted through runOnUiThread, so these callbacks can be called from any
        // thread; with no activity attached, nothing happens.
        activity?.runOnUiThread {
            view_smart_refresh.c()
        }
    }

    override fun setLoadingMore(loadingMore: Boolean) {
        activity?.runOnUiThread {
            if (loadingMore) {
                view_smart_refresh.a()
            } else {
                view_smart_refresh.b()
            }
        }
    }

    // Replaces the list. A null or empty list shows the empty view and, in choose mode, hides the
    // check-all button.
    override fun refreshMembers(list: ArrayList<JNIOrgMemberInfo>?) {
        activity?.runOnUiThread {
            if (chooseMode) {
                tv_check_all.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            tv_empty.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
            val members = arrayListOf<OrgInfo>()
            list?.forEach {
                val item = OrgInfo()
                item.type = 1
                item.memberInfo = it
                // If selectedOrgs holds a selected type-1 entry for account A, the new item for A
                // starts checked.
                val sel =
                    selectedOrgs.find { org -> org.type == 1 && org.memberInfo?.account == it.account }
                item.isSelected = sel?.isSelected ?: false
                members.add(item)
            }
            contactAdapter?.updateItems(items = members)
        }
    }

    // Appends a page to the existing items, leaving the empty view and check-all visibility
    // unchanged.
    override fun showMembers(list: ArrayList<JNIOrgMemberInfo>?) {
        activity?.runOnUiThread {
            val members = arrayListOf<OrgInfo>()
            list?.forEach {
                val item = OrgInfo()
                item.type = 1
                val sel =
                    selectedOrgs.find { org -> org.type == 1 && org.memberInfo?.account == it.account }
                item.isSelected = sel?.isSelected ?: false
                item.memberInfo = it
                members.add(item)
            }
            contactAdapter?.apply {
                this.items.addAll(members)
                this.notifyDataSetChanged()
            }
        }
    }

    // Receives the result of check-all: every member returned is marked selected, added to
    // selectedOrgs, replaces the shown items and is reported as one batch.
    override fun onMembersAdded(list: ArrayList<JNIOrgMemberInfo>?) {
        activity?.runOnUiThread {
            setLoadingMore(false)
            val members = arrayListOf<OrgInfo>()
            list?.forEach {
                val item = OrgInfo()
                item.type = 1
                item.isSelected = true
                item.memberInfo = it
                members.add(item)
            }
            selectedOrgs.addAll(members)
            contactAdapter?.updateItems(members)
            onSelectionChanged?.invoke(members)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LiveDataBus.getInstance().createApi(ContactChangeEvent::class.java).contactUpdate()
            .removeObserver(contactChangeObserver)
    }

    class CloudRoomClickListener : View.OnClickListener {
        companion object {
            val instance = CloudRoomClickListener()
        }

        override fun onClick(v: View?) {
            RouteHelper.navigate("/home/cloudroomlistactivity")
        }
    }

    // Branches on the index given in initListeners: org list, group list, check-all toggle, or the
    // create popup.
    class ActionClickListener(val index: Int, val fragment: AddressBookFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    // In choose mode the host handles the tap through onActionClick, and no
                    // navigation happens.
                    if (fragment.chooseMode) {
                        fragment.onActionClick?.invoke(101)
                        return
                    }
                    ARouter.getInstance().build("/home/orgactivity").navigation()
                }
                1 -> {
                    if (fragment.chooseMode) {
                        fragment.onActionClick?.invoke(102)
                        return
                    }
                    ARouter.getInstance().build("/home/grouplistactivity").navigation()
                }
                2 -> {
                    // The first tap only starts loading; the actual selection arrives later
                    // through onMembersAdded.
                    if (!fragment.allChecked) {
                        fragment.allChecked = true
                        (fragment.mPresenter as AddressBookPresenter?)?.also {
                            it.view?.showLoading()
                            it.getAllContacts()
                        }
                        fragment.tv_check_all.setCompoundDrawablesWithIntrinsicBounds(fragment.requireContext().getDrawable(R.drawable.list_chose_all), null, null, null)
                    } else {
                        fragment.allChecked = false
                        fragment.tv_check_all.setCompoundDrawablesWithIntrinsicBounds(fragment.requireContext().getDrawable(R.drawable.list_chose_all_em), null, null, null)

                        // Uncheck-all clears and removes only the items loaded in the adapter,
                        // then reports them with isSelected false so the host can drop them.
                        val members = arrayListOf<OrgInfo>()
                        fragment.contactAdapter?.items?.forEach {
                            it.isSelected = false
                            it.type = 1
                            members.add(it)
                            fragment.selectedOrgs.remove(it)
                        }
                        fragment.contactAdapter?.notifyDataSetChanged()
                        fragment.onSelectionChanged?.invoke(members)
                    }
                }
                3 -> {
                    // The popup layout's root view must be a BubbleLayout for the cast below to
                    // succeed.
                    val popView = LayoutInflater.from(fragment.activity).inflate(R.layout.layout_group_create_pop, null)
                    val bubbleDialog = BubbleDialog(fragment.activity)
                    bubbleDialog.setPosition(BubbleDialog.Position.BOTTOM)
                    bubbleDialog.setBubbleLayout(popView as BubbleLayout)
                    // Anchors the bubble to the add icon, placed below it.
                    bubbleDialog.setClickedView(fragment.iv_add)
                    bubbleDialog.show()
                    // Clicks on the popup go to GroupCreateClickListener, which is given the
                    // dialog.
                    popView.setOnClickListener(GroupCreateClickListener(bubbleDialog))
                }
            }
        }
    }
}
