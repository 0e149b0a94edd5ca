/*
 * Browses an organization tree: a breadcrumb bar shows the path taken, and a list shows the child
 * organizations of the current org followed by its members. initData seeds orgPath with a label
 * entry and the incoming org, then calls loadMembers and refreshOrgTopBar. loadMembers replaces
 * orgList right away and hands LoadMembersSource and MembersConsumer to a chain built through i_2.
 * showMembers, which receives members through YunRoomView, rebuilds the list from the latest
 * orgList plus those members. Clicking a breadcrumb entry trims orgPath back to that entry,
 * reloads that org and redraws the bar.
 */
package com.sellavo.video.home.page.yunroom

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.shared.core.common.meeting.MeetingCallback
import app.shared.core.common.mvp.BasePresenter
import app.shared.core.common.mvp.BaseView
import app.shared.core.common.org.OrgDataManager
import app.shared.core.common.util.toItemList
import app.shared.core.common.util.transDpToPx
import app.shared.core.feature.home.yunroom.LoadMembersSource
import app.shared.core.feature.home.yunroom.MembersConsumer
import app.shared.core.feature.home.yunroom.OrgItemClickListener
import app.shared.core.feature.home.yunroom.YunRoomPresenter
import app.shared.core.feature.home.yunroom.YunRoomView
import b.i.a.h_2
import cn.meldenia.netprotocol.JNIOrgInfo
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.view.CircleTextImageView
import com.sellavo.video.home.R
import i.a.a.b.i_2
import kotlin.jvm.JvmField
import ui.kit.view.image.avatar.AvatarLoader

@Route(path = "/home/yunroomactivity")
class YunRoomActivity : BaseActivity<BaseView, BasePresenter<BaseView>>(), YunRoomView {

    override fun getLayoutId(): Int = R.layout.activity_yunroom
    override fun initViews() {}
    override fun createPresenter(): BasePresenter<BaseView> = YunRoomPresenter()
    override fun initListeners() {
        val immersionBar = h_2.e(this)
        immersionBar.a(true, 0.2f)
        immersionBar.f()
        immersionBar.c()

        // Tapping the title closes the screen.
        findViewById<View>(R.id.tv_title).setOnClickListener { finish() }
    }

    /**
     * Filled from the "orgId" extra by the injector; 0 when no extra is given.
     */
    @Autowired(name = "orgId")
    @JvmField
    var orgId: Int = 0
    @Autowired(name = "orgName")
    @JvmField
    var orgName: String? = null
    /**
     * 100 shows the fixed meeting-room title and 101 shows orgName; any other value leaves the
     * title as the layout has it.
     */
    @Autowired(name = "fromType")
    @JvmField
    var fromType: Int = 100
    /**
     * Child organizations of the org currently shown, replaced on each loadMembers call.
     */
    private var orgList: MutableList<JNIOrgInfo> = ArrayList()
    private var memberList: MutableList<JNIOrgMemberInfo> = ArrayList()
    /**
     * Breadcrumb entries in display order, where index 0 is only a label and each later entry is
     * an org that was opened.
     */
    private var orgPath: MutableList<JNIOrgInfo> = ArrayList()

    override fun initData() {
        when (fromType) {
            100 -> {
                findViewById<TextView>(R.id.tv_title).text = baseContext.getText(R.string.str_yun_meetroom)
            }
            101 -> findViewById<TextView>(R.id.tv_title).text = orgName
        }

        // This first entry carries only a name, and refreshOrgTopBar makes clicking it finish the
        // activity.
        var myLocalPathInfo = JNIOrgInfo()
        myLocalPathInfo.orgName = resources.getString(R.string.str_organizational_structure)
        orgPath.add(myLocalPathInfo)

        var orgInfo = JNIOrgInfo()
        orgInfo.orgName = orgName
        orgInfo.orgId = orgId
        orgPath.add(orgInfo)

        loadMembers(orgId)

        refreshOrgTopBar()
    }

    /**
     * 更新顶部组织路径栏
     */
    fun refreshOrgTopBar() {
        findViewById<LinearLayout>(R.id.ll_orglist_top).removeAllViews()
        var currentPos = 0
        val pathSize = orgPath.size
        orgPath.forEachIndexed { index, _ ->
            val view = View.inflate(baseContext, R.layout.view_orglist_top, null)
            var tvTitleOrgName = view.findViewById<TextView>(R.id.tv_title_org_name)
            if (index == 0) {
                tvTitleOrgName.text = orgPath[index].orgName
                tvTitleOrgName.setTextColor(resources.getColor(R.color.color_3b5bea))

                tvTitleOrgName.setOnClickListener {
                    finish()
                }

            } else {
                tvTitleOrgName?.text = "> ${orgPath[index].orgName}"
                tvTitleOrgName?.setOnClickListener {
                    // The org is loaded before the path is trimmed, using the id of the entry that
                    // was clicked.
                    loadMembers(orgPath[index].orgId)
                    currentPos = index
                    // keep the path up to and including the clicked entry
                    orgPath = orgPath.dropLast(pathSize - 1 - currentPos).toMutableList()
                    refreshOrgTopBar()
                }
            }
            findViewById<LinearLayout>(R.id.ll_orglist_top).addView(view)
        }
    }

    /**
     * If mPresenter is null, only orgList changes and no members are requested.
     */
    fun loadMembers(orgId: Int) {
        orgList = OrgDataManager.getOrgListInfoByParentId(orgId)
        (mPresenter as YunRoomPresenter?)?.let {
            i_2.a(LoadMembersSource(orgId)).b(i.a.a.f.a.a_4).a(i.a.a.a.a.a.b()).a(MembersConsumer(it))
        }
    }

    override fun showMembers(memebersList: Array<out JNIOrgMemberInfo>?) {
        // A null array reaches !! and throws, so callers must pass a non-null array, which may be
        // empty.
        memberList = (memebersList)?.toItemList()!!
        // The container is cleared and refilled, so org rows always appear above member rows.
        findViewById<LinearLayout>(R.id.ll_contair).removeAllViews()
        if (orgList.size != 0) {
            orgList.forEachIndexed { index, orgItemInfo ->
                val view = View.inflate(baseContext, R.layout.view_contacts_org, null)
                // Each org row is fixed at 66dp high and fills the width.
                val layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, transDpToPx(
                        MeetingCallback.getAppContext(),
                        66f
                    )
                )
                view.findViewById<ConstraintLayout>(R.id.constraint_org_root).layoutParams = layoutParams
                view.findViewById<TextView>(R.id.tv_org_nick).text = orgItemInfo.orgName
                view.findViewById<ImageView>(R.id.iv_org_avater).setImageResource(R.drawable.icon_avater_org_tree)

                view.findViewById<ConstraintLayout>(R.id.constraint_org_root).setOnClickListener(
                    OrgItemClickListener(orgItemInfo, this)
                )
                findViewById<LinearLayout>(R.id.ll_contair).addView(view)
            }
        }

        if (memberList.size != 0) {
            memberList.forEachIndexed { index, member ->
                val view = View.inflate(baseContext, R.layout.item_view_contacts_device, null)
                val layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, transDpToPx(
                        MeetingCallback.getAppContext(),
                        66f
                    )
                )
                view.findViewById<ConstraintLayout>(R.id.constraint_device_root).layoutParams = layoutParams
                view.findViewById<TextView>(R.id.tv_device_nick).text = member.name
                view.findViewById<TextView>(R.id.tv_device_account).text = member.phone
                // The avatar is derived from the member's name.
                AvatarLoader.loadAvatar(this, view.findViewById<CircleTextImageView>(R.id.iv_device_avater), member.name)
                findViewById<LinearLayout>(R.id.ll_contair).addView(view)
            }
        }
    }

}
