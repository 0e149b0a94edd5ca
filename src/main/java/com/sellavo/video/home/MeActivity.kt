/*
 * Routed screen at /home/meactivity that wraps a MeFragment: it has no presenter, its back view
 * closes the activity, and initData builds the fragment and hands it with the ll_view container id
 * to a fragment transaction.
 */
package com.sellavo.video.home

import app.common.base.mvp.core.BasePresenter
import app.common.base.mvp.core.BaseView
import b.i.a.h_2
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.home.page.me.MeFragment
import kotlinx.android.synthetic.main.activity_me.*

@Route(path = "/home/meactivity")
class MeActivity : BaseActivity<BaseView, BasePresenter<BaseView>>() {
    // Returning null means this screen runs without a presenter.
    override fun createPresenter(): BasePresenter<BaseView>? = null

    override fun getLayoutId(): Int = R.layout.activity_me

    override fun initViews() {
    }

    override fun initListeners() {
        tv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        with(h_2.e(this)) {
            a(true, 0.2f)
            f()
            c()
        }
        val meFragment = MeFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.a(R.id.ll_view, meFragment)
        transaction.a()
    }
}
