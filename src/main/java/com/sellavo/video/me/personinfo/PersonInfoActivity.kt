/*
 * Shows the stored account number, nickname and avatar, and routes taps to logout, the password
 * screen, the profile editor or back. All values come from PrefsHelper, so the screen shows
 * whatever was last saved there. onResume rereads the nickname and avatar, so changes made in the
 * profile editor appear on return.
 */
package com.sellavo.video.me.personinfo

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.video.feature.me.personinfo.PersonInfoPresenter
import app.video.feature.me.personinfo.PersonInfoView
import app.video.feature.base.util.PrefsHelper
import app.video.feature.base.util.SafeClickListener
import app.video.feature.base.mvp.BasePresenter
import app.statusbar.style.StatusBarHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.view.CircleTextImageView
import com.sellavo.video.me.R
import app.navigation.route.helper.RouteNavigator
import ui.widget.image.avatar.loader.AvatarLoader

@Route(path = "/me/personinfoactivity")
class PersonInfoActivity : BaseActivity(), PersonInfoView {
    override fun createPresenter(): BasePresenter<*> {
        return PersonInfoPresenter()
    }

    override fun initViews() {

    }

    override fun initListeners() {
        // The account number is filled only here, unlike the nickname, which onResume refreshes
        // each time the screen becomes visible.
        findViewById<TextView>(R.id.tv_personinfo_account).text = PrefsHelper.get("phoneNumber", "")
        AvatarLoader.load(
            this,
            findViewById<CircleTextImageView>(R.id.iv_info_avater),
            PrefsHelper.get("login_nick_name", "")
        )

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personinfo
    }

    override fun injectView() {
        val immersionBar = StatusBarHelper.with(this)
        immersionBar.setDarkFont(true, 0.2f);
        immersionBar.configure();
        immersionBar.apply();
        // The presenter is cast to a nullable PersonInfoPresenter, so a null presenter skips
        // logout, while a presenter of another type would throw.
        findViewById<TextView>(R.id.tv_exit).setOnClickListener(SafeClickListener {
            (presenter as PersonInfoPresenter?)?.logout()
        })
        findViewById<TextView>(R.id.tv_title).setOnClickListener(SafeClickListener {
            finish()
        })
        // The password row uses the shared ModifyPwdClickListener object rather than a
        // SafeClickListener.
        val modifyPwdActivityListener = ModifyPwdClickListener
        findViewById<ConstraintLayout>(R.id.constraint_pwd).setOnClickListener(modifyPwdActivityListener)
        findViewById<ConstraintLayout>(R.id.constraint_nick).setOnClickListener(SafeClickListener {
            RouteNavigator.navigate("/me/editpersonactivity")
        })
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_personinfo_nick).text = PrefsHelper.get("login_nick_name", "")
        AvatarLoader.load(
            this,
            findViewById<CircleTextImageView>(R.id.iv_info_avater),
            PrefsHelper.get("login_nick_name", "")
        )
    }

}

/**
 * It holds no state, so one instance can serve every view that opens the password screen.
 */
object ModifyPwdClickListener : View.OnClickListener{
    override fun onClick(view: View?) {
        RouteNavigator.navigate("/me/modifypwdactivity")
    }
}
