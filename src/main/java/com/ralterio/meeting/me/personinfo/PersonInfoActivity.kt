package com.ralterio.meeting.me.personinfo

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.me.R

import app.core.router.helper.AlertDialogHelper
import e.i.a.i
import app.common.KeyValueStore
import app.common.DebouncedClickListener
import logout.ConfirmPresenter
import logout.ConfirmView
import app.avatar.AvatarLoader

/**
 * This path string is the routing key for this screen; changing it changes how the screen is
 * reached.
 */
@Route(path = "/me/personinfoactivity")
class PersonInfoActivity : BaseActivity(), ConfirmView {
    /**
     * The avatar is loaded from the stored nickname here and again in onResume.
     */
    override fun initListeners() {
        AvatarLoader.load(
            this,
            findViewById<CircleTextImageView>(R.id.iv_info_avater),
            KeyValueStore.instance.getString("login_nick_name", ""),
            0
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personinfo
    }

    override fun initData() {
        //状态栏透明和间距处理
        val immersionBar = i.e(this)
        immersionBar.a(true, 0.0f)
        immersionBar.d()
        immersionBar.c()
        // Exit clears the application's defaultTag and initialized flag first, then asks the
        // presenter to log out; with no presenter, only the flags are reset.
        findViewById<TextView>(R.id.tv_exit).setOnClickListener(DebouncedClickListener {
            MiguVideoApplicaition.defaultTag = ""
            MiguVideoApplicaition.initialized = false
            getPresenter<ConfirmPresenter?>()?.logout()
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(DebouncedClickListener {
            finish()
        })
        // The password and account rows share the stateless listeners from
        // NavigationClickListener.
        findViewById<ConstraintLayout>(R.id.constraint_pwd).setOnClickListener(NavigationClickListener.PWD_LISTENER)
        findViewById<ConstraintLayout>(R.id.constraint_nick).setOnClickListener(DebouncedClickListener {
            AlertDialogHelper.navigate("/me/editpersonactivity")
        })
        findViewById<ConstraintLayout>(R.id.constraint_account).setOnClickListener(NavigationClickListener.ACCOUNT_LISTENER)
    }

    override fun initView() {

    }

    /**
     * The exit handler reads the presenter back as this ConfirmPresenter.
     */
    override fun createPresenter(): BasePresenter {
        return ConfirmPresenter()
    }

    /**
     * Nickname and avatar are reread on every resume, so a change made on the edit-nickname screen
     * shows on return.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_personinfo_nick).text =
            KeyValueStore.instance.getString("login_nick_name", "")
        AvatarLoader.load(
            this,
            findViewById<CircleTextImageView>(R.id.iv_info_avater),
            KeyValueStore.instance.getString("login_nick_name", ""),
            0
        )

    }

    /**
     * "phone" wins; "phoneNumber" is used when phone is empty or whitespace, and an empty text
     * shows when both are missing.
     */
    override fun onStart() {
        super.onStart()
        val phone = KeyValueStore.instance.getString("phone", "")
        val phoneNumber = KeyValueStore.instance.getString("phoneNumber", "")
        findViewById<TextView>(R.id.tv_personinfo_account).text =
            if (phone.isNotBlank()) phone else phoneNumber
    }

}
