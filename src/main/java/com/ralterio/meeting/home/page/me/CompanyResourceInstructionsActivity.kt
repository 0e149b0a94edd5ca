/*
 * Shows a static page from its layout; its only behaviour is the back icon, which finishes the
 * activity, and its view and listener hooks are empty.
 */
package com.ralterio.meeting.home.page.me

import android.widget.ImageView

import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.home.R

import app.room.adapter.UseInstructionPresenter
import app.room.adapter.UseInstructionView

class CompanyResourceInstructionsActivity: BaseActivity<UseInstructionView, UseInstructionPresenter>(), UseInstructionView {
    override fun createPresenter() = UseInstructionPresenter()

    override fun getLayoutId(): Int = R.layout.activity_company_resource_instructions

    override fun initView() {
    }

    override fun initListeners() {
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
