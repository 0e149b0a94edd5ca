/*
 * Drives the Me tab, showing the user's nickname, avatar, account and company name and routing
 * taps on its rows to other screens. Nickname and avatar come from the key-value store on every
 * resume and the account on every start. The company name comes from the RTC engine's company info
 * when data is first loaded and again whenever the fragment becomes visible. Its hidden state is
 * written in onSaveInstanceState and reapplied in onCreate through a fragment transaction.
 */
package com.ralterio.meeting.home.page.me

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo

import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.home.R

import app.common.DebouncedClickListener
import app.common.KeyValueStore
import app.room.adapter.CompanyNumPresenter
import app.rtc.RtcEngine
import app.ui.BaseFragment
import app.ui.BaseView
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import app.avatar.AvatarLoader

class MeFragment : BaseFragment<BaseView, CompanyNumPresenter>() {

    override fun getLayoutId() = R.layout.fragment_me


    override fun onHiddenChanged(hidden: Boolean) {
        val tag = javaClass.simpleName
        AppLogger.getInstance()
            .log("$tag  onHiddenChanged: $hidden ", AppLogger.LogLevel.DEBUG)
        // onHiddenChanged fires on both hide and show; only a fragment being shown refreshes the
        // company name.
        if(!hidden){
            updateCompanyName()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume, so the text follows the stored value each time the fragment
        // returns to the foreground.
        requireView().findViewById<TextView>(R.id.tv_me_nick).text = KeyValueStore.instance.getString("login_nick_name", "")
        AvatarLoader.load(activity, requireView().findViewById<CircleTextImageView>(R.id.iv_me_avater), KeyValueStore.instance.getString("login_nick_name", ""), 0)

    }

    override fun onStart() {
        super.onStart()
        val account = KeyValueStore.instance.getString("phone", "")
        val phoneNumber = KeyValueStore.instance.getString("phoneNumber", "")
         // Prefers the stored phone account; when it is blank or absent, which gives the default
         // "", the phoneNumber value is shown instead.
         requireView().findViewById<TextView>(R.id.tv_account).text = if (account.isNotBlank()) account else phoneNumber
    }

    override fun initViews() {
        val statusBarView: View = requireView().findViewById(R.id.status_bar_view)
        ImmersionBar.setStatusBarView(activity, statusBarView)
        // Each row is wrapped in DebouncedClickListener and opens its screen by ARouter path.
        requireView().findViewById<ConstraintLayout>(R.id.constraint_my_yunroom).setOnClickListener(DebouncedClickListener{
            ARouter.getInstance().build("/me/cloudroomsettingactivity").navigation()
        })
        requireView().findViewById<ConstraintLayout>(R.id.constraint_my_company_resource).setOnClickListener(DebouncedClickListener{
            ARouter.getInstance().build("/home/companyresourceactivity").navigation()
        })
        requireView().findViewById<ConstraintLayout>(R.id.constraint_my_setting).setOnClickListener(DebouncedClickListener {
            ARouter.getInstance().build("/me/settingactivity").navigation()
        })
        requireView().findViewById<ConstraintLayout>(R.id.constraint_info).setOnClickListener(DebouncedClickListener {
            ARouter.getInstance().build("/me/personinfoactivity").navigation()
        })
        requireView().findViewById<ConstraintLayout>(R.id.constraint_my_about).setOnClickListener(DebouncedClickListener {
            ARouter.getInstance().build("/me/aboutactivity").navigation()
        })
        requireView().findViewById<TextView>(R.id.tv_meet_duration).setOnClickListener(DebouncedClickListener {
            ARouter.getInstance().build("/me/meetdurationrecordactivity").navigation()
        })

    }



    override fun createPresenter(): CompanyNumPresenter = CompanyNumPresenter()

    override fun initData() {
        val company = KeyValueStore.instance.getString("login_company_name", "")
        updateCompanyName()

        // view may be null here, so the avatar target is passed as a nullable lookup.
        AvatarLoader.load(activity, view?.findViewById<CircleTextImageView>(R.id.iv_me_avater), KeyValueStore.instance.getString("login_nick_name", ""), 0)
    }

    override fun onReleaseResources() {
    }

    override fun initListeners() {
    }

    private fun updateCompanyName(){
        val companyInfo = JNICompanyInfo()
        RtcEngine.getInstance().getCompanyResourceInfo(companyInfo)
        var companyName = companyInfo.name
        //设置我的公司

        val textView = view?.findViewById<TextView>(R.id.tv_me_company)
        // Null when the fragment has no view, in which case the name is read but not shown.
        if(textView!=null){
            // Names longer than 14 characters keep their first 14 plus "...", so a 20-character
            // name is shown as 17 characters.
            if (companyName.length > 14) {
                companyName = companyName.substring(0, 14)
                companyName += "..."
            }
            textView.text = companyName
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Only a restore after recreation carries a bundle; the saved hidden flag is applied with
        // a hide or show transaction so the fragment comes back with the same visibility.
        if (savedInstanceState != null) {
            val tag = getTag()
            AppLogger.getInstance().log(
                "$tag onCreate savedInstanceState:$savedInstanceState",
                AppLogger.LogLevel.DEBUG
            )
            val isHidden = savedInstanceState.getBoolean(hiddenTag)
            // If the fragment has no activity yet, the safe calls leave the transaction null and
            // nothing is applied.
            val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
            if (isHidden) {
                fragmentTransaction?.hide(this)
            } else {
                fragmentTransaction?.show(this)
            }
            fragmentTransaction?.commit()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the flag that onCreate reads back under the same hiddenTag key.
        outState.putBoolean(hiddenTag, isHidden)
    }
}
