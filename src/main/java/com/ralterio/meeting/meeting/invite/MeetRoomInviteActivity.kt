/*
 * Lets the user browse an organization tree one level at a time and pick members to invite to a
 * meeting. The org tree is loaded in the background, and showOrg sets up the root of the orgPath
 * breadcrumb. It then either loads the current participants or pre-selects inviteMembers, fills
 * orgs from OrgInfoCache and asks the presenter for members. Each member callback replaces
 * members, clears ll_contair and rebuilds the rows, so clearing the container before
 * refreshContacts is the required order. selectedUuids and chosenMembers are changed together, so
 * the avatar strip and the returned result stay in step with the checkmarks.
 */
package com.ralterio.meeting.meeting.invite

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.meldenia.netprotocol.JNIOrgInfo
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNIParticipantInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.meeting.R
import app.avatar.AvatarLoader
import app.common.ActivityStack
import app.common.DebouncedClickListener
import app.common.KeyValueStore
import app.history.OrgInfoCache
import app.image.config.AppContextHolder
import app.meeting.member.MemberPresenter
import app.meeting.member.OrgMemberView
import app.meeting.member.OrgMembersConsumer
import app.meeting.member.OrgMembersOnSubscribe
import app.meeting.member.OrgTreeConsumer
import app.meeting.member.OrgTreeOnSubscribe
import app.meeting.member.ParticipantsConsumer
import app.meeting.member.ParticipantsOnSubscribe
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_meetroom_invite.*

@Route(path = "/meet/meetinviteactivity")
class MeetRoomInviteActivity : BaseActivity<OrgMemberView, MemberPresenter>(), OrgMemberView {

    // When true, current participants are fetched and shown as checked, and the invite button does
    // nothing because its handler returns early.
    @Autowired(name = "invite_entrance")
    @JvmField
    var inviteEntrance: Boolean = false

    // Only read when inviteEntrance is false: showOrg copies each entry into selectedUuids and
    // chosenMembers, so these members start out checked.
    @Autowired(name = "invite_member")
    @JvmField
    var inviteMembers: ArrayList<JNIOrgMemberInfo>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_meetroom_invite
    }

    override fun createPresenter(): MemberPresenter {
        return MemberPresenter()
    }

    //已送入的账号
    var selectedAccounts = mutableListOf<String>()
    //已选择的成员
    var selectedUuids = mutableListOf<String>()
    //组织列表
    var orgs = mutableListOf<JNIOrgInfo>()
    //组织层级路径
    var orgPath = mutableListOf<JNIOrgInfo>()
    //组织成员列表
    var members = mutableListOf<JNIOrgMemberInfo>()
    //选中的成员
    var chosenMembers = arrayListOf<JNIOrgMemberInfo>()
    //邀请过来的成员
    var disabledUuids = arrayListOf<String>()

    // Fetches the org tree on the io scheduler and hands the result to OrgTreeConsumer on the main
    // thread, bound to the presenter. If the presenter is null, nothing is subscribed.
    override fun initListeners() {
        val presenter = presenter
        presenter?.run {
            Observable.create(OrgTreeOnSubscribe.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OrgTreeConsumer<Any>(this))
        }
    }

    override fun initView() {

    }

    override fun initData() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()

        tv_title.setOnClickListener(DebouncedClickListener({
            finish()
        }))

        // Returns nothing when no member is selected or in inviteEntrance mode. Otherwise it
        // returns chosenMembers under "result_invite" with RESULT_OK.
        btn_invite.setOnClickListener(DebouncedClickListener({
            if (selectedUuids.size == 0 || inviteEntrance) {
                return@DebouncedClickListener
            }
            val intent = Intent()
            intent.putExtra("result_invite", chosenMembers)
            setResult(Activity.RESULT_OK, intent)
            this@MeetRoomInviteActivity.finish()
        }))

    }

    // Rebuilds the avatar strip from chosenMembers. The container is cleared first, so repeated
    // calls after each toggle do not stack duplicate avatars.
    fun refreshChosenMembers() {
        ll_choose_contair.removeAllViews()
        for (v in chosenMembers) {
            val view = View.inflate(this, R.layout.view_choose, null)
            val iv_device_avater = view.findViewById<CircleTextImageView>(R.id.head_image)
            AvatarLoader.load(
                this@MeetRoomInviteActivity,
                iv_device_avater, v.name, v.accountType
            )
            ll_choose_contair.addView(view)
        }
    }

    // Only appends rows, org rows first and then member rows, so every caller clears ll_contair
    // before calling it. The rows use whatever orgs and members hold at the time of the call.
    fun refreshContacts() {
        if (orgs.size != 0) {
            for (v in orgs) {
                val view = View.inflate(this, R.layout.view_contacts_org, null)
                val context = AppContextHolder.appContext
                val scale = context?.resources?.displayMetrics?.density ?: 0f
                // Converts 66dp to pixels with rounding. At density 2.0 this gives 66 × 2 + 0.5 =
                // 132.5, which truncates to 132 px. If the app context is null, scale is 0 and
                // rows get height 0.
                val iLayoutHeight = (66f * scale + 0.5f).toInt()
                val params = LinearLayout.LayoutParams(MATCH_PARENT, iLayoutHeight)
                val rootLayout = view.findViewById<ConstraintLayout>(R.id.constraint_org_root)
                val orgNick = view.findViewById<View>(R.id.tv_org_nick) as TextView
                rootLayout.layoutParams = params
                orgNick.text = v.orgName
                rootLayout.setOnClickListener(OrgClickListener(v, this@MeetRoomInviteActivity))
                ll_contair.addView(view)
            }
        }
        if (members.size != 0) {
            for (v in members) {
                val view = View.inflate(this, R.layout.view_contacts_device, null)
                val context = AppContextHolder.appContext
                val scale = context?.resources?.displayMetrics?.density ?: 0f
                val iLayoutHeight = (66f * scale + 0.5f).toInt()
                val params = LinearLayout.LayoutParams(MATCH_PARENT, iLayoutHeight)
                val rootLayout = view.findViewById<ConstraintLayout>(R.id.constraint_device_root)
                rootLayout.layoutParams = params

                val iv_device_status = view.findViewById<ImageView>(R.id.iv_device_status)
                val tv_device_nick = view.findViewById<TextView>(R.id.tv_device_nick)
                val tv_device_account = view.findViewById<TextView>(R.id.tv_device_account)
                val iv_device_avater = view.findViewById<CircleTextImageView>(R.id.iv_device_avater)
                AvatarLoader.load(
                    this@MeetRoomInviteActivity,
                    iv_device_avater, v.name, v.accountType
                )
                // A row shows as checked when it is selected, or when its uuid appears in
                // selectedAccounts (the participant accounts), or when it is in disabledUuids.
                if ((v.uuid != null && selectedUuids.contains(v.uuid)) || selectedAccounts.contains(
                        v.uuid
                    )
                    || disabledUuids.contains(v.uuid)
                ) {
                    iv_device_status.setImageResource(R.drawable.icon_status_checked)
                } else {
                    iv_device_status.setImageResource(R.drawable.icon_status_unchecked)
                }
                tv_device_nick.text = v.name
                tv_device_account.text = v.phone

                // These guards run in order and leave the selection untouched for already-present
                // participants, members with an empty uuid, disabled members and the logged-in
                // account itself. Only the remaining rows can be toggled.
                rootLayout.setOnClickListener {
                    if (selectedAccounts.contains(v.uuid)) {
                        return@setOnClickListener
                    }
                    if (TextUtils.isEmpty(v.uuid)) {
                        return@setOnClickListener
                    }
                    if (disabledUuids.contains(v.uuid)) {
                        return@setOnClickListener
                    }
                    val loginAccount =
                        KeyValueStore.instance.getString("login_account", "")
                    if (loginAccount == v.uuid) {
                        return@setOnClickListener
                    }

                    // A second tap unchecks the row. The member is removed from both selectedUuids
                    // and chosenMembers so the two lists stay matched.
                    if (selectedUuids.contains(v.uuid)) {
                        iv_device_status.setImageResource(R.drawable.icon_status_unchecked)
                        selectedUuids.remove(v.uuid)
                        // The labeled run lets the loop stop right after the first matching
                        // removal. Continuing to iterate an ArrayList after removing from it would
                        // throw ConcurrentModificationException. Only the first member with that
                        // uuid is removed.
                        run to@{
                            chosenMembers.forEach { jniOrgMemberInfo ->
                                if (jniOrgMemberInfo.uuid == v.uuid) {
                                    chosenMembers.remove(jniOrgMemberInfo)
                                    return@to
                                }
                            }
                        }
                    } else {
                        iv_device_status.setImageResource(R.drawable.icon_status_checked)
                        selectedUuids.add(v.uuid)
                        chosenMembers.add(v)
                    }
                    refreshChosenMembers()
                }
                ll_contair.addView(view)
            }
        }
    }

    // Rebuilds the breadcrumb from orgPath. Entry 0, in the accent color, returns to the
    // presenter's root node. Every later entry is prefixed with "> " and loads that org's sub-orgs
    // and members.
    fun refreshOrgList() {

        ll_orglist_top.removeAllViews()
        var orgPathI = 0

        val size = orgPath.size
        for (i in 0 until size) {
            val view = View.inflate(this, R.layout.view_orglist_top, null)
            val tv_title = view.findViewById<TextView>(R.id.tv_title_org_name)
            if (i == 0) {
                tv_title.text = orgPath[0].orgName
                tv_title.setTextColor(resources.getColor(R.color.color_3b5bea))
                tv_title?.setOnClickListener {
                    presenter?.nodeId?.let {
                        orgs = OrgInfoCache.getOrgs(it).toMutableList()
                    }
                    presenter?.reloadMembers()
                    orgPathI = 0
                    // dropLast(size - 1 - i) keeps entries 0..i. With size 4 and a tap on i = 2,
                    // one entry is dropped and three remain. size is captured when the views are
                    // built, which holds because the list is rebuilt after every truncation.
                    orgPath = orgPath.dropLast(size - 1 - orgPathI).toMutableList()
                    refreshOrgList()
                }
            } else {
                tv_title?.text = "> ${orgPath[i].orgName}"
                tv_title?.setOnClickListener {
                    orgs = OrgInfoCache.getOrgs(orgPath[i].orgId).toMutableList()
                    presenter?.loadMembers(orgPath[i].orgId)
                    orgPathI = i
                    orgPath = orgPath.dropLast(size - 1 - orgPathI).toMutableList()
                    refreshOrgList()
                }
            }
            ll_orglist_top.addView(view)
        }
    }

    // Runs once the tree arrives. The root org becomes the first breadcrumb entry, and
    // disabledUuids is emptied before the mode-specific setup.
    override fun showOrg(org: JNIOrgInfo) {
        orgPath.add(org)
        disabledUuids.clear()
        if (inviteEntrance) {
            presenter?.run {
                Observable.create(ParticipantsOnSubscribe.INSTANCE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ParticipantsConsumer<Any>(this))
            }
            btn_invite.text = resources.getString(R.string.str_call_out)
            tv_title.text = resources.getString(R.string.meeting_bottom_more_invite)
        } else {
            // Pre-selected members are added without checking for duplicates.
            inviteMembers?.forEach {
                selectedUuids.add(it.uuid)
                chosenMembers.add(it)
            }
            btn_invite.text = resources.getString(R.string.str_sure)
            tv_title.text = resources.getString(R.string.str_chose_participant)
        }

        refreshOrgList()
        refreshChosenMembers()
        // Requires both presenter and its nodeId to be non-null, otherwise !! throws. The root's
        // child orgs come from the cache, while the members come from reloadMembers.
        orgs = presenter?.nodeId?.let {
            OrgInfoCache.getOrgs(
                it
            ).toMutableList()
        }!!
        presenter?.reloadMembers()
    }

    // Appends info to the breadcrumb after the rows are rebuilt, so drilling into an org through
    // OrgClickListener extends the path by one entry.
    override fun showOrgMembers(info: JNIOrgInfo, toMutableList: MutableList<JNIOrgMemberInfo>) {
        members = toMutableList
        ll_contair.removeAllViews()
        refreshContacts()
        orgPath.add(info)
        refreshOrgList()
    }

    override fun showSearchedMembers(toMutableList: MutableList<JNIOrgMemberInfo>) {
        members = toMutableList
        ll_contair.removeAllViews()
        refreshContacts()
    }

    // If participants is null, null != 0 is true, so selectedAccounts is cleared and the rows are
    // redrawn with no one marked present. An empty list skips the block and keeps the previous
    // accounts.
    override fun showParticipants(participants: List<JNIParticipantInfo>?) {

        if (participants?.size != 0) {
            selectedAccounts.clear()
            participants?.forEach {
                selectedAccounts.add(it.account)
            }
            ll_contair.removeAllViews()
            refreshContacts()
        }

    }

    override fun showOrgMemberList(toMutableList: MutableList<JNIOrgMemberInfo>) {
        members = toMutableList
        ll_contair.removeAllViews()
        refreshContacts()
    }

    // With three or more breadcrumb entries, back moves to the parent. For example, [root, A, B]
    // loads A's orgs and members and becomes [root, A]. With two entries it returns to the root
    // node, and with one or none it finishes every activity in ActivityStack and then this one.
    override fun onBackPressed() {
        if (orgPath.size > 2) {
            var orgPathI = orgPath.size - 1
            orgs = OrgInfoCache.getOrgs(orgPath[orgPathI - 1].orgId).toMutableList()
            presenter?.loadMembers(orgPath[orgPathI - 1].orgId)
            orgPath = orgPath.dropLast(1).toMutableList()
            refreshOrgList()
        } else if (orgPath.size > 1) {
            presenter?.nodeId?.let {
                orgs = OrgInfoCache.getOrgs(it).toMutableList()
            }
            presenter?.reloadMembers()
            orgPath = orgPath.dropLast(1).toMutableList()
            refreshOrgList()
        } else {
            ActivityStack.InstanceHolder.INSTANCE.finishAll()
            finish()
        }
    }

    // Keeps a strong reference to the activity. On tap it swaps the activity's orgs for this org's
    // cached sub-orgs, then fetches its members on the io scheduler and delivers them, together
    // with info, to OrgMembersConsumer on the main thread.
    class OrgClickListener(
        val info: JNIOrgInfo,
        val activity: MeetRoomInviteActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.orgs = OrgInfoCache.getOrgs(info.orgId).toMutableList()

            activity.presenter?.run {
                Observable.create(OrgMembersOnSubscribe<Any>(info.orgId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(OrgMembersConsumer<Any>(this, info))
            }
        }
    }
}
