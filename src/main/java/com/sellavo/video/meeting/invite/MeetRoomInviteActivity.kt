/*
 * Drives a screen for picking organization members to invite: it walks an org tree shown as a
 * breadcrumb, lists child orgs and member rows, and tracks what is picked. The presenter feeds it
 * through the InviteView callbacks; pushOrg seeds orgStack and sets the mode texts, enterOrg
 * pushes sub-orgs, and setDeviceMembers or updateDeviceMembers replace the member rows. orgStack
 * holds the path from the root, and each breadcrumb tap or back press trims it and asks the
 * presenter to load the matching members. Selection lives in selectedUuids and selectedMembers,
 * which the row click handler keeps in step; outside entrance mode the members are returned as the
 * activity result.
 */
package com.sellavo.video.meeting.invite

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.shared.modules.base.context.AppContextHolder
import app.shared.modules.base.mvp.BasePresenter
import app.shared.modules.base.org.OrgRepo
import app.shared.modules.base.util.PrefsHelper
import app.shared.modules.base.util.SafeClickListener
import app.shared.modules.meeting.invite.InviteEntranceObserver
import app.shared.modules.meeting.invite.InviteEntranceQuery
import app.shared.modules.meeting.invite.InvitePresenter
import app.shared.modules.meeting.invite.InviteView
import app.shared.modules.meeting.invite.RootOrgObserver
import app.shared.modules.meeting.invite.RootOrgQuery
import b.i.a.h_2
import cn.meldenia.netprotocol.JNIOrgInfo
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNIParticipantInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.view.CircleTextImageView
import com.sellavo.video.meeting.R
import i.a.a.b.i_2
import kotlinx.android.synthetic.main.activity_meetroom_invite.*
import widget.image.avatar.text.loader.AvatarLoader

/**
 * ARouter opens this screen by this path; the two Autowired fields are filled from intent extras
 * by MeetRoomInviteActivity$$ARouter$$Autowired.
 */
@Route(path = "/meet/meetinviteactivity")
class MeetRoomInviteActivity : BaseActivity(), InviteView {
    /**
     * When true the screen uses call-out texts and starts the entrance query in pushOrg; when
     * false it edits the selection passed in through inviteMembers and returns it.
     */
    @JvmField
    @Autowired(name = "invite_entrance")
    var inviteEntrance = false
    /**
     * Participant accounts from updateSelectedAccounts; rows whose uuid appears here show as
     * checked and ignore taps.
     */
    var selectedAccounts: MutableList<String> = ArrayList()
    /**
     * Uuids picked so far, kept matched with selectedMembers; the invite button does nothing while
     * this is empty.
     */
    var selectedUuids: MutableList<String> = ArrayList()

    //存放查询出来的子组织信息
    var childOrgs: List<JNIOrgInfo> = ArrayList()
    /**
     * Index 0 is treated as the root (tapping it loads root members); the last entry is the org
     * currently shown.
     */
    var orgStack: MutableList<JNIOrgInfo> = ArrayList() //存放组织顶部路径列表
    var deviceMembers: List<JNIOrgMemberInfo> = ArrayList() //存放查询出来的子成员列表

    /**
     * Members passed in by the caller; outside entrance mode pushOrg adds them to both selection
     * lists.
     */
    @JvmField
    @Autowired(name = "invite_member")
    var inviteMembers: ArrayList<JNIOrgMemberInfo>? = null

    //存放临时选中列表
    var selectedMembers = ArrayList<JNIOrgMemberInfo>()

    /**
     * Members whose uuid is here show as checked but cannot be toggled; pushOrg clears the list.
     */
    var disabledUuids = ArrayList<String>()
    /**
     * Null clears the accounts, an empty list keeps the previous ones, and any other list replaces
     * them: [] keeps the old set, [p1] leaves only p1's account.
     */
    override fun updateSelectedAccounts(chosen: List<JNIParticipantInfo>?) {
        if (chosen == null || chosen.size != 0) {
            selectedAccounts.clear()
        }
        if (chosen != null) {
            for (info in chosen) {
                selectedAccounts.add(info.account)
            }
        }
    }

    /**
     * removeAllViews is needed because refreshContactList only appends; without it the old rows
     * would stay above the new ones.
     */
    override fun setDeviceMembers(deviceMembers: List<JNIOrgMemberInfo>) {
        this.deviceMembers = deviceMembers
        ll_contair.removeAllViews()
        refreshContactList()
    }

    override fun initViews() {}
    override fun createPresenter(): BasePresenter? = InvitePresenter()
    /**
     * Starts the RootOrgQuery chain with a RootOrgObserver bound to the presenter; nothing runs if
     * the presenter is null.
     */
    override fun initListeners() {
        (presenter as InvitePresenter?)?.run {
            i_2
                    .a(RootOrgQuery)
                    .b(i.a.a.f.a.a_4)
                    .a(i.a.a.a.a.a.b())
                    .a(RootOrgObserver(this))
        }
    }

    /**
     * Same rebuild as setDeviceMembers: clear the container, then append the rows again.
     */
    override fun updateDeviceMembers(deviceMembers: List<JNIOrgMemberInfo>) {
        this.deviceMembers = deviceMembers
        ll_contair.removeAllViews()
        refreshContactList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_meetroom_invite
    }

    override fun injectView() {
        val mImmersionBar = h_2.e(this)
        mImmersionBar.a(true, 0.2f)
        mImmersionBar.f()
        mImmersionBar.c()
        // A title tap closes the screen without setting a result.
        tv_title.setOnClickListener(SafeClickListener {
            finish()
        })
        btn_invite.setOnClickListener(SafeClickListener {
            if (selectedUuids.size == 0) {
                return@SafeClickListener
            }
            if (inviteEntrance) { //邀请
            } else {
                // Hands selectedMembers back to the caller under "result_invite" with RESULT_OK.
                val intent = Intent()
                intent.putExtra("result_invite", selectedMembers)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    /**
     * Rebuilds the chosen-avatar strip from selectedMembers in list order; called after every
     * toggle and from pushOrg.
     */
    fun refreshChosenList() {
        ll_choose_contair.removeAllViews()
        for (info in selectedMembers) {
            val view = View.inflate(this, R.layout.view_choose, null)
            AvatarLoader.loadAvatar(
                this,
                view.findViewById<View>(R.id.head_image) as CircleTextImageView,
                info.name
            )
            ll_choose_contair.addView(view)
        }
    }

    /**
     * Appends child-org rows first, then member rows, to ll_contair; callers clear the container
     * before calling.
     */
    fun refreshContactList() {
        if (childOrgs.size != 0) {
            for (info in childOrgs) {
                val view = View.inflate(this, R.layout.view_contacts_org, null)
                val params =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ((AppContextHolder.context?.resources?.displayMetrics?.density ?: 0f) * 66 + 0.5f).toInt()
                    )
                val cl_org_root =
                    view.findViewById<View>(R.id.constraint_org_root) as ConstraintLayout
                val tv_org_nick = view.findViewById<View>(R.id.tv_org_nick) as TextView
                cl_org_root.layoutParams = params
                tv_org_nick.text = info.orgName
                // An org row tap loads that org's children and members through OrgClickListener.
                cl_org_root.setOnClickListener(
                    OrgClickListener(info, this)
                )
                ll_contair.addView(view)
            }
        }
        if (deviceMembers.size != 0) {
            for (member in deviceMembers) {
                val view = View.inflate(this, R.layout.view_contacts_device, null)
                val params =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ((AppContextHolder.context?.resources?.displayMetrics?.density ?: 0f) * 66 + 0.5f).toInt()
                    )
                val cl_member_root =
                    view.findViewById<View>(R.id.constraint_device_root) as ConstraintLayout
                cl_member_root.layoutParams = params
                val iv_status = view.findViewById<View>(R.id.iv_device_status) as ImageView
                val iv_avater = view.findViewById<View>(R.id.iv_device_avater) as CircleTextImageView
                val tv_nick = view.findViewById<View>(R.id.tv_device_nick) as TextView
                val tv_device_account = view.findViewById<View>(R.id.tv_device_account) as TextView
                AvatarLoader.loadAvatar(this, iv_avater, member.name)
                // Since && binds tighter than ||, this reads as (uuid non-null and picked) or a
                // participant account or disabled; any of the three shows the checked icon.
                if (member.uuid != null && selectedUuids.contains(member.uuid)
                    || selectedAccounts.contains(member.uuid)
                    || disabledUuids.contains(member.uuid)
                ) {
                    iv_status.setImageResource(R.drawable.icon_status_checked)
                } else {
                    iv_status.setImageResource(R.drawable.icon_status_unchecked)
                }
                tv_nick.text = member.name
                tv_device_account.text = member.phone
                cl_member_root.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Guards, in order: already a participant, no uuid, disabled, or the
                        // logged-in account itself (the "login_account" preference); any of these
                        // leaves the row unchanged.
                        if (selectedAccounts.contains(member.uuid)) {
                            return
                        }
                        if (TextUtils.isEmpty(member.uuid)) { //检测是否有uid
                            return
                        }
                        if (disabledUuids.contains(member.uuid)) {
                            return
                        }
                        if (PrefsHelper.instance.getString("login_account", "") == member.uuid) { //检测是否自己本身
                            return
                        }
                        // Toggle: a picked member is removed from both lists, otherwise it is
                        // added to both, so selectedUuids and selectedMembers stay matched.
                        if (selectedUuids.contains(member.uuid)) {
                            iv_status.setImageResource(R.drawable.icon_status_unchecked)
                            selectedUuids.remove(member.uuid)
                            // Removes only the first entry with the same uuid; the break also ends
                            // iteration right after the list changes, which would otherwise throw
                            // ConcurrentModificationException.
                            for (selectedMember in selectedMembers) {
                                if (selectedMember.uuid == member.uuid) {
                                    selectedMembers.remove(selectedMember)
                                    break
                                }
                            }
                        } else {
                            iv_status.setImageResource(R.drawable.icon_status_checked)
                            selectedUuids.add(member.uuid)
                            selectedMembers.add(member)
                        }
                        // Only this row's icon and the chosen strip are redrawn; the other contact
                        // rows stay as they are.
                        refreshChosenList()
                    }
                })
                ll_contair.addView(view)
            }
        }
    }

    /**
     * Rebuilds the breadcrumb from orgStack: the first item in the highlight color, the rest
     * prefixed with "> ". Tapping item i keeps entries 0..i and reloads that level.
     */
    fun refreshOrgBreadcrumb() {
        ll_orglist_top.removeAllViews()
        var position = 0
        val count = orgStack.size
        for (i in 0 until count) {
            val view = View.inflate(this, R.layout.view_orglist_top, null)
            val tv_org_name = view.findViewById<TextView>(R.id.tv_title_org_name)
            if (i == 0) {
                tv_org_name.text = orgStack[i].orgName
                tv_org_name.setTextColor(resources.getColor(R.color.color_3b5bea))
                tv_org_name.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        (presenter as InvitePresenter?)?.loadRootMembers()
                        position = 0
                        // With position 0 every entry but the root is dropped, matching the root
                        // member load above.
                        orgStack = orgStack.dropLast(count - 1 - position).toMutableList()
                        refreshOrgBreadcrumb()
                    }
                })
            } else {
                val orgName = orgStack[i].orgName
                tv_org_name?.text = "> $orgName"
                tv_org_name?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        (presenter as InvitePresenter?)?.loadOrgMembers(orgStack[i].orgId)
                        position = i
                        // dropLast(count - 1 - position) keeps position + 1 entries: with count 4
                        // and a tap on i = 2, dropLast(1) leaves 3. count is captured when the
                        // views are built, which stays correct because the breadcrumb is rebuilt
                        // after every change.
                        orgStack = orgStack.dropLast(count - 1 - position).toMutableList()
                        refreshOrgBreadcrumb()
                    }
                })
            }
            ll_orglist_top.addView(view)
        }
    }

    /**
     * Walks up one level: [root, A, B] loads A's members and leaves [root, A]; [root, A] loads
     * root members and leaves [root]; with one entry or none it calls InviteExitHandler.onExit and
     * closes.
     */
    override fun onBackPressed() {
        if (orgStack.size > 2) {
            val index = orgStack.size - 1
            (presenter as InvitePresenter?)?.loadOrgMembers(orgStack[index - 1].orgId)
            orgStack = orgStack.dropLast(1).toMutableList()
            refreshOrgBreadcrumb()
        } else if (orgStack.size > 1) {
            (presenter as InvitePresenter?)?.loadRootMembers()
            orgStack = orgStack.dropLast(1).toMutableList()
            refreshOrgBreadcrumb()
        } else {
            InviteExitHandler.onExit()
            finish()
        }
    }

    /**
     * Pushes the org, resets disabledUuids and applies the mode's button and title texts. It then
     * draws the breadcrumb and chosen strip, reads the child orgs of the presenter's currentOrgId,
     * and asks for root members.
     */
    override fun pushOrg(info: JNIOrgInfo) {
        orgStack.add(info)
        disabledUuids.clear()
        if (inviteEntrance) {
            (presenter as InvitePresenter?)?.run {
                i_2.a(InviteEntranceQuery)
                    .b(i.a.a.f.a.a_4)
                    .a(i.a.a.a.a.a.b())
                    .a(InviteEntranceObserver(this))
            }
            btn_invite.text = resources.getString(R.string.str_call_out)
            tv_title.text = resources.getString(R.string.meeting_bottom_more_invite)
        } else {
            // Preselected members go into both selection lists so the toggle can unpick them
            // later.
            if (inviteMembers != null) {
                for (model in inviteMembers!!) {
                    selectedUuids.add(model.uuid)
                    selectedMembers.add(model)
                }
            }
            btn_invite.text = resources.getString(R.string.str_sure)
            tv_title.text = resources.getString(R.string.str_chose_participant)
        }
        refreshOrgBreadcrumb()
        refreshChosenList()
        // The !! throws if the presenter is null. Child orgs come straight from OrgRepo here,
        // while members arrive later through the presenter.
        childOrgs = (presenter as InvitePresenter?)?.run {
            OrgRepo.getChildOrgs(currentOrgId).toMutableList()
        }!!
        (presenter as InvitePresenter?)?.loadRootMembers()
    }

    /**
     * The members replace the list and are drawn with the current childOrgs, which
     * OrgClickListener assigns before its query; pushing the org lets back and the breadcrumb
     * return to it.
     */
    override fun enterOrg(currentOrg: JNIOrgInfo, subMembers: List<JNIOrgMemberInfo>) {
        deviceMembers = subMembers
        ll_contair.removeAllViews()
        refreshContactList()
        orgStack.add(currentOrg)
        refreshOrgBreadcrumb()
    }

}
