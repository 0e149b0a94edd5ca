/*
 * Profile tab that shows account, nickname, company and avatar read from PrefsHelper. Each
 * settings row opens a screen by its route path through Router.push, wrapped in SafeClickListener.
 * Nickname and avatar are reloaded in onResume, so values changed while another screen was open
 * show on return. Account and company are set only in initData.
 */
package com.sellavo.video.home.page.me

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.client.video.base.mvp.BaseFragment
import app.client.video.base.mvp.BasePresenter
import app.client.video.base.util.PrefsHelper
import app.client.video.base.util.SafeClickListener
import app.client.video.home.page.me.MePresenter
import app.common.route.util.Router
import b.i.a.h_2
import com.sellavo.video.base.view.CircleTextImageView
import com.sellavo.video.home.R
import ui.common.image.load.avatar.AvatarLoader

class MeFragment : BaseFragment() {
    override fun injectViews() {
        h_2.a(requireActivity(), h_2.d(requireActivity()), *arrayOf(requireView().findViewById<View>(R.id.status_bar_view)))
        requireView().findViewById<ConstraintLayout>(R.id.constraint_my_yunroom).setOnClickListener(SafeClickListener {
            Router.push("/me/cloudroomsettingactivity")
        })
        requireView().findViewById<ConstraintLayout>(R.id.constraint_my_company_resource).setOnClickListener(SafeClickListener {
            // This path matches the @Route on CompanyResourceActivity.
            Router.push("/home/companyresourceactivity")
        })
        requireView().findViewById<ConstraintLayout>(R.id.constraint_my_setting).setOnClickListener(SafeClickListener {
            Router.push("/me/settingactivity")
        })
        requireView().findViewById<ConstraintLayout>(R.id.constraint_info).setOnClickListener(SafeClickListener {
            Router.push("/me/personinfoactivity")
        })
        requireView().findViewById<ConstraintLayout>(R.id.constraint_my_about).setOnClickListener(SafeClickListener {
            Router.push("/me/aboutactivity")
        })
    }

    override fun initView() {
    }

    override fun onResume() {
        super.onResume()
        // Read again on every resume rather than once, so an updated nickname appears without
        // recreating the fragment.
        requireView().findViewById<TextView>(R.id.tv_me_nick).text = PrefsHelper.getString("login_nick_name", "")
        // The avatar is built from the nickname string, matching the call in initData.
        AvatarLoader.loadAvatar(requireActivity(), requireView().findViewById<CircleTextImageView>(R.id.iv_me_avater), PrefsHelper.getString("login_nick_name", ""))
    }

    override fun createPresenter(): BasePresenter<MePresenter>? = MePresenter()

    override fun initData() {
        requireView().findViewById<TextView>(R.id.tv_account).text = PrefsHelper.getString("phoneNumber", "")
        var companyName = PrefsHelper.getString("login_company_name", "")
        // Names longer than 14 characters are cut. A 20-character name shows its first 14
        // characters plus "...", and a 14-character name is shown whole.
        requireView().findViewById<TextView>(R.id.tv_me_company).text = if (companyName?.length!! > 14) companyName?.substring(0, 14) + "..." else companyName
        AvatarLoader.loadAvatar(requireActivity(), requireView().findViewById<CircleTextImageView>(R.id.iv_me_avater), PrefsHelper.getString("login_nick_name", ""))
    }

    override fun getLayoutId(): Int = R.layout.fragment_me

}
