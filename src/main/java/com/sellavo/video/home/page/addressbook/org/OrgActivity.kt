/*
 * Hosts an OrgFragment in R.id.layout_fragment and titles the screen with the stored company name.
 * The close icon finishes the activity. The back icon and the system back key both forward to the
 * fragment's handleBackPress. The orgFragment field links setup to those handlers, and the
 * null-safe calls make back do nothing until initListeners has set it.
 */
package com.sellavo.video.home.page.addressbook.org

import android.widget.ImageView
import android.widget.TextView
import app.client.video.base.mvp.BasePresenter
import app.client.video.base.util.PrefsHelper
import app.client.video.home.page.addressbook.org.OrgPresenter
import b.i.a.h_2
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.home.R
import com.sellavo.video.home.page.addressbook.fragment.OrgFragment

@Route(path = "/home/orgactivity")
class OrgActivity : BaseActivity() {
    override fun createPresenter(): BasePresenter<OrgPresenter>? = OrgPresenter()

    override fun initViews() {
    }

    override fun initListeners() {
        // Kept in a field so the back icon and onBackPressed can reach the same instance.
        orgFragment = OrgFragment()
        supportFragmentManager.beginTransaction().apply {
            add(R.id.layout_fragment, orgFragment!!)
            commit()
        }
        findViewById<TextView>(R.id.tv_title).text = PrefsHelper.getString("login_company_name", "")
    }

    override fun getLayoutId(): Int = R.layout.activity_org

    override fun initData() {
        h_2.e(this).apply {
            a(true, 0.2f)
            f()
            c()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            orgFragment?.handleBackPress()
        }
    }

    var orgFragment: OrgFragment? = null

    /**
     * super is not called, so system back never finishes the activity by itself; leaving goes
     * through the fragment or the close icon.
     */
    override fun onBackPressed(){
        orgFragment?.handleBackPress()
    }


}
