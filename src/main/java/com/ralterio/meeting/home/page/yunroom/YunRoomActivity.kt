/*
 * Shows one level of an organization tree: the current org's sub-organizations and its members,
 * with a breadcrumb row for moving back up. Routing fills fromType, orgId and orgName, then
 * initListeners picks the title, seeds the breadcrumb trail and calls loadOrg. loadOrg reads the
 * child orgs into orgs and starts a background member query whose results arrive on the main
 * thread. showOrgMembers then rebuilds the list with org rows first and member rows after.
 * Clicking a breadcrumb reloads that org and trims the trail after it, while the first breadcrumb
 * and the title close the screen.
 */
package com.ralterio.meeting.home.page.yunroom

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.avatar.AvatarLoader
import app.history.OrgInfoCache
import app.image.config.AppContextHolder
import app.org.OrgClickListener
import app.org.OrgMemberConsumer
import app.org.OrgMemberPresenter
import app.org.OrgMemberSource
import app.org.OrgMemberView
import cn.meldenia.netprotocol.JNIOrgInfo
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.home.R
import com.gyf.immersionbar.ImmersionBar
import kotlin.jvm.JvmField

@Route(path = "/home/yunroomactivity")
class YunRoomActivity : BaseActivity<OrgMemberView, BasePresenter<OrgMemberView>>(), OrgMemberView {

    /**
     * Chooses the title in initListeners: 100 shows the fixed string resource, 101 shows orgName,
     * and any other value leaves the layout's title untouched.
     */
    @JvmField
    @Autowired(name = "fromType")
    var fromType: Int = 100

    @JvmField
    @Autowired(name = "orgId")
    var orgId: Int = 0

    @JvmField
    @Autowired(name = "orgName")
    var orgName: String? = null

    /**
     * Child orgs of the org loaded last, read by showOrgMembers, so it must be set before member
     * results arrive.
     */
    var orgs : List<JNIOrgInfo> = ArrayList()
    var members : List<JNIOrgMemberInfo> = ArrayList()
    /**
     * Index 0 is a root entry that closes the screen, and later entries are orgs the user can jump
     * back to.
     */
    var breadcrumbs : MutableList<JNIOrgInfo> = ArrayList()

    override fun initView() {
    }

    override fun initListeners() {
        when (fromType) {
            100 -> {
                findViewById<TextView>(R.id.tv_title).text = baseContext.getText(R.string.str_yun_meetroom)
            }
            101 -> {
                findViewById<TextView>(R.id.tv_title).text = orgName
            }
            else -> { }
        }

        // The root entry carries only a name, so its orgId keeps whatever default JNIOrgInfo has;
        // it is never loaded because index 0 only finishes.
        breadcrumbs.add(JNIOrgInfo().apply {
            this.orgName = resources.getString(R.string.str_organizational_structure)
        })
        breadcrumbs.add(JNIOrgInfo().apply {
            this.orgName = this@YunRoomActivity.orgName
            this.orgId = this@YunRoomActivity.orgId
        })

        loadOrg(orgId)
        refreshBreadcrumbs()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_yunroom
    }

    override fun initData() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true, 0.0f)
            transparentStatusBar()
            init()
        }

        findViewById<TextView>(R.id.tv_title).setOnClickListener { finish() }
    }

    /**
     * Rebuilds the whole breadcrumb row from breadcrumbs on each call, so it must run again after
     * every change to the list.
     */
    fun refreshBreadcrumbs() {
        findViewById<LinearLayout>(R.id.ll_orglist_top).removeAllViews()

        var size = breadcrumbs.size
        for (i in 0 until size) {
            val child = View.inflate(baseContext, R.layout.view_orglist_top, null)

            val textView = child.findViewById<TextView>(R.id.tv_title_org_name)
            if (i == 0) {
                textView.text = breadcrumbs[i].orgName
                textView.setTextColor(resources.getColor(R.color.color_3b5bea))
                textView.setOnClickListener { finish() }
            } else {
                val name = breadcrumbs[i].orgName
                textView?.apply { text = "> $name" }
                // The handler reads breadcrumbs when clicked, not when built. With four entries,
                // clicking index 2 loads that org, and take(3) keeps the root, the start org and
                // the clicked org, so the trail stays in step.
                textView?.setOnClickListener {
                    loadOrg(breadcrumbs[i].orgId)
                    breadcrumbs = breadcrumbs.take(i + 1).toMutableList()
                    refreshBreadcrumbs()
                }
            }

            findViewById<LinearLayout>(R.id.ll_orglist_top).addView(child)
        }
    }

    /**
     * Expects a non-null array, since a null one reaches the !! and throws. Org rows come from
     * orgs, set by loadOrg, so both kinds of row appear only once member results arrive.
     */
    override fun showOrgMembers(arlist: Array<out JNIOrgMemberInfo>?) {
        members = arlist?.let { it.toList() }!!

        findViewById<LinearLayout>(R.id.ll_contair).removeAllViews()

        if (orgs.size != 0) {
            for (orgInfo in orgs) {
                val child = View.inflate(baseContext, R.layout.view_contacts_org, null)
                // 66dp row height
                val density = AppContextHolder.appContext?.resources?.displayMetrics?.density ?: 0f
                val height = (density * 66f + 0.5f).toInt()
                val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height)

                val rootView = child.findViewById<ConstraintLayout>(R.id.constraint_org_root)
                val tvOrgName = child.findViewById<TextView>(R.id.tv_org_nick)
                val ivOrgAvatar = child.findViewById<ImageView>(R.id.iv_org_avater)

                rootView.layoutParams = lp
                tvOrgName.text = orgInfo.orgName
                ivOrgAvatar.setImageResource(R.drawable.icon_avater_org_tree)
                rootView.setOnClickListener (OrgClickListener(orgInfo,this))

                findViewById<LinearLayout>(R.id.ll_contair).addView(child)
            }
        }

        if (members.size != 0) {
            for (memberInfo in members) {
                val child = View.inflate(baseContext, R.layout.item_view_contacts_device, null)
                // 66dp row height
                val density = AppContextHolder.appContext?.resources?.displayMetrics?.density ?: 0f
                val height = (density * 66f + 0.5f).toInt()
                val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height)

                val rootView = child.findViewById<ConstraintLayout>(R.id.constraint_device_root)
                val tvMemberName = child.findViewById<TextView>(R.id.tv_device_nick)
                val tvMemberAccount = child.findViewById<TextView>(R.id.tv_device_account)
                val ivMemberAvatar = child.findViewById<CircleTextImageView>(R.id.iv_device_avater)

                rootView.layoutParams = lp
                tvMemberName.text = memberInfo.name
                tvMemberAccount.text = memberInfo.phone
                // The member's name and accountType are passed on, so the avatar reflects both.
                AvatarLoader.load(this, ivMemberAvatar, memberInfo.name, memberInfo.accountType)

                findViewById<LinearLayout>(R.id.ll_contair).addView(child)
            }
        }
    }

    /**
     * orgs is replaced synchronously from the cache, but the list is redrawn only when the member
     * query delivers. The query runs on the io scheduler and is observed on the main thread, so
     * the view code in showOrgMembers stays on the UI thread. If presenter is null, nothing is
     * subscribed.
     */
    fun loadOrg(orgId: Int) {
        orgs = OrgInfoCache.getOrgs(orgId)

        (presenter as OrgMemberPresenter?)?.apply {
            io.reactivex.rxjava3.core.Observable.create(OrgMemberSource(orgId))
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(OrgMemberConsumer(this))
        }
    }

    /**
     * Returns the concrete type that loadOrg casts presenter to.
     */
    override fun createPresenter(): BasePresenter<OrgMemberView> {
        return OrgMemberPresenter()
    }
}
