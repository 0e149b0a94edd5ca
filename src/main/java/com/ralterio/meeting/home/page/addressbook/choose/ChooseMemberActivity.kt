/*
 * Lets the user tick contacts, organization members and group members into one selection set, then
 * hands that selection on according to chooseType. initData builds the address book, organization
 * and group fragments and wires their callbacks. initListeners then shows the address book,
 * preloads any members passed in, and registers the LiveData observers. switchFragment swaps the
 * visible fragment by hiding and showing it, while the breadcrumb bar tracks navigation through
 * keys stored under "bread_key". Confirming passes selectedMembers to the presenter, and
 * showMemberList then returns a result, invites, or opens the group-saving screen, depending on
 * chooseType.
 */
package com.ralterio.meeting.home.page.addressbook.choose

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.ActivityUtil
import app.common.DebouncedClickListener
import app.common.DialogHelper
import app.common.KeyValueStore
import app.common.ToastUtil
import app.meeting.member.select.choose.ChooseBreadcrumbObserver
import app.meeting.member.select.choose.ChooseCountUpdater
import app.meeting.member.select.choose.ChooseMemberCloseListener
import app.meeting.member.select.choose.ChooseResultObserver
import app.meeting.member.select.choose.MemberSelectedDialog
import app.meeting.member.select.choose.OrgSelectView
import e.a.a.d.a.a.events.BreadCrumbEvent
import e.a.a.d.a.a.events.OrgEvents
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConfirmChooseMembers
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.view.BreadCrumbsView
import com.ralterio.meeting.home.R
import com.ralterio.meeting.home.page.addressbook.AddressBookFragment
import com.ralterio.meeting.home.page.addressbook.fragment.OrgFragment
import com.ralterio.meeting.home.page.addressbook.group.all.GroupAllFagment
import com.ralterio.meeting.home.page.addressbook.group.all.GroupDetailFragment
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * Implements OrgSelectView itself, so the view callbacks showOrgList, showMemberList and
 * hideLoading are handled in this class.
 */
@Route(path = "/home/choosemembersactivity")
class ChooseMemberActivity : BaseActivity<OrgSelectView, ChooseMemberPresenter>(), OrgSelectView {


    /**
     * Picks the flow. Values 0 and 2 get the member title and any other value gets the contacts
     * title. In showMemberList, 0 returns the list, 2 invites, 1 opens the group screen, and any
     * other value does nothing.
     */
    @Autowired(name = "choose_type")
    @JvmField var chooseType = 1

    /**
     * Only 101 has an effect: with chooseType 0 it puts the logged-in account at the head of the
     * confirmed list when that account is missing.
     */
    @Autowired(name = "selected_members_lock_type")
    @JvmField var lockType = 100

    /**
     * 0 means no limit. initView overwrites the injected value with the intent extra of the same
     * key.
     */
    @Autowired(name = "selected_members_max_size")
    @JvmField var maxSelectedSize = 0


    var addressBookFragment : AddressBookFragment? = null
    @JvmField var orgFragment : OrgFragment? = null
    var allGroupFragment : GroupAllFagment? = null
    var groupDetailFragment : GroupDetailFragment? = null
    /**
     * Whichever fragment switchFragment last showed. The back button, the breadcrumb visibility
     * and the selected-dialog dismiss handler all branch on it.
     */
    var currentFragment : androidx.fragment.app.Fragment? = null
    /**
     * Holds the last list given to showOrgList; it is cleared and refilled on every call.
     */
    var selectedOrgs : ArrayList<OrgInfo>? = null

    /**
     * Read in initData; when chooseType is 2 this account is dropped from the invite list.
     */
    var loginAccount : String = ""
    /**
     * Either a non-blank "fromType" extra or empty. It is sent along with the
     * OnConfirmChooseMembers event.
     */
    private var fromType = ""
    /**
     * Filled only when chooseType is 2, from the preselected members. Any of these are filtered
     * out before inviting.
     */
    private val invitedMembers = mutableListOf<OrgInfo>()

    /**
     * The selection set given to every list fragment and to MemberSelectedDialog. LinkedHashSet
     * keeps tick order and drops an OrgInfo equal to one already present.
     */
    @JvmField val selectedMembers:MutableSet<OrgInfo> = LinkedHashSet()


    override fun getLayoutId()= R.layout.activity_choose_member

    override fun createPresenter(): ChooseMemberPresenter? {
        return ChooseMemberPresenter()
    }


    override fun initView() {
        // With no extra the limit becomes 0, which showMemberList treats as unlimited.
        maxSelectedSize = intent.getIntExtra("selected_members_max_size",0)
    }

    override fun initListeners() {
        // A missing or blank extra leaves fromType empty; otherwise the extra is read again and
        // kept unchanged.
        fromType = intent?.getStringExtra("fromType").takeIf {
            it?.isNotBlank() == true
        }?.let {
            intent.getStringExtra("fromType")
        } ?: ""

        when(chooseType){
            0, 2->{
                findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.home_str_choose_member_title)
            }
            else->{
                findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.home_str_choose_contacts)
            }
        }

        // The root tab is keyed with AddressBookFragment's simple name, so selecting it later
        // leads back here.
        addressBookFragment?.let {
            val smallIndex = AddressBookFragment::class.java.simpleName
            val mainIndex = resources.getString(R.string.main_tab_address_book)
            addBreadCrumb(this, smallIndex, mainIndex)
        }
        // addressBookFragment is created in initData, so this needs initData to have run first;
        // otherwise the !! throws.
        switchFragment(addressBookFragment!!)

       // Members the caller passes as "selected_members" start ticked.
       (intent.getSerializableExtra("selected_members") as? ArrayList<OrgInfo>)?.let { showOrgList(it) }
       // Both observers are bound to this activity's lifecycle, so LiveData stops delivering to
       // them once the activity is destroyed.
       LiveDataBus.getInstance().createApi(OrgEvents::class.java).getNavigateEvent().observe(this, ChooseResultObserver(this))
       LiveDataBus.getInstance().createApi(OrgEvents::class.java).getDepartEvent().observe(this, ChooseBreadcrumbObserver(this))
    }

    override fun initData() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        loginAccount = KeyValueStore.instance.getString("login_account", "")
        // Each list fragment gets a choose flag in its arguments and the selectedMembers set
        // before it is first shown.
        addressBookFragment = AddressBookFragment().apply {
            arguments =  Bundle().apply { putBoolean("chooseState",true) }
            setSelectedMembers(selectedMembers)
        }
        orgFragment = OrgFragment().apply {
            arguments =  Bundle().apply { putBoolean("choose_state",true) }
            setSelectedOrgs(selectedMembers)
        }
        allGroupFragment = GroupAllFagment()

        // Back moves up one level from the current fragment. The address book closes, asking first
        // if anything is ticked. The organization view uses its own backEvent. The group list
        // returns to the address book and group detail returns to the group list, each dropping
        // one breadcrumb tab.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if(currentFragment == null ||  currentFragment == addressBookFragment){
                // 如果已经选择了用户，弹出提示框
                if (selectedMembers.isNotEmpty()) {
                    // Confirming goes through ChooseMemberCloseListener; the cancel button gets a
                    // null listener.
                    DialogHelper.showConfirmDialog(
                        this,
                        resources.getString(R.string.home_str_sure_cancel_dialog_content),
                        resources.getString(R.string.str_cancel),
                        null,
                        resources.getString(R.string.str_sure),
                        ChooseMemberCloseListener(this),
                        false,
                        null
                    )
                }
                else{
                    finish()
                }
            }
            if(currentFragment == orgFragment){
                orgFragment?.backEvent()
            }
            if(currentFragment == allGroupFragment){
                findViewById<BreadCrumbsView>(R.id.breadView).selectTab(findViewById<BreadCrumbsView>(R.id.breadView).getCurrentIndex() - 1)
                switchFragment(addressBookFragment!!)
            }
            if(currentFragment == groupDetailFragment){
                findViewById<BreadCrumbsView>(R.id.breadView).selectTab(findViewById<BreadCrumbsView>(R.id.breadView).getCurrentIndex() - 1)
                switchFragment(allGroupFragment!!)
            }
        }

        // Every tick change or finished list load recomputes the count label on the UI thread.
        addressBookFragment?.onSelectChanged = { refreshSelectedCount(this) }
        addressBookFragment?.onListLoaded = { refreshSelectedCount(this) }
        // A tap within 1000 ms of the previous one is ignored, and the timestamp updates even
        // then. With taps at 5000 and 5800 ms the second is dropped; a third at 6700 ms is dropped
        // too, because it is only 900 ms after 5800.
        addressBookFragment?.onActionClick = { what:Int ->
            //获取离上次点击的时间差
            val currentTime = System.currentTimeMillis()
            val timeD = currentTime - ActivityUtil.lastClickTime <= 1000L
            ActivityUtil.lastClickTime = currentTime
            if(!timeD) {
                if(what == 101){
                    // Yields "OrgFragment_0". The underscore makes a later selection of this tab
                    // post a BreadCrumbEvent instead of switching fragments.
                    val smallIndex = "${if (orgFragment != null) OrgFragment::class.java.simpleName else null}_0"
                    addBreadCrumb(this, smallIndex,resources.getString(R.string.str_organizational_structure))
                    switchFragment(orgFragment!!)
                    AppLogger.getInstance().log(" ${ChooseMemberActivity::class.java.simpleName}  点击组织架构", AppLogger.LogLevel.DEBUG)
                }
                else if(what == 102){
                    // The key "GroupAllFagment" has no underscore, so selecting this tab later
                    // switches straight back to allGroupFragment.
                    addBreadCrumb(this, (if (allGroupFragment != null) GroupAllFagment::class.java.simpleName else null)!!,"${resources.getString(R.string.home_str_my_group)}")
                    switchFragment(allGroupFragment!!)
                }
            }

        }

        orgFragment?.setOnItemCheckedListener { refreshSelectedCount(this) }
        orgFragment?.setAllCheckedListener { refreshSelectedCount(this) }
        // Steps the breadcrumb back one tab and shows the address book again.
        orgFragment?.setOnRootBackListener {
            findViewById<BreadCrumbsView>(R.id.breadView).selectTab(findViewById<BreadCrumbsView>(R.id.breadView).getCurrentIndex() - 1)
            switchFragment(addressBookFragment!!)
        }

        // Each group click builds a fresh detail fragment and removes the previous one if it was
        // added. That keeps a single detail fragment whose group_id matches the clicked group.
        allGroupFragment?.onItemClickListener = {
            val groupId = it.groupId
            groupDetailFragment?.let { old ->
                if (old.isAdded) supportFragmentManager.beginTransaction().remove(old).commit()
            }
            groupDetailFragment = GroupDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt("group_id", groupId)
                }
            }
            groupDetailFragment?.setSelectedMembers(selectedMembers)
            groupDetailFragment?.onItemCheckedListener = { refreshSelectedCount(this) }
            groupDetailFragment?.onAllCheckedListener = { refreshSelectedCount(this) }
            addBreadCrumb(this, (if (groupDetailFragment != null) GroupDetailFragment::class.java.simpleName else null)!!,it.groupName)
            switchFragment(groupDetailFragment!!)
        }

        // Opens a dialog over the shared selection; removing a member there refreshes the count
        // immediately.
        findViewById<TextView>(R.id.tv_selected_count).setOnClickListener(DebouncedClickListener({
            val selectedDialog = MemberSelectedDialog(selectedMembers)
            selectedDialog.onMemberRemoved = { refreshSelectedCount(this)}
            // On dismiss, the current fragment's check-all flag is cleared and its icon reset,
            // because members may have been removed. onHiddenChanged(false) then runs the
            // fragment's shown-again path.
            selectedDialog.onDismiss = {
                if(currentFragment is OrgFragment){
                    val frament =  currentFragment as OrgFragment
                    frament.allChecked = false
                    frament.requireView().findViewById<TextView>(R.id.tv_check_all).setCompoundDrawablesWithIntrinsicBounds(frament.resources.getDrawable(R.drawable.list_chose_all_em),null,null,null)
                }
                if(currentFragment is AddressBookFragment){
                    val frament =  currentFragment as AddressBookFragment
                    frament.allChecked = false
                    frament.adapter?.btnCheckAll?.setCompoundDrawablesWithIntrinsicBounds(frament.resources.getDrawable(R.drawable.list_chose_all_em),null,null,null)
                }
                if(currentFragment is GroupDetailFragment){
                    val frament =  currentFragment as GroupDetailFragment
                    frament.checkAll = false
                    frament.requireView().findViewById<TextView>(R.id.tv_check_all).setCompoundDrawablesWithIntrinsicBounds(frament.resources.getDrawable(R.drawable.list_chose_all_em),null,null,null)
                }
                currentFragment?.onHiddenChanged(false)
            }
            selectedDialog.showSafely(this@ChooseMemberActivity.supportFragmentManager, "")

        }))


        findViewById<TextView>(R.id.tv_choose_sure).setOnClickListener(DebouncedClickListener({
            // An empty selection makes confirm do nothing; otherwise the presenter receives the
            // whole set.
            if((selectedMembers.size == 0)) return@DebouncedClickListener
                presenter?.getAllMembers(selectedMembers)
        }))

        // 带下标的面包屑交给组织架构页处理，其余直接切换fragment
        findViewById<BreadCrumbsView>(R.id.breadView).setOnTabListener(object :BreadCrumbsView.OnTabListener{
            override fun onTabSelected(tab: BreadCrumbsView.Tab?) {
                val smallIndex =  tab?.params?.get("bread_key")
                // A key such as "OrgFragment_0" splits into ["OrgFragment", "0"]. Only
                // "OrgFragment" is sent, paired with the tab's own index, so the suffix is never
                // read. Any key containing "_" splits into at least two parts.
                if(smallIndex?.contains("_") == true){
                    val split = smallIndex.split("_")
                    if(split.size > 1){
                        try {
                            val event = tab.let {
                                BreadCrumbEvent(
                                    split[0],
                                    tab!!.index)
                            }
                            LiveDataBus.getInstance().createApi(OrgEvents::class.java).getBreadCrumbEvent().postValue(event)
                        }catch (e: NumberFormatException) {
                        }
                    }
                }
                else{
                    if(smallIndex == (if (addressBookFragment != null) AddressBookFragment::class.java.simpleName else null)){
                        switchFragment(addressBookFragment!!)
                       // Returning to the root also posts a BreadCrumbEvent for OrgFragment with
                       // this tab's index.
                       LiveDataBus.getInstance().createApi(OrgEvents::class.java).getBreadCrumbEvent().postValue(BreadCrumbEvent((if (orgFragment != null) OrgFragment::class.java.simpleName else null)!!, tab!!.index))
                    }
                    else if(smallIndex == (if (allGroupFragment != null) GroupAllFagment::class.java.simpleName else null)){

                        switchFragment(allGroupFragment!!)
                    }
                }
            }

            override fun onTabAdded(tab: BreadCrumbsView.Tab?) {

            }

            override fun onTabRemoved(tab: BreadCrumbsView.Tab?) {

            }
        })
    }


    /**
     * Each fragment is added once, tagged with its class name, and afterwards only hidden and
     * shown, so its state survives switching. The breadcrumb bar is hidden on the address book,
     * the root level. Exceptions from the transaction are logged and swallowed.
     */
    private fun switchFragment(fragment: androidx.fragment.app.Fragment) {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            if (!fragment.isAdded) {
                if (currentFragment != null) {
                    transaction.hide(currentFragment!!)
                }
                transaction.add(R.id.layout_center, fragment, fragment.javaClass.name)
            } else {
                // This branch needs currentFragment to be non-null; otherwise the !! throws and
                // the switch is only logged.
                transaction.hide(currentFragment!!)
                transaction.show(fragment)
            }
            currentFragment = fragment
            transaction.commit()
            var breadView = findViewById<BreadCrumbsView>(R.id.breadView)
            breadView.visibility = if(currentFragment == addressBookFragment) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            AppLogger.getInstance().log("${ChooseMemberActivity::class.java.simpleName}  switchFragment  ${e.message}", AppLogger.LogLevel.DEBUG)
        }
    }



    companion object{
        /**
         * 添加面包屑
         * @param  key 大项标识_小项下标[null_null,   OrgFragment::class.java.simpleName_xxx]
         * @param breadName 展示名字 [组织1,添加成员]
         */
        @JvmStatic fun addBreadCrumb(context: ChooseMemberActivity, key: String, breadName: String) {
            // The key is stored under "bread_key", the param that onTabSelected reads back to
            // decide what a tab does.
            val breadCrumbsView = context.findViewById<BreadCrumbsView>(R.id.breadView)
            LinkedHashMap<String,String>().apply {
                put("bread_key", key)
            }.let {
                breadCrumbsView.addTab("$breadName",it)
            }
        }

        fun refreshSelectedCount(context: ChooseMemberActivity) {
            // Posts ChooseCountUpdater to the main thread, so callers on any thread can request a
            // count refresh.
            context.runOnUiThread(ChooseCountUpdater(context))
        }
    }

     /**
      * Adds the given members to the selection set, so those already present stay once. With
      * chooseType 2 they also count as already invited. A null list clears selectedOrgs and adds
      * nothing, but the fragments and the count are still refreshed.
      */
     override fun showOrgList(members: ArrayList<OrgInfo>?) {
        if (selectedOrgs==null) selectedOrgs = ArrayList()
        selectedOrgs?.clear()
        members?.let { selectedOrgs?.addAll(it) }
        selectedOrgs?.let {
            selectedMembers.addAll(it)
            if (chooseType == 2) {
                invitedMembers.addAll(it)
            }
        }
        addressBookFragment?.setSelectedMembers(selectedMembers)
        orgFragment?.setSelectedOrgs(selectedMembers)
        runOnUiThread(ChooseCountUpdater(this))
    }

    /**
     * Finishes the activity on the UI thread.
     */
    override fun hideLoading() {
        runOnUiThread {
            finish()
        }
    }

    /**
     * Runs on the UI thread and branches on chooseType; any value other than 0, 1 or 2 does
     * nothing.
     */
    override fun showMemberList(members: ArrayList<JNIOrgMemberInfo>?) {
        runOnUiThread {
            when (chooseType) {
                0->{
                    if (lockType == 101) {
                        val account = KeyValueStore.instance.getString("login_account", "")
                        // The empty let returns Unit, which is non-null, so the run block fires
                        // only when no entry has the login account. For example, with the login
                        // "a" and members [b, c], the list becomes [a, b, c].
                        members?.firstOrNull { it.account == account }?.let {}?:kotlin.run {
                            val jniOrgMemberInfo =  JNIOrgMemberInfo()
                            jniOrgMemberInfo.account = account
                            jniOrgMemberInfo.name = KeyValueStore.instance.getString("login_nick_name", "")
                            members?.add(0,jniOrgMemberInfo)
                        }
                    }
                    // With a limit of 5, a list of 6 (the inserted login included) shows a toast,
                    // and the screen stays open without a result.
                    if (maxSelectedSize != 0 && members!!.size > maxSelectedSize){
                        ToastUtil.showToast(resources.getString(R.string.home_str_members_too_most))
                        return@runOnUiThread
                    }
                    // The activity finishes first; postValue delivers the result on the main
                    // thread afterwards. A caller that started this screen for a result gets the
                    // list as "selected_members" too.
                    setResult(Activity.RESULT_OK, Intent().putExtra("selected_members", members))
                    finish()
                    LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onConfirmChooseMembers().postValue(OnConfirmChooseMembers(members,fromType))
                }
                2->{
                    // Drops anyone already invited, matching an account against an invited person
                    // or an orgId against an invited department. If "x" was preselected, "x" is
                    // removed here before inviting.
                    members?.removeAll { member ->
                        invitedMembers.any { invited ->
                            member.account == invited.memberInfo?.account || member.orgId == invited.departInfo?.orgId
                        }
                    }
                    // The inviter's own account is never sent as an invitee.
                    members?.firstOrNull { it.account == loginAccount }?.let {
                        members.remove(it)
                    }
                    members.let {
                        presenter?.invite(it, invitedMembers)
                    }
                }
                // Opens the group-saving screen with the list as "selected_members", then closes
                // this one.
                1->{
                    ARouter.getInstance().build("/home/savemodifygroupactivity")
                        .withSerializable("selected_members",members)
                        .navigation()
                    finish()

                }
            }
        }
    }

}
