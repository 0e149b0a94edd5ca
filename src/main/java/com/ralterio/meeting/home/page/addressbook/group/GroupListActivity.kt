/*
 * Hosts the group list screen: it puts a single CompanyGroupFragment into the content area, styles
 * the status bar, and wires the back and create buttons. initListeners attaches the fragment and
 * reuses one that the fragment manager already holds under its class-name tag. initData sets up
 * the status bar and the click handlers. The create button opens the member chooser route with a
 * choose_type of 1.
 */
package com.ralterio.meeting.home.page.addressbook.group

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.contacts.adapter.GroupBaseView
import app.contacts.adapter.GroupDialogPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.home.R
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/home/grouplistactivity")
class GroupListActivity:BaseActivity<GroupBaseView, GroupDialogPresenter>(),GroupBaseView {

    private var groupFragment:CompanyGroupFragment?=null
    /**
     * The fragment currently visible, hidden before another one is shown; it is null until the
     * first attach.
     */
    private var currentFragment: Fragment? = null

    override fun initView() {
    }

    override fun initListeners() {
        onCompanyClick()
    }

    private fun onCompanyClick() {
        // A fragment restored by the fragment manager is reused; otherwise a new one is created and added.
        groupFragment = supportFragmentManager.findFragmentByTag(CompanyGroupFragment::class.java.name) as? CompanyGroupFragment
            ?: CompanyGroupFragment()
        val transaction = supportFragmentManager.beginTransaction()
        // A fragment that is not yet attached is added under its class name, the same tag the
        // lookup above searches for, so a restored instance is found next time; an attached one is
        // only shown.
        if (!groupFragment!!.isAdded) {
            if (currentFragment != null) {
                transaction.hide(currentFragment!!)
            }
            transaction.add(R.id.layout_content, groupFragment!!, groupFragment!!.javaClass.name)
        } else {
            currentFragment?.let { transaction.hide(it) }
            transaction.show(groupFragment!!)
        }
        // Recorded so that the next switch knows which fragment to hide.
        currentFragment = groupFragment
        transaction.commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_list
    }

    override fun initData() {
        // Dark status-bar icons over a transparent bar; init applies the settings, so it must come
        // after the setters.
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true, 0.0f)
        bar.transparentStatusBar()
        bar.init()
        //创建群聊
        findViewById<TextView>(R.id.tv_create).setOnClickListener(ChooseMembersClickListener)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun createPresenter(): GroupDialogPresenter {
        return GroupDialogPresenter()
    }

    /**
     * A stateless singleton with no reference to the activity; each click only starts navigation.
     */
    object ChooseMembersClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/home/choosemembersactivity")
                .withInt("choose_type", 1)
                .navigation()
        }
    }

}
