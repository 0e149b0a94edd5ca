/*
 * Hosts a CompanyGroupFragment inside layout_content, under a header with a back button and a
 * create button. initListeners builds the fragment and commits a transaction that hides any
 * current fragment before adding the new one. initData sets up the status bar with ImmersionBar
 * and wires both header buttons. The create button opens the member chooser route.
 */
package com.sellavo.video.home.page.addressbook.group

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.mvp.BasePresenter
import com.sellavo.video.home.R

@Route(path = "/home/grouplistactivity")
class GroupListActivity : BaseActivity(), GroupListView {

    override fun createPresenter(): BasePresenter {
        return GroupListPresenter()
    }

    // 管理 Fragment
    private var companyGroupFragment: CompanyGroupFragment? = null

    /**
     * Holds the fragment now shown, so it can be hidden when another one is added.
     */
    private var currentFragment: Fragment? = null

    override fun initViews() {
    }

    override fun initListeners() {
        // A new instance is made on every call, so isAdded is false here and the add branch runs.
        companyGroupFragment = CompanyGroupFragment()
        val transaction = supportFragmentManager.beginTransaction()
        if (companyGroupFragment!!.isAdded) {
            transaction.hide(currentFragment!!).show(companyGroupFragment!!)
        } else {
            currentFragment?.let { transaction.hide(it) }
            // The fragment's class name is used as its tag in the fragment manager.
            transaction.add(R.id.layout_content, companyGroupFragment!!, companyGroupFragment!!.javaClass.name)
        }
        currentFragment = companyGroupFragment
        // commit schedules the transaction, so the fragment is not attached the moment this
        // returns.
        transaction.commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_list
    }

    override fun initData() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.f()
        immersionBar.c()
        // Back only closes the activity.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_create).setOnClickListener(CreateGroupClickListener)
    }

    /**
     * A stateless object, so one listener instance serves every activity. It passes choose_type 1
     * to the chooser.
     */
    object CreateGroupClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/home/choosemembersactivity").withInt("choose_type", 1)
                .navigation()
        }
    }
}
