/*
 * Hosts an OrgFragment in an activity with a transparent status bar and the stored company name as
 * its title. The back arrow and the system back key both go to the fragment's backEvent, so the
 * fragment decides what back does. Only the close icon finishes the activity directly. The
 * fragment reference is set in initListeners, and until then back taps do nothing.
 */
package com.ralterio.meeting.home.page.addressbook.org

import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import app.ui.BaseView
import org.dalvomex.placeholder.EmptyPresenter
import app.common.KeyValueStore
import com.ralterio.meeting.home.R
import com.ralterio.meeting.home.page.addressbook.fragment.OrgFragment
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/home/orgactivity")
class OrgActivity : BaseActivity<BaseView, EmptyPresenter>() {

    private var fragment: OrgFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_org
    }

    override fun initView() {
        val statusBar: ImmersionBar = ImmersionBar.with(this)
        statusBar.let {
            it.statusBarDarkFont(true, 0.0f)
            it.transparentStatusBar()
            it.init()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            fragment?.backEvent()
        }
    }

    override fun createPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    override fun initListeners() {
        // Reuses a fragment that the FragmentManager restored after recreation, so a second copy
        // is not added on top.
        fragment = supportFragmentManager.findFragmentById(R.id.layout_fragment) as? OrgFragment
        val fragmentManager = supportFragmentManager
        if (fragment == null) {
            fragment = OrgFragment()
            fragmentManager.beginTransaction().add(R.id.layout_fragment, fragment!!).commit()
        }

        val tvTitle: TextView = findViewById<TextView>(R.id.tv_title)
        // An empty title is shown when no company name is stored.
        val corpName: String = KeyValueStore.instance.getString("login_company_name", "")
        tvTitle.text = corpName

    }

    /**
     * Super is not called, so the back key itself never finishes the activity.
     */
    override fun onBackPressed() {
        fragment?.backEvent()
    }

    override fun initData() {}
}
