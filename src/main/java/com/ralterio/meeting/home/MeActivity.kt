/*
 * Hosts MeFragment inside ll_view under a transparent status bar with dark icons, and gives it a
 * back button that finishes the activity. The BaseActivity hooks are overridden: getLayoutId
 * supplies the layout, initData sets the bar and adds the fragment, initListeners wires the back
 * icon, and createPresenter returns null instead of a presenter.
 */
package com.ralterio.meeting.home

import android.widget.ImageView
import app.ui.BaseView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.home.page.me.MeFragment

@Route(path = "/home/meactivity")
class MeActivity : BaseActivity<BaseView, BasePresenter<BaseView>>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_me
    }

    override fun initData() {

        ImmersionBar.with(this).run {
            statusBarDarkFont(true, 0f)
            transparentStatusBar()
            init()
        }

        // A new instance is built on every call but is committed only when the container is empty;
        // after recreation, the restored fragment stays and this one is discarded.
        val meFragment = MeFragment();

        // A MeFragment is added into ll_view unless one is already there.
        if (supportFragmentManager.findFragmentById(R.id.ll_view) == null) {
            supportFragmentManager.beginTransaction().add(R.id.ll_view, meFragment).commit()
        }
    }

    override fun initView() {
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun createPresenter(): BasePresenter<BaseView>? {
        return null
    }
}
