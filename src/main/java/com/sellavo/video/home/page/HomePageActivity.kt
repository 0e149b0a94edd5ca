/*
 * Main home screen that hosts NavFragment and receives its button callbacks. initData wires the
 * nav fragment to this activity's fragment manager and main container, then opens the meeting tab;
 * pressing back moves the task to the background rather than closing the screen.
 */
package com.sellavo.video.home.page

import app.common.base.mvp.core.BasePresenter
import app.common.base.mvp.core.BaseView
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.home.NavFragment
import com.sellavo.video.home.R
import com.sellavo.video.home.page.view.NavButton
import kotlinx.android.synthetic.main.fragment_nav.*

@Route(path = "/home/homepage")
class HomePageActivity : BaseActivity<BaseView, BasePresenter<BaseView>>(), NavFragment.NavButtonListener {

    private lateinit var navFragment: NavFragment

    override fun createPresenter(): BasePresenter<BaseView>? = BasePresenter()

    override fun getLayoutId(): Int = R.layout.activity_home_page

    override fun initViews() {

    }

    override fun initListeners() {
        presenter?.attachView(this)
    }

    override fun initData() {
        // 获取Fragment
        navFragment = supportFragmentManager.findFragmentById(R.id.fag_nav) as NavFragment
        // The manager and container must be set before selectButton below, or the first page is
        // never added.
        navFragment.navFragmentManager = supportFragmentManager
        navFragment.containerId = R.id.main_container
        navFragment.listener = this
        val bt_meeting = navFragment.nav_item_meeting
        navFragment.selectButton(bt_meeting)
    }

    override fun onNavButtonSelected(navigationButton: NavButton) {
    }

    override fun onBackPressed() {
        moveTaskToBack(true)
    }
}
